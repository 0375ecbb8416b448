/*
 * Builds and runs a tournament screen. init lays out the fixed sprites, and RenderImage rebuilds
 * them from the Tournaments in tel, filling the scoll sub-scene with up to five player rows plus
 * one extra row. update counts down a timer and redraws the remaining-time text, while touches
 * either fire callback to close or try to join. tel must be assigned before RenderImage or update
 * runs, and shared state such as player_id, myInfo and isClicked lives in the GameData singleton.
 */
package BG2;

import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.JoinTournEvent;
import GameClass.ListPlayerTournament;
import GameClass.MyItem;
import GameClass.PlayerInfo;
import GameClass.SoundPlay;
import GameClass.TournEventInfo;
import GameClass.Tournaments;

import Util.MyCallback;
import Util.MyCallback2P;
import Util.Vector2;
import Util.Vector4;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;

import com.quavezo.dummyhero.Run;

import java.util.ArrayList;

public class BG2Tournament extends EEScene{
	/**
	 * Tournament being shown; RenderImage and update both read it, so assign it before either
	 * runs.
	 */
	public Tournaments tel;
	EESprite bg1;
	EESprite bgbuy;
	EESprite invite;
	EESprite exite;
	EESprite Time;
	EESprite Gilf;
	
	EESprite key;
	
	EESprite amountkey;
	
	EESprite Amount;
	EESprite point;
	GameData obj = GameData.getInstance();
	BG2Player bg2player;
	double bg2f_y;
	double move_dif_y;
	EESprite spritebgback;
	/**
	 * Countdown drained by update's Delta; when it drops below zero the time text is checked and
	 * the countdown is reset to Time_Update_Server.
	 */
	double get_update_server;
	double Time_Update_Server = 1;
	/**
	 * Last time text drawn; its starting value never matches a formatted time, so the first
	 * refresh always builds the texture.
	 */
	String timetxt = "x";
	
	boolean isLoaded = false;
	
	/**
	 * True once RenderImage finds the current player_id anywhere in tel.join; it hides the price
	 * and blocks the join touch.
	 */
	boolean isJoin=false;
	@Override
	public BG2Tournament init() {
		bg2f_y = 0;
		move_dif_y = 0;
		get_update_server = 0;
		obj = GameData.getInstance();
		EESprite loadingBg;
		loadingBg = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
		loadingBg.position = Vector2.Vector2Make(0, 0);
		this.scenes_shapes.add(loadingBg);
		
		spritebgback = new EESprite().initWithTexture(GameData.LoadTextureImage("bgBack.png"),490);
		spritebgback.position = Vector2.Vector2Make(0,-0.3);
		this.scenes_shapes.add(spritebgback);
		
		// Child scene that holds only the player rows, so their combined size can be read into
		// vec_friend.
		scoll = new EEScene().init();
		this.scenes_shapes.add(scoll);
		
		EESprite tournamentBg;
		tournamentBg = new EESprite().initWithTexture(GameData.LoadTextureImage("tournament.png"), 450);
		tournamentBg.position = Vector2.Vector2Make(0, 0);
		this.scenes_shapes.add(tournamentBg);

		
		Time = new EESprite().initWithTexture(this.obj.LoadTextureFromText("" + String.format("%d", 0) + "", "Courier-Bold", 80, Color.BLACK),800);
		Time.position = Vector2.Vector2Make(1.14,1.23);
		this.scenes_shapes.add(Time);

		Gilf = new EESprite().initWithTexture(GameData.LoadTextureImage("bgbuy.png"),450);
		Gilf.position = Vector2.Vector2Make(-0.026408,0.85);
		this.scenes_shapes.add(Gilf);
		
		Amount = new EESprite().initWithTexture(this.obj.LoadTextureFromText("" + String.format("%d", 0) + "", "Courier-Bold", 80, Color.BLACK),800);
		Amount.position = Vector2.Vector2Make(-0.427817,-1.33125);
		this.scenes_shapes.add(Amount);
		
		bgbuy = new EESprite().initWithTexture(GameData.LoadTextureImage("bgbuy.png"),450);
		bgbuy.position = Vector2.Vector2Make(1.035211,-1.31875);
		this.scenes_shapes.add(bgbuy);

		key = new EESprite().initWithTexture(GameData.LoadTextureImage("key.png"),700);
		key.position = Vector2.Vector2Make(0.813380,-1.32250);
		this.scenes_shapes.add(key);
		
		amountkey = new EESprite().initWithTexture(this.obj.LoadTextureFromText(""+1+"", "ChalkboardSE-Light", 64, Color.BLACK),300);
		amountkey.position = Vector2.Vector2Make(1.119718,-1.300000);
		this.scenes_shapes.add(amountkey);
		
		exite = new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"), 350);
		exite.position = Vector2.Vector2Make(1.563380,1.425);
		this.scenes_shapes.add(exite);
		
		bg2player = new BG2Player().init();
		bg2player.scenePosition=Vector2.Vector2Make(0, 0);
		// Closes the player popup: removes it if present and restores isTouchesAll, undoing what
		// the row callbacks set when they open it.
		bg2player.callback=new MyCallback() {
			@Override
			public void callbackCall() {
				if(scenes_shapes.contains(bg2player)){
					scenes_shapes.remove(bg2player);
				}
				isTouchesAll=true;
			}
		};

		return this;
	}
	EEScene scoll;
	
