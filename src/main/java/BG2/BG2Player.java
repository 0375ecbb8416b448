/*
 * Shows a player's profile panel: picture, VIP badge, level stars, counters and tournament
 * placings, plus buttons to close, block or unblock, and add or remove a friend. RenderImage must
 * run first; it picks the block button's mode and starts two background threads, one loading the
 * picture and one fetching the player's record. Those threads pass results through the `data` and
 * `plyx` fields, and update() applies them to the sprites on the next frame. touchesBegan
 * hit-tests the buttons and runs the matching service call off the UI thread, showing a
 * confirmation dialog on the UI thread first when blocking or unblocking.
 */
package BG2;

import EE.EEScene;
import EE.EESprite;

import GameClass.FriendData;
import GameClass.GameData;
import GameClass.MyItem;
import GameClass.PlayerInfo;
import GameClass.SoundPlay;
import GameClass.Tournaments;

import Util.MyCallback;
import Util.Vector2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import com.quavezo.dummyhero.Run;

import java.util.ArrayList;

public class BG2Player extends EEScene {
	/**
	 * Shared game state: the viewer's own record (myInfo), their friend and block lists, server
	 * host and context all come from this single instance.
	 */
	GameData obj = GameData.getInstance();
	/**
	 * Handoff flag for the picture: the loader thread sets it non-null after applying the texture,
	 * and update() shows the picture and resets it to null.
	 */
	String data = null;
	public MyCallback callback;
	/**
	 * Latest fetched record of the shown player, written by the fetch thread under this object's
	 * lock; update() applies it once and then clears it.
	 */
	PlayerInfo plyx = null;
	/**
	 * Mode of the block button chosen in RenderImage: 1 is a plain block, 2 is a block that needs
	 * gold, 3 is an unblock.
	 */
	int BlockType;
	EESprite exite, picture, iconVIP;
	EESprite top1, toptxt1, top2, toptxt2, top3, toptxt3;
	EESprite name, wins, chips, games, winngo, winx;
	/**
	 * Child scene holding the level stars; update() refills its shape list from lv1..lv5, so those
	 * stars are not added to this scene directly.
	 */
	EEScene level_star;
	EESprite lv1, lv2, lv3, lv4, lv5;
	EESprite bgid, plyID, blockicon,iaddfriend,idelfriend;
	EESprite win;
	/**
	 * Builds every sprite once at fixed positions; text sprites start as a "0" placeholder texture
	 * until update() redraws them from the fetched record.
	 */
	public BG2Player() {
		EESprite bg_loading = new EESprite()
				.initWithTexture(
						GameData.LoadTextureImage("bgloading.png"),
						512.0 / 3.0);
		bg_loading.position = Vector2.Vector2Make(0.0, 0.0);
		this.scenes_shapes.add(bg_loading);
		EESprite bg = new EESprite().initWithTexture(
				GameData.LoadTextureImage("profile.png"), 450);
		bg.position = Vector2.Vector2Make(0.0, 0.0);
		this.scenes_shapes.add(bg);
		exite = new EESprite().initWithTexture(
				GameData.LoadTextureImage("close.png"), 350);
		exite.position = Vector2.Vector2Make(1.616197, 1.631250);
		this.scenes_shapes.add(exite);
		picture = new EESprite().initWithTexture(
				GameData.LoadTextureImage("picture.png"), 900);
		// Overrides the size initWithTexture derived so the picture box stays a fixed square.
		picture.width = 0.777;
		picture.height = 0.777;
		picture.position = Vector2.Vector2Make(0.83, 0.78);
		this.scenes_shapes.add(picture);
		// Created without a texture; update() gives it the badge image only when an active VIP
		// item is found.
		iconVIP=new EESprite();
		iconVIP.position=Vector2.Vector2Make(0.56, 1.04);
		this.scenes_shapes.add(iconVIP);
		top1 = new EESprite().initWithTexture(
				GameData.LoadTextureImage("top1.png"), 350);
		top1.position = Vector2.Vector2Make(-0.9, -0.65);
		this.scenes_shapes.add(top1);
		toptxt1 = new EESprite().initWithTexture(obj.LoadTextureFromText(String
				.format("%d", 0), "Courier-Bold", 64.0f, Color.BLACK), 350);
		toptxt1.position = Vector2.Vector2Make(-0.9, -1.0);
		this.scenes_shapes.add(toptxt1);
		top2 = new EESprite().initWithTexture(
				GameData.LoadTextureImage("top2.png"), 350);
		top2.position = Vector2.Vector2Make(0.0, -0.65);
		this.scenes_shapes.add(top2);
		toptxt2 = new EESprite().initWithTexture(obj.LoadTextureFromText(String
				.format("%d", 0), "Courier-Bold", 64.0f, Color.BLACK), 350);
		toptxt2.position = Vector2.Vector2Make(0.0, -1.0);
		this.scenes_shapes.add(toptxt2);
		top3 = new EESprite().initWithTexture(
				GameData.LoadTextureImage("top3.png"), 350);
		top3.position = Vector2.Vector2Make(0.9, -0.65);
		this.scenes_shapes.add(top3);
		toptxt3 = new EESprite().initWithTexture(obj.LoadTextureFromText(String
				.format("%d", 0), "Courier-Bold", 64.0f, Color.BLACK), 350);
		toptxt3.position = Vector2.Vector2Make(0.9, -1.0);
		this.scenes_shapes.add(toptxt3);
		name = new EESprite().initWithTexture(obj.LoadTextureFromText(String
				.format("%d", 0), "Courier-Bold", 64.0f, Color.BLACK), 300);
		name.position = Vector2.Vector2Make(0.892606, 0.180000);
		this.scenes_shapes.add(name);

		wins = new EESprite().initWithTexture(obj.LoadTextureFromText(String
				.format("%d", 0), "Courier-Bold", 64.0f, Color.BLACK), 700);
		wins.position = Vector2.Vector2Make(-0.311620, 0.560000);
		this.scenes_shapes.add(wins);

		chips = new EESprite().initWithTexture(obj.LoadTextureFromText(String
				.format("%d", 0), "Courier-Bold", 64.0f, Color.BLACK), 700);
		chips.position = Vector2.Vector2Make(-0.528169, 1.110000);
		this.scenes_shapes.add(chips);

		games = new EESprite().initWithTexture(obj.LoadTextureFromText(String
				.format("%d", 0), "Courier-Bold", 64.0f, Color.BLACK), 700);
		games.position = Vector2.Vector2Make(-0.279930, 0.820000);
		this.scenes_shapes.add(games);

		winngo = new EESprite().initWithTexture(obj.LoadTextureFromText(String
				.format("%d", 0), "Courier-Bold", 64.0f, Color.BLACK), 700);
		winngo.position = Vector2.Vector2Make(-0.53, 0.25);
		this.scenes_shapes.add(winngo);

		winx = new EESprite().initWithTexture(obj.LoadTextureFromText(String
				.format("%d", 0), "Courier-Bold", 64.0f, Color.BLACK), 700);
		winx.position = Vector2.Vector2Make(-0.55, -0.04);
		this.scenes_shapes.add(winx);
		// Offsets the whole star row; each star's own position is relative to this scene position.
		level_star = new EEScene().init();
		level_star.scenePosition = Vector2.Vector2Make(0.81, 1.39);
		this.scenes_shapes.add(level_star);
		// Stars sit 0.22 apart centred on the row, from -0.44 to 0.44, so five stars fill it
		// evenly.
		lv1 = new EESprite().initWithTexture(
				GameData.LoadTextureImage("stargold.png"), 1100);
		lv1.position = Vector2.Vector2Make(-0.44, 0.0);
		lv2 = new EESprite().initWithTexture(
				GameData.LoadTextureImage("stargold.png"), 1100);
		lv2.position = Vector2.Vector2Make(-0.22, 0.0);
		lv3 = new EESprite().initWithTexture(
				GameData.LoadTextureImage("stargold.png"), 1100);
		lv3.position = Vector2.Vector2Make(0.0, 0.0);
		lv4 = new EESprite().initWithTexture(
				GameData.LoadTextureImage("stargold.png"), 1100);
		lv4.position = Vector2.Vector2Make(0.22, 0.0);
		lv5 = new EESprite().initWithTexture(
				GameData.LoadTextureImage("stargold.png"), 1100);
		lv5.position = Vector2.Vector2Make(0.44, 0.0);
		bgid = new EESprite().initWithTextureWH(
				GameData.LoadTextureImage("bgid.png"), 1.3, 0.0);
		bgid.position = Vector2.Vector2Make(-0.69, 1.400000);
		this.scenes_shapes.add(bgid);

		plyID = new EESprite().initWithTexture(obj.LoadTextureFromText(String
				.format("%d", 0), "Courier-Bold", 64.0f, Color.BLACK), 700);
		plyID.position = Vector2.Vector2Make(-0.550000, 1.400000);
		this.scenes_shapes.add(plyID);

		blockicon = new EESprite().initWithTextureWH(
				GameData.LoadTextureImage("iconblock.png"), 0.0, 0.30);
		blockicon.position = Vector2.Vector2Make(0.5,
				-1.380000);
		this.scenes_shapes.add(blockicon);
		iaddfriend = new EESprite().initWithTextureWH(
				GameData.LoadTextureImage("btaddfriend.png"), 0.0, 0.30);
		iaddfriend.position = Vector2.Vector2Make(-0.5,-1.380000);
		this.scenes_shapes.add(iaddfriend);
		
		// Shares the add button's spot; update() never makes both visible together, because delete
		// needs a friend entry, which also hides add.
		idelfriend = new EESprite().initWithTextureWH(
				GameData.LoadTextureImage("deletefriend.png"), 0.0, 0.30);
		idelfriend.position = Vector2.Vector2Make(-0.5,-1.380000);
		this.scenes_shapes.add(idelfriend);
	}

