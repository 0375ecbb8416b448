/*
 * Loads a player's profile from a web service and copies it into public fields and lists. getData
 * sends strData as a form POST and getDataFromUrl sends it as a GET query; both first replace
 * every list and builder object and clear ZData, then fetch. parseXMLAndStoreIt reads the XML
 * reply, matches each closing tag's name and stores the text seen before it. If that pass left
 * text in ZData, the text goes through Unzip.unGZIP and the result is parsed again by the same
 * method into the same fields and lists. All of this runs on the calling thread and blocks until
 * the reply is read.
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

public class PlayerInfo {
	  private XmlPullParserFactory xmlFactoryObject;
	  private String urlString = null;
	  private String strData = null;
	  /**
	   * Starts true and is set to false only when a parse reaches the end of its document without
	   * an exception; nothing here sets it back to true, and volatile makes that write visible to
	   * other threads that poll it.
	   */
	  public volatile boolean parsingComplete = true;
	  public long xspin, xspinspe;
	  public String reqspinplayer1,reqspinplayer2,reqspinplayer3;
	  /**
	   * Holds the UpdateTime text as given, not parsed as a number; "0" until a reply sets it.
	   */
	  public String last_time_update = "0";
	  /**
	   * Set from the PlayerID element; fetchXML sets it to null when a step outside the parser
	   * throws.
	   */
	  public String PlayerID="";
	  /**
	   * Cleared to "" by both entry methods so a payload from an earlier reply is not unpacked
	   * again.
	   */
	  public String ZData;
	  public long vipPoint,Golds,chips,Level,level_point;
	  public long countbuygolds, countbuychips, datebuygoldsagodays;
	  public long datebuychipsagodays,dateloginagodays, datedatalastupdateagodays;
	  public long gameplaycount,gamewincount,gamewinxcount,gamengo;
	  public long weekgamewincount,weekgamewinxcount,weekgamengo;
	  public double week_time,bonus_next_time,bonus_next_time_x;
	  public long toptourevent1,toptourevent2,toptourevent3;
	  
     
	  /**
	   * The parser fills these with Mail and MyItem objects, though they are typed as Object
	   * lists.
	   */
	  public ArrayList<Object> mails = new ArrayList<Object>();
	  public ArrayList<Object> items = new ArrayList<Object>();
	  public ArrayList<String> ProBuys = new ArrayList<String>();
	  /**
	   * Ids from string elements that sit inside a BlockUsers element.
	   */
	  public ArrayList<String> ListBlock = new ArrayList<String>();
	  
	  public ArrayList<FriendData> friends = new ArrayList<FriendData>();
	  /**
	   * Friend being built: Friend* elements set its fields, and a closing ListFriend appends it
	   * and starts a new one.
	   */
	  FriendData tmp_friend = new FriendData();
	  /**
	   * Each call starts from empty lists because the parser only appends; without the reset,
	   * entries from an earlier reply would remain. Scalar fields are not reset, so a value
	   * missing from this reply keeps the last one read.
	   */
	  public void getData(String inurlString,String instrData){
		  tmp_mail = new Mail();
		  tmp_myitem = new MyItem();
		  tmp_friend = new FriendData(); 
		  tweets = new ArrayList<Object>();
		  mails = new ArrayList<Object>();
		   items = new ArrayList<Object>();
		   ProBuys = new ArrayList<String>();
		   ListBlock = new ArrayList<String>();
		   friends = new ArrayList<FriendData>();
		   ZData="";
		 urlString = inurlString; strData = instrData;
		fetchXML();
		return;
	  }
	  /**
	   * Same resets as getData, but strData is appended to urlString after a "?" and sent as a
	   * GET, so strData must already be URL-encoded.
	   */
	  public void getDataFromUrl(String inurlString,String instrData){
		  tmp_mail = new Mail();
		  tmp_myitem = new MyItem();
		  tmp_friend = new FriendData(); 
		  tweets = new ArrayList<Object>();
		  mails = new ArrayList<Object>();
		   items = new ArrayList<Object>();
		   ProBuys = new ArrayList<String>();
		   ListBlock = new ArrayList<String>();
		   friends = new ArrayList<FriendData>();
		   ZData="";
		 urlString = inurlString; strData = instrData;
		 GetfetchXML();return;
		  }
	  /**
	   * Any exception is printed, and the fields keep whatever the parser stored before it;
	   * PlayerID is not touched on failure here.
	   */
	  public void GetfetchXML(){
	   	  try
          {
	   		  // Logs the full request URL, including every query parameter.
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
         // First pass over the outer reply; this is also where ZData gets its text.
         parseXMLAndStoreIt(myparser);
         inputStream.close();
         String unZipString="";
   	  // the response may carry a gzipped XML payload that is parsed in a second pass
   	  if (ZData!=null&&(!ZData.equals(""))){
			 // If unGZIP throws, unZipString stays "" and the second parse below is handed an
			 // empty document.
			 try {
				unZipString =Unzip.unGZIP(ZData);
			} catch (IOException e) {
				e.printStackTrace();
			}
	     	 try {
	   	         // getBytes uses the platform default charset, and setInput with a null encoding
	   	         // lets the parser detect the encoding from the bytes.
	   	         InputStream stream = new ByteArrayInputStream(unZipString.getBytes());
	    	             xmlFactoryObject = XmlPullParserFactory.newInstance();
	    	             XmlPullParser myparser2 = xmlFactoryObject.newPullParser();
	    	             myparser2.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
	    	             myparser2.setInput(stream, null);
	    	             // Writes into the same fields and lists, so inner values overwrite
	    	             // same-named outer ones and inner list entries follow the outer ones. A
	    	             // base64Binary in the inner document only replaces ZData; it is not
	    	             // unpacked again.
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
              e.printStackTrace();
           }
   	 
	  }
	  /**
	   * Builders for the mail and the item being read; each is appended and replaced when its
	   * closing Mail or Item tag passes the check there.
	   */
	  Mail tmp_mail ;
	  MyItem tmp_myitem ;
	  /**
	   * Walks the whole document and acts on END_TAG using the last text seen. Any exception, such
	   * as Long.parseLong on non-numeric text, stops the walk; values already stored stay.
	   */
	  public void parseXMLAndStoreIt(XmlPullParser myParser) {
	  	 
	  	  int event;
	          // text holds the latest TEXT event; tmptext is "BlockUsers" between that element's
	          // start and end tags and "" otherwise, which is how string elements inside it are
	          // told apart.
	          String text=null,tmptext="";
	         
	          try
	          {
	         event = myParser.getEventType();
	         while (event != XmlPullParser.END_DOCUMENT)
	         {
	             // getName is null for TEXT events; it is only used in the two tag cases.
	             String name=myParser.getName();
	             switch (event){
		          case XmlPullParser.START_TAG:
		        	    // Cleared so an empty element such as <Chips/> yields null and leaves its
		        	    // field as it was, rather than taking the previous element's text.
		        	    text=null;
		        	    if (name.equals("BlockUsers")) tmptext=name;
		                break;
		          case XmlPullParser.TEXT:
		              text = myParser.getText();
		              break;

		          case XmlPullParser.END_TAG:
		        	 // Leaf elements with no text are skipped so their fields keep their values,
		        	 // e.g. <Golds>250</Golds> sets Golds to 250 while <Golds/> changes nothing.
		        	 // The four container tags go on without text because they only touch builders
		        	 // or tmptext.
		        	 if (text==null && !name.equals("BlockUsers") && !name.equals("Mail") && !name.equals("Item") && !name.equals("ListFriend")) break;
		        	 if (name.equals("BlockUsers"))tmptext="";
		        	 else
		        	 if (name.equals("base64Binary"))ZData=text;
		        	 else
		        	  if (name.equals("PlayerID"))  {
		        		  // text cannot be null here because of the check above.
		        		  Log.d("testlogin2",text);
		        		  PlayerID=text;
		        	  }
		        	  else
		        	   if (name.equals("Chips")) chips=Long.parseLong(text);
		        	   else
		        	    if (name.equals("Golds")) Golds=Long.parseLong(text);
		        	    else
				        	   if (name.equals("VIPPoint")) vipPoint=Long.parseLong(text);
				        	   else
				        	    if (name.equals("Levels")) Level=Long.parseLong(text);
				        	    else
				        	    if (name.equals("LevelsPoint")) level_point=Long.parseLong(text);
				        	    else
				        	    if (name.equals("GamePlayCount")) gameplaycount=Long.parseLong(text);
				        	    else
				        	    if (name.equals("GameWinCount")) gamewincount=Long.parseLong(text);
				        	    else
				        	    if (name.equals("GameWinxCount")) gamewinxcount=Long.parseLong(text);
				        	    else
				        	    if (name.equals("GameNgo")) gamengo=Long.parseLong(text);
				        	    else
				        	    if (name.equals("WeekGameWinCount")) weekgamewincount=Long.parseLong(text);
				        	    else
				        	    if (name.equals("WeekGameWinxCount")) weekgamewinxcount=Long.parseLong(text);
				        	    else
				        	    if (name.equals("WeekGameNgo")) weekgamengo=Long.parseLong(text);
				        	    else
				        	    if (name.equals("WeekTimeInterval")) week_time=Double.parseDouble(text);
				        	    else
				        	    if (name.equals("BonusXNextTimeInterval")) bonus_next_time_x=Double.parseDouble(text);
				        	    else
						        if (name.equals("BonusNextTimeInterval")) bonus_next_time=Double.parseDouble(text);
				        	    else
						        if (name.equals("Spin"))xspin=Long.parseLong(text);
						        else
						        if (name.equals("SpinX")) xspinspe=Long.parseLong(text);
				        	    else
				        	    if (name.equals("TourNo1Count")) toptourevent1=Long.parseLong(text);
				        	    else
						        if (name.equals("TourNo2Count")) toptourevent2=Long.parseLong(text);
				        	    else
				        	    if (name.equals("TourNo3Count")) toptourevent3=Long.parseLong(text);
				        	    else
				        	     if (name.equals("ReqSpinPlayer1")) reqspinplayer1=text;
				        	     else
				        	     if (name.equals("ReqSpinPlayer2")) reqspinplayer2=text;
				        	     else
						         if (name.equals("ReqSpinPlayer3")) reqspinplayer3=text;
				        	     else
				        	     if (name.equals("CountBuyGolds")) countbuygolds=Long.parseLong(text);
				        	     else
				        	     if (name.equals("CountBuyChips")) countbuychips=Long.parseLong(text);
				        	     else
				        	     if (name.equals("DateBuyGoldsAgoDays")) datebuygoldsagodays=Long.parseLong(text);
				        	     else
				        	     if (name.equals("DateBuyChipsAgoDays")) datebuychipsagodays=Long.parseLong(text);
				        	     else
				        	     if (name.equals("DateLoginAgoDays")) dateloginagodays=Long.parseLong(text);
				        	     else
				        	     if (name.equals("DateDataLastUpdateAgoDays")) datedatalastupdateagodays=Long.parseLong(text);
				        	     else
				        	     if (name.equals("UpdateTime")) {
				        	    	 last_time_update=text;
				        	     }
				        	     else
				        	     if (name.equals("MailID")){
				        	    	 // Mail fields go into tmp_mail in whatever order they arrive;
				        	    	 // only the closing Mail tag moves it into the list.
				        	    	 tmp_mail.mailid=text;
				        	     }
				        	     else
				        	     if (name.equals("MailType")){
				        	    	 tmp_mail.mailtype=text;
				        	     }
				        	     else
				        	     if (name.equals("FromPlayerID")){
				        	    	 tmp_mail.mailfromplayerid=text;
				        	     }
				        	     else
				        	     if (name.equals("ToPlayerID")){
				        	    	 tmp_mail.mailtoplayerid=text;
				        	     }
				        	     else
				        	     if (name.equals("Subject")){
				        	    	 tmp_mail.mailsubject=text;
				        	     }
				        	     else
				        	     if (name.equals("Content")){
				        	    	 tmp_mail.mailcontent=text;
				        	     }
				        	     else
				        	     if (name.equals("Mail"))  {
				        	    	 // A mail without FromPlayerID is not appended, and because
				        	    	 // tmp_mail is then kept, its fields carry into the next mail
				        	    	 // unless that mail sets them again.
				        	    	 if (tmp_mail.mailfromplayerid!=null){mails.add(tmp_mail); tmp_mail=new Mail(); }
				        	     }
				        	     else
				        	     if (name.equals("ItemID")){
				        	    	 tmp_myitem.itemid=text;
				        	     }
				        	     else
				        	     if (name.equals("ItemPlayerID")){
				        	    	 tmp_myitem.itemplayerid=text;
				        	     }
				        	     else
				        	     if (name.equals("ItemType")){
				        	    	 tmp_myitem.itemtype=text;
				        	     }
				        	     else
				        	     if (name.equals("ItemVolumn")){
				        	    	 // Read as int, so non-numeric text or a value above
				        	    	 // Integer.MAX_VALUE throws and ends the walk.
				        	    	 tmp_myitem.itemvolumn=Integer.parseInt(text);
				        	     }
				        	     else
				        	     if (name.equals("ItemTimeInterval")){
				        	    	 tmp_myitem.itemtimeinterval=Double.parseDouble(text);
				        	     }
				        	     else
				        	     if (name.equals("Item"))  {
				        	    	 // Same rule as for mails, keyed on ItemPlayerID: without it
				        	    	 // the item is not added and tmp_myitem is reused.
				        	    	 if (tmp_myitem.itemplayerid!=null) {items.add(tmp_myitem); tmp_myitem=new MyItem();}
				        	     }
				        	     else
				        	     if (name.equals("PromotionID"))  {
				        	    	 // Appended as found; duplicate ids are kept.
				        	    	 ProBuys.add(text);
				        	     }else
					        	     if (name.equals("string")){
					        	    	 // For example,
					        	    	 // <BlockUsers><string>42</string></BlockUsers> adds "42"
					        	    	 // to ListBlock; a string element anywhere else is
					        	    	 // ignored.
					        	    	 if (tmptext.equals("BlockUsers")){ListBlock.add(text);
					        	    	}
					        	     }
				        	     else
				        	     if (name.equals("FriendPlayerID")){
			        	    		 tmp_friend.PlayerID=text;
			        	    	 }
				        	     else
				        	     if (name.equals("FriendStatus")){
			        	    		 tmp_friend.Status=text;
			        	    	 }
				        	     else
				        	     if (name.equals("FriendPlayerName")){
			        	    		 tmp_friend.PlayerName=text;
			        	    	 }
				        	     else
				        	     if (name.equals("ListFriend"))  {
					        	    	// A friend without FriendPlayerID is not added, and
					        	    	// tmp_friend is kept for the next entry.
					        	    	if (tmp_friend.PlayerID!=null){friends.add(tmp_friend); tmp_friend=new FriendData(); }
				        	     }
			        }
		          
		          event = myParser.next();
	         }
	          parsingComplete = false;
	          }
	          catch (Exception e) {
	             // The walk stops at the first failing element, and parsingComplete is not changed
	             // on this path.
	             e.printStackTrace();
	         }
	       
	      }

	 
         public ArrayList<Object> tweets;

	   /**
	    * Sends strData as a URL-encoded form POST and parses the reply the same two-pass way as
	    * GetfetchXML.
	    */
	   public void fetchXML(){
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
                     // The length counts strData's bytes in the default charset, while writeBytes
                     // below sends only the low byte of each char; the two agree when strData is
                     // ASCII, as a URL-encoded form is.
                     conn.setRequestProperty("Content-Length", "" + Integer.toString(strData.getBytes().length));
                     conn.setUseCaches (false);
                     // The body must be written and closed before getInputStream, which sends the
                     // request and reads the response.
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
                     String unZipString="";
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
	               // Lets callers tell a failed request from a reply that simply had no PlayerID.
	               PlayerID=null;
	               e.printStackTrace();
	            }
	           return;
	   }
	 
	String currentNodeContent;
 	 

}