	Vector4 vec_friend;
	public void RenderImage(){
		// Clearing first and then calling init drops the rows and sprites of any earlier render,
		// so repeated calls do not stack.
		this.scenes_shapes.clear();
		this.init();

		// typrank picks which count becomes each row's gamewin: Win uses gamewincount, Winx
		// gamewinxcount, Ngo gamengo and Chip gamechip; any other type leaves it 0, so gamewin
		// stays unset and Gilf keeps its init image.
		int typrank=0;
		if(this.tel.tourneventtype.equals("Win")){
			this.Gilf.setWithTexture(GameData.LoadTextureImage("champwin.png"), 350);
			typrank=1;
		}else if(this.tel.tourneventtype.equals("Winx")){
			this.Gilf.setWithTexture(GameData.LoadTextureImage("champwinx.png"), 350);
			typrank=2;
		}else if(this.tel.tourneventtype.equals("Ngo")){
			this.Gilf.setWithTexture(GameData.LoadTextureImage("champmaud.png"), 350);
			typrank=3;
		}else if(this.tel.tourneventtype.equals("Chip")){
			this.Gilf.setWithTexture(GameData.LoadTextureImage("champchip.png"), 350);
			typrank=4;
		}
		// A chip price takes precedence over a key price; if both are 0, the key icon and the "1"
		// from init stay.
		if(this.tel.pricechip!=0){
			this.key.setWithTexture(GameData.LoadTextureImage("xchip.png"), 500);
			this.amountkey.setWithTexture(this.obj.LoadTextureFromText(getchip(String.format("%d", this.tel.pricechip)), "ChalkboardSE-Light", 64, Color.BLACK),300);
		}else if(this.tel.pricekey!=0){
			this.key.setWithTexture(GameData.LoadTextureImage("xkey.png"), 500);
			this.amountkey.setWithTexture(this.obj.LoadTextureFromText(getchip(String.format("%d", this.tel.pricekey)), "ChalkboardSE-Light", 64, Color.BLACK),300);
		}
		
		this.isJoin=false;
		ListPlayerTournament bg2po=null;
		if(this.tel!=null){
			int n=0;
			// n is the entry's position in join order. Positions 0 to 4 get rows at y = 0.32 -
			// n*0.268, for example n=4 gives -0.752. Position 5, or any later entry for the
			// current player, fills bg2po at -1.02; a later match replaces an earlier one.
			for(final JoinTournEvent trn:(ArrayList<JoinTournEvent>)(ArrayList)this.tel.join){
				if(trn.playerid.equals(this.obj.player_id)){
					if(isJoin==false){
						isJoin=true;
					}
				}
				if(n<5){
					ListPlayerTournament bg2p = new ListPlayerTournament();
					bg2p.uid=String.format("%s", trn.playerid);
					bg2p.pic = "";
					bg2p.level=trn.level;
					bg2p.levelpoint=trn.level_point;
					if(typrank==1){
						bg2p.gamewin=trn.gamewincount;
					}else if(typrank==2){
						bg2p.gamewin=trn.gamewinxcount;
					}else if(typrank==3){
						bg2p.gamewin=trn.gamengo;
					}else if(typrank==4){
						bg2p.gamewin=trn.gamechip;
					}
					bg2p.strVIP=trn.vipID;
					// Only ranks 1 to 3 carry a reward string, taken from reward1 to reward3;
					// every other rank gets "no".
					if(trn.no==1){
						bg2p.reward=tel.reward1;
					}else if(trn.no==2){
						bg2p.reward=tel.reward2;
					}else if(trn.no==3){
						bg2p.reward=tel.reward3;
					}else{
						bg2p.reward="no";
					}
					bg2p.index=trn.no;
					bg2p.RenderImage();	
					bg2p.callback=new MyCallback2P() {
						@Override
						public void callbackCall(String s, String v) {
							if(scenes_shapes.contains(bg2player)==false){
								bg2player.scenePosition=Vector2.Vector2Make(0, 0);
								bg2player.RenderImage(s, v);
								scenes_shapes.add(bg2player);
								isTouchesAll=false;
							}
							
						}
					};
					bg2p.scenePosition=Vector2.Vector2Make(0.02, 0.32-(n*0.268));
					scoll.scenes_shapes.add(bg2p);
				}else if(n==5 ||trn.playerid.equals(this.obj.player_id)){
					bg2po = new ListPlayerTournament();
					bg2po.uid=String.format("%s", trn.playerid);
					bg2po.pic ="";
					bg2po.level=trn.level;
					bg2po.levelpoint=trn.level_point;
					if(typrank==1){
						bg2po.gamewin=trn.gamewincount;
					}else if(typrank==2){
						bg2po.gamewin=trn.gamewinxcount;
					}else if(typrank==3){
						bg2po.gamewin=trn.gamengo;
					}else if(typrank==4){
						bg2po.gamewin=trn.gamechip;
					}
					bg2po.strVIP=trn.vipID;
					
					if(trn.no==1){
						bg2po.reward=tel.reward1;
					}else if(trn.no==2){
						bg2po.reward=tel.reward2;
					}else if(trn.no==3){
						bg2po.reward=tel.reward3;
					}else{
						bg2po.reward="no";
					}
					bg2po.index=trn.no;
					bg2po.callback=new MyCallback2P() {
						@Override
						public void callbackCall(String s, String v) {
							if(scenes_shapes.contains(bg2player)==false){
								bg2player.scenePosition=Vector2.Vector2Make(0, 0);
								bg2player.RenderImage(s, v);
								scenes_shapes.add(bg2player);
								isTouchesAll=false;
							}
							
						}
					};
					bg2po.scenePosition=Vector2.Vector2Make(0.02, -1.02);
				}
				n++;
			}
			// bg2po is rendered and added once, after the loop, so only its final assignment
			// appears.
			if(bg2po!=null){
				bg2po.RenderImage();	
				scoll.scenes_shapes.add(bg2po);
			}
			
			// fill the first three places with placeholder entries
			if(n<3){
				// Pads the list up to three rows. For example, with n=1, slots i=1 and i=2 are
				// added with the fixed uid, level 5, gamewin 0, reward2 and reward3, and index
				// i+1. These rows get no tap callback.
				for(int i=n;i<3;i++){
					ListPlayerTournament bg2p = new ListPlayerTournament();
					bg2p.uid=String.format("%s", "dummyhero");
					bg2p.pic = "";
					bg2p.level=5;
					bg2p.levelpoint=3;
					if(typrank==1){
						bg2p.gamewin=0;
					}else if(typrank==2){
						bg2p.gamewin=0;
					}else if(typrank==3){
						bg2p.gamewin=0;
					}else if(typrank==4){
						bg2p.gamewin=0;
					}
					if(i==0){
						bg2p.reward=tel.reward1;
					}else if(i==1){
						bg2p.reward=tel.reward2;
					}else if(i==2){
						bg2p.reward=tel.reward3;
					}
					bg2p.index=i+1;
					bg2p.RenderImage();	
					bg2p.scenePosition=Vector2.Vector2Make(0.02, 0.32-(i*0.268));
					scoll.scenes_shapes.add(bg2p);
				}
			}
		}
		Amount.setWithTexture(this.obj.LoadTextureFromText("" + String.format("%d", this.tel.joincount) + "", "Courier-Bold", 80, Color.BLACK),800);
		
		// Once joined, the buy button switches image and the price icon and amount are removed.
		if(isJoin){
			this.bgbuy.setWithTexture(GameData.LoadTextureImage("jointourevent.png"), 450);
			this.scenes_shapes.remove(key);
			this.scenes_shapes.remove(amountkey);
		}
		this.vec_friend = scoll.GetSize();
	}
	
