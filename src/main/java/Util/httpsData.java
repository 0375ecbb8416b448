/*
 * Sends form data to a URL and pulls one value out of the XML reply. getData posts through
 * fetchXML, and getDataFromUrl sends a GET query through GetfetchXML. Both feed the response
 * stream to parseXMLAndStoreIt, which walks the pull-parser events and, on the wanted closing tag,
 * overwrites xData with the tag's text or with the attribute named by xNode. The caller's names
 * travel through the xData and xNode fields, so each call overwrites the previous call's state.
 * getUDP sends one datagram to the host and port held in GameData.server_gamerun.
 */
package Util;

import GameClass.GameData;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class httpsData {
	
    private XmlPullParserFactory xmlFactoryObject;
    /**
     * Holds the tag name to look for before parsing and the found value after it.
     */
    private String xData = "";
    /**
     * Attribute to read from the wanted tag; empty means the tag's text is taken.
     */
    private String xNode = "";
    private String urlString = null;
    private String strData = null;
    /**
     * Starts true and is cleared only when parsing reaches the end of the document without an
     * exception.
     */
    public volatile boolean parsingComplete = true;


	/**
	 * Returns CheckNode itself if no closing tag with that name appears or the request fails.
	 */
	public String getData(String url,String Data,String CheckNode,String Node){
			urlString = url;strData=Data;xData=CheckNode;xNode=Node;
			this.fetchXML();
			return xData;
	}

	/**
	 * With xData empty no tag matches, so the reply is parsed but nothing is kept.
	 */
	public void getData(String url,String Data){
		urlString = url;strData=Data;xData="";xNode="";
		this.fetchXML();
	}	
	
	public String getDataFromUrl(String url,String Data,String CheckNode,String Node){
		urlString = url;strData=Data;xData=CheckNode;xNode=Node;
		this.GetfetchXML();
		return xData;
	}	
    	
        public void parseXMLAndStoreIt(XmlPullParser myParser) {
            Log.d("Asd","xxa");
			int event;
	    	String text = null;
	    	String attr = null;
	         try 
	         {
	             event = myParser.getEventType();
	             // Example with CheckNode "status" and an empty Node: for
	             // <r><status>ok</status></r>, the status start tag clears text, the text event
	             // sets "ok", and the status end tag copies it into xData.
	             while (event != XmlPullParser.END_DOCUMENT) 
	             {
	                  String name=myParser.getName();
	                  switch (event)
	                  {
	                      case XmlPullParser.START_TAG:Log.d("Asd","name");text="";
	                    	  // the requested attribute is read here: a closing tag carries none
	                    	  if((this.xData!="")&&(this.xNode!="")&&(name.equals(this.xData))) attr=myParser.getAttributeValue(null,this.xNode);
	                    	  break;
	                      case XmlPullParser.TEXT:text = myParser.getText();Log.d("Asd",text);break;
	                      case XmlPullParser.END_TAG:	                    	  
	                    	  		Log.d("Asd",text);
	                    	  		// on the wanted closing tag, replace xData with its text or the attribute read at its start tag
	                    	  		if((this.xData!="")&&(name.equals(this.xData))){
	                    	  			if(this.xNode==""){
	                    	  				this.xData=text;
	                    	  			}else{
	                    	  				this.xData=attr;
	                    	  			}
	                    	  		}
	                    	  break;
	                     
	                  }
	                 // After a match xData holds the result, so any later tags are compared
	                 // against that value rather than the original name.
	                 event = myParser.next();
	             }
	             parsingComplete = false;
			 } catch (Exception e){e.printStackTrace();}
	    }
	  
	    /**
	     * POSTs strData as a form body without following redirects, then parses the reply stream.
	     */
	    public void fetchXML(){
	    	
	    	try
	    	{
	            HttpURLConnection conn = (HttpURLConnection) new URL(this.urlString).openConnection();
	            conn.setDoOutput(true);
	            conn.setDoInput(true);
	            conn.setInstanceFollowRedirects(false);
	            conn.setRequestMethod("POST");
	            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	            conn.setRequestProperty("charset", "utf-8");
	            // The length is the byte count in the platform default charset, the same bytes
	            // that are written below.
	            conn.setRequestProperty("Content-Length", "" + Integer.toString(this.strData.getBytes().length));
	            conn.setUseCaches(false);
	            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
	            wr.write(this.strData.getBytes());
	            wr.flush();
	    	    wr.close();
	               
	            InputStream stream = conn.getInputStream();
			 	xmlFactoryObject = XmlPullParserFactory.newInstance();
			 	XmlPullParser myparser = xmlFactoryObject.newPullParser();	
			 	myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			 	myparser.setInput(stream, null);
			 	this.parseXMLAndStoreIt(myparser);
	            stream.close();
	    	 }
	         catch (Exception e){e.printStackTrace();}
	             
		}
	    
	    /**
	     * Sends strData as the query string of a GET request and parses the reply the same way.
	     */
	    public void GetfetchXML(){
	        Log.d("Jack2000",this.urlString+"?"+this.strData);
	        try
	        {
	        	URL url = new URL(this.urlString+"?"+this.strData);
	        	URLConnection uc = url.openConnection();
	    		uc.setRequestProperty("Accept-Charset", "UTF-8");
	    		InputStream stream2 = uc.getInputStream();
			 	xmlFactoryObject = XmlPullParserFactory.newInstance();
			 	XmlPullParser myparser = xmlFactoryObject.newPullParser();	
			 	myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			 	myparser.setInput(stream2, null);
			 	this.parseXMLAndStoreIt(myparser);
			 	stream2.close();
	        }
	        catch (Exception e){e.printStackTrace();}
	            	
		}
	    
	    /**
	     * Binds the local socket to the same port it sends to, taken from server_gamerun, and
	     * waits up to 250 ms for one reply (else SocketTimeoutException); the socket is closed
	     * either way.
	     */
	    public void getUDP(String send) throws IOException{
            byte[] message = new byte[1024];
    		DatagramSocket clientSocket = new DatagramSocket(Integer.parseInt(this.getIPPortServer(1)));
    		try {
    		clientSocket.setSoTimeout(250);
    		InetAddress IPAddress = InetAddress.getByName(this.getIPPortServer(0));
            byte[] sendData = send.getBytes();
            DatagramPacket sendPacket =new DatagramPacket(sendData, sendData.length, IPAddress, Integer.parseInt(this.getIPPortServer(1)));
    		clientSocket.send(sendPacket);
            DatagramPacket recievePacket = new DatagramPacket(message, message.length);
    		clientSocket.receive(recievePacket);
    		String modifiedSentence = new String(recievePacket.getData(), 0, recievePacket.getLength());
    		System.out.println("FROM SERVER:" + modifiedSentence);
    		} finally {
    		clientSocket.close();
    		}
	    }
	    /**
	     * Splits GameData.server_gamerun at ':'; 0 returns the host, and any other value returns
	     * the port.
	     */
	    public String getIPPortServer(int i){
	    	GameData obj = GameData.getInstance();
        	String ip = obj.server_gamerun.split(":")[0];
        	String prot = obj.server_gamerun.split(":")[1];
        	if(i==0) return ip;
        	else return prot;
	    }
}
