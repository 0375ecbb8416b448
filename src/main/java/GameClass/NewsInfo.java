/*
 * Downloads promotion listings as XML and turns each Promotion element into a NewsData entry in
 * News. getData sends the parameters as a POST body through fetchXML, while getDataFromUrl appends
 * them as a query string through GetfetchXML. Both reset News and tmp_News first, then hand a pull
 * parser to parseXMLAndStoreIt. In the GET path, a base64Binary element's text is kept in ZData,
 * unpacked with Unzip.unGZIP and parsed a second time into the same News list. Network and parse
 * failures are printed and swallowed, so callers see only the entries added before the failure.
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

// To parse the XML and accordingly populate the rows

public class NewsInfo
{
    /**
     * Filled only by parseXMLAndStoreIt and replaced by a new list at the start of each fetch, so
     * a reference taken earlier keeps the old results.
     */
    public List News;
    NewsData  tmp_News;
    private XmlPullParserFactory xmlFactoryObject;
    /**
     * Starts true and is set false only when a parse reaches END_DOCUMENT without an exception.
     * Nothing here sets it back to true. Being volatile, the change is seen by threads other than
     * the one that fetched.
     */
    public volatile boolean parsingComplete = true;
    private String urlString = null;
    private String strData = null;	
    
    /**
     * Holds the text of the last base64Binary element seen; GetfetchXML treats a non-empty value
     * as packed XML holding the promotion list.
     */
    public String ZData;
    
    public void getData(String url, String sData)
    {
        tmp_News = new NewsData();
		News = new ArrayList();
		urlString = url; 
		strData = sData;		
		fetchXML();
    }

    public void getDataFromUrl(String url, String sData)
    {
        tmp_News = new NewsData();
		News = new ArrayList();
		// Cleared so that a payload left from an earlier call is not unpacked again.
		ZData = "";
		urlString = url; 
		strData = sData;		
		GetfetchXML();
    }

    public void GetfetchXML()
    {  
    	Log.d("NewsInfo", urlString+"?"+strData);
    	try
        {  
        	// strData is appended raw after the question mark, so it must already be an encoded
        	// query such as a=1&b=2.
        	URL url = new URL(urlString+"?"+strData);                        
            URLConnection ucon = url.openConnection();
            //read HTTP Responses in the UTF-8 Charset 
            ucon.setRequestProperty("Accept-Charset","UTF-8");            
            ucon.setConnectTimeout(5000); 
            InputStream is = ucon.getInputStream();
            
            //Create a new pull-parser to parse the returned XML
            xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();
            xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false); //ns disabled when false        
            xmlPullParser.setInput(is, null);

            parseXMLAndStoreIt(xmlPullParser);
            is.close();
            
            // When the reply wraps its data in base64Binary, the first parse adds no promotions;
            // the unpacked text parsed here appends to the same News list.
            if(ZData != null && !ZData.equals(""))
            {
            	String tmp = "";
            	try {
					// If unGZIP throws, tmp stays empty and the second parse adds nothing, so News
					// keeps only what the first parse added.
					tmp = Unzip.unGZIP(ZData);				
				} 
            	catch (IOException e) {
					e.printStackTrace();
				}
                //Create a new pull-parser to parse the returned XML
            	try
                {  
	            	InputStream is2 = new ByteArrayInputStream(tmp.getBytes());
                
	                xmlFactoryObject = XmlPullParserFactory.newInstance();
	                XmlPullParser xmlPullParser2 = xmlFactoryObject.newPullParser();
	                xmlPullParser2.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false); //ns disabled when false        
	                xmlPullParser2.setInput(is2, null);
                
	                parseXMLAndStoreIt(xmlPullParser2);
	                is2.close();
                }
	            catch (XmlPullParserException e1) {
					e1.printStackTrace();
				}
	            catch (IOException e1) {
					e1.printStackTrace();
				}
            }					            
        }
        catch (Exception e) {
        	e.printStackTrace();
        }   
    }
    
    /**
     * START_TAG clears text, TEXT keeps the latest character data, and END_TAG copies it into the
     * tmp_News field named by the tag. A closing Promotion passes even with no text, and it adds
     * tmp_News only if a PromotionID was read, so promotions without an ID are dropped. A
     * malformed number makes parseDouble or parseInt throw into the catch, which stops parsing and
     * keeps the entries added so far.
     */
    public void parseXMLAndStoreIt(XmlPullParser myParser) { 
        int event;
        String text=null;
        try {
            event = myParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT)  {
                String name=myParser.getName();
                
                switch (event){						
                
                    case XmlPullParser.START_TAG:                        
                        text = null; // an empty element leaves its field as it was
                        if(name.equals("Promotion")){
                            tmp_News = new NewsData();
                        }
                        break;
                    
                    case XmlPullParser.TEXT:
                        text = myParser.getText();
                        break;
                       
                    case XmlPullParser.END_TAG:
                    	if (text != null || name.equals("Promotion"))
                        {
                    		if(name.equals("base64Binary"))
                            {
                    			ZData = text;                    			
                            }
	                    	else if(name.equals("PromotionID"))
	                        {
	                        	tmp_News.PromotionID = text;
	                        }
	                    	else if(name.equals("PromotionType"))
	                        {
	                        	tmp_News.PromotionType = text;
	                        } 
	                    	else if(name.equals("PromotionTimeInterval"))
	                        {
	                        	// Non-numeric text here or in the gold and chip tags aborts the
	                        	// whole parse rather than just this field.
	                        	tmp_News.timeinterval = Double.parseDouble(text);                        	
	                        }
	                    	else if(name.equals("PromotionGolds"))
	                        {
	                        	tmp_News.PromotionGold = Integer.parseInt(text);
	                        }
	                    	else if(name.equals("PromotionChips"))
	                        {
	                        	tmp_News.PromotionChip = Integer.parseInt(text);
	                        }
	                    	else if(name.equals("PromotionGift"))
	                        {
	                        	tmp_News.PromotionGift =  text;
	                        }
	                    	else if(name.equals("PromotionLinkURL"))
	                        {
	                        	tmp_News.PromotionLinkURL = text;
	                        }  
	                    	else if(name.equals("PromotionConditon"))
	                        {
	                        	tmp_News.PromotionCondition = text;
	                        }
	                    	else if(name.equals("PromotionImageURL"))
	                        {
	                        	tmp_News.PromotionImageURL = text;
	                        }
	                    	else if(name.equals("PromotionExtraItem"))
	                        {
	                        	tmp_News.PromotionExtraItem = text;
	                        }
	                    	else if(name.equals("isOnlyOne"))
	                        {
	                        	// parseBoolean gives true only for "true", in any case; any other
	                        	// text gives false.
	                        	tmp_News.isOnlyOne = Boolean.parseBoolean(text);
	                        }	         
	                    	else if(name.equals("Promotion") && tmp_News.PromotionID != null){
	                            News.add(tmp_News);
	                        } 
                        }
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
	
    /**
     * Unlike GetfetchXML, this never unpacks ZData, so a packed payload is only recorded.
     */
    public void fetchXML()
    {
        try
        {
       		URL url = new URL(urlString);
            
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
            conn.setRequestProperty("charset", "utf-8");
            // Content-Length counts bytes in the default charset, while writeBytes sends one byte
            // per char. The two agree for ASCII text, which encoded form data is.
            conn.setRequestProperty("Content-Length", "" + Integer.toString(strData.getBytes().length));
            conn.setUseCaches (false);
            
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes (strData);
            wr.flush ();
            wr.close ();
            
            InputStream stream = conn.getInputStream();
     		
            //Create a new pull-parser to parse the returned XML
            xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();
            xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false); //ns disabled when false
            xmlPullParser.setInput(stream, null);
     
            parseXMLAndStoreIt(xmlPullParser);
            stream.close();    
        }
        catch (Exception e){
        	e.printStackTrace();
        }     
    }
}