	/**
	 * Abbreviates a decimal number, truncating toward zero: 999 gives "999", 12500 gives "12k",
	 * 2500000 gives "2m" and -1500 gives "-1k". Text that is not a long throws
	 * NumberFormatException; callers pass String.format("%d") output.
	 */
	public String getchip(String text){
		long m=Long.parseLong(text);
		if(m<1000000&& m> -1000000){
			if(m<1000&& m> -1000){
				return String.format("%d",m);
			}else{
				return String.format("%dk",m/1000);
			}
		}else{
			return String.format("%dm",m/1000000);
		}
	}
	public MyCallback callback;
    @Override
    public void update(double Delta){
        super.update(Delta);
        
        // Since init sets the countdown to 0, the first update drives it negative and refreshes at
        // once; after that, a refresh happens about once per Time_Update_Server of accumulated
        // Delta.
        if(this.get_update_server>=0){
        	this.get_update_server-=Delta;
        }
        
        if(this.get_update_server<0){// refresh the remaining-time text
        	this.get_update_server=Time_Update_Server;
        	
        	// A zero interval leaves the last text in place.
        	if(this.tel.timeinterval!=0){
        		// Splits whole seconds into days, hours, minutes and seconds; for example 90061
        		// gives 1 day, leaving 3661, which gives 1 hour, leaving 61, which gives 1 minute
        		// and 1 second, shown as "01:01:01:01".
        		long ti = (long)this.tel.timeinterval;
        		long d = ti/(24*60*60);
        		ti = ti - ((24*60*60)*d);
        		long hr = ti/(60*60);
        		ti = ti - ((60*60)*hr);
        		long mi = ti/60;
        		ti = ti - (mi*60);
        		long sc = ti;
        		String tmp = String.format("%02d:%02d:%02d:%02d", d,hr,mi,sc);
        		if(!(tmp.equals(this.timetxt))){
        			this.timetxt= tmp;
        			// The old texture is cleared before the new text texture replaces it, and only
        			// when the string actually changed.
        			this.Time.clearTexture();
        			this.Time.setWithTexture(obj.LoadTextureFromText("" + String.format("%s", timetxt) + "", "ChalkboardSE-Light", 64, Color.BLACK),700);
        		}
        	}
        }
    }
    /**
     * Takes the key count from the last item with id "i003" (0 if there is none) and checks chips
     * and keys against the tournament price locally. If the player can afford it, the join request
     * runs on a new thread. Otherwise an alert is shown on the UI thread of the Run activity.
     */
    public void JoinTourEvent(){
    	int keycount=0;
    	for(MyItem item:(ArrayList<MyItem>)(ArrayList)this.obj.myInfo.items){
    		if(item.itemid.equals("i003")){
    			keycount=item.itemvolumn;
    		}
    	}
    	if(this.obj.myInfo.chips>=this.tel.pricechip && keycount>=this.tel.pricekey){
    		new Thread(new Runnable() { 
    			@Override
    		    public void run() { 
    				try {
    					TournEventInfo tei = new TournEventInfo();
						String sthc = String.format("playerid=%s&tourneventid=%s", obj.player_id,tel.tourneventid);
						tei.getDataFromUrl(String.format("http://%s/ServerPlayer.asmx/ZJoinTournamentEvent3",obj.server_playerinfo), sthc);
						// An updatetime of "-1" or an unchanged updatetime keeps the stored tour
						// info; only a new value replaces myTourInfo and raises isNewMyTourInfo.
						if(tei.updatetime.equals("-1")){
							
						}else{
							if(tei.updatetime.equals(obj.TournamentUpdateTime)){
							
							}else{
								obj.myTourInfo=tei;
								obj.isNewMyTourInfo=true;
								obj.TournamentUpdateTime=tei.updatetime;
							}
						}
						// Runs on the background thread; any exception above is swallowed and
						// skips this call.
						callback.callbackCall();
					} catch (Exception e) {}
    			} //End Run
    		}).start();
    	}else{
    		((Run) obj.context).runOnUiThread(new Runnable() {
    		    public void run() {
    					AlertDialog alertDialog;
    			       alertDialog = new AlertDialog.Builder(obj.context).create();
    			       alertDialog.setTitle("คุณมีชิพหรือกุญแจไม่เพียงพอ");
    			       alertDialog.setMessage("กรุณาตรวจสอบชิพและกุญแจของคุณ");
    			       alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
    			          public void onClick(DialogInterface dialog, int which) {
    			          }
    			       });
    			       alertDialog.show();
    		    }
    		});
    	}
    }
    @Override
    public void touchesBegan(Vector2 location, PointF rawPoint) {
        super.touchesBegan(location, rawPoint);
        // GameData.isClicked is shared: a touch is ignored while it is set, and handling one sets
        // it.
        if(obj.isClicked==true){
        	return;
        }
        obj.isClicked=true;
        SoundPlay aul = SoundPlay.getInstance();
        // Hit test against an axis-aligned box centred on positionOriginalDraw, with edges
        // inclusive.
        if((this.exite.positionOriginalDraw.x - this.exite.width/2<=location.x && this.exite.positionOriginalDraw.x + this.exite.width/2>=location.x)&&
           (this.exite.positionOriginalDraw.y + this.exite.height/2>=location.y && this.exite.positionOriginalDraw.y - this.exite.height/2<=location.y) ){
        	aul.PlaySound(aul.discard, 1);

        	callback.callbackCall();
        }else if((bgbuy.positionOriginalDraw.x - bgbuy.width/2<=location.x && bgbuy.positionOriginalDraw.x + bgbuy.width/2>=location.x)&&
        		 (bgbuy.positionOriginalDraw.y + bgbuy.height/2>=location.y && bgbuy.positionOriginalDraw.y - bgbuy.height/2<=location.y)){
                   // While not joined, a tap starts JoinTourEvent and, independently, a refresh of
                   // player info. The refresh runs even when the join was refused, and the two
                   // threads run in no fixed order.
                   if(isJoin==false){	
                	   aul.PlaySound(aul.discard, 1);
	        	   		JoinTourEvent();
	        	   		
	        	   		new Thread(new Runnable() { 
						    public void run() { 
						    	try {
		    						PlayerInfo pi = new PlayerInfo();
		    					    String strh = String.format("playerid=%s", obj.player_id);
									pi.getDataFromUrl(String.format("http://%s/ServerPlayer.asmx/ZGetPlayerInfoRealTime",obj.server_playerinfo), strh);
									// The fetched info replaces myInfo only when PlayerID is
									// present and not blank, and isNewMyInfo is raised at the same
									// time.
									if(pi.PlayerID==null){
										
									}else if(pi.PlayerID.trim().equals("")==true){
										
									}else{
										obj.isNewMyInfo=true;
		    							obj.myInfo=pi;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
						    } //End Run
				    }).start();
        	   }
        }
    }

}
