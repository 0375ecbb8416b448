package GameScene;

import EE.EEAnimation;
import EE.EEScene;
import EE.EESprite;
import GameClass.Card;
import GameClass.GameData;
import GameClass.MyItem;
import GameClass.PlayActionCard;
import GameClass.Player;
import GameClass.PlayerInfo;
import GameClass.SoundPlay;
import GameClass.TournEventInfo;
import Util.UDPConnect;
import Util.Unzip;
import Util.Vector2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;

import com.quavezo.dummyhero.Run;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Play extends EEScene {
	public ArrayList<Object> player;
	ArrayList<Object> playactioncard;
	public EEScene scene1,scene2,scene3,scene4;
	public double get_update_player,get_update_server;
	double Time_Update_Server=2d;
	public String tmp_GameStatus;
	public EESprite txtstatus;
	EESprite imgConnectType,iConConnect,TimeConnect;
	public EESprite deal;
	EESprite endgame;
	EESprite hidecard,counthidecard,headmark,show,show_2q;
	EESprite itemsub1,itemsub2,itemsub3,rCity,bInvite,bStart,dummy,born;
	EESprite pinfo_chip,pinfo_gold,golobby,bg_loop;
	String rCityID;
	int cardcount,loop_lr;
	GameData obj;
	private XmlPullParserFactory xmlFactoryObject;
	public volatile boolean parsingComplete = true;
	public String parser;
	private String LastUpdateData;
	UDPConnect UDP;
	int countConnectUDPTCP,countConnectError,txtsec;
	SoundPlay sp;
	String txtsecstatus;
	EESprite bgloading;
	boolean isShowScore,isQuaitLostChip,isUpchip,isFirstUpdate,isQuaitRoomClose,isUpMyInfo,isMyLoop,isSetExit;
	long start,timeconnect;
	boolean isRoomCloses,isConnectError,isUpdated;
public void update(final double dt) {
		super.update(dt);
		// Without a connection object nothing in the frame runs, including the timers and the
		// play-clock countdown.
		if(this.UDP==null){
			Log.d("Geno", "1+++");
			return;
		}
			
		// dt is in seconds and the play clock in ms, so a 0.016 s frame takes off 16.
		obj.player_play_time -=(dt*1000);

		if(this.get_update_server>=0d){
			this.get_update_server -= dt;
		}
		if(this.get_update_player>=0d){
			this.get_update_player -= dt;
		}
		// A timer below zero restarts at Time_Update_Server (2 s) and launches one background
		// poll, so polling happens about every 2 s.
		if(this.get_update_server<0d){
			this.get_update_server=Time_Update_Server;
			new Thread(new Runnable(){public void run(){
			try{
				// A new request is sent only when the last reply has been consumed and no request
				// is in flight. Without this, polls that overlap on a slow link would stack up.
				if(dataxxx==null && isUpdated==false){
					start=System.nanoTime() ;
					isUpdated=true;
					xData="";
				
					if(obj.isUserUDP==true){
						
						// This is the same poll as a SOAP 1.2 envelope with WS-Addressing headers.
						// The format arguments fill To, PlayerID, GameID and LastUpdate in that
						// order.
						String XMLData=String.format("<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" " +
								"xmlns:a=\"http://www.w3.org/2005/08/addressing\">" +
								"<s:Header>" +
								"<a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZUpdateGame2</a:Action>" +
								"<a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID>" +
								"<a:ReplyTo>" +
								"<a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address>" +
								"</a:ReplyTo>" +
								"<a:To s:mustUnderstand=\"1\">soap.udp://%s/" +
								"</a:To></s:Header>" +
								
								"<s:Body>" +
								"<ZUpdateGame2 xmlns=\"http://tempuri.org/\">" +
								"<PlayerID>%s</PlayerID>" +
								"<GameID>%s</GameID>" +
								"<LastUpdate>%s</LastUpdate>" +
								"</ZUpdateGame2></s:Body></s:Envelope>", 
											obj.server_gamerun,obj.player_id,obj.game_id,LastUpdateData);
					
						UDP.getUDP(obj.server_gamerun, XMLData);
						
						// This counts UDP sends that got no reply. It is reset when any output
						// arrives. At three it drops to HTTP (see below).
						countConnectUDPTCP++;
						// The connection-type icon is shown only while polling over UDP.
						if(scene1.scenes_shapes.contains(imgConnectType)==false){
							scene1.scenes_shapes.add(imgConnectType);
						}
						
					}else{
						String XMLData=String.format("playerid=%s&gameid=%s&LastUpdate=%s",obj.player_id,obj.game_id,LastUpdateData);
						UDP.GetHTTP(String.format("http://%s/GameRunning.asmx/ZUpdateGame2",obj.server_gamerun),XMLData);
						if(scene1.scenes_shapes.contains(imgConnectType)==true){
							scene1.scenes_shapes.remove(imgConnectType);
						}
					}
						// Ten consecutive polls without connectivity, about 20 s at one poll per 2
						// s, force the reset below. A single connected poll resets the count.
						if(isConnectingToInternet()==false){
							countConnectError++;
							if(countConnectError>=10){isConnectError=true;}
						}else{countConnectError=0;}
						
					isUpdated=false;
				}
			
			
			}catch(Exception e){e.printStackTrace();}}}).start();
		}if(UDP.output!=null){
			if(start!=0){
				// This is the round trip in ms. start is zeroed so only the first reply after a
				// send is timed.
				timeconnect=(System.nanoTime()-start)/1000000;
				start=0;
				
			}
				// The reply is taken and output cleared in one step so the same reply is never
				// processed twice.
				dataxxx=UDP.output;
				UDP.output=null;
				// A reply that arrives while a UDP send is outstanding marks UDP as usable.
				// "Starting" then switches back to UDP.
				if(countConnectUDPTCP>=1){obj.isCanUserUDP=true;}
				countConnectUDPTCP=0;
			}
			if(countConnectUDPTCP>=3){obj.isUserUDP=false;countConnectUDPTCP=0;}
			
		
		if(dataxxx!=null){
			Log.d("timee", String.format("%d",timeconnect));
			// Icon by latency: up to 150 ms gives 4, up to 250 gives 3, up to 350 gives 2, above
			// that 1. For example, 200 ms shows iconnet3.png.
			String iconname="4";
			if(timeconnect<=150){iconname="4";}
			else if(timeconnect<=250){iconname="3";}
			else if(timeconnect<=350){iconname="2";}
			else if(timeconnect>350){iconname="1";}
			iConConnect.setWithTextureWH(
					GameData.LoadTextureImage(String.format("iconnet%s.png", iconname)), 0, 0.1);
			TimeConnect.setWithTexture(
					obj.LoadTextureFromText(String.format("%d ms",timeconnect), "ChalkboardSE-Light", 64f,-1),1000);
			// An empty reply is read as the room being closed.
			if (dataxxx.equals("")){isRoomCloses=true;}
			else{
				try{
					InputStream is = new ByteArrayInputStream(dataxxx.getBytes());
					xmlFactoryObject = XmlPullParserFactory.newInstance();
					XmlPullParser myparser = xmlFactoryObject.newPullParser();

					myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					
					myparser.setInput(is, null);
					parseXMLAndStoreIt(myparser);
					is.close();
				}
				catch (XmlPullParserException e) { e.printStackTrace(); }
				catch (IOException e) {e.printStackTrace();    }

			
			// A non-empty finaldata left after the first parse is treated as a GZIP payload,
			// unpacked and parsed again. If unGZIP throws, xxmldata stays "" and that parse's
			// failure is caught.
			if(finaldata!=null==true){if(finaldata.equals("")==false){
				String xxmldata="";
				try {
					
					xxmldata =Unzip. unGZIP(finaldata);
				} catch (IOException e) {e.printStackTrace();}
				try{
					InputStream is = new ByteArrayInputStream(xxmldata.getBytes());
					xmlFactoryObject = XmlPullParserFactory.newInstance();
					XmlPullParser myparser = xmlFactoryObject.newPullParser();

					myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					
					myparser.setInput(is, null);
					parseXMLAndStoreIt(myparser);
					is.close();
				} 
				catch (XmlPullParserException e) { e.printStackTrace(); }
	        	catch (IOException e) {e.printStackTrace();    }}}

			}
			// Clearing dataxxx lets the next poll start. finaldata is reset so the same payload is
			// not unpacked again.
			dataxxx=null;
			isUpdated=false;
			finaldata="";
		}
		
		// All game and lobby state is reset to the login screen. The dialog must be built on the
		// UI thread, hence runOnUiThread.
		if(isConnectError==true){
			this.obj.game_id="";
			this.obj.city_id="";
			this.obj.loop_name="login";
			this.obj.myInfo=new PlayerInfo();
		     this.obj.myTourInfo=new TournEventInfo();
		     this.obj.myFrinedInfo=new TournEventInfo();
		    this.obj.isNewMyInfo=false;
		    this.obj.isNewMyTourInfo=false;
		    this.obj.isNewmyFrinedInfo=false;
		    this.obj.isDelTourEvent=false;
		    this.obj.get_updatetimetourevent_server=-0.1d;
		    this.obj.get_updatetimemyFrinedInfo_server=-0.1d;
			isFirstUpdate=true;

			clearInit();
			
				((Run) this.obj.context).runOnUiThread(new Runnable() {    
				    public void run() {
				        AlertDialog alertDialog = null;
				        try {
				            alertDialog = new AlertDialog.Builder(obj.context).create();
				            alertDialog.setTitle("คุณได้ออกจากห้อง");
				            alertDialog.setMessage("การติดต่อกับเซิฟเวอร์มีข้อผิดพลาด");
				            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int which) {;}});
				            alertDialog.show();
				        } catch (Exception e) {e.printStackTrace();}
				    }}
					);
		}
		
		//isplayercomein: a shape was added to scene1; isheadcardshow: the head card is among the shown cards
		boolean isplayercomein=false;
		boolean isheadcardshow=false;
		try{
		int slot=1;
		Iterator s=this.obj.showcards.iterator();
		while(s.hasNext()){Card x=(Card)s.next();
			if(scene1.scenes_shapes.contains(x)==false){
				// Cards get this spot only when first added, with slot counted from 1 and spacing
				// 0.2: x = -(n/2)*0.2 + slot*0.2 + 0.2. With n=4, slot 1 lands at 0.0 and slot 4
				// at 0.6. The animation loop below then moves them onto the 0.16 grid.
				x.position=Vector2.Vector2Make(-(this.obj.showcards.size()/2d)*0.2d+slot*0.2d+0.20d, 0.24d);
				scene1.scenes_shapes.add(x);
				isplayercomein=true;
				}
			if(x.cardno==this.obj.headcard){
				if(scene1.scenes_shapes.contains(headmark)==false){
					headmark.position=Vector2.Vector2Make(-(this.obj.showcards.size()/2d)*0.2d+slot*0.2d+0.2d-0.11d, 0.044999999999999984d);
					scene1.scenes_shapes.add(headmark);
					isplayercomein=true;
					
				}
				isheadcardshow=true;
			}
			slot++;
		}


		
		// Stale cards are gathered first and removed afterwards, since removing while iterating
		// scenes_shapes would throw. Any exception in this block is swallowed.
		List list=new ArrayList();
		
		Iterator i=scene1.scenes_shapes.iterator();
		while(i.hasNext()){
			 Class a=Card.class;
		     Object o=i.next();
			if(a.isInstance(o) ){
			Card c1=(Card) o;
			if(this.obj.showcards.contains(c1)==false){
				list.add(c1);
			}
			}
		}
		
		if(list.size()>0){scene1.scenes_shapes.removeAll(list);}
		}catch(Exception exception){}
		
		if(isheadcardshow==false&&scene1.scenes_shapes.contains(headmark)==true){scene1.scenes_shapes.remove(headmark);}
		if(this.obj.showcards.size()>0){
			if(scene1.scenes_shapes.contains(hidecard)==false){
				hidecard.position=Vector2.Vector2Make(0, 0.24d);
				scene1.scenes_shapes.add(hidecard);
				isplayercomein=true;
				}
			
			if(scene1.scenes_shapes.contains(counthidecard)==false){
				counthidecard.position=Vector2.Vector2Make(0, 0.14d);
				scene1.scenes_shapes.add(counthidecard);
				isplayercomein=true;
				}
		
		
		}
		
			int slot=1;
			Iterator s=scene1.scenes_shapes.iterator();
			while(s.hasNext()){
				 Class a=Card.class;
			     Object o=s.next();
				if(a.isInstance(o)){
					Card x=(Card) o;
					if(x.selected==true){
					EEAnimation ac=new EEAnimation().init();					
					// Every frame each card gets a fresh 0.15 s animation whose delta is target
					// minus current position, so it keeps converging even when the target shifts.
					// With n=4, slot 1 targets x = -0.32+0.16+0.2 = 0.04. Selected cards are
					// raised from y 0.24 to 0.44. Slot order here follows scene1's shape order,
					// not showcards order.
					ac.positionDelta=Vector2.Vector2Subtract(Vector2.Vector2Make(-(this.obj.showcards.size()/2d)*0.16d+slot*0.16d+0.2d, 0.44d),x.position );
					ac.duration=0.15;
					x.animations.clear();
					x.animations.add(ac);
					
					if(x.cardno==this.obj.headcard){
						EEAnimation ac1=new EEAnimation().init();					
						// The head mark follows its card 0.11 to the left and 0.2 higher than the
						// card, at y 0.245 when the card is selected and 0.045 otherwise.
						ac1.positionDelta=Vector2.Vector2Subtract(Vector2.Vector2Make(-(this.obj.showcards.size()/2d)*0.16d+slot*0.16d+0.2d-0.11d, 0.245d),headmark.position );
						ac1.duration=0.15;
						headmark.animations.clear();
						headmark.animations.add(ac1);
						
					}
					}else{EEAnimation ac=new EEAnimation().init();					
					ac.positionDelta=Vector2.Vector2Subtract(Vector2.Vector2Make(-(this.obj.showcards.size()/2d)*0.16d+slot*0.16d+0.2d, 0.24d),x.position );
					ac.duration=0.15;
					x.animations.clear();
					x.animations.add(ac);
					
					if(x.cardno==this.obj.headcard){
						EEAnimation ac1=new EEAnimation().init();					
						ac1.positionDelta=Vector2.Vector2Subtract(Vector2.Vector2Make(-(this.obj.showcards.size()/2d)*0.16d+slot*0.16d+0.2d-0.11d, 0.044999999999999984d),headmark.position );
						ac1.duration=0.15;
						headmark.animations.clear();
						headmark.animations.add(ac1);
						
					}
					}
					
				slot++;
				}
		}
			// The hidden pile sits 0.5 left of slot 1. With n=4 it lands at -0.32+0.16-0.3 =
			// -0.46, against 0.04 for slot 1.
			hidecard.position=Vector2.Vector2Make(-(this.obj.showcards.size()/2d)*0.16d+0.16d-0.2d-0.1d, 0.24d);
	// The count texture is rebuilt only when the hidden-card count changes; cardcount caches the
	// last value drawn.
	if(cardcount!=this.obj.hidecards.size()){
		counthidecard.clearTexture();
		counthidecard.initWithTexture(obj.LoadTextureFromText(String.format("%d",this.obj.hidecards.size()), "Courier-Bold", 32f, Color.BLACK),200);
		cardcount= this.obj.hidecards.size();
	}	
	counthidecard.position=Vector2.Vector2Make(-(this.obj.showcards.size()/2d)*0.16d+0.16d-0.2d-0.1d, 0.14d);
	
		// With no hidden cards, the pile and its count are removed even if they were added above
		// in this same frame.
		if(this.obj.hidecards.size()==0){
		if(scene1.scenes_shapes.contains(hidecard)==true)scene1.scenes_shapes.remove(hidecard);
		if(scene1.scenes_shapes.contains(counthidecard)==true)scene1.scenes_shapes.remove(counthidecard);}
		else{
		if(scene1.scenes_shapes.contains(hidecard)==false){scene1.scenes_shapes.add(hidecard);
		isplayercomein=true;}
		
		if(scene1.scenes_shapes.contains(counthidecard)==false){scene1.scenes_shapes.add(counthidecard);
		isplayercomein=true;}}
			
		
			// Seat lookup: the last match wins, and myplayer stays null when no seat matches.
			// Every later use checks for null.
			Player myplayer=null;
			Iterator player1 = this.player.iterator();
			while(player1.hasNext()){
				Player xx=(Player) player1.next();
				if(xx.sitposition==this.obj.my_sitposition){myplayer=xx;}
			}
			if(myplayer!=null){
				// The exit texture is swapped only when isKickExit changes, not every frame.
				if(this.isSetExit!=myplayer.isKickExit){
					if(myplayer.isKickExit==true){
						golobby.setWithTexture(GameData.LoadTextureImage("exitlobby2.png"), 250);
						this.isSetExit=true;
					}else{
						golobby.setWithTexture(GameData.LoadTextureImage("exitlobby1.png"), 250);
						this.isSetExit=false;
					}
				}
			}
			
			
			//Display Private
			if(this.obj.isPrivete==true){
			if(this.obj.gamestatus.equals("Waiting")){
				if(scene2.scenes_shapes.contains(this.bInvite)==false){
					scene2.scenes_shapes.add(this.bInvite);
				}
				if(scene2.scenes_shapes.contains(this.bStart)==false){
					// Only the room owner gets the start button. The invite button is shown to
					// everyone while waiting.
					if(this.obj.PrivateOwner_PlayerID.equals(this.obj.player_id))
					{
						scene2.scenes_shapes.add(this.bStart);
					}
				}
				
			}else{
				if(scene2.scenes_shapes.contains(this.bInvite)==true){
					scene2.scenes_shapes.remove(this.bInvite);
				}
				if(scene2.scenes_shapes.contains(this.bStart)==true){
					scene2.scenes_shapes.remove(this.bStart);
				}
				
			}}
			
			//Display Room
			if(this.obj.city_id.equals(this.rCityID)==false){
				if(this.obj.city_id.equals("city10")){
				rCity.setWithTexture(GameData.LoadTextureImage("chip10.png"),350);
				}
				if(this.obj.city_id.equals("city100")){
					rCity.setWithTexture(GameData.LoadTextureImage("chip100.png"),350);
					}
				if(this.obj.city_id.equals("city1k")){
					rCity.setWithTexture(GameData.LoadTextureImage("chip1k.png"),350);
					}
				if(this.obj.city_id.equals("city10k")){
					rCity.setWithTexture(GameData.LoadTextureImage("chip10k.png"),350);
					}
				if(this.obj.city_id.equals("city50k")){
					rCity.setWithTexture(GameData.LoadTextureImage("chip50k.png"),350);
					}
				if(this.obj.city_id.equals("city100k")){
					rCity.setWithTexture(GameData.LoadTextureImage("chip100k.png"),350);
					}
				if(this.obj.city_id.equals("city500k")){
					rCity.setWithTexture(GameData.LoadTextureImage("chip500k.png"),350);
					}
				if(this.obj.city_id.equals("city1m")){
					rCity.setWithTexture(GameData.LoadTextureImage("chip1m.png"),350);
					}
				if(this.obj.city_id.equals("city10m")){
					rCity.setWithTexture(GameData.LoadTextureImage("chip10m.png"),350);
					}
				rCityID=this.obj.city_id;
			}
			//my player on top
			if(myplayer!=null){
				
				if(this.obj.gamestatus.equals("Playing")){
					if(isplayercomein==true){
						// Re-adding my player moves it to the end of scene2's list. This is done
						// only in a frame that added something to scene1.
						int i1=scene2.scenes_shapes.indexOf(myplayer);
						int i2=scene2.scenes_shapes.size()-1;
						if(i1!=i2){
							if(scene2.scenes_shapes.contains(myplayer)==true){
								scene2.scenes_shapes.remove(myplayer);
							}
							scene2.scenes_shapes.add(myplayer);
						}
						
					}
				}
			}
		
		
		boolean isshowcards=false;
		PlayActionCard playaction=null;
		for(Object mp:this.playactioncard){	
			PlayActionCard mpx=(PlayActionCard) mp;
			if(mpx.step>=0){isshowcards=true;}
			if(mpx.step==-1){playaction=mpx;}
			
		}
		// The step -1 action card is rendered and shown only while no action card has step 0 or
		// more.
		if(isshowcards==false){
			if(playaction!=null){
				playaction.RenderImage();
        		scene3.scenes_shapes.add(playaction);
                }
		}
			
		// updateonline runs only when the status moves into "Waiting" or "Playing". Other statuses
		// do not update tmp_GameStatus, so Playing, then Ending, then Playing does not call it
		// again.
		if(this.obj.gamestatus.equals(this.tmp_GameStatus)!=true){
			if(this.obj.gamestatus.equals("Waiting")||this.obj.gamestatus.equals("Playing")){
			tmp_GameStatus=this.obj.gamestatus;
			updateonline();
			}
			
		}
		
		
		// The flag is cleared before redrawing, so a later isNewMyInfo set during this frame is
		// not lost. %,d groups digits, for example 1,234,567 in an English locale.
		if(isFirstUpdate==true||this.obj.isNewMyInfo==true){
			isFirstUpdate=false;
			this.obj.isNewMyInfo=false;
			//Chip-Gold
			pinfo_chip.clearTexture();
			pinfo_chip.setWithTexture(obj.LoadTextureFromText(String.format("%,d",this.obj.myInfo.chips), "ChalkboardSE-Bold", 64f, Color.BLACK),600);
			pinfo_gold.clearTexture();
			pinfo_gold.setWithTexture(obj.LoadTextureFromText(String.format("%,d",this.obj.myInfo.Golds), "ChalkboardSE-Bold", 64f, Color.BLACK),600);
			
			//items
			int i001,i002,i004;
			i001=i002=i004=0;
			if(this.obj.myInfo.items!=null){
				for(Object io:this.obj.myInfo.items){
					MyItem i=(MyItem) io;
					if(i.itemid.equals("i001")){
						i001++;
						if(i.itemtimeinterval>0d){itemsub1.setWithTexture(GameData.LoadTextureImage("xyes.png"), 600);}
						else{ itemsub1.setWithTexture(GameData.LoadTextureImage("xno.png"), 600);}
					}
					if(i.itemid.equals("i002")){i002++;
					itemsub2.clearTexture();
						itemsub2.setWithTexture(obj.LoadTextureFromText(String.format("%d",i.itemvolumn), "ChalkboardSE-Light", 64f, Color.BLACK),550);
					}
					if(i.itemid.equals("i004")){i004++;
					itemsub3.clearTexture();
						itemsub3.setWithTexture(obj.LoadTextureFromText(String.format("%d",i.itemvolumn), "ChalkboardSE-Light", 64f, Color.BLACK),550);
					}
				}
			}
			// An item the player lacks shows "xno" or a count of 0. If an item id appears twice,
			// the last entry's texture wins.
			if(i001<=0){
				itemsub1.setWithTexture(GameData.LoadTextureImage("xno.png"), 600);
			}
			if(i002<=0){
				itemsub2.clearTexture();
				itemsub2.setWithTexture(obj.LoadTextureFromText(String.format("%d",0), "ChalkboardSE-Light", 64f, Color.BLACK),550);
			}
			if(i004<=0){
				itemsub3.clearTexture();
				itemsub3.setWithTexture(obj.LoadTextureFromText(String.format("%d",0), "ChalkboardSE-Light", 64f, Color.BLACK),550);
			}
		}
		
		
		///update loop
		if(this.obj.gameloop_lr!= this.loop_lr){
			// Only 1 or -1 are accepted. Any other value leaves loop_lr unchanged, so it is
			// checked again next frame.
			if(this.obj.gameloop_lr==1||this.obj.gameloop_lr==-1){
				
				this.loop_lr=this.obj.gameloop_lr;
				if(this.loop_lr==1){
					bg_loop.setWithTexture(GameData.LoadTextureImage(String.format("loop_l.png")), 500f);
				}else{
					bg_loop.setWithTexture(GameData.LoadTextureImage(String.format("loop_r.png")), 500f);
				}
			}
			
			
			
		}
		
		
		//Score
		if(this.obj.gamestatus.equals("Ending")&&isShowScore==true){
			// Scores are shown once per "Ending". "Starting" and "Playing" set isShowScore again.
			isShowScore=false;
			if(scene4.scenes_shapes.contains(this.bgloading)==false){
				scene4.scenes_shapes.add(this.bgloading);}
			
			for(Object px:this.player){
				Player p=(Player) px;
				if(p.playerid!=""){
					if(p.score.visible==false&&scene4.scenes_shapes.contains(p.score)==true){
						scene4.scenes_shapes.remove(p.score);
					}
					// Removing then adding puts the score at the end of scene4's list.
					if(scene4.scenes_shapes.contains(p.score)==false){
						scene4.scenes_shapes.add(p.score);
					}
					p.score.actionchip=p.actionchip;
					p.score.visible=true;
					p.score.RanderImg();
					
					
					if(p.playerid.equals(this.obj.player_id)==true && isUpchip==true && p.score.visible==true ){
						Log.d("chip", "chip1");
						isUpchip=false;
						long chipxxx=0;
						
						// Positive profit is credited at 90%, truncated: 1000 becomes 900 and 15
						// becomes 13. A loss is applied in full. isUpchip keeps this to once per
						// round.
						if(p.score.profit>0){chipxxx=(long)(p.score.profit*0.9);
						}else chipxxx=p.score.profit;
						
						Log.d("chipxxxxx", String.valueOf(chipxxx));
						Log.d("chipxxxxx2", String.valueOf(p.score.profit));
						this.obj.myInfo.chips=this.obj.myInfo.chips+chipxxx;
						this.obj.isNewMyInfo=true;
						
						

					}
					
					}
				
			}
			
			
				}else if(this.obj.gamestatus.equals("Starting")){
					
					// "Starting" re-arms every one-shot flag for the round and clears the previous
					// round's action cards, brain cards and scores.
					if(scene4.scenes_shapes.contains(bgloading)==true){scene4.scenes_shapes.remove(bgloading);}
					isShowScore=true;
					isUpchip=true;
					isUpMyInfo=true;
					isQuaitLostChip=true;
					isQuaitRoomClose=true;
					if(this.playactioncard.size()>0){
						playactioncard.clear();
					}
					if(this.obj.showcards_brain.size()>0){
						obj.showcards_brain.clear();
					}
					for(Object px:this.player){
						Player p=(Player) px;
						if(p.score.scenes_shapes.size()>0||p.score.actionchip.size()>0){
							p.score.scenes_shapes.clear();
							p.score.actionchip.clear();
							p.score.visible=false;
						}
					}
					//Start udp
					if(this.obj.isUserUDP==false){
						if(this.obj.isCanUserUDP==true){
							this.obj.isUserUDP=true;
							this.obj.isCanUserUDP=false;
						}
					}
					
					
					}
				if(this.obj.gamestatus.equals("Playing")){
					if(scene4.scenes_shapes.contains(bgloading)==true){scene4.scenes_shapes.remove(bgloading);}
					isShowScore=true;
					// The timeout sound plays only on my turn with under 7 s left, and is stopped
					// in every other case.
					if(this.obj.player_id.equals(this.obj.player_id_play)&&this.obj.player_play_time<7000){
						if(sp.IsPlaySound(sp.timeout)==false){
							sp.PlaySound(sp.timeout, 1f);
						}
					}else{
						if(sp.IsPlaySound(sp.timeout)==true){
							sp.StopSound(sp.timeout);
						}
					}
					
					if(this.obj.player_id.equals(this.obj.player_id_play)){
						// The turn sound plays once when my turn begins. isMyLoop resets as soon
						// as the turn passes.
						if(isMyLoop==false){
							isMyLoop=true;
							sp.PlaySound(sp.onplay, 1f);
						}
					}else{
						isMyLoop=false;
					}
					
					
					
				}else{
					if(sp.IsPlaySound(sp.timeout)==true){
						sp.StopSound(sp.timeout);
					}
				}
			
			txtstatus.position=Vector2.Vector2Make(0, 0);
			//check gamestatus
			if(this.obj.gamestatus.equals("Waiting"))
			{
				if(scene4.scenes_shapes.contains(bgloading)==true){
					scene4.scenes_shapes.remove(bgloading); 
					for(Object px:this.player){
						Player p=(Player) px;
						if(p.score.scenes_shapes.size()>0||p.score.actionchip.size()>0){
							p.score.scenes_shapes.clear();
							p.score.actionchip.clear();
							p.score.visible=false;
						}
					}
				}
				
				if(txtsecstatus.equals("Player waiting...")==false){
					txtsecstatus="Player waiting...";
					txtstatus.clearTexture();
					txtstatus.setWithTexture(obj.LoadTextureFromText(txtsecstatus, "Courier-Bold", 52f, Color.rgb(255, 0, 0)),200);
				}
			
			
			txtstatus.position=Vector2.Vector2Make(0, 0);
			if(scene4.scenes_shapes.contains(txtstatus)==false){
				scene4.scenes_shapes.add(txtstatus);}
			
			}else if(this.obj.gamestatus.equals("Starting")||this.obj.gamestatus.equals("Ending")){
				// The cast binds before the division, so the millisecond value is truncated first
				// and then integer-divided. 6999.9 gives 6, and anything from -999 to 999 gives 0.
				// "0 second" therefore shows until the clock passes -1000.
				if(txtsec!=(int)this.obj.player_play_time/1000){
					txtsec=(int)this.obj.player_play_time/1000;
					if(txtsec>=0){
						if(txtsecstatus.equals(String.format("Start in\n%d second.", txtsec))==false){
							txtsecstatus=String.format("Start in\n%d second.", txtsec);
							txtstatus.clearTexture();
							txtstatus.setWithTexture(obj.LoadTextureFromText(txtsecstatus, "Courier-Bold", 52f, Color.rgb(0, 0, 255)),250);
						}
					
						
						// If the status text is not last in scene4, it is removed here and
						// re-added at the end just below.
						if(scene4.scenes_shapes.indexOf(txtstatus)!=(scene4.scenes_shapes.size()-1))
						{
							if(scene4.scenes_shapes.contains(txtstatus)==true){scene4.scenes_shapes.remove(txtstatus);}
						}}
				}	
				
				
				
				if(scene4.scenes_shapes.contains(txtstatus)==false){
					txtstatus.position=Vector2.Vector2Make(0, 0);
					scene4.scenes_shapes.add(txtstatus);}
				
					// In "Ending" the text moves to (2.25, -1.325).
					if(this.obj.gamestatus.equals("Ending")){txtstatus.position=Vector2.Vector2Make(4.5/2d, -2.65/2d);}
					
					
					
						
			}else if(this.obj.gamestatus.equals("PreEnding")){
				// Player info is refreshed once per round on a background thread. It is replaced
				// only when the returned PlayerID is not blank.
				if(isUpMyInfo==true){
					isUpMyInfo=false;
					new Thread(new Runnable(){public void run(){
						try{
						PlayerInfo PL=new PlayerInfo();
						
						String XMLData=String.format("playerid=%s&updatetime=%s",obj.player_id,obj.myInfo.last_time_update);			
						
						PL.getDataFromUrl(String.format("http://%s/ServerPlayer.asmx/ZGetPlayerInfo3",obj.server_playerinfo), XMLData);	
						if(PL.PlayerID.trim().equals("")==false){obj.isNewMyInfo=true;obj.myInfo=PL;}
						
						}catch(Exception e){e.printStackTrace();}
						
					}}).start();
				}
					
				
				this.obj.showcards_brain.clear();
				if(txtsec!=(int)this.obj.player_play_time/1000){
					txtsec=(int)this.obj.player_play_time/1000;
					if(txtsec>=0){
						if(txtsecstatus.equals(String.format("Ending in %d second.", txtsec))==false){
							txtsecstatus=String.format("Ending in %d second.", txtsec);
							txtstatus.clearTexture();
							txtstatus.setWithTexture(obj.LoadTextureFromText(txtsecstatus, "Courier-Bold", 52f, Color.rgb(0, 0, 0)),200);
						}
						}
				}	
				
				
				
				if(scene4.scenes_shapes.contains(txtstatus)==false){
					txtstatus.position=Vector2.Vector2Make(0, 0);
					scene4.scenes_shapes.add(txtstatus);}
			}else{
				if(scene4.scenes_shapes.contains(txtstatus)==true){
					scene4.scenes_shapes.remove(txtstatus);
					}
			}
			
			//disconnect
			if(countConnectError>0){
			if(txtsecstatus.equals("Internet Connection Problems...")==false){
				txtsecstatus="Internet Connection Problems...";
				txtstatus.clearTexture();
				txtstatus.setWithTexture(obj.LoadTextureFromText(txtsecstatus, "Courier-Bold", 52f, Color.rgb(255, 0, 0)),200);
			}
			
			
			txtstatus.position=Vector2.Vector2Make(0, 0);
			if(scene4.scenes_shapes.contains(txtstatus)==false){
				scene4.scenes_shapes.add(txtstatus);}
	}
			
			
			//out of room, lost chip
			boolean isActive=false;
			int pl_count=0;
		for(Object m:this.player){
			Player p=(Player) m;
			if(p.playerid.equals("")==false){
				pl_count++;
			if(this.obj.player_id.equals(p.playerid)==true){isActive=true;}}
		}
		// Leave when my id is missing from a table that has at least one seated player, or when
		// the room closed. isQuaitRoomClose limits this to once per round.
		if((isActive==false&&pl_count>=1)||this.isRoomCloses==true){
			if(isQuaitRoomClose==true){
				isQuaitRoomClose=false;
			this.obj.game_id=""; 
			this.obj.server_gamerun="";
			this.obj.city_id="";
			this.obj.loop_name="lobby";
		    this.obj.isNewMyInfo=true;
			isFirstUpdate=true;
			scenes_shapes.clear();
			clearInit();
			
			if(isRoomCloses==true){
				((Run) this.obj.context).runOnUiThread(new Runnable() {    
				    public void run() {
				        AlertDialog alertDialog = null;
				        try {
				            alertDialog = new AlertDialog.Builder(obj.context).create();
				            alertDialog.setTitle("คุณถูกเชิญออกจากห้อง");
				            alertDialog.setMessage("เนื่องจากห้องถูกปิด");
				            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int which) {;}});
				            alertDialog.show();
				        } catch (Exception e) {e.printStackTrace();}
				    }}
					);
			}
		}}
		// This applies in "Waiting", or in "Ending" with under 17 s left. It fires once per round,
		// and "Starting" re-arms isQuaitLostChip.
		if((this.obj.gamestatus.equals("Waiting")==true||(this.obj.gamestatus.equals("Ending")==true&&this.obj.player_play_time<17000))&&isQuaitLostChip==true){
			isQuaitLostChip=false;
			
			
			Iterator pl = this.player.iterator();
			while(pl.hasNext()){
				final Player xxx=(Player) pl.next();

				// The player must hold more than 25 times the room value. If getRoomCity returns
				// 1000, anything under 25,000 chips triggers the quit. Only my own seat can match.
				if(this.obj.myInfo.chips<(this.getRoomCity(this.obj.city_id)*25l)&&xxx.playerid.equals(this.obj.player_id)){
				new Thread(new Runnable(){public void run(){
						try {
						if(obj.isUserUDP==true){
							String xmlData = String.format("<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" " +
									"xmlns:a=\"http://www.w3.org/2005/08/addressing\">" +
									"<s:Header>" +
									"<a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/QuitGame</a:Action>" +
									"<a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID>" +
									"<a:ReplyTo>" +
									"<a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address>" +
									"</a:ReplyTo>" +
									"<a:To s:mustUnderstand=\"1\">soap.udp://%s/"+
									"</a:To></s:Header>" +
									
									"<s:Body>" +
									"<QuitGame xmlns=\"http://tempuri.org/\">" +
									"<PlayerID>%s</PlayerID>" +
									"<GameID>%s</GameID>" +
									"</QuitGame></s:Body></s:Envelope>", 
											obj.server_gamerun, xxx.playerid,obj.game_id);
							UDP.getUDP(obj.server_gamerun, xmlData);						
						}else{
							String XMLDataexit=String.format("playerid=%s&gameid=%s",xxx.playerid,obj.game_id);
							
						    UDP.GetHTTP(String.format("http://%s/GameRunning.asmx/QuitGame",obj.server_gamerun), XMLDataexit);
						    
						            }Log.w("asdxxxxx", "Exit3");
					    
					    		}catch (Exception e){e.printStackTrace();}
						
						// The game fields are reset on the background thread after the quit
						// request. The scene itself is cleared on the game thread right away.
						if(obj.player_id.equals(xxx.playerid)==true){
							obj.game_id=""; 
							obj.server_gamerun="";
							obj.city_id="";
							obj.loop_name="lobby";
						    obj.isNewMyInfo=true;isFirstUpdate=true;
							
						} 
					}}).start();
				if(this.obj.player_id.equals(xxx.playerid)){
					scenes_shapes.clear();
					clearInit();
				((Run) this.obj.context).runOnUiThread(new Runnable() {    
				    public void run() {
				        AlertDialog alertDialog = null;
				        try {
				            alertDialog = new AlertDialog.Builder(obj.context).create();
				            alertDialog.setTitle("คุณถูกเชิญออกจากห้อง");
				            alertDialog.setMessage("ชิปไม่เพียงพอ หรือห้องถูกปิด");
				            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int which) {;}});
				            
				            alertDialog.show();
				        } catch (Exception e) {e.printStackTrace();}
				    }}
					);}
				            
			}}}
	
		///---show button action
		
			boolean cardcase=false;
			// Action buttons follow player_step only on my turn during "Playing". Otherwise every
			// button gets its "x" image.
			if(myplayer!=null&&this.obj.gamestatus.equals("Playing")&&this.obj.player_id_play.equals(myplayer.playerid)==true){cardcase=true;}
				
			if(cardcase==true){
				
				// The end-game button shows only at step 0 with no hidden cards left.
				if(this.obj.player_step==0&&this.obj.hidecards.size()<=0){endgame.visible=true;}
				else{endgame.visible=false;} 
				if(this.obj.player_step==0){
					born.setWithTexture(GameData.LoadTextureImage("15.png") , 250f);
					deal.setWithTexture(GameData.LoadTextureImage("11x.png") , 250f);
					dummy.setWithTexture(GameData.LoadTextureImage("13x.png") , 250f);
					show.setWithTexture(GameData.LoadTextureImage("14x.png") , 250f);
					if(myplayer.isFristPlay==true){
						show_2q.setWithTexture(GameData.LoadTextureImage("10.png") , 250f);
						
					}
				}
				if(this.obj.player_step==1){
					born.setWithTexture(GameData.LoadTextureImage("15x.png") , 250f);
					show_2q.setWithTexture(GameData.LoadTextureImage("10x.png") , 250f);
					deal.setWithTexture(GameData.LoadTextureImage("11.png") , 250f);
					dummy.setWithTexture(GameData.LoadTextureImage("13.png") , 250f);
					show.setWithTexture(GameData.LoadTextureImage("14.png") , 250f);
				}
				if(this.obj.player_step==2){
					born.setWithTexture(GameData.LoadTextureImage("15x.png") , 250f);
					show_2q.setWithTexture(GameData.LoadTextureImage("10x.png") , 250f);
					deal.setWithTexture(GameData.LoadTextureImage("11x.png") , 250f);
					dummy.setWithTexture(GameData.LoadTextureImage("13x.png") , 250f);
					show.setWithTexture(GameData.LoadTextureImage("14x.png") , 250f);
				}
			}else{
				show_2q.setWithTexture(GameData.LoadTextureImage("10x.png") , 250f);
				deal.setWithTexture(GameData.LoadTextureImage("11x.png") , 250f);
				dummy.setWithTexture(GameData.LoadTextureImage("13x.png") , 250f);
				born.setWithTexture(GameData.LoadTextureImage("15x.png") , 250f);
				show.setWithTexture(GameData.LoadTextureImage("14x.png") , 250f);
			}
	}
/**
 * dataxxx holds a reply waiting to be processed; null means none is pending.
 */
String dataxxx,finaldata;
private String xData =""; 
	
	/**
	 * This collects the text of the element whose name is in xData. The first match replaces the
	 * name with that text, so later elements match only if named like it. An element with no text
	 * takes whatever text came before it. parsingComplete goes false only when the parse reaches
	 * the end without throwing.
	 */
	public void parseXMLAndStoreItOne(XmlPullParser myParser) {
	      
	        try {
	        	int event;
	            String text=null;
	            event = myParser.getEventType();
	            
	            while (event != XmlPullParser.END_DOCUMENT) {
	                String name=myParser.getName();
	                switch (event){
	                    case XmlPullParser.START_TAG:
	                        break;
	                    case XmlPullParser.TEXT:
	                        text = myParser.getText();
	                        break;
	                    case XmlPullParser.END_TAG:
	                    	if(xData!=""&&name.equals(xData)) {
	                    		xData=text;
	                    	}
                        break;
	                }
	                event = myParser.next();            
	            }
	            parsingComplete = false;
	        } catch (Exception e) {
	        }
	}

	
}
