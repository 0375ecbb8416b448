/*
 * Fetches tournament and event data from a server and turns the XML reply into Tournaments
 * records, each holding the JoinTournEvent entries that go with it. getData sends the query as a
 * POST body through fetchXML, while getDataFromUrl appends it to the URL and requests it through
 * GetfetchXML, which can then parse a second, gzipped XML document carried in a base64Binary
 * element. Both entry points reset the shared result fields first, so each call replaces earlier
 * results, and all parsing goes through parseXMLAndStoreIt, which writes into those same fields.
 * Network and parse errors are printed and swallowed, leaving whatever had been collected so far.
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

public class TournEventInfo {

    private XmlPullParserFactory xmlFactoryObject;
    /**
     * Starts true and is set to false by parseXMLAndStoreIt only when a document is read to its
     * end without an exception; only the constructor sets it to true.
     */
    public volatile boolean parsingComplete = true;
    private String urlString = null;
    private String strData = null;
    /**
     * Record being filled while inside an AllTournamentEvent element; join entries are attached to
     * whichever record this holds when their element ends.
     */
    public Tournaments tmp_tournevent;
    /**
     * Stays "-1" unless the reply contains an UpdateTime element with text.
     */
    public String updatetime;
    public JoinTournEvent tmp_jointournevent;
    /**
     * Finished Tournaments records in document order; a record is added only if it received a
     * TournEventID.
     */
    public ArrayList<Object> tournevent;
    /**
     * ZData holds the text of the last base64Binary element seen and is checked by GetfetchXML
     * after the first parse.
     */
    public String ZData,currentNodeContent;
    /**
     * Parse mode: "te" after an AllTournamentEvent start tag, "jo" after a JoinedTournamentEvent
     * start tag, "" before either; it decides which record END_TAG text is written to.
     */
    public String tourorevent;

    public TournEventInfo(){
        urlString = null;
        strData = null;
        parsingComplete = true;
        tmp_tournevent = new Tournaments();
        updatetime = "-1";
        tmp_jointournevent = new JoinTournEvent();
        tournevent = new ArrayList<>();
        tourorevent = "";
    }

    /**
     * Clears earlier results, then POSTs data to url and parses the reply on the calling thread.
     * Unlike getDataFromUrl it leaves ZData as it was, since fetchXML never reads it.
     */
    public void getData(String url,String data)
    {
        tmp_tournevent = new Tournaments();
        updatetime = "-1";
        tmp_jointournevent = new JoinTournEvent();
        tournevent = new ArrayList<>();
        tourorevent = "";
        urlString = url;
        strData = data;
        fetchXML();
    }

    /**
     * Clears earlier results, including ZData so a payload from an earlier reply is not parsed
     * again, then requests url with data as the query string.
     */
    public void getDataFromUrl(String url,String data){
        tmp_tournevent = new Tournaments();
        updatetime = "-1";
        tmp_jointournevent = new JoinTournEvent();
        tournevent = new ArrayList<>();
        tourorevent = "";
        ZData = "";
        urlString = url;
        strData = data  ;
        GetfetchXML();
    }

    /**
     * Parses the reply, then, if that parse stored base64Binary text in ZData, passes it through
     * Unzip.unGZIP and parses the result with the same method, so records from both documents
     * accumulate in the same list.
     */
    public void GetfetchXML(){

        String Zip;
        Zip = "";

        Log.d("Jack2000", urlString+"?"+strData);
        try {
            URL url = new URL(urlString+"?"+strData);
            URLConnection c = url.openConnection();
            c.setRequestProperty("Accept-Charset", "UTF-8");
            // The timeout covers only connecting; no read timeout is set here.
            c.setConnectTimeout(5000);
            InputStream stream = c.getInputStream();

            xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser myparser = xmlFactoryObject.newPullParser();

            myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            myparser.setInput(stream, null);
            parseXMLAndStoreIt(myparser);

            stream.close();

            // the response may carry a gzipped payload that has to be parsed as well
            if((ZData)!=null&&!(ZData).equals("")) {

                try {
                    // If unGZIP throws, Zip stays "" and the second parse gets empty input; any
                    // error from parsing it is caught inside parseXMLAndStoreIt.
                    Zip = Unzip.unGZIP(ZData);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //Parsing
                try {
                    // getBytes uses the platform default charset, and setInput with a null
                    // encoding leaves the parser to detect the encoding itself.
                    InputStream stream_2 = new ByteArrayInputStream(Zip.getBytes());
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser_2 = xmlFactoryObject.newPullParser();
                    myparser_2.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser_2.setInput(stream_2, null);
                    parseXMLAndStoreIt(myparser_2);
                    stream_2.close();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * text keeps the latest TEXT event and is applied at the next END_TAG by tag name. It is
     * cleared at each START_TAG, so an empty element leaves its field as it was; the end of an
     * AllTournamentEvent or JoinedTournamentEvent is handled with or without text.
     */
    public void parseXMLAndStoreIt(XmlPullParser myParser) {
        try {
            int event;
            String text=null;
            String tag = null;
            event = myParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                tag = myParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        text = null;
                        // A fresh record is made at each start tag, so no field carries over from
                        // the previous one; that earlier record survives only if it was added at
                        // its own end tag.
                        if (tag.equals("AllTournamentEvent")) {
                            tourorevent = "te";
                            tmp_tournevent = new Tournaments();
                        }
                        else if (tag.equals("JoinedTournamentEvent")) {
                            tourorevent = "jo";
                            tmp_jointournevent = new JoinTournEvent();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = myParser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // text is not cleared at END_TAG, so a closing tag that directly follows
                        // another closing tag sees the inner element's text; for example in
                        // <A><B>5</B></A> the end of A also sees "5".
                        if (text != null || tag.equals("AllTournamentEvent") || tag.equals("JoinedTournamentEvent")) {
                            if (tag.equals("base64Binary")) {
                                ZData = text;
                            }
                            if (tag.equals("UpdateTime")) {
                                updatetime = text;
                            }
                            // Tags such as TournEventID and isEnded appear in both branches; only
                            // the mode decides which record receives them.
                            if(tourorevent.equals("te")) {
                                // Every numeric parse below throws on non-numeric text.
                                // The exception is caught at method level.
                                if (tag.equals("TournEventID")) {
                                    tmp_tournevent.tourneventid = text;
                                }
                                else if (tag.equals("TournEventType")) {
                                    tmp_tournevent.tourneventtype = text;
                                }
                                else if (tag.equals("isEnded")) {
                                    tmp_tournevent.isend = Boolean.parseBoolean(text);
                                }
                                else if (tag.equals("TargetGameWinCount")) {
                                    tmp_tournevent.targetgamewincount = Long.parseLong(text);
                                }
                                else if (tag.equals("TargetGameWinxCount")) {
                                    tmp_tournevent.targetgamewinxcount = Long.parseLong(text);
                                }
                                else if (tag.equals("TargetGameNgo")) {
                                    tmp_tournevent.targetgamengo = Long.parseLong(text);
                                }
                                else if (tag.equals("TargetGameChip")) {
                                    tmp_tournevent.targetgamechip = Long.parseLong(text);
                                }
                                else if (tag.equals("PriceChip")) {
                                    tmp_tournevent.pricechip = Integer.parseInt(text);
                                }
                                else if (tag.equals("PriceKey")) {
                                    tmp_tournevent.pricekey = Integer.parseInt(text);
                                }
                                else if (tag.equals("JoinCount")) {
                                    tmp_tournevent.joincount = Integer.parseInt(text);
                                }
                                else if (tag.equals("Reward1")) {
                                    tmp_tournevent.reward1 = text;
                                }
                                else if (tag.equals("Reward2")) {
                                    tmp_tournevent.reward2 = text;
                                }
                                else if (tag.equals("Reward3")) {
                                    tmp_tournevent.reward3 = text;
                                }
                                else if (tag.equals("TournTimeInterval")) {
                                    tmp_tournevent.timeinterval = Double.parseDouble(text);
                                }
                            }
                            else if(tourorevent.equals("jo")){
                                // PlayerID, Level and Level_Point are tested by separate ifs ahead
                                // of the else-if chain; each tag name still matches at most one
                                // field.
                                if (tag.equals("PlayerID")) {
                                    tmp_jointournevent.playerid = text;
                                }

                                if (tag.equals("Level")) {
                                    tmp_jointournevent.level = Long.parseLong(text);
                                }

                                if (tag.equals("Level_Point")) {
                                    tmp_jointournevent.level_point = Long.parseLong(text);
                                }

                                if (tag.equals("TournEventID")) {
                                    tmp_jointournevent.tourneventid = text;
                                }
                                else if (tag.equals("isEnded")) {
                                    tmp_jointournevent.isend = Boolean.parseBoolean(text);
                                }
                                else if (tag.equals("No")) {
                                    tmp_jointournevent.no = Integer.parseInt(text);
                                }
                                else if (tag.equals("GameWinCount")) {
                                    tmp_jointournevent.gamewincount = Integer.parseInt(text);
                                }
                                else if (tag.equals("GameWinxCount")) {
                                    tmp_jointournevent.gamewinxcount = Integer.parseInt(text);
                                }
                                else if (tag.equals("GameNgo")) {
                                    tmp_jointournevent.gamengo = Integer.parseInt(text);
                                }
                                else if (tag.equals("GameChip")) {
                                    tmp_jointournevent.gamechip = Integer.parseInt(text);
                                }
                                else if (tag.equals("Reward")) {
                                    tmp_jointournevent.reward = text;
                                }
                                else if (tag.equals("VipID")) {
                                    tmp_jointournevent.vipID = text;
                                }
                            }

                            // The entry goes to whichever record tmp_tournevent holds, so it lands
                            // on the latest AllTournamentEvent whether nested in it or following
                            // it; before any such element it goes to the record made by the reset,
                            // which is never listed.
                            if (tag.equals("JoinedTournamentEvent")) {
                                if (tmp_jointournevent.playerid != null)//make sure player id exist
                                    tmp_tournevent.join.add(tmp_jointournevent);
                            }
                            if (tag.equals("AllTournamentEvent")) {
                                if (tmp_tournevent.tourneventid != null)//make sure tournament event id exist
                                    tournevent.add(tmp_tournevent);
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = myParser.next();
            }
            // Reached only when the loop hits END_DOCUMENT; a thrown exception skips it and the
            // records gathered so far stay in place.
            parsingComplete = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * POSTs strData to urlString as a form body and parses the reply once; unlike GetfetchXML it
     * does not look at ZData afterwards.
     */
    public void fetchXML() {
        {
            try {
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // A redirect reply is read as is rather than followed to its new location.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("charset", "utf-8");
                // Content-Length counts strData's bytes in the platform default charset while
                // writeBytes sends only the low byte of each char, so the two agree only for
                // single-byte text such as URL-encoded form data.
                conn.setRequestProperty("Content-Length", "" + Integer.toString(strData.getBytes().length));
                conn.setUseCaches(false);

                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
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

}