	@Override
	public BG2Player init() {
		return this;
	}
	/**
	 * Target id and name kept for the add and remove friend actions, which re-render with these
	 * values.
	 */
	String xfid,xfname;
	/**
	 * Sets up the panel for a player: picks the block button mode, shows the id row only for the
	 * viewer's own profile, then starts the picture and record loads in parallel.
	 */
	public void RenderImage(String playerid,String fname ) {
		xfname=fname;
		xfid=playerid;
		// Already blocked, so the button becomes an unblock. Otherwise a block list longer than
		// two entries switches to the gold-cost mode: for example a list of 3 ids not holding this
		// player gives BlockType 2.
		if (obj.myInfo.ListBlock.contains(playerid)) {
			BlockType = 3;
			blockicon.setWithTextureWH(GameData
					.LoadTextureImage("iconunblock.png"), 0.0, 0.30);
			blockicon.visible = true;
		} else {
			if (obj.myInfo.ListBlock.size() > 2) {
				BlockType = 2;
				blockicon.setWithTextureWH(GameData
						.LoadTextureImage("iconblock1gold.png"), 0.0, 0.30);
				blockicon.visible = true;
			} else {
				BlockType = 1;
				blockicon.setWithTextureWH(GameData
						.LoadTextureImage("iconblock.png"), 0.0, 0.30);
				blockicon.visible = true;
				
			}
		}
		// On the viewer's own profile blocking is hidden and the id label is shown instead.
		if(playerid.equals(obj.myInfo.PlayerID)){
			blockicon.visible=false;
			bgid.visible=true;
			plyID.visible = true;
			plyID.setWithTexture(obj.LoadTextureFromText(String
					.format("ID : %s", obj.myInfo.PlayerID), "Courier-Bold",
					64.0f, Color.BLACK), 700);

			// Left-aligns the label at x = -1.2: a label 0.5 wide is centred at -0.95, so its left
			// edge stays put whatever the text length.
			plyID.position = Vector2.Vector2Make(-1.200000 + plyID.width / 2.0,
					1.400000);
		}else{
			plyID.visible = false;
			bgid.visible=false;
		}
		// Used by the loader threads and the block dialogs; set before the threads start so they
		// read this player's id.
		uid = playerid;
		fname_ply = fname;
		// Picture load runs off the render thread; it hides the picture until update() sees the
		// handoff flag.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Skips the load while an earlier loaded picture is still waiting for update()
					// to consume the flag.
					if (data == null) {
						picture.visible = false;
						// Ids with this prefix use a bundled image picked by the id's last
						// character, for example "dh123" loads "Guest300_3.png".
						if (uid.startsWith("dh")) {
							String crInt = uid.substring(uid.length() - 1);

							picture.setWithTextureWH(GameData
									.LoadTextureImage((String.format(
											"Guest300_%s.png", crInt))), 0.779,
									0.779);
						} else {
							// Other ids fetch a remote picture keyed by the id and cache it under
							// the id plus ".png".
							picture.setWithTextureWH(
									obj.LoadTextureUrl(
											String.format(
													"https://graph.facebook.com/%s/picture?width=50&height=50",
													uid), uid + ".png"), 0.779,
									0.779);
						}
						// Set only after the texture call returns; if it throws, the flag stays
						// null and the picture stays hidden.
						data = "x";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		// Record fetch: clearing plyx first stops update() from showing the previous player's
		// record while this one loads.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					plyx = null;
					PlayerInfo info = new PlayerInfo();

					String dataxx = String.format("playerid=%s", uid);
					info.getData(String.format(
							"http://%s/ServerPlayer.asmx/GetPlayerInfo",
							obj.server_playerinfo), dataxx);
					// Publishes the record under the same lock update() uses for its clear, so a
					// fresh record is never wiped by a late clear.
					synchronized (BG2Player.this) { plyx = info; }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void update(double delta) {
		super.update(delta);
		if (data != null) {// set visible true if image loaded
			picture.visible = true;
			data = null;
		}

		// a snapshot: the loading thread may hand over a new record while this one is shown
		PlayerInfo plyx = this.plyx;
		// A record with a null or empty PlayerID is treated as a failed fetch and ignored; it
		// stays pending until replaced.
		if (plyx != null && plyx.PlayerID != null && !plyx.PlayerID.equals("")) {
			name.setWithTexture(obj.LoadTextureFromText(String.format(
					"%s", fname_ply), "ChalkboardSE-Bold", 64.0f, Color.BLACK),
					300);

			// Counters use grouping separators of the default locale, for example 1234567 becomes
			// "1,234,567".
			wins.setWithTexture(obj.LoadTextureFromText(String.format(
					"%,d", plyx.gamewincount), "ChalkboardSE-Bold", 64.0f,
					Color.BLACK), 600);
			chips.setWithTexture(obj.LoadTextureFromText(String.format(
					"%,d", plyx.chips), "ChalkboardSE-Bold", 64.0f,
					Color.BLACK), 600);
			games.setWithTexture(obj.LoadTextureFromText(String.format(
					"%,d", plyx.gameplaycount), "ChalkboardSE-Bold", 64.0f,
					Color.BLACK), 600);
			winngo.setWithTexture(obj.LoadTextureFromText(String.format(
					"%,d", plyx.gamengo), "ChalkboardSE-Bold", 64.0f,
					Color.BLACK), 600);
			winx.setWithTexture(obj.LoadTextureFromText(String.format(
					"%,d", plyx.gamewinxcount), "ChalkboardSE-Bold", 64.0f,
					Color.BLACK), 600);

			toptxt1.setWithTexture(obj.LoadTextureFromText(String.format("%d",
					plyx.toptourevent1), "Courier-Bold", 64.0f, Color.BLACK),
					350);
			toptxt2.setWithTexture(obj.LoadTextureFromText(String.format("%d",
					plyx.toptourevent2), "Courier-Bold", 64.0f, Color.BLACK),
					350);
			toptxt3.setWithTexture(obj.LoadTextureFromText(String.format("%d",
					plyx.toptourevent3), "Courier-Bold", 64.0f, Color.BLACK),
					350);

			// level_point picks the star colour, 0 to 3; any other value leaves the stars with
			// their current texture.
			if (plyx.level_point == 0) {
				lv1.setWithTexture(GameData.LoadTextureImage("starblue.png"),
						700);
				lv2.setWithTexture(GameData.LoadTextureImage("starblue.png"),
						700);
				lv3.setWithTexture(GameData.LoadTextureImage("starblue.png"),
						700);
				lv4.setWithTexture(GameData.LoadTextureImage("starblue.png"),
						700);
				lv5.setWithTexture(GameData.LoadTextureImage("starblue.png"),
						700);
			} else if (plyx.level_point == 1) {
				lv1.setWithTexture(
						GameData.LoadTextureImage("stargoldred.png"), 700);
				lv2.setWithTexture(
						GameData.LoadTextureImage("stargoldred.png"), 700);
				lv3.setWithTexture(
						GameData.LoadTextureImage("stargoldred.png"), 700);
				lv4.setWithTexture(
						GameData.LoadTextureImage("stargoldred.png"), 700);
				lv5.setWithTexture(
						GameData.LoadTextureImage("stargoldred.png"), 700);
			} else if (plyx.level_point == 2) {
				lv1.setWithTexture(
						GameData.LoadTextureImage("starsilver.png"), 700);
				lv2.setWithTexture(
						GameData.LoadTextureImage("starsilver.png"), 700);
				lv3.setWithTexture(
						GameData.LoadTextureImage("starsilver.png"), 700);
				lv4.setWithTexture(
						GameData.LoadTextureImage("starsilver.png"), 700);
				lv5.setWithTexture(
						GameData.LoadTextureImage("starsilver.png"), 700);
			} else if (plyx.level_point == 3) {
				// goldlvl
				lv1.setWithTexture(GameData.LoadTextureImage("stargold.png"),
						700);
				lv2.setWithTexture(GameData.LoadTextureImage("stargold.png"),
						700);
				lv3.setWithTexture(GameData.LoadTextureImage("stargold.png"),
						700);
				lv4.setWithTexture(GameData.LoadTextureImage("stargold.png"),
						700);
				lv5.setWithTexture(GameData.LoadTextureImage("stargold.png"),
						700);
			}

			// Level sets how many stars show: Level 3 adds lv1 to lv3 at -0.44, -0.22 and 0. A
			// Level outside 1 to 5 leaves the row empty.
			level_star.scenes_shapes.clear();
			if (plyx.Level == 1) {
				level_star.scenes_shapes.add(lv1);
			} else if (plyx.Level == 2) {
				level_star.scenes_shapes.add(lv1);
				level_star.scenes_shapes.add(lv2);
			} else if (plyx.Level == 3) {
				level_star.scenes_shapes.add(lv1);
				level_star.scenes_shapes.add(lv2);
				level_star.scenes_shapes.add(lv3);
			} else if (plyx.Level == 4) {
				level_star.scenes_shapes.add(lv1);
				level_star.scenes_shapes.add(lv2);
				level_star.scenes_shapes.add(lv3);
				level_star.scenes_shapes.add(lv4);
			} else if (plyx.Level == 5) {
				level_star.scenes_shapes.add(lv1);
				level_star.scenes_shapes.add(lv2);
				level_star.scenes_shapes.add(lv3);
				level_star.scenes_shapes.add(lv4);
				level_star.scenes_shapes.add(lv5);
			}

			// Scans every item without stopping, so the last active VIP item wins: active v001
			// then v003 shows iconv003. Items with itemtimeinterval of 0 or less are ignored.
			String vicon="";
			for(MyItem itm : (ArrayList<MyItem>) (ArrayList) plyx.items){
				if(itm.itemid.equals("v001")  && (itm.itemtimeinterval>0)){
					vicon="iconv001.png";
				}else if(itm.itemid.equals("v002")  && (itm.itemtimeinterval>0)){
					vicon="iconv002.png";
				}else if(itm.itemid.equals("v003")  && (itm.itemtimeinterval>0)){
					vicon="iconv003.png";
				}else if(itm.itemid.equals("v004")  && (itm.itemtimeinterval>0)){
					vicon="iconv004.png";
				}
			}
			if(!vicon.equals("")){
			iconVIP.setWithTextureWH(GameData.LoadTextureImage(vicon), 0.3, 0.3);
			iconVIP.visible=true;
			}else{
				iconVIP.visible=false;
			}
			// is: the player already appears in the friend list or the friend tournament list;
			// isOk: the friend entry's Status is "ok".
			boolean is=false;
			boolean isOk=false;
			
			for(FriendData fd:obj.myInfo.friends){
				if(fd.PlayerID.equals(plyx.PlayerID)){
					is=true;
					if(fd.Status.equals("ok")){
						isOk=true;
					}
					break;
				
				}
			}
			// A match here also counts as known, which hides the add button without showing
			// delete.
			for (Tournaments tur : (ArrayList<Tournaments>) (ArrayList) obj.myFrinedInfo.tournevent) {
				if (tur.tourneventid.equals(plyx.PlayerID)) {
					is = true;
					break;
				}
			}
			// Add is offered only to players who are not known and are not the viewer; delete only
			// to confirmed friends.
			iaddfriend.visible=!is && !plyx.PlayerID.equals(obj.myInfo.PlayerID);
			idelfriend.visible=isOk;
			
			// Clears only if no newer record replaced this snapshot while it was being drawn, so
			// that newer one is drawn next frame.
			synchronized (this) { if (this.plyx == plyx) this.plyx = null; }
		}
	}
	
	/**
	 * Copies of the RenderImage arguments read by the loader threads and the block and unblock
	 * calls.
	 */
	String fname_ply;
	String uid;

	@Override
	public void touchesBegan(Vector2 touchLocation, PointF touchLocationPF) {
		super.touchesBegan(touchLocation, touchLocationPF);
		SoundPlay sp = SoundPlay.getInstance();
		obj.isClicked = true;
		// Close and block boxes use the sprite position shifted by the scene position; add and
		// delete use positionOriginalDraw instead.
		Vector2 pos = Vector2.Vector2Add(exite.position, this.scenePosition);
		if ((pos.x - exite.width / 2) <= touchLocation.x
				&& (pos.x + exite.width / 2) >= touchLocation.x
				&& (pos.y + exite.height / 2) >= touchLocation.y
				&& ((pos.y - exite.height / 2) <= touchLocation.y)) {
			sp.PlaySound(sp.discard, 1);
			if (callback != null) {
				callback.callbackCall();
			}
		}
		// A hidden block icon, as on the viewer's own profile, is never hit even if touched.
		pos = Vector2.Vector2Add(blockicon.position, this.scenePosition);
		if ((pos.x - blockicon.width / 2) <= touchLocation.x
				&& (pos.x + blockicon.width / 2) >= touchLocation.x
				&& (pos.y + blockicon.height / 2) >= touchLocation.y
				&& ((pos.y - blockicon.height / 2) <= touchLocation.y) && blockicon.visible==true) {
			sp.PlaySound(sp.discard, 1);

			// Dialogs must be built on the UI thread, hence runOnUiThread; the network call then
			// runs on its own thread from the OK handler.
			if (BlockType == 1) {
				((Run) obj.context).runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog ad = new AlertDialog.Builder(obj.context)
								.create();
						ad.setTitle("คุณต้องการที่จะ Block ผู้เล่นคนนี้ใช่ไหมคะ");
						ad.setMessage("เมื่อ Block แล้วจะไม่สามารถเข้าห้องที่มีผู้เล่นคนนี้ได้");
						ad.setButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													PlayerInfo mine = new PlayerInfo();
													String dataxx = String
															.format("playerid=%s&blockplayerid=%s",
																	obj.myInfo.PlayerID,
																	uid);
													mine.getData(
															String.format(
																	"http://%s/ServerPlayer.asmx/ZBuyBlockUser",
																	obj.server_playerinfo),
															dataxx);
													// The response counts only when it has a non-empty
													// PlayerID; then it replaces the viewer's record,
													// flags it as new and re-renders so the button mode
													// follows the updated block list.
													if ((mine.PlayerID
															.equals("") == false)) {
														obj.myInfo = mine;
														obj.isNewMyInfo = true;
														RenderImage(uid,fname_ply);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}).start();
									}
								});
						ad.show();
					}
				});
			} else if (BlockType == 2) {
				// The gold-cost mode checks only that at least one gold is held; without it an
				// information dialog is shown and no call is made.
				if (obj.myInfo.Golds >= 1) {
					((Run) obj.context).runOnUiThread(new Runnable() {
						public void run() {
							AlertDialog ad = new AlertDialog.Builder(
									obj.context).create();
							ad.setTitle("คุณต้องการที่จะ Block ผู้เล่นคนนี้ใช่ไหมคะ");
							ad.setMessage("เมื่อ Block แล้วจะไม่สามารถเข้าห้องที่มีผู้เล่นคนนี้ได้");
							ad.setButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														PlayerInfo mine = new PlayerInfo();
														String dataxx = String
																.format("playerid=%s&blockplayerid=%s",
																		obj.myInfo.PlayerID,
																		uid);
														mine.getData(
																String.format(
																		"http://%s/ServerPlayer.asmx/ZBuyBlockUser",
																		obj.server_playerinfo),
																dataxx);
														if ((mine.PlayerID
																.equals("") == false)) {
															obj.myInfo = mine;
															obj.isNewMyInfo = true;
															RenderImage(uid,fname_ply);
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}).start();
										}
									});
							ad.show();
						}
					});
				} else {
					((Run) obj.context).runOnUiThread(new Runnable() {
						public void run() {
							AlertDialog ad = new AlertDialog.Builder(
									obj.context).create();
							ad.setTitle("ขออภัยค่ะ ไม่สามารถ Block ผุ้เล่นได้");
							ad.setMessage("คุณมี Gold ไม่พอสำหรับ Block ผุ้เล่น");
							ad.setButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							ad.show();
						}
					});
				}
			}

			// Tested separately from the chain above, but BlockType holds one value, so only one
			// branch runs per touch.
			if (BlockType == 3) {
				((Run) obj.context).runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog ad = new AlertDialog.Builder(obj.context)
								.create();
						ad.setTitle("คุณต้องที่จะ Unblock ผู้เล่นคนนี้ใช่ไหมคะ");
						ad.setMessage("เมื่อ Unblock แล้วจะสามารถเข้าห้องที่มีผู้เล่นคนนี้ได้");
						ad.setButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													PlayerInfo mine = new PlayerInfo();
													String dataxx = String
															.format("playerid=%s&blockplayerid=%s",
																	obj.myInfo.PlayerID,
																	uid);
													mine.getData(
															String.format(
																	"http://%s/ServerPlayer.asmx/ZBuyUnblockUser",
																	obj.server_playerinfo),
															dataxx);
													if ((mine.PlayerID
															.equals("") == false)) {
														obj.myInfo = mine;
														obj.isNewMyInfo = true;
														RenderImage(uid,fname_ply);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}).start();
									}
								});
						ad.show();
					}
				});
			}
		
		}else if ((iaddfriend.positionOriginalDraw.x - iaddfriend.width / 2) <= touchLocation.x
				&& (iaddfriend.positionOriginalDraw.x + iaddfriend.width / 2) >= touchLocation.x
				&& (iaddfriend.positionOriginalDraw.y + iaddfriend.height / 2) >= touchLocation.y
				&& ((iaddfriend.positionOriginalDraw.y - iaddfriend.height / 2) <= touchLocation.y)
				&& iaddfriend.visible==true) {
			
			// Adding a friend has no dialog; the call goes straight out with the viewer's id and
			// the shown id.
			sp.PlaySound(sp.discard, 1);
			new Thread(new Runnable() {
				public void run() {
					try {
						
						String params = String.format(
								"PlayerID=%s&AddPlayerID=%s",
								obj.player_id, xfid);

						
						Log.d("asdasd", String.format("chat:%s", params));
						PlayerInfo serverMyInfo = new PlayerInfo();
						serverMyInfo
								.getData(
										String.format(
												"http://%s/ServerPlayer.asmx/ZAddFriend",
												obj.server_playerinfo), params);
						// A null, empty or blank PlayerID in the reply means the add failed and
						// nothing changes; otherwise the viewer's record is replaced and the panel
						// re-renders so the add button hides.
						if (serverMyInfo.PlayerID != null
								&& !serverMyInfo.PlayerID.trim().equals("")) {

							obj.isNewMyInfo = true;
							obj.myInfo = serverMyInfo;
							RenderImage(xfid,xfname);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}else if ((idelfriend.positionOriginalDraw.x - idelfriend.width / 2) <= touchLocation.x
				&& (idelfriend.positionOriginalDraw.x + idelfriend.width / 2) >= touchLocation.x
				&& (idelfriend.positionOriginalDraw.y + idelfriend.height / 2) >= touchLocation.y
				&& ((idelfriend.positionOriginalDraw.y - idelfriend.height / 2) <= touchLocation.y)
				&& idelfriend.visible==true) {
			
			sp.PlaySound(sp.discard, 1);
			new Thread(new Runnable() {
				public void run() {
					try {
						
						
						// Removal is sent as a friend request call with Type "del".
						String params = String.format(
								"PlayerID=%s&RePlayerID=%s&Type=%s",
								obj.player_id, xfid, "del");

						Log.d("asdasd", String.format("chat:%s", params));
						PlayerInfo serverMyInfo = new PlayerInfo();
						serverMyInfo
								.getData(
										String.format(
												"http://%s/ServerPlayer.asmx/ZReFriend",
												obj.server_playerinfo), params);
						if (serverMyInfo.PlayerID != null
								&& !serverMyInfo.PlayerID.trim().equals("")) {

							obj.isNewMyInfo = true;
							obj.myInfo = serverMyInfo;
							// Marks the friend info refresh time as -1 after removal, then fires
							// the same callback as the close button.
							obj.get_updatetimemyFrinedInfo_server=-1;
							if (callback != null) {
								callback.callbackCall();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

}
