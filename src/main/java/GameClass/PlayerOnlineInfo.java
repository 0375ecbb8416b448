/*
 * Fetches a list of online players as XML and collects them into Players. getData posts strData as
 * a form body through fetchXML, and getDataFromUrl sends it as a GET query through GetfetchXML;
 * each first replaces Players and the working record. parseXMLAndStoreIt copies element text into
 * the current PlayerOnline and appends it when its PlayerOnlineStatus element closes. Only
 * GetfetchXML unpacks ZData and parses it again into the same list, and a failure outside the
 * parser in either fetch sets Players to null.
 */
package GameClass;

import Util.Unzip;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PlayerOnlineInfo {
	  private XmlPullParserFactory xmlFactoryObject;
	  private String urlString = null;
	  private String strData = null;
	  public volatile boolean parsingComplete = true;
	  /**
	   * Text of a base64Binary element; only getDataFromUrl clears it before a request.
	   */
	  public String ZData;
	  /**
	   * Records in reply order, or null after a failed fetch.
	   */
	  public ArrayList<PlayerOnline> Players;
	  public void getData(String inurlString,String instrData)
	  {
		  // ZData is left as it was here, and fetchXML never reads it.
		  tmp_Players = new PlayerOnline();
		  Players = new ArrayList<PlayerOnline>();
		  urlString = inurlString; strData = instrData;
		  fetchXML(); return;
	  }
	  public void getDataFromUrl(String inurlString,String instrData)
	  {
		  tmp_Players = new PlayerOnline();
		  Players = new ArrayList<PlayerOnline>();
		  ZData="";
		  urlString = inurlString; strData = instrData;
		  GetfetchXML(); return;
	  }
	  public void GetfetchXML()
	  {
	   	  try
		     {
	   		  // Logs the full URL with its query.
	   		  Log.d("NetLog", urlString+"?"+strData);
		      URL url = new URL(urlString+"?"+strData); 
		      URLConnection connection = url.openConnection();
		      connection.setRequestProperty("Accept-Charset", "UTF-8");
		      // Only the connect time is limited, to 5 seconds.
		      connection.setConnectTimeout(5000);
		      InputStream inputStream = connection.getInputStream();          
		      xmlFactoryObject = XmlPullParserFactory.newInstance();
		      XmlPullParser myparser = xmlFactoryObject.newPullParser();
		      myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		      myparser.setInput(inputStream, null);
		      parseXMLAndStoreIt(myparser);
		      inputStream.close();
		      String unZipString="";
		      // the response may carry a gzipped XML payload that is parsed in a second pass
		      if (ZData!=null&&(!ZData.equals(""))){
		    	  try {
		       	   		unZipString =Unzip.unGZIP(ZData);
				  } catch (IOException e) {
					  e.printStackTrace();
					}
		     	  try {
		    	       InputStream stream = new ByteArrayInputStream(unZipString.getBytes());
		     	       xmlFactoryObject = XmlPullParserFactory.newInstance();
		     	       XmlPullParser myparser2 = xmlFactoryObject.newPullParser();
		     	       myparser2.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		     	       myparser2.setInput(stream, null);
		     	       // Inner records are appended after those from the outer reply.
		     	       parseXMLAndStoreIt(myparser2);
		     	       stream.close();
		     	     } catch (XmlPullParserException e) {
		     	         e.printStackTrace();
		     	     } catch (IOException e) {
		     	         e.printStackTrace();
		     	     }
		         	}
		       }
		       catch (Exception e)
		          {
		             Players = null; // tells the caller the request failed
		             e.printStackTrace();
		          }
	 
	  }
	  /**
	   * Record being filled; both entry methods set it so tags outside any PlayerOnlineStatus
	   * still have a target.
	   */
	  PlayerOnline tmp_Players ;
	  public void parseXMLAndStoreIt(XmlPullParser myParser) 
	  {
	  	  int event;
	          // text is cleared at each START_TAG, so an empty element leaves its field as it was.
	          String text=null;  
	          try
	          {
	         event = myParser.getEventType();
	         while (event != XmlPullParser.END_DOCUMENT)
	         {
	             String name=myParser.getName();
	             switch (event)
	             {
			          case XmlPullParser.START_TAG:
			        	    text=null;
			        	    // A fresh record per entry, so values from the previous player never
			        	    // carry over.
			        	    if (name.equals("PlayerOnlineStatus")){ tmp_Players=new PlayerOnline();}
			                break;
			          case XmlPullParser.TEXT:
			              text = myParser.getText();
			              break;
			          case XmlPullParser.END_TAG:
			             // Leaf tags with no text are skipped, leaving the field's default; the
			             // PlayerOnlineStatus tag goes on without text because it only appends.
			             if (text!=null||name.equals("PlayerOnlineStatus")){
			        	 if (name.equals("base64Binary"))ZData=text;
			        	 else
			        	 if (name.equals("PlayerID")) tmp_Players.PlayerID=text;
			        	 else
			   		     if (name.equals("PlayerName")) tmp_Players.PlayerName=text;
			        	 else
			   		     if (name.equals("CityID")) tmp_Players.CityID=text;
			   		     else
				   		 if (name.equals("GameID"))tmp_Players.GameID=text;
				   		 else
				         if (name.equals("Server3IP"))tmp_Players.Server3IP=text;
				         else
				         if (name.equals("Server5IP"))tmp_Players.Server5IP=text;
			        	 else
			        	 if (name.equals("isPrivate"))tmp_Players.isPrivate=text;
			        	 else
			        	 if (name.equals("GameStatus"))tmp_Players.GameStatus=text;
			        	 else
				         if (name.equals("PlayerIDFollow"))tmp_Players.PlayerIDFollow=text;
				         else
				         if (name.equals("AnswerFollow"))tmp_Players.AnswerFollow=text;
				         else
				         if (name.equals("PlayerOnlineStatus")){
				         	// For example,
				         	// <PlayerOnlineStatus><PlayerID>12</PlayerID></PlayerOnlineStatus>
				         	// adds one record with PlayerID "12" and every other field at its
				         	// default.
				         	if (tmp_Players.PlayerID!=null) Players.add(tmp_Players); }
			             }
			              break;
		          }
		          event = myParser.next();
	          }
	           parsingComplete = false;
	          }
	          catch (Exception e)
	              {
	                  // The walk stops at the first failure; records already appended stay and
	                  // parsingComplete is not changed.
	                  e.printStackTrace();
	              }  
	       
	  }

	 /**
	  * Parses the reply once; a base64Binary element only lands in ZData and is not unpacked.
	  */
	 public void fetchXML()
	  {
	   try
	   {
		   URL url = new URL(urlString);
		   HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		   // Allow Outputs
		   conn.setDoOutput(true);
		   // Allow Inputs
		   conn.setDoInput(true);
		   conn.setInstanceFollowRedirects(false);
		   conn.setRequestMethod("POST");
		   conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		   conn.setRequestProperty("charset", "utf-8");
           // Counts bytes in the default charset while writeBytes sends one byte per char, so
           // strData should be ASCII.
           conn.setRequestProperty("Content-Length", "" + Integer.toString(strData.getBytes().length));
           conn.setUseCaches (false);
           DataOutputStream wr = new DataOutputStream(conn.getOutputStream()); 
           wr.writeBytes(strData);
           wr.flush();
           wr.close();
           InputStream inputStream = conn.getInputStream();          
           xmlFactoryObject = XmlPullParserFactory.newInstance();
           XmlPullParser myparser = xmlFactoryObject.newPullParser();
           myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
           myparser.setInput(inputStream, null);
           parseXMLAndStoreIt(myparser);
           inputStream.close();
	     }
	    catch (Exception e)
	     {
	        Players = null; // tells the caller the request failed
	        e.printStackTrace();
	     }
	      return;
	   }
 	 
}
