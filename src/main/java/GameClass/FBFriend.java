/*
 * Builds one friend-list row as a scene of eight sprites: background, avatar, VIP icon, name, win
 * and chip counters, status text and an action button. The caller sets fields such as uid, fname,
 * GameID, GameStatus, isOnline and ShowType, then calls RenderImage for the first layout or
 * reReneder to refresh it. update runs each frame. It counts down the invite cooldown and a poll
 * timer, fills the name from the shared friends JSON, loads the avatar on a background thread, and
 * redraws the counters and background once the profile is flagged. touchesBegan and touchesEnded
 * hit-test the avatar to report a profile tap through callback, and hit-test the button to post an
 * invite over HTTP.
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.MyCallback2P;
import Util.Vector2;
import Util.httpsData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FBFriend extends EEScene {
	
	public int index;
	GameData obj;
	/**
	 * Host for the private-mode invite request; Server5IP is the host for the join-game invite.
	 */
	public String Server3IP;
	public String Server5IP;
	/**
	 * Empty for the normal list. "private" switches gotoplay to the private-send button in the
	 * layout methods and in update.
	 */
	public String ShowType = "";
	EESprite bgpro,gotoplay,txt,wins,chips,picture,iconVIP,name;
	public String uid, pic,fname,CityID,GameStatus,GameID,strVIP;
	/**
	 * When activefri is 1 or 2, a chip value of 1, 2 or 3 picks a level background and hides the
	 * chip counter. Any other value shows the formatted count.
	 */
	public long win,level,chip;
	public boolean isOnline,isDelete;
	String xtxt;
	/**
	 * isCanLoad asks for one avatar load and is cleared on the next poll tick. isloadData marks
	 * the avatar texture as applied, so it is set at most once per RenderImage.
	 */
	public boolean isCanLoad,isloadData;
	public boolean isPrivate;
	
	/**
	 * Seconds between poll ticks. get_update_server counts down toward it, and a negative value
	 * means a tick is due.
	 */
	double Time_Update_Server = 10;
	double get_update_server ;
	
	public boolean isLoaded;
	/**
	 * isClickProfile is set when a touch begins on the avatar and read when it ends there.
	 * isLoadProfile asks update for one redraw of the counters and background.
	 */
	boolean isClickProfile,isLoadProfile;
	/**
	 * Receives (uid, fname) after a completed avatar tap. It may be null, in which case the tap is
	 * ignored.
	 */
	public MyCallback2P callback;
	
	/**
	 * Null until the background loader has run. It is then set to a marker so later loads are
	 * skipped until RenderImage clears it.
	 */
	String data;
	
	PlayerInfo plyx;
	
	/**
	 * Invite cooldown in seconds. Sending sets it to 10, and update lowers it while it is
	 * non-negative. The buttons return only once it is <= 0.
	 */
	double timesend;
	
	@Override
	public FBFriend init() {
		ShowType = "";
		GameID = "";
		timesend = 0;
		strVIP = "";
		
		plyx = new PlayerInfo();
		
		bgpro = new EESprite();
		scenes_shapes.add(bgpro);
		
		gotoplay = new EESprite();
		scenes_shapes.add(gotoplay);
		
		txt = new EESprite();
		scenes_shapes.add(txt);
		
		wins = new EESprite();
		scenes_shapes.add(wins);
		
		chips = new EESprite();
		scenes_shapes.add(chips);
		
		picture = new EESprite();
		scenes_shapes.add(picture);
		
		iconVIP = new EESprite();
		scenes_shapes.add(iconVIP);
		
		name = new EESprite();
		scenes_shapes.add(name);
		
		return this;
	}
	/**
	 * Full layout. It first resets every load flag, data and the poll timer, so update restarts
	 * the name, avatar and profile sequence. It then lays out the sprites for offline or online
	 * mode from the current fields. Any exception ends the layout early with no report.
	 */
	public void RenderImage() {
		obj = GameData.getInstance();
		
		isLoaded = isloadData = isCanLoad = isClickProfile = isLoadProfile = false;
		
		// A negative value makes the very first update call fire a poll tick at once instead of
		// waiting 10 seconds.
		get_update_server = -1.99;
		
		data = null;
		
		gotoplay.visible = false;
		
		try {
		// The offline row shows 0 placeholders in wins and chips until the isLoadProfile redraw in
		// update replaces them with win and chip.
		if(!isOnline)
		{
			int x = index%2;
			bgpro.setWithTexture(obj.LoadTextureImage("levelfriend.png"),350);
			bgpro.position = Vector2.Vector2Make(0, 0);
			
			picture.setWithTextureWH(obj.LoadTextureImage("picture.png"),0,0.32);
			picture.position = Vector2.Vector2Make(-1.40 * 0.26, 0.0);
			
			iconVIP.position = Vector2.Vector2Make(-0.455, 0.1);
			// An empty strVIP sets no texture on iconVIP.
			if(strVIP.equals(""))
			{
			}else{
				iconVIP.setWithTextureWH(obj.LoadTextureImage("icon"+strVIP+".png"),0.12,0.12);
			}
			
			name.setWithTexture(obj.LoadTextureFromText(String.format("%s",fname), "Courier-Bold", 64, Color.BLACK), 700);
			// Left-aligns the name at x = -0.10. For example, a width of 0.6 gives a centre of
			// 0.20, whose left edge is -0.10.
			name.position = Vector2.Vector2Make(name.width / 2 - 0.10, 0.10);
			
			wins.setWithTexture(obj.LoadTextureFromText(String.format("%d",0), "Courier-Bold", 64, Color.BLACK), 700);
			wins.position = Vector2.Vector2Make(0.4, -0.10);
			
			chips.setWithTexture(obj.LoadTextureFromText(String.format("%d",0), "Courier-Bold", 64, Color.BLACK), 700);
			chips.position = Vector2.Vector2Make(-0.68, 0.0);
			
			wins.visible = true;
			chips.visible = true;
			
			txt.visible = false;
			
		}else{
			wins.visible = false;
			chips.visible = false;
			txt.visible = true;
			
			// The player's own row (uid equals player_id) gets a different background from other
			// friends' rows.
			String fgame = "bgfriend1.png";
			if(!uid.equals(obj.player_id)) {
				fgame = "bgfriend2.png";
			}
			
			bgpro.setWithTexture(obj.LoadTextureImage(fgame),350);
	
			picture.setWithTextureWH(obj.LoadTextureImage("picture.png"),0,0.36);
			picture.position = Vector2.Vector2Make(-0.478, 0.005);
			
			iconVIP.position = Vector2.Vector2Make(-0.455, 0.1);
			if(strVIP.equals(""))
			{
			}else{
				iconVIP.setWithTextureWH(obj.LoadTextureImage("icon"+strVIP+".png"),0.12,0.12);
			}
			
			name.setWithTexture(obj.LoadTextureFromText(String.format("%s",fname), "Courier-Bold", 64, Color.BLACK), 700);
			name.position = Vector2.Vector2Make(name.width / 2 - 0.25, 0.10);
			
			gotoplay.setWithTextureWH(obj.LoadTextureImage("btgo.png"),0.0,0.15);
			gotoplay.position = Vector2.Vector2Make(0.6, 0.1);
			
			// Default label. It stays when GameID is "-" or the row is the player. The
			// private-mode check below and update compare xtxt against it.
			xtxt = "ว่าง";
			
			// Later assignments win. The waiting-in-room label is replaced by the private-room
			// label when isPrivate is set, and both are replaced by the playing label when
			// GameStatus is not "Waiting". For example, with isPrivate true and GameStatus
			// "Playing" the row shows the playing label and the button stays hidden. The button
			// shows only when the game is waiting and private.
			if(!GameID.equals("-") && !uid.equals(obj.player_id)) {
				xtxt = String.format("กำลังรออยู่ ห้อง %s", CityID);
				
				if(isPrivate)
				{
					xtxt = String.format("กำลังเล่นห้องส่วนตัว");
				}
				if(!"Waiting".equals(GameStatus))
				{
					xtxt = String.format("กำลังเล่นอยู่ ห้อง %s", CityID);
				}
				gotoplay.visible = false; 
				if("Waiting".equals(GameStatus) && isPrivate)
				{
					gotoplay.visible = true;
				}
			}
			
			// In private mode the button becomes the private-send button at x 0.50, shown only
			// while xtxt still holds the default label.
			if(ShowType.equals("private"))
			{
				gotoplay.visible = false;
				if(xtxt.equals("ว่าง"))
					gotoplay.visible = true; 
					
				gotoplay.setWithTextureWH(obj.LoadTextureImage("pvsend.png"),0.0,0.15);
				gotoplay.position = Vector2.Vector2Make(0.50, 0.1);
			}
			
			txt.setWithTexture(obj.LoadTextureFromText(xtxt, "Courier-Bold", 64, Color.BLACK), 700);
			// Left-aligns the status text at x = -0.25, the same way as the name.
			txt.position = Vector2.Vector2Make(txt.width / 2 - 0.25, -0.10);
			
		}
		}catch (Exception e) {
		}
	}
	/**
	 * Refreshes the row from the current fields without resetting flags, data or timers, so loads
	 * already done are not repeated. setWH only resizes the avatar and keeps its loaded texture.
	 * In offline mode the avatar, wins and chips keep their earlier positions. In online mode txt
	 * and gotoplay are added back to scenes_shapes if absent, and the contains checks prevent
	 * duplicates.
	 */
	public void reRender() {
		obj = GameData.getInstance();
try
{
		if(!isOnline)
		{
			int x = index%2;
			bgpro.setWithTexture(obj.LoadTextureImage("levelfriend.png"),350);
			
			picture.setWH(0,0.32);
			
			
			if(strVIP.equals(""))
			{
			}else{
				iconVIP.setWithTextureWH(obj.LoadTextureImage("icon"+strVIP+".png"),0.12,0.12);
			}
			
			name.setWithTexture(obj.LoadTextureFromText(String.format("%s",fname), "Courier-Bold", 64, Color.BLACK), 700);
			name.position = Vector2.Vector2Make(name.width / 2 - 0.10, 0.10);
			
			wins.setWithTexture(obj.LoadTextureFromText(String.format("%d",0), "Courier-Bold", 64, Color.BLACK), 700);
			chips.setWithTexture(obj.LoadTextureFromText(String.format("%d",0), "Courier-Bold", 64, Color.BLACK), 700);
			
			wins.visible = true;
			chips.visible = true;
			
			txt.visible = false;
			
		}else{
			picture.setWH(0,0.36);
			
			wins.visible = false;
			chips.visible = false;
			txt.visible = true;
			
			String fgame = "bgfriend1.png";
			if(!uid.equals(obj.player_id)) {
				fgame = "bgfriend2.png";
			}
			
			bgpro.setWithTexture(obj.LoadTextureImage(fgame),350);
	
			picture.position = Vector2.Vector2Make(-0.478, 0.005);
			
			// Only here is a null strVIP skipped instead of reaching equals.
			if(strVIP != null)
			if(strVIP.equals(""))
			{
			}else{
				iconVIP.setWithTextureWH(obj.LoadTextureImage("icon"+strVIP+".png"),0.12,0.12);
			}
			
			name.setWithTexture(obj.LoadTextureFromText(String.format("%s",fname), "Courier-Bold", 64, Color.BLACK), 700);
			name.position = Vector2.Vector2Make(name.width / 2 - 0.25, 0.10);
			
			gotoplay.setWithTextureWH(obj.LoadTextureImage("btgo.png"),0.0,0.15);
			gotoplay.position = Vector2.Vector2Make(0.6, 0.1);
			
			xtxt = "ว่าง";
			
			if(!GameID.equals("-") && !uid.equals(obj.player_id)) {
				xtxt = String.format("กำลังรออยู่ ห้อง %s", CityID);
				
				if(isPrivate)
				{
					xtxt = String.format("กำลังเล่นห้องส่วนตัว");
				}
				if(!"Waiting".equals(GameStatus))
				{
					xtxt = String.format("กำลังเล่นอยู่ ห้อง %s", CityID);
				}
				gotoplay.visible = false; 
				if("Waiting".equals(GameStatus) && isPrivate)
				{
					gotoplay.visible = true;
				}
			}
			
			if(ShowType.equals("private"))
			{
				gotoplay.visible = false;
				if(xtxt.equals("ว่าง"))
					gotoplay.visible = true; 
					
				gotoplay.setWithTextureWH(obj.LoadTextureImage("pvsend.png"),0.0,0.15);
				gotoplay.position = Vector2.Vector2Make(0.50, 0.1);
			}
			
			txt.setWithTexture(obj.LoadTextureFromText(xtxt, "Courier-Bold", 64, Color.BLACK), 700);
			txt.position = Vector2.Vector2Make(txt.width / 2 - 0.25, -0.10);
			
			if(!scenes_shapes.contains(txt))
				scenes_shapes.add(txt);
			
			if(!scenes_shapes.contains(gotoplay))
				scenes_shapes.add(gotoplay);
		}
}catch(Exception e)
{
	
}
	}
	
	@Override
	public void update(double deltaTime) {
		super.update(deltaTime);
		obj = GameData.getInstance();
		// The cooldown stops falling once it goes negative, so it settles just below zero.
		if(timesend >= 0)
			timesend = timesend - deltaTime;
		
		// Normal list. The button shows only when the friend's game is waiting and private, the
		// cooldown has expired, and the row is not the player. While the cooldown runs on a
		// waiting game, the status text is replaced with the request-sent label.
		if(obj.activefri == 0 && GameStatus != null && ShowType.equals(""))
		{
			gotoplay.visible = false;
			if(GameStatus.equals("Waiting") && timesend <= 0 && !uid.equals(obj.player_id) && isPrivate)
				gotoplay.visible = true;
			
			if(timesend > 0 && GameStatus.equals("Waiting"))
			{
				txt.setWithTexture(obj.LoadTextureFromText("ส่งคำขอเข้าห้องแล้ว", "Courier-Bold", 64, Color.BLACK), 700);
			}
		}else if( obj.activefri == 0  && ShowType.equals("private"))
		{
			if(xtxt.equals("ว่าง") && timesend <= 0)
			{
				gotoplay.visible = true;
					
				gotoplay.setWithTextureWH(obj.LoadTextureImage("pvsend.png"),0.0,0.15);

			}else
			{
				gotoplay.visible = false;
			}
			
		}
		// Countdown example: from -1.99 the tick fires on the first frame and resets to 10. The
		// next tick comes on the first frame where the remaining time drops below zero.
		if(get_update_server >= 0)
			get_update_server = get_update_server - deltaTime;
		if(get_update_server < 0)
		{
			get_update_server = Time_Update_Server;
			// Runs when isLoaded is false. With activefri 1 it copies first_name from the matching
			// entry of obj.friends into fname. With activefri 1 or 2 it requests a profile redraw.
			// isLoaded is then set in every case.
			if(!isLoaded)
			{
				if(obj.activefri == 1)
				{
					for(int i=0;i<obj.friends.length();i++)
					{
						try {
							JSONObject friend = obj.friends.getJSONObject(i);
							
							if(uid.equals(friend.getString("id")))
							{
								fname = friend.getString("first_name");
								
								isLoadProfile = true;
								
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Set even when no id matches, so the redraw still runs with the existing
					// fname.
					isLoadProfile = true;
				}else if(obj.activefri == 2)
				{
					isLoadProfile = true;
				}
				isLoaded = true;
			} 
			// One-shot: the avatar loads only if the caller set isCanLoad, and it must be set
			// again for another attempt.
			if(isCanLoad)
			{
				isCanLoad = false;
				
				// Off-thread loader. Ids starting with "dh" get a bundled guest image. Others
				// fetch a 50x50 remote profile picture for uid, cached under uid + ".png". The
				// avatar height is 0.36 online and 0.32 offline. Clearing isLoaded lets the next
				// tick repeat the name lookup.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if(data == null)
							{
								if(uid.startsWith("dh"))
								{
									if(isLoaded)
									{
										if(!isloadData)
										{
											double sz = 0.32;
											if(isOnline)
											{
												sz = 0.36;
											}
											// guest players get a bundled avatar chosen by the last character of their id
											String c = uid.substring(uid.length() - 1);
											picture.setWithTextureWH(obj.LoadTextureImage(String.format("Guest50_%s.png",c)),0,sz);
											isloadData = true;
										}
										
										isLoaded = false;
									} 
								}else
								{
									if(isLoaded)
									{
										if(!isloadData)
										{
											double sz = 0.32;
											if(isOnline)
											{
												sz = 0.36;
											}
											picture.setWithTextureWH(obj.LoadTextureUrl(String.format("https://graph.facebook.com/%s/picture?width=50&height=50", uid),uid+".png" ),0,sz);
											isloadData = true;
										}
										isLoaded = false;
									}
								}
								
								// Set whether or not a texture was applied, so no retry happens
								// until RenderImage clears data.
								data = "x";
								
							} 
						} catch (Exception e) { 
							e.printStackTrace();
						}
						
					}
				}).start();
			}
		}
		// Profile redraw. For activefri 1 or 2, a chip value of 2, for example, gives
		// levelfriend2.png with the chip counter hidden. With activefri 0 the default background
		// stays.
		if(isLoadProfile)
		{
			isLoadProfile = false;
			String gamebg = "levelfriend.png";
			if(obj.activefri == 2)
			{
				if(chip == 1)
				{
					chips.visible = false;
					gamebg = "levelfriend1.png";
				}
				else if(chip == 2)
				{
					chips.visible = false;
					gamebg = "levelfriend2.png";
				}
				else if(chip == 3)
				{
					chips.visible = false;
					gamebg = "levelfriend3.png";
				} 
				else{
					chips.visible = true;
					gamebg = "levelfriend.png";
				}
			}else if(obj.activefri == 1)
			{
				if(chip == 1)
				{
					chips.visible = false;
					gamebg = "levelfriend1.png";
				}
				else if(chip == 2)
				{
					chips.visible = false;
					gamebg = "levelfriend2.png";
				}
				else if(chip == 3)
				{
					chips.visible = false;
					gamebg = "levelfriend3.png";
				} 
				else{
					chips.visible = true;
					gamebg = "levelfriend.png";
				}
			}
			bgpro.setWithTexture(obj.LoadTextureImage(gamebg),350);
			// "%,d" groups digits with the default locale, so 12345 becomes "12,345". The position
			// right-aligns the text at x = 0.7: a width of 0.3 gives a centre of 0.55.
			wins.setWithTexture(obj.LoadTextureFromText(String.format("%,d",win), "Courier-Bold", 64, Color.BLACK), 700);
			wins.position = Vector2.Vector2Make(0.7 - wins.width / 2, -0.12);
			
			chips.setWithTexture(obj.LoadTextureFromText(String.format("%,d",chip), "Courier-Bold", 64, Color.BLACK), 350);
			
			name.setWithTexture(obj.LoadTextureFromText(String.format("%s",fname), "Courier-Bold", 64, Color.BLACK), 700);
			name.position = Vector2.Vector2Make(name.width / 2 - 0.10, 0.10);
		}
	}

	@Override
	public void touchesBegan(Vector2 vector, PointF vector2) {
		super.touchesBegan(vector, vector2);
		
		isClickProfile = false;
		
		if( (picture.positionOriginalDraw.x - picture.width / 2 <= vector.x 
				&& picture.positionOriginalDraw.x + picture.width / 2 >= vector.x 
				&& picture.positionOriginalDraw.y + picture.height / 2 >= vector.y
				&& picture.positionOriginalDraw.y - picture.height / 2 <= vector.y ) )
		{	
			if(vector.y <= 1.5 && vector.y >= -1.36 )
			{
				isClickProfile = true;
			}
		}else if( (gotoplay.positionOriginalDraw.x - gotoplay.width / 2 <= vector.x 
				&& gotoplay.positionOriginalDraw.x + gotoplay.width / 2 >= vector.x 
				&& gotoplay.positionOriginalDraw.y + gotoplay.height / 2 >= vector.y
				&& gotoplay.positionOriginalDraw.y - gotoplay.height / 2 <= vector.y ) && gotoplay.visible)
		{	
			// Outside the "play" loop, the tap invites the friend to their room after a
			// minimum-chip check per CityID. For example, CityID "city50k" with 1,000,000 chips
			// shows the 1,250,000 dialog and sends nothing.
			if(!obj.loop_name.equals("play"))
			{
				if(obj.myInfo.chips < 250000000 && CityID.equals("city10m"))
				{
	                AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
	                alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
	                alertDialog.setMessage("ห้องนี้  250,000,000  ชิป");
	                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        
	                        
	                        }
	                });
	                alertDialog.show();
				}else if(obj.myInfo.chips < 25000000 && CityID.equals("city1m"))
				{
	                AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
	                alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
	                alertDialog.setMessage("ห้องนี้  25,000,000  ชิป");
	                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        
	                        
	                        }
	                });
	                alertDialog.show();
				} else if(obj.myInfo.chips < 12500000 && CityID.equals("city500k"))
				{
	                AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
	                alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
	                alertDialog.setMessage("ห้องนี้  12,500,000  ชิป");
	                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        
	                        
	                        }
	                });
	                alertDialog.show();
				}else if(obj.myInfo.chips < 2500000 && CityID.equals("city100k"))
				{
	                AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
	                alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
	                alertDialog.setMessage("ห้องนี้  2,500,000 ชิป");
	                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        
	                        }
	                });
	                alertDialog.show();
				}
				else if(obj.myInfo.chips < 1250000 && CityID.equals("city50k"))
				{
	                AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
	                alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
	                alertDialog.setMessage("ห้องนี้ 1,250,000 ชิป");
	                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        
	                        }
	                });
	                alertDialog.show();
				}
				else if(obj.myInfo.chips < 250000 && CityID.equals("city10k"))
				{
	                AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
	                alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
	                alertDialog.setMessage("ห้องนี้ 250,000 ชิป");
	                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        
	                        }
	                });
	                alertDialog.show();
				}
				else if(obj.myInfo.chips < 25000 && CityID.equals("city1k"))
				{
	                AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
	                alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
	                alertDialog.setMessage("ห้องนี้ 25,000 ชิป");
	                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        
	                        }
	                });
	                alertDialog.show();
				}
				else if(obj.myInfo.chips < 2500 && CityID.equals("city100"))
				{
	                AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
	                alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
	                alertDialog.setMessage("ห้องนี้ 2,500 ชิป");
	                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        
	                        }
	                });
	                alertDialog.show();
				}
				else if(obj.myInfo.chips < 250 && CityID.equals("city10"))
				{
	                AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
	                alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
	                alertDialog.setMessage("ห้องนี้ 250 ชิป");
	                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        
	                        }
	                });
	                alertDialog.show();
				}
				else if(timesend <= 0)
				{
					timesend = 10;
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								httpsData h = new httpsData();
								String post = String.format("playerid=%s&playeridfollow=%s&playername=%s&gameid=%s&server3ip=%s",
										URLEncoder.encode(obj.player_id),URLEncoder.encode(uid),URLEncoder.encode(obj.player_name),URLEncoder.encode(GameID),URLEncoder.encode(obj.server_playerinfo));
								
								Log.d("tack : ", h.getDataFromUrl(String.format("http://%s/GameRunning.asmx/InviteFollow",Server5IP), post, "string", "")+"");
								
								gotoplay.visible = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					}).start();
				}
			}else{
				// Inside the "play" loop, only private mode acts. It posts both player ids to
				// Server3IP and swaps the button to the sending texture.
				if(ShowType.equals("private"))
				{
					if(timesend <= 0)
					{
						timesend = 10;
						
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									String post = String.format("playerid=%s&playeridfollow=%s",URLEncoder.encode(obj.player_id),URLEncoder.encode(uid));
									httpsData h = new httpsData();
									h.getDataFromUrl(String.format("http://%s/ServerOnline.asmx/InviteFollow",Server3IP), post, "string", "");
									Log.d("tack : ",post+"");
									
									gotoplay.setWithTextureWH(obj.LoadTextureImage("pvsending.png"),0.0,0.15);
									
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						}).start();
					}
				}
			}
		}
	}
	@Override
	public void touchesEnded(Vector2 vector, PointF vector2) {
		super.touchesEnded(vector, vector2);
		
		if( (picture.positionOriginalDraw.x - picture.width / 2 <= vector.x 
				&& picture.positionOriginalDraw.x + picture.width / 2 >= vector.x 
				&& picture.positionOriginalDraw.y + picture.height / 2 >= vector.y
				&& picture.positionOriginalDraw.y - picture.height / 2 <= vector.y ) )
		{	
			if(isClickProfile)
			{
				if(callback != null)
					callback.callbackCall(uid,fname);
			}
			
			isClickProfile = false;
		}
	}
	/**
	 * Draws through obj.gl10, so obj must first be set by RenderImage, reRender or update.
	 */
	public void render() {
		super.render(obj.gl10);
	}
	
}
