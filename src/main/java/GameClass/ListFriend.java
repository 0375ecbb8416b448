/*
 * Draws one friend-request row as a scene: a background, an avatar, a name label and accept and
 * reject buttons, all placed relative to the row. Each update call runs a countdown timer. On each
 * tick it looks up the display name once in the shared friend list, and when isCanLoad is set it
 * loads the avatar on a background thread. Touches work in two phases: touchesBegan records
 * whether the press began on the avatar or on a visible button, and touchesEnded acts only if that
 * flag is set. Tapping the avatar calls callback with uid and fname, and a button posts an accept
 * or reject request that, on a non-blank returned PlayerID, replaces the shared player info and
 * calls callbackOKDel.
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.MyCallback;
import Util.MyCallback2P;
import Util.Vector2;

import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ListFriend extends EEScene {
	
	public String FrameID;

	public String xtype;
	public String uid;
	public String pic;
	public String fname;
	public int index;
	
	/**
	 * Seconds between timer ticks in update; every tick resets get_update_server to this value.
	 */
	double Time_Update_Server = 2;
	double get_update_server;
	boolean isLoadProfile = false;
	public long win = 0;
	public long level = 0;
	public long chip = 0;
	EESprite btok, btdel;
	
	public MyCallback2P callback;
	boolean isClickProfile;
	
	public MyCallback callbackOKDel;
	
	GameData obj;
	SoundPlay sp;
	PlayerInfo plyx;
	
	EESprite bg, picture, name, chips;
	
	@Override
	public ListFriend init() {
		
		FrameID = "";
		xtype = "";
		obj = GameData.getInstance();
		sp = SoundPlay.getInstance();

		win = 0;
		level = 0;
		chip = 0;
		
		isLoadProfile = false;
		// Starting below zero makes the first update call run a timer tick at once instead of
		// waiting two seconds.
		get_update_server = -1.99;	
		isLoaded = false;
		isCanLoad = false;
        isClickProfile = false;
		// data stays null until the avatar thread has set the picture, so load requests keep
		// reloading the picture until one gets through.
		this.data=null;
		
		bg = new EESprite().initWithTexture(GameData.LoadTextureImage("bgfri_request.png"),500);
		bg.position = Vector2.Vector2Make(0, 0);
		this.scenes_shapes.add(bg);
		
		picture = new EESprite().initWithTexture(GameData.LoadTextureImage("Icon-120.png"),900);
		picture.position = Vector2.Vector2Make(-1.42, 0);
		this.scenes_shapes.add(picture);
		
		name = new EESprite().initWithTexture(obj.LoadTextureFromText("", "Courier-Bold", 64, Color.WHITE),700);
		// Placed by the label's own width so its left edge sits near x = -0.1; update moves it
		// once the real name is known.
		name.position = Vector2.Vector2Make(name.width/2 - 0.1, 0.1);
		this.scenes_shapes.add(name);
		
		btok = new EESprite().initWithTextureWH(GameData.LoadTextureImage("btaccept.png"),0, 0.15);
		btok.position = Vector2.Vector2Make(0.7, 0);
		this.scenes_shapes.add(btok);
		
		btdel = new EESprite().initWithTextureWH(GameData.LoadTextureImage("btreject.png"),0, 0.15);
		btdel.position = Vector2.Vector2Make(1.1, 0);
		this.scenes_shapes.add(btdel);
		
		return this;
	}
	
	/**
	 * Set from outside to ask for one avatar load; update clears it as soon as it starts the
	 * loading thread.
	 */
	public boolean isCanLoad;
	String data;
	boolean isLoaded;
	boolean isloadData;
	@Override
	public void update(double dt) {
		super.update(dt);

		// Counts down only while non-negative; once it drops below zero the block below fires and
		// resets it, so a tick happens about every Time_Update_Server seconds of summed dt.
		if(get_update_server >= 0)	get_update_server -= dt;
		
		if(get_update_server < 0){
			get_update_server = Time_Update_Server;
			if(!isLoaded)
			{
				// With no name given, search obj.friends for the entry whose id equals uid; no
				// match leaves fname unset and isLoadProfile false, and a malformed entry is
				// logged and skipped.
				if(fname == null || fname.equals(""))
				{
					for (int i = 0; i < obj.friends.length(); i++) 
					{
						try {
							JSONObject user = obj.friends.getJSONObject(i);
							if(uid.equals(user.getString("id")))	{
								fname = user.getString("first_name");
								isLoadProfile = true;
								break;
							}			
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				else{
					isLoadProfile = true;
				}
				isLoaded = true;
			}
			
			if(isCanLoad){
				isCanLoad = false;			
				new Thread(new Runnable(){
					@Override
					public void run(){
						try{		
							if(data==null){										
								// guest ids ("dh...") use a bundled avatar chosen by the last character
								if(uid.startsWith("dh")){
									String temp = uid.substring(uid.length()-1);
									picture.setWithTextureWH(GameData.LoadTextureImage(String.format("Guest100_%s.png",temp)),0.3, 0.3);
								}
								else
									picture.setWithTextureWH(obj.LoadTextureUrl(String.format("https://graph.facebook.com/%s/picture?width=50&height=50", uid),uid+".png"),0.3, 0.3);
								// Any non-null value works here; only nullness is checked, both
								// above and in the isLoaded test at the end of update.
								data = "x";								
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}).start();				
			}
		}
		

		if(isLoadProfile)
		{
			isLoadProfile = false;
			// Names of nine or more characters are cut to the first eight plus an ellipsis, e.g.
			// "Alexandria" (10) becomes "Alexandr...".
			String tmpname=fname;	
			if(fname.length()>=9)
				tmpname = fname.substring(0, 8)+"...";
			name.setWithTexture(obj.LoadTextureFromText(String.format("%s", tmpname), "Courier-Bold", 64, Color.WHITE),700);			
			// The label's left edge ends up near x = -0.9 whatever the name's width.
			name.position = Vector2.Vector2Make(name.width/2 - 0.9, 0.1);
		}
		
		// Once the avatar is set, clearing isLoaded lets the next tick run the name step again, so
		// the label is rebuilt on each later tick.
		if(isLoaded && data!=null){
			if(!isloadData){
				isloadData=true;			
			}
			isLoaded=false;
		}
	}
	
	public void RenderImage()
	{
		   
	}
	
	@Override
	public void touchesBegan(Vector2 touch_pos, PointF point) {
		super.touchesBegan(touch_pos, point);
		// The press counts only inside the avatar or a visible accept or reject button; bounds are
		// inclusive, with positionOriginalDraw taken as the centre and width and height as the
		// full size.
		isClickProfile = false;		
		if(picture.positionOriginalDraw.x - picture.width/2 <= touch_pos.x && 
		   picture.positionOriginalDraw.x + picture.width/2 >= touch_pos.x && 
		   picture.positionOriginalDraw.y + picture.height/2 >= touch_pos.y && 
		   picture.positionOriginalDraw.y - picture.height/2 <= touch_pos.y)
			isClickProfile = true;
		else
		if(btok.positionOriginalDraw.x - btok.width/2 <= touch_pos.x && 
		   btok.positionOriginalDraw.x + btok.width/2 >= touch_pos.x && 
		   btok.positionOriginalDraw.y + btok.height/2 >= touch_pos.y && 
		   btok.positionOriginalDraw.y - btok.height/2 <= touch_pos.y && btok.visible)
			isClickProfile = true;
		else
		if(btdel.positionOriginalDraw.x - btdel.width/2 <= touch_pos.x && 
		   btdel.positionOriginalDraw.x + btdel.width/2 >= touch_pos.x && 
		   btdel.positionOriginalDraw.y + btdel.height/2 >= touch_pos.y && 
		   btdel.positionOriginalDraw.y - btdel.height/2 <= touch_pos.y && btdel.visible)
			isClickProfile = true;
	}
	
	@Override
	public void touchesEnded(Vector2 touch_pos, PointF point) {
		super.touchesEnded(touch_pos, point);
		// The release is tested against the avatar, then accept, then reject; the first hit
		// decides and clears isClickProfile, while a release outside all three leaves the flag for
		// the next touchesBegan to reset.
		if(picture.positionOriginalDraw.x - picture.width/2 <= touch_pos.x && 
		   picture.positionOriginalDraw.x + picture.width/2 >= touch_pos.x && 
		   picture.positionOriginalDraw.y + picture.height/2 >= touch_pos.y && 
		   picture.positionOriginalDraw.y - picture.height/2 <= touch_pos.y){
			if(isClickProfile){
				sp.PlaySound(sp.discard,1);
				if(callback!=null)
					callback.callbackCall(this.uid, this.fname);
			}
			isClickProfile= false;
		}
		else if(btok.positionOriginalDraw.x - btok.width/2 <= touch_pos.x && 
		  btok.positionOriginalDraw.x + btok.width/2 >= touch_pos.x && 
		  btok.positionOriginalDraw.y + btok.height/2 >= touch_pos.y && 
		  btok.positionOriginalDraw.y - btok.height/2 <= touch_pos.y && btok.visible)
		{
			if(isClickProfile){
				sp.PlaySound(sp.discard,1);
				
				new Thread(new Runnable(){
					@Override
					public void run(){
						try{						
								// The form body holds the current player, the requester uid and
								// the decision "ok"; the reject branch below differs only in
								// sending "no".
								String data = String.format("PlayerID=%s&RePlayerID=%s&Type=%s", obj.player_id, uid,"ok");
								Log.d("asdasd", String.format("chat:%s",data));
								PlayerInfo pl = new PlayerInfo();
								pl.getData(String.format("http://%s/ServerPlayer.asmx/ZReFriend", obj.server_playerinfo), data);	
								// A blank or missing PlayerID in the reply counts as no result, so
								// shared data and callbackOKDel are left alone.
								if(pl.PlayerID!=null && !pl.PlayerID.trim().equals("")) {
									obj.isNewMyInfo = true;
									obj.myInfo = pl;
									 if(callbackOKDel!=null)
										callbackOKDel.callbackCall();
								}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}).start();
					
			}
			isClickProfile= false;
		}else if(btdel.positionOriginalDraw.x - btdel.width/2 <= touch_pos.x && 
		  btdel.positionOriginalDraw.x + btdel.width/2 >= touch_pos.x && 
		  btdel.positionOriginalDraw.y + btdel.height/2 >= touch_pos.y && 
		  btdel.positionOriginalDraw.y - btdel.height/2 <= touch_pos.y && btdel.visible){
			if(isClickProfile){
				sp.PlaySound(sp.discard,1);
				new Thread(new Runnable(){
					@Override
					public void run(){
						try{						
								// Same request as accept, sending the decision "no".
								String data = String.format("PlayerID=%s&RePlayerID=%s&Type=%s", obj.player_id, uid,"no");
								Log.d("asdasd", String.format("chat:%s",data));
								PlayerInfo pl = new PlayerInfo();
								pl.getData(String.format("http://%s/ServerPlayer.asmx/ZReFriend", obj.server_playerinfo), data);	
								// As with accept, the shared info is replaced and callbackOKDel
								// called only when the reply carries a non-blank PlayerID.
								if(pl.PlayerID!=null && !pl.PlayerID.trim().equals("")) {
									obj.isNewMyInfo = true;
									obj.myInfo = pl;
									 if(callbackOKDel!=null)
										callbackOKDel.callbackCall();
								}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}).start();
					
			}
			isClickProfile= false;
		}
	}

}
