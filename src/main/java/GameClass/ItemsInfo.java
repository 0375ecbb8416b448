/*
 * Fetches an item list as XML, either by POST through getData and fetchXML or by GET through
 * getDataFromUrl and GetfetchXML, and turns it into Item objects with one pull-parser routine. On
 * the GET path the reply may hold a base64Binary element. Its text goes through Unzip.unGZIP and
 * the result is parsed again, adding to the same list. item, tmp_item and ZData are instance state
 * shared by both passes and reset at the start of each fetch, and every call blocks until the
 * network work and parsing finish.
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
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ItemsInfo {

    private XmlPullParserFactory xmlFactoryObject;
    /**
     * Starts true and is set false when a parse reaches the end of the document without an
     * exception; volatile so another thread can poll it.
     */
    public volatile boolean parsingComplete = true;
    private String urlString = null;
    private String strData = null;
    
    
    
    /**
     * Text of the last base64Binary element seen; it is cleared only on the GET path.
     */
    public String ZData;    
    /**
     * Raw list of Item, replaced by a new empty list on each fetch, so a fetch that fails early
     * leaves it empty.
     */
    public List item;
    
    /**
     * The Item being filled; a new one starts at each AllItems start tag.
     */
    Item tmp_item;
   
    /**
     * POST path: ZData is neither cleared nor unzipped here.
     */
    public void getData(String url, String data){
    	
    	tmp_item = new Item();
    	item = new ArrayList();
    	
        this.urlString = url;
        this.strData = data;
        fetchXML();
    }

    public void getDataFromUrl(String url, String data){
    	
    	tmp_item = new Item();
    	item = new ArrayList();
    	
  	   	ZData = "";
  	 	
        this.urlString = url;
        this.strData = data;
        GetfetchXML();
    }
    
    public void GetfetchXML(){
 	   
        Log.d("ItemsInfo", urlString + "?" + strData);
        try
        {        
        	// strData is appended after a question mark as the query string, so it must already be
        	// encoded; only a connect timeout of 5000 ms is set.
        	URL url = new URL(urlString + "?" + strData);
        	URLConnection conn = url.openConnection();
        	conn.setRequestProperty("Accept-Charset","UTF-8");
        	conn.setConnectTimeout(5000);
             
            InputStream stream = conn.getInputStream();
            
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                XmlPullParser myparser = xmlFactoryObject.newPullParser();
     
                myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                        false);
                myparser.setInput(stream, null);
     
                parseXMLAndStoreIt(myparser);
                
            stream.close();

            // the response may carry a gzipped payload that holds the actual item list
            if(ZData != null && !ZData.equals("")) {
            	String res = "";
            	try {
            		// If unGZIP throws, res stays empty and the second parse gets an empty
            		// document.
            		res = Unzip.unGZIP(ZData);
            	} catch (IOException e) {
        			e.printStackTrace();
        		}
	      		try {
	      			 
	      			InputStream str = new ByteArrayInputStream( res.getBytes() );
		            
		            xmlFactoryObject = XmlPullParserFactory.newInstance();
		            XmlPullParser myparser2 = xmlFactoryObject.newPullParser();
		 
		            myparser2.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
		                    false);
		            myparser2.setInput(str, null);
		 
		            // Reuses item and tmp_item, so decoded items are appended after any from the
		            // first pass.
		            parseXMLAndStoreIt(myparser2);
		            
		            str.close();
		            
	      		} catch (XmlPullParserException e) {
	 	   			e.printStackTrace();
	 	   		} catch (IOException e) {
					e.printStackTrace();
				}
            }
         
        } 
        catch (Exception e) {
 		   e.printStackTrace();
 	   }
     
 
    }
 
    /**
     * Keeps the last text seen and, on each end tag, stores it in the field named by the tag. For
     * example, <AllItems><ItemsID>7</ItemsID><PriceGold>20</PriceGold></AllItems> starts a new
     * Item, sets itemsid to 7 and pricegold to 20, then adds the Item to item.
     */
    public void parseXMLAndStoreIt(XmlPullParser myParser) {
        int event;
        String text = null;
        
         try {
         	
             event = myParser.getEventType();
             
             while (event != XmlPullParser.END_DOCUMENT) {
                 String name = myParser.getName();
                 
                 switch (event) {
                     case XmlPullParser.START_TAG:
                    	 text = null; // an empty element leaves its field as it was
                    	 if(name.equals("AllItems")) {
                    		 tmp_item = new Item();
                    	 } 
                         break;

                     case XmlPullParser.TEXT:
                         text = myParser.getText();
                         break;
      
                     case XmlPullParser.END_TAG:
                    	 // Only start tags clear text, so an end tag that directly follows another
                    	 // end tag still sees the earlier text; AllItems is handled even with no
                    	 // text.
                    	 if(text != null || name.equals("AllItems")) {
                    		 
                    		 if(name.equals("base64Binary")) {
                    			 ZData = text;
                             } else if(name.equals("ItemsID")) {
                            	 Log.d("asd", String.format("asdasdas:%s",text));
                            	 tmp_item.itemsid = text;
                             } else if(name.equals("ItemsSaleID")) {
                            	 tmp_item.itemsaleid = text;
                             } else if(name.equals("isSaleEnable")) {
                            	 // Boolean.valueOf yields true only for "true" in any letter case;
                            	 // any other text gives false.
                            	 tmp_item.issaleenable = Boolean.valueOf(text);
                             } else if(name.equals("ItemsType")) {
                            	 tmp_item.itemtype = text;
                             } else if(name.equals("ItemsVolumn")) {
                            	 // Non-numeric text makes parseInt throw. The catch below then
                            	 // ends the whole parse, keeping items already added and leaving
                            	 // parsingComplete unchanged.
                            	 tmp_item.itemvolumn = Integer.parseInt(text);
                             } else if(name.equals("ItemsExpireDay")) {
                            	 tmp_item.itemexpireday = Integer.parseInt(text);
                             } else if(name.equals("PriceChip")) {
                            	 tmp_item.pricechip = Integer.parseInt(text);
                             } else if(name.equals("PriceGold")) {
                            	 tmp_item.pricegold = Integer.parseInt(text);
                             } else if(name.equals("ItemsSubVolumn")) {
                            	 tmp_item.itemsubvolumn = Integer.parseInt(text);
                             } else if(name.equals("AllItems")) {
                            	 
                            	 Log.d("asd", String.format("asdasdasAllItems:%s",text));
                            	 
                            	 // An Item that never received an ItemsID is dropped.
                            	 if(tmp_item.itemsid != null) {
                            		 Log.d("asd", String.format("asdasdasitemsidadd:%s",text));
                            		 item.add(tmp_item);
                                 } 
                            	 
                             }
                    	 } 
                    	 break;
                     default:
                     	break;
                 }
                 event = myParser.next();
             }
         parsingComplete = false;
         }
         catch (Exception e) {
        	e.printStackTrace();
         }
     }
    String currentNodeContent;
 
    /**
     * Sends strData as a form POST body with redirects not followed; the reply is parsed once,
     * with no unzip step.
     */
    public void fetchXML(){
        
        try {
        	HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
    		
        	conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Length", "" + Integer.toString(strData.getBytes().length));
            conn.setUseCaches (false);

            DataOutputStream wr = new DataOutputStream( conn.getOutputStream());
            wr.writeBytes(strData);
            wr.flush();
            wr.close();
            
            InputStream stream = conn.getInputStream();
                           
			xmlFactoryObject = XmlPullParserFactory.newInstance();
			XmlPullParser myparser = xmlFactoryObject.newPullParser();
     
			myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			myparser.setInput(stream, null);
			
			parseXMLAndStoreIt(myparser);
			stream.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
