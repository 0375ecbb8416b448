/*
 * Runs the game's lobby screen. The constructor builds every sprite and overlay panel.
 * touchesBegan turns taps into room requests, overlays and setting toggles. update runs once per
 * frame to poll servers and redraw values that changed. Background threads and the frame loop
 * share state through the GameData singleton in obj and through flags such as isNewMyInfo,
 * isNewMyTourInfo and isConnectError: a thread sets a field or flag, and the next update call
 * consumes it and rebuilds textures. Joining a table takes two steps: creroom or creroomPV stores
 * game_id, server_gamerun and city_id, and a later update sees both ids set and checks the player
 * into that game.
 */
package GameScene;

import BG2.BG2AddFriend;
import BG2.BG2BonusSpecial;
import BG2.BG2BonusSpin;
import BG2.BG2BuyChip;
import BG2.BG2BuyGold;
import BG2.BG2Events;
import BG2.BG2Friends;
import BG2.BG2Help;
import BG2.BG2ListBlock;
import BG2.BG2Mail;
import BG2.BG2News;
import BG2.BG2Player;
import BG2.BG2PopAlertAnswer;
import BG2.BG2Private;
import BG2.BG2RankingAward;
import BG2.BG2Rate;
import BG2.BG2Shop;
import BG2.BG2Tournament;
import BG2.BG2VIP;

import EE.EEAnimation;
import EE.EEScene;
import EE.EESprite;

import GameClass.Events;
import GameClass.FriendData;
import GameClass.GameData;
import GameClass.MyItem;
import GameClass.NewsData;
import GameClass.PlayerInfo;
import GameClass.PlayerOnline;
import GameClass.PlayerOnlineInfo;
import GameClass.SoundPlay;
import GameClass.TournEventInfo;
import GameClass.Tournament;
import GameClass.Tournaments;

import Util.MyCallback;
import Util.MyCallback1P;
import Util.MyCallback2P;
import Util.Vector2;
import Util.Vector4;
import Util.httpsData;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import com.quavezo.dummyhero.Run;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything drawn or hit-tested lives in the inherited scenes_shapes list. Its order comes from
 * the add calls in the constructor, except that the friends panel bg2f is inserted at index 1
 * later by update. Overlays clear the inherited isTouchesAll flag when opened, and every close
 * callback sets it again, so lobby hit tests only run while no overlay is open.
 */
public class Lobby  extends EEScene {
	/**
	 * Seconds between player-info refreshes. get_update_server is set back to this value each time
	 * a refresh thread is started.
	 */
	double Time_Update_Server = 10;
	/**
	 * Seconds between online-status polls. It is copied into obj.get_updateonline_server whenever
	 * a poll starts.
	 */
	double Time_Update_Online = 5;
	/**
	 * Count of friends with status "ok" when the friend list was last sent. When a new count
	 * differs from it, update clears isLoadOne, which sends the list again.
	 */
	int tmp_friend = 0;
	/**
	 * True once the combined friend id list has been sent through SetFriendList. It is cleared
	 * whenever the accepted-friend count changes.
	 */
	boolean isLoadOne = false;
	/**
	 * The day, hour, minute and second last drawn on the weekly countdown. Starting at -1 means no
	 * real value can match, so all four digit textures are drawn on the first frame that has a
	 * player loaded.
	 */
	long timed = -1;
	long timeh = -1;
	long timem = -1;
	long times = -1;
	/**
	 * Vertical position of the friends panel. Every tab switch in update sets it back to -0.05.
	 */
	double bg2f_y = 0;
	/**
	 * Reset to 0 by update whenever the active friends tab changes.
	 */
	double move_dif_y = 0;
	/**
	 * Size of the friends panel, read from bg2f.GetSize() the first time the panel is inserted
	 * into scenes_shapes.
	 */
	Vector4 vec_friend = Vector4.Vector4Make(0.0, 0.0, 0.0, 0.0);
	/**
	 * When true, the next update swaps the sound and sound-effect icons to match obj.isSound and
	 * obj.isSoundEffect. It starts true so the icons reflect the saved settings on the first
	 * frame.
	 */
	boolean isChange = true;
	/**
	 * The friends tab last rendered. -1 matches none of the tabs 0, 1 or 2, so the first update
	 * that has friend data always renders the panel.
	 */
	int xactivefri = -1;
	/**
	 * Raised while touchesBegan handles a tap and while update runs its check-in step. update
	 * skips the check-in step while it is raised.
	 */
	public boolean is_process = false;
	/**
	 * Countdown to the next player-info refresh, decremented by the frame time in update.
	 */
	double get_update_server = Time_Update_Server;
	/**
	 * Cooldowns in seconds: 300 between tournament-event fetches, 600 between friend-info fetches,
	 * and 600 before the total ranking may be fetched again.
	 */
	double Time_TourEvent_Update_Server = 300;
	double Time_Frined_Update_Server = 600;
	double Time_TotalRanking_Server = 600;
	public String currentNodeContent = new String();
	/**
	 * Container for the tournament and event tiles. It is emptied and refilled each time new
	 * tournament info arrives.
	 */
	EEScene itemsTourEvent = new EEScene().init();
	SoundPlay sp = SoundPlay.getInstance();
	/**
	 * Guards the startup refresh. While PlayerID is empty, update starts one refresh thread and
	 * sets this flag. The thread clears it only when the request fails, which allows another
	 * attempt on the next frame.
	 */
	boolean isNewData = false;
	boolean isNewTe = false;
	/**
	 * Set by the refresh thread once countConnectError reaches ten consecutive failures. update
	 * then resets the session and returns to the login loop. Any successful refresh sets
	 * countConnectError back to 0.
	 */
	boolean isConnectError = false;
	int countConnectError = 0;
	String bonustxt = "";
	/**
	 * Blocks repeated taps on the total-ranking button until the current load finishes. While it
	 * is set, the hit test for that button fails and the tap falls through to later tests.
	 */
	boolean isLoadRankAll;
	/**
	 * Stage last drawn on the normal spin icon (isspincurr) and the special spin icon
	 * (isspinxcurr). Keeping it means a texture is loaded only when the stage changes, not every
	 * frame.
	 */
	double isspincurr;
	double isspinxcurr;
	/**
	 * nanoTime stamped by the refresh thread when it starts. update converts it into timeconnect
	 * in milliseconds and then clears it to 0, so each stamp is measured once.
	 */
	long start;
	long timeconnect;
	public ArrayList<Object> tweets;

	EEScene level_star;
	/**
	 * City buttons are sel10m through sel5 plus priv. touchesBegan maps each one to a city id and
	 * a minimum chip balance.
	 */
	EESprite bg1,sel10m,sel1m,sel500k,sel1,sel50k,sel2,sel3,sel4,sel5,priv,awardweek,listfrinedsonline,listfrineds,listalluser;
	EESprite counttimeD,counttimeH,counttimeM,counttimeS,chip,chipadd,gold,goldadd,level,shop,mail,countmail,sound,soundeffect,pinfo_chip,pinfo_gold;
	EESprite iConConnect,TimeConnect,bAddFriend;
	EESprite lv1,lv2,lv3,lv4,lv5;
	EESprite help,invite;
	EESprite bonusicon;
	/**
	 * cspin and cspinspe are drawn over bonusicon and bonusiconspecial and show the countdown
	 * stage. cspinx and cspinspex show how many stored spins remain.
	 */
	EESprite cspin,cspinx;
	EESprite bonusiconspecial;
	EESprite cspinspe,cspinspex;
	EESprite pinfo_level;
	EESprite iconNews;
	EESprite iconvip;
	EESprite iconlistblock;
	
	/**
	 * Overlay panels. Each opens by being added to scenes_shapes and closes through its own
	 * callback.
	 */
	BG2BuyGold bg2buygold;
	BG2BuyChip bg2buychip;
	BG2BonusSpin bg2bonusspin;
	BG2BonusSpecial bg2bonusspinspe;
	BG2Help bg2help;
	BG2Mail bg2mail;
	BG2Player bg2player;
	BG2Friends bg2f;
	BG2Private bg2private;
	BG2PopAlertAnswer popAlertAnswer;
	BG2Shop bg2shop;
	BG2Tournament bg2tourn;
	BG2Events bg2events;
	BG2RankingAward bg2rankingaward;
	BG2Rate bg2rate;
	BG2News bg2news;
	BG2VIP bg2vip;
	BG2ListBlock bg2listblock;
	BG2AddFriend bg2Addfriend;
	
	/**
	 * GameData singleton. It is shared by the frame loop, the touch handler and every worker
	 * thread started in this scene.
	 */
	GameData obj ;
	httpsData getdata;
	ProgressDialog progress;

	/**
	 * Marks player and tournament info as new so the first update draws them even before any
	 * server reply. Builds the sprites in list order and wires each overlay's close callback.
	 */
	public Lobby() {
		obj = GameData.getInstance();
		obj.isNewMyInfo = true;
		obj.isNewMyTourInfo = true;
				
		// bg1 is the first entry in scenes_shapes, so inserting bg2f at index 1 later places the
		// friends panel directly after it in the list.
		bg1 = new EESprite().initWithTexture(GameData.LoadTextureImage("bglobby_b1.png"),341,350);
		bg1.position = Vector2.Vector2Make(-1.81, -0.07);

		
		scenes_shapes.add(bg1);

		EESprite bg = new EESprite().initWithTextureWH(GameData.LoadTextureImage("bglobby.png"),6,4);
		bg.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(bg);

		EESprite txtlogo = new EESprite().initWithTexture(GameData.LoadTextureImage("txtdummyhero.png"),400);
		txtlogo.position = Vector2.Vector2Make(-1.8, 1.75);
		scenes_shapes.add(txtlogo);
		
		// The texture names match the city ids passed to creroom by touchesBegan, without the .png
		// suffix: for example, sel1 uses city100k.png and requests city100k.
		sel10m = new EESprite().initWithTextureWH(GameData.LoadTextureImage("city10m.png"),0.75f, 0);
		sel10m.position = Vector2.Vector2Make(0.6499999999999999, -1.6);
		scenes_shapes.add(sel10m);		
		
		sel1m = new EESprite().initWithTextureWH(GameData.LoadTextureImage("city1m.png"),0.75f, 0);
		sel1m.position = Vector2.Vector2Make(2.53, -0.05);
		scenes_shapes.add(sel1m);
		
		sel500k = new EESprite().initWithTextureWH(GameData.LoadTextureImage("city500k.png"),0.75f, 0);
		sel500k.position = Vector2.Vector2Make(1.5899999999999999, -0.1);
		scenes_shapes.add(sel500k);
		
		sel1 = new EESprite().initWithTextureWH(GameData.LoadTextureImage("city100k.png"),0.75f, 0);
		sel1.position = Vector2.Vector2Make(0.6499999999999999, -0.1);
		scenes_shapes.add(sel1);
		
		sel50k = new EESprite().initWithTextureWH(GameData.LoadTextureImage("city50k.png"),0.75f, 0);
		sel50k.position = Vector2.Vector2Make(-0.29, -0.1);
		scenes_shapes.add(sel50k);
		
		sel2 = new EESprite().initWithTextureWH(GameData.LoadTextureImage("city10k.png"),0.75f, 0);
		sel2.position = Vector2.Vector2Make(2.53, -0.85);
		scenes_shapes.add(sel2);
		
		sel3 = new EESprite().initWithTextureWH(GameData.LoadTextureImage("city1k.png"),0.75f, 0);
		sel3.position = Vector2.Vector2Make(1.5899999999999999, -0.85);
		scenes_shapes.add(sel3);

		sel4 = new EESprite().initWithTextureWH(GameData.LoadTextureImage("city100.png"),0.75f, 0);
		sel4.position = Vector2.Vector2Make(0.6499999999999999, -0.85);
		scenes_shapes.add(sel4);

		sel5 = new EESprite().initWithTextureWH(GameData.LoadTextureImage("city10.png"),0.75f, 0);
		sel5.position = Vector2.Vector2Make(-0.29, -0.85);
		scenes_shapes.add(sel5);	

		priv = new EESprite().initWithTextureWH(GameData.LoadTextureImage("cityprivate.png"),0.75f, 0);
		priv.position = Vector2.Vector2Make(-0.29, -1.6);
		scenes_shapes.add(priv);

		EESprite champofweek = new EESprite().initWithTexture(GameData.LoadTextureImage("champofweek.png"),350);
		champofweek.position = Vector2.Vector2Make(-2, 1.45);
		scenes_shapes.add(champofweek);

		awardweek = new EESprite().initWithTexture(GameData.LoadTextureImage("awardweek.png"),350);
		awardweek.position = Vector2.Vector2Make(-1, 1.45);
		scenes_shapes.add(awardweek);
		{
			// Two half-second keyframes that alternately stretch x and shrink y by 2.5 percent,
			// then the reverse. Added to animationsloop, they make the award button pulse.
			EEAnimation eeA1 = new EEAnimation().init();
			eeA1.scale = Vector2.Vector2Make(1.025, 0.975);
			eeA1.duration = 0.5;
			awardweek.animationsloop.add(eeA1);
			
			EEAnimation eeA2 = new EEAnimation().init();
			eeA2.scale = Vector2.Vector2Make(0.975,1.025);
			eeA2.duration = 0.5;
			awardweek.animationsloop.add(eeA2);
		}

		listfrinedsonline = new EESprite().initWithTextureWH(GameData.LoadTextureImage("btfriendonline1.png"),0.5f,0.3);
		listfrinedsonline.position = Vector2.Vector2Make(-2.36, -1.51);
		scenes_shapes.add(listfrinedsonline);

		listfrineds = new EESprite().initWithTextureWH(GameData.LoadTextureImage("btfriendrank2.png"),0.5f,0.3);
		listfrineds.position = Vector2.Vector2Make(-1.81, -1.51);
		scenes_shapes.add(listfrineds);

		listalluser = new EESprite().initWithTextureWH(GameData.LoadTextureImage("bttotalrank2.png"),0.5f,0.3);
		listalluser.position = Vector2.Vector2Make(-1.26, -1.51);
		scenes_shapes.add(listalluser);

		// The four countdown digits start at 0. update redraws each one with two digits once
		// week_time is known.
		counttimeD = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "AvenirNext-Heavy", 64, Color.BLACK),700);
		counttimeD.position = Vector2.Vector2Make(-1.82,1.45);
		scenes_shapes.add(counttimeD);

		counttimeH = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "AvenirNext-Heavy", 64,Color.BLACK),700);
		counttimeH.position = Vector2.Vector2Make(-1.68,1.45);
		scenes_shapes.add(counttimeH);

		counttimeM = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "AvenirNext-Heavy", 64,Color.BLACK),700);
		counttimeM.position = Vector2.Vector2Make(-1.53,1.45);
		scenes_shapes.add(counttimeM);

		counttimeS = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "AvenirNext-Heavy", 64,Color.BLACK),700);
		counttimeS.position = Vector2.Vector2Make(-1.39,1.45);
		scenes_shapes.add(counttimeS);

		chip = new EESprite().initWithTexture(GameData.LoadTextureImage("bgchip.png"),300);
		chip.position = Vector2.Vector2Make(0.142606, 1.8);
		scenes_shapes.add(chip);

		chipadd = new EESprite().initWithTexture(GameData.LoadTextureImage("add.png"),600);
		chipadd.position = Vector2.Vector2Make(0.84, 1.8);
		scenes_shapes.add(chipadd);

		gold = new EESprite().initWithTexture(GameData.LoadTextureImage("bggold.png"),300);
		gold.position = Vector2.Vector2Make(1.399648, 1.8);
		scenes_shapes.add(gold);

		goldadd = new EESprite().initWithTexture(GameData.LoadTextureImage("add.png"),600);
		goldadd.position = Vector2.Vector2Make(1.81, 1.8);
		scenes_shapes.add(goldadd);

		level = new EESprite().initWithTexture(GameData.LoadTextureImage("bglevel.png"),320);
		level.position = Vector2.Vector2Make(2.450563, 1.8);
		scenes_shapes.add(level);

		shop = new EESprite().initWithTexture(GameData.LoadTextureImage("shop.png"),450);
		shop.position = Vector2.Vector2Make(2.4, 1.475);
		scenes_shapes.add(shop);

		mail = new EESprite().initWithTexture(GameData.LoadTextureImage("mail.png"),450);
		mail.position = Vector2.Vector2Make(2.8, 1.475);
		scenes_shapes.add(mail);

		// Shows "?" until the first update that consumes isNewMyInfo replaces it with the mail
		// count.
		countmail = new EESprite().initWithTexture(obj.LoadTextureFromText("?", "AvenirNext-Heavy", 64, Color.WHITE),600);
		countmail.position = Vector2.Vector2Make(2.8, 1.3);
		scenes_shapes.add(countmail);
		
		sound = new EESprite().initWithTexture(GameData.LoadTextureImage("sound.png"),170);
		sound.position = Vector2.Vector2Make(1.8, -1.8375);
		scenes_shapes.add(sound);

		soundeffect = new EESprite().initWithTexture(GameData.LoadTextureImage("soundeffect.png"),350);
		soundeffect.position = Vector2.Vector2Make(1.45, -1.8375);
		scenes_shapes.add(soundeffect);

		
		// Raw chip count for now. update redraws it with thousands separators after each
		// player-info change.
		pinfo_chip = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", obj.myInfo.chips), "ChalkboardSE-Light", 64, Color.BLACK),750);
		pinfo_chip.position = Vector2.Vector2Make(0.290493, 1.8);
		scenes_shapes.add(pinfo_chip);

		pinfo_gold = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("x%d", 0), "ChalkboardSE-Light", 64, Color.BLACK),750);
		pinfo_gold.position = Vector2.Vector2Make(1.547535, 1.8);
		scenes_shapes.add(pinfo_gold);

		// Star sprites added to level_star are offset from this position. lv1 to lv5 sit at x from
		// -0.2 to 0.2 around it.
		level_star = new EEScene().init();
		level_star.scenePosition = Vector2.Vector2Make(2.6, 1.8);
		scenes_shapes.add(level_star);

		iConConnect = new EESprite().initWithTextureWH(GameData.LoadTextureImage("iconnet4.png"),0,0.1);
		iConConnect.position = Vector2.Vector2Make(-0.3, 1.5);
		scenes_shapes.add(iConConnect);
		
		TimeConnect = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("0", 0), "ChalkboardSE-Light", 64, Color.WHITE),0,0.1);
		TimeConnect.position = Vector2.Vector2Make(-0.3, 1.4);
		scenes_shapes.add(TimeConnect);
		
		bAddFriend = new EESprite().initWithTextureWH(GameData.LoadTextureImage("iconaddfriend.png"),0,0.28);
		bAddFriend.position = Vector2.Vector2Make(0, 1.475);
		scenes_shapes.add(bAddFriend);
		
		// These stars are not added to scenes_shapes. update adds between one and five of them to
		// level_star according to myInfo.Level.
		lv1 = new EESprite().initWithTexture(GameData.LoadTextureImage("stargold.png"),1100);
		lv1.position = Vector2.Vector2Make(-0.2, 0);

		lv2 = new EESprite().initWithTexture(GameData.LoadTextureImage("stargold.png"),1100);
		lv2.position = Vector2.Vector2Make(-0.1, 0);

		lv3 = new EESprite().initWithTexture(GameData.LoadTextureImage("stargold.png"),1100);
		lv3.position = Vector2.Vector2Make(0, 0);

		lv4 = new EESprite().initWithTexture(GameData.LoadTextureImage("stargold.png"),1100);
		lv4.position = Vector2.Vector2Make(0.1, 0);

		lv5 = new EESprite().initWithTexture(GameData.LoadTextureImage("stargold.png"),1100);
		lv5.position = Vector2.Vector2Make(0.2, 0);

		help = new EESprite().initWithTexture(GameData.LoadTextureImage("txthelp.png"),900,900);
		help.position = Vector2.Vector2Make(2.519366, -1.8375);
		scenes_shapes.add(help);

		invite = new EESprite().initWithTexture(GameData.LoadTextureImage("invite.png"),400);
		invite.position = Vector2.Vector2Make(-1.8, -1.83);
		scenes_shapes.add(invite);
		{
			EEAnimation eeA1 = new EEAnimation().init();
			eeA1.scale = Vector2.Vector2Make(1.025, 0.975);
			eeA1.duration = 0.5;
			invite.animationsloop.add(eeA1);
			
			EEAnimation eeA2 = new EEAnimation().init();
			eeA2.scale = Vector2.Vector2Make(0.975,1.025);
			eeA2.duration = 0.5;
			invite.animationsloop.add(eeA2);
		}

		// bonusicon is the tap target. cspin sits at the same position, is added after it, and
		// carries the stage texture that update changes.
		bonusicon = new EESprite().initWithTexture(GameData.LoadTextureImage("spinchip.png"),300);
		bonusicon.position = Vector2.Vector2Make(1.587324, 1.475);
		scenes_shapes.add(bonusicon);

		cspin = new EESprite().initWithTexture(GameData.LoadTextureImage("spinchip.png"),300);
		cspin.position = Vector2.Vector2Make(1.587324, 1.475);
		scenes_shapes.add(cspin);

		cspinx = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "ChalkboardSE-Light", 64, Color.BLACK),550);
		cspinx.position = Vector2.Vector2Make(1.587324, 1.295);
		scenes_shapes.add(cspinx);

		bonusiconspecial = new EESprite().initWithTexture(GameData.LoadTextureImage("spinspecial.png"),300);
		bonusiconspecial.position = Vector2.Vector2Make(2.017606, 1.475);
		scenes_shapes.add(bonusiconspecial);

		cspinspe = new EESprite().initWithTexture(GameData.LoadTextureImage("spinspecial.png"),300);
		cspinspe.position = Vector2.Vector2Make(2.017606, 1.475);
		scenes_shapes.add(cspinspe);

		cspinspex = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("x%d", 0), "ChalkboardSE-Light", 64, Color.BLACK),550);
		cspinspex.position = Vector2.Vector2Make(2.017606, 1.295);
		scenes_shapes.add(cspinspex);
		
		iconNews = new EESprite().initWithTexture(GameData.LoadTextureImage("iconNews.png"), 600);
		iconNews.position = Vector2.Vector2Make(1.2, 1.475);
		scenes_shapes.add(iconNews);

		iconvip = new EESprite().initWithTexture(GameData.LoadTextureImage("iconVIP.png"), 600);
		iconvip.position = Vector2.Vector2Make(0.8, 1.475);
		scenes_shapes.add(iconvip);
		
		iconlistblock = new EESprite().initWithTexture(GameData.LoadTextureImage("iconlistblock.png"), 550);
		iconlistblock.position = Vector2.Vector2Make(0.4, 1.475);
		scenes_shapes.add(iconlistblock);
		
		// Every close callback below follows the same pattern: remove the panel if it is present,
		// then re-enable lobby taps.
		bg2buygold = new BG2BuyGold().init();
		bg2buygold.callback = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2buygold))
					scenes_shapes.remove(bg2buygold);
				isTouchesAll = true;
			}
		};

		bg2buychip = new BG2BuyChip().init();
		bg2buychip.callback  = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2buychip))
					scenes_shapes.remove(bg2buychip);
				isTouchesAll = true;
			}
		};

		bg2bonusspin = new BG2BonusSpin().init();
		bg2bonusspin.callback = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2bonusspin))
					scenes_shapes.remove(bg2bonusspin);
				isTouchesAll = true;
			}
		};

		bg2bonusspinspe = new BG2BonusSpecial().init();
		bg2bonusspinspe.callback = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2bonusspinspe))
					scenes_shapes.remove(bg2bonusspinspe);
				isTouchesAll = true;
			}
		};
		
		bg2help = new BG2Help();
		bg2help.callback  = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2help))
					scenes_shapes.remove(bg2help);
				isTouchesAll = true;
			}
		};
		
		bg2mail = new BG2Mail().init();
		bg2mail.callback  = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2mail))
					scenes_shapes.remove(bg2mail);
				isTouchesAll = true;
			}
		};
		
		 bg2player = new BG2Player().init();
		 bg2player.scenePosition = Vector2.Vector2Make(0, -0.15);
		 bg2player.callback  = new MyCallback() {
				@Override
				public void callbackCall() {
					if (scenes_shapes.contains(bg2player))
						scenes_shapes.remove(bg2player);
					isTouchesAll = true;
				}
			};
		 // Takes two strings from the friends panel and opens the player profile with them, unless
		 // the profile is already open. The friends panel itself is shown and positioned by
		 // update, not by a tap.
		 bg2f = new BG2Friends().init();
		 bg2f.callback =  new MyCallback2P() {
			@Override
			public void callbackCall(String data,String data2) {
				if (!scenes_shapes.contains(bg2player))
				{
					sp.PlaySound(sp.click, 1);
					bg2player.RenderImage(data, data2);
					scenes_shapes.add(bg2player);
					isTouchesAll = false;
				}
			}
		};
		// Mail reuses the same callback, so picking a player in mail opens the same profile
		// overlay.
		bg2mail.callback2P = bg2f.callback;
		
		bg2private = new BG2Private().init();
		bg2private.callback  = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2private))
					scenes_shapes.remove(bg2private);
				isTouchesAll = true;
			}
		};
		// Second callback of the private-room panel. It closes the panel and requests a room for
		// the chosen city through creroomPV.
		bg2private.callbackrp =  new MyCallback1P() {
			@Override
			public void callbackCall(String cityid) {
				if (scenes_shapes.contains(bg2private))
					scenes_shapes.remove(bg2private);
				sp.PlaySound(sp.click, 1);
				creroomPV(cityid);
				isTouchesAll = true;
			}
		};
		popAlertAnswer = new BG2PopAlertAnswer();
		// Records which inviter was answered so the online poll does not show the same invite
		// again. It does not change isTouchesAll.
		popAlertAnswer.callback = new MyCallback() {
			@Override
			public void callbackCall() {
				AnswerPlayerID = popAlertAnswer.PlayerID;
				scenes_shapes.remove(popAlertAnswer);
			}
		};
		
		bg2shop = new BG2Shop().init();
		bg2shop.callback = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2shop))
					scenes_shapes.remove(bg2shop);
				isTouchesAll = true;
			}
		};
		
		bg2tourn = new BG2Tournament();
		bg2tourn.callback  = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2tourn))
					scenes_shapes.remove(bg2tourn);
				isTouchesAll = true;
			}
		};

		bg2events= new BG2Events();
		bg2events.callback = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2events))
					scenes_shapes.remove(bg2events);
				isTouchesAll = true;
			}
		};

		bg2rankingaward = new BG2RankingAward();
		bg2rankingaward.callback = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2rankingaward))
					scenes_shapes.remove(bg2rankingaward);
				isTouchesAll = true;
			}
		};
		
		bg2rate = new BG2Rate();
		bg2rate.callback = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2rate))
					scenes_shapes.remove(bg2rate);
				isTouchesAll = true;
			}
		};

		// The tile container is added here, after the fixed sprites. Overlays opened later are
		// appended after it in the list.
		scenes_shapes.add(itemsTourEvent);

		bg2news = new BG2News();
		bg2news.callback = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2news))
					scenes_shapes.remove(bg2news);
				isTouchesAll = true;
			}
		};
		
		bg2vip = new BG2VIP();
		bg2vip.callback = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2vip))
					scenes_shapes.remove(bg2vip);
				isTouchesAll = true;
			}
		};
		
		bg2listblock = new BG2ListBlock();
		bg2listblock.callback = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2listblock))
					scenes_shapes.remove(bg2listblock);
				isTouchesAll = true;
			}
		};
		
		// Closing this panel also calls closeEditText before the panel is removed.
		bg2Addfriend = new BG2AddFriend();
		bg2Addfriend.callback = new MyCallback() {
			@Override
			public void callbackCall() {
				if (scenes_shapes.contains(bg2Addfriend)) {
					bg2Addfriend.closeEditText();
					scenes_shapes.remove(bg2Addfriend);
				}
				isTouchesAll = true;
			}
		};
	}

	/**
	 * Requests a private game for cityid after a balance check. Each minimum is 25 times the
	 * number in the city id: city1k needs 25,000 and city500k needs 12,500,000. If the balance is
	 * short, an alert naming the minimum is posted to the UI thread through the Run activity; its
	 * OK button only dismisses it. Any other case, including an unrecognised id, starts the server
	 * request on a worker thread.
	 */
	public void creroomPV(final String cityid) {
		// Cleared first so the private flag is set only once the request actually starts.
		obj.isPrivete = false;
		if (obj.myInfo.chips < 250000000 && cityid == "city10m"){
			((Run) obj.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AlertDialog alertDialog = new AlertDialog.Builder(
								obj.context).create();
						alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
						alertDialog.setMessage("ห้องนี้  250,000,000  ชิป");
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else if (obj.myInfo.chips < 25000000 && cityid == "city1m"){
			((Run) obj.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AlertDialog alertDialog = new AlertDialog.Builder(
								obj.context).create();
						alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
						alertDialog.setMessage("ห้องนี้  25,000,000  ชิป");
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else if (obj.myInfo.chips < 12500000 && cityid == "city500k"){
			((Run) obj.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AlertDialog alertDialog = new AlertDialog.Builder(
								obj.context).create();
						alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
						alertDialog.setMessage("ห้องนี้  12,500,000  ชิป");
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else if (obj.myInfo.chips < 2500000 && cityid == "city100k") {
			((Run) obj.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AlertDialog alertDialog = new AlertDialog.Builder(
								obj.context).create();
						alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
						alertDialog.setMessage("ห้องนี้  2,500,000  ชิป");
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (obj.myInfo.chips < 1250000 && cityid == "city50k") {
			((Run) obj.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AlertDialog alertDialog = new AlertDialog.Builder(
								obj.context).create();
						alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
						alertDialog.setMessage("ห้องนี้  1,250,000  ชิป");
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (obj.myInfo.chips < 250000 && cityid == "city10k") {
			((Run) obj.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AlertDialog alertDialog = new AlertDialog.Builder(
								obj.context).create();
						alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
						alertDialog.setMessage("ห้องนี้  250,000  ชิป");
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (obj.myInfo.chips < 25000 && cityid == "city1k") {
			((Run) obj.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AlertDialog alertDialog = new AlertDialog.Builder(
								obj.context).create();
						alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
						alertDialog.setMessage("ห้องนี้  25,000 ชิป");
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (obj.myInfo.chips < 2500 && cityid == "city100") {
			((Run) obj.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AlertDialog alertDialog = new AlertDialog.Builder(
								obj.context).create();
						alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
						alertDialog.setMessage("ห้องนี้ 2,500 ชิป");
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (obj.myInfo.chips < 250 && cityid == "city10") {
			((Run) obj.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AlertDialog alertDialog = new AlertDialog.Builder(
								obj.context).create();
						alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
						alertDialog.setMessage("ห้องนี้  250 ชิป");
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
		} else {
			// The worker sets city_id and isPrivete before the call, so both are already set while
			// the reply is pending.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						obj.city_id = cityid;
						obj.isPrivete = true;
						getdata = new httpsData();
						// The form fields here are lowercase and isprivate is "true". creroom uses
						// capitalised names and "false" against the same endpoint.
						String data = String.format(
								"playerid=%s&cityid=%s&isprivate=%s",
								obj.player_id, obj.city_id, "true");
						String returnData = getdata
								.getData(String
										.format("http://%s/ServerProcess.asmx/GetNewGamePrivate3",
												obj.server_playerinfo), data,
										"string", "");
						// The expected reply is "gameid#server". For example, "g7#host" splits
						// into game_id "g7" and server_gamerun "host". Any other reply clears all
						// three ids, so update's check-in condition stays false.
						if (returnData != "" && returnData.split("#").length >= 2) {
							obj.game_id = returnData.split("#")[0];
							obj.server_gamerun = returnData.split("#")[1];	
							if (progress != null)
							progress.dismiss();
						} else {
							obj.game_id = "";
							obj.server_gamerun = "";
							obj.city_id = "";
							if (progress != null)
							progress.dismiss();
						}
					} catch (Exception e) {
						if (progress != null)
						progress.dismiss();
						e.printStackTrace();
					}
				}
			}).start();
			
		}
	}
	/**
	 * True when no creroom request is in flight. creroom clears it, and the worker sets it back on
	 * success, on failure and on exception, so rapid taps send only one request.
	 */
	boolean isGetMathGame = true;
	/**
	 * Asks for a public game in cityid on a worker thread. No chip check is done here;
	 * touchesBegan checks the balance before calling.
	 */
	public void creroom(final String cityid) {
		if (isGetMathGame) {
			isGetMathGame = false;
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						getdata = new httpsData();
						String data = String.format(
								"PlayerID=%s&CityID=%s&isPrivate=%s",
								obj.player_id, cityid, "false");
						String returnData = getdata
								.getData(String.format("http://%s/ServerProcess.asmx/GetNewGamePrivate3",
												obj.server_playerinfo), data, "string", "");
						// Same "gameid#server" reply format as creroomPV.
						if (returnData != "" && returnData.split("#").length >= 2) {
							obj.game_id = returnData.split("#")[0];
							obj.server_gamerun = returnData.split("#")[1];	
							// city_id is set only on success, so both ids become non-empty
							// together. That is what lets the next update check the player in.
							obj.city_id = cityid;
							isGetMathGame = true;
							if (progress != null)
							progress.dismiss();
						} else {
							obj.game_id = "";
							obj.server_gamerun = "";
							obj.city_id = "";
							isGetMathGame = true;
							if (progress != null)
							progress.dismiss();
						}
					} catch (Exception e) {
						isGetMathGame = true;
						if (progress != null)
						progress.dismiss();
						e.printStackTrace();
					}

				}
			}).start();
		}
	}

	/**
	 * Hit-tests one tap against the lobby buttons in a fixed order; the first match wins, so an
	 * earlier test hides any overlapping button tested later. Nothing happens while obj.isClicked
	 * is set or while an overlay has cleared isTouchesAll.
	 */
	@Override
	public void touchesBegan(Vector2 v,PointF e) {
		super.touchesBegan(v,e);
		Log.d("touchesBegan", String.format("x:%f , y:%f", v.x, v.y));
		Log.d("Click", "yes");
		if (obj.isClicked)
			return;

		if (isTouchesAll) {
			is_process = true;
			// Each test is a rectangle centred on position. A tap is inside when x lies within
			// position.x plus or minus width/2 and y within position.y plus or minus height/2. For
			// sel1 at (0.65, -0.1) with width w, x must fall between 0.65 - w/2 and 0.65 + w/2.
			if ((sel1.position.x - sel1.width / 2.0) <=  v.x &&
				(sel1.position.x + sel1.width / 2.0) >= v.x &&
				(sel1.position.y + sel1.height / 2.0) >= v.y &&
				(sel1.position.y - sel1.height / 2.0) <= v.y) {
				obj.isPrivete = false;
				sp.PlaySound(sp.click, 1);
				// Same 2,500,000 minimum for city100k as in creroomPV. The alert is built directly
				// here, with no runOnUiThread.
				if (obj.myInfo.chips < 2500000){
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้  2,500,000 ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alertDialog.show();
				}else{
					creroom("city100k");
				}
			} else if ((sel2.position.x - sel2.width / 2.0) <= v.x
					&& (sel2.position.x + sel2.width / 2.0) >= v.x
					&& (sel2.position.y + sel2.height / 2.0) >= v.y
					&& (sel2.position.y - sel2.height / 2.0) <= v.y) {
				obj.isPrivete = false;
				sp.PlaySound(sp.click, 1);
				if (obj.myInfo.chips < 250000){
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้  250,000 ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alertDialog.show();
				}else{
					creroom("city10k");
				}
			} else if ((sel3.position.x - sel3.width / 2.0) <= v.x
					&& (sel3.position.x + sel3.width / 2.0) >= v.x
					&& (sel3.position.y + sel3.height / 2.0) >= v.y
					&& (sel3.position.y - sel3.height / 2.0) <= v.y) {
				obj.isPrivete = false;
				sp.PlaySound(sp.click, 1);
				if (obj.myInfo.chips < 25000){
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้  25,000 ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alertDialog.show();
				}else{
					creroom("city1k");
				}
			} else if ((sel4.position.x - sel4.width / 2.0) <= v.x
					&& (sel4.position.x + sel4.width / 2.0) >= v.x
					&& (sel4.position.y + sel4.height / 2.0) >= v.y
					&& (sel4.position.y - sel4.height / 2.0) <= v.y) {
				obj.isPrivete = false;
				sp.PlaySound(sp.click, 1);
				if (obj.myInfo.chips < 2500){
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้  2,500 ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alertDialog.show();
				}else{
					creroom("city100");
				}
			} else if ((sel5.position.x - sel5.width / 2.0) <= v.x
					&& (sel5.position.x + sel5.width / 2.0) >= v.x
					&& (sel5.position.y + sel5.height / 2.0) >= v.y
					&& (sel5.position.y - sel5.height / 2.0) <= v.y) {
				obj.isPrivete = false;
				sp.PlaySound(sp.click, 1);
				if (obj.myInfo.chips < 250){
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้  250 ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alertDialog.show();
				}else{
					creroom("city10");
				}
			} else if ((sel50k.position.x - sel50k.width / 2.0) <= v.x
					&& (sel50k.position.x + sel50k.width / 2.0) >= v.x
					&& (sel50k.position.y + sel50k.height / 2.0) >= v.y
					&& (sel50k.position.y - sel50k.height / 2.0) <= v.y) {
				obj.isPrivete = false;
				sp.PlaySound(sp.click, 1);
				if (obj.myInfo.chips < 1250000){
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้  1,250,000 ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alertDialog.show();
				}else{
					creroom("city50k");
				}
			} else if ((sel500k.position.x - sel500k.width / 2.0) <= v.x
					&& (sel500k.position.x + sel500k.width / 2.0) >= v.x
					&& (sel500k.position.y + sel500k.height / 2.0) >= v.y
					&& (sel500k.position.y - sel500k.height / 2.0) <= v.y) {
				obj.isPrivete = false;
				sp.PlaySound(sp.click, 1);
				if (obj.myInfo.chips < 12500000){
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้  12,500,000 ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alertDialog.show();
				}else{
					creroom("city500k");
				}
			} else if ((sel1m.position.x - sel1m.width / 2.0) <= v.x
					&& (sel1m.position.x + sel1m.width / 2.0) >= v.x
					&& (sel1m.position.y + sel1m.height / 2.0) >= v.y
					&& (sel1m.position.y - sel1m.height / 2.0) <= v.y) {
				obj.isPrivete = false;
				sp.PlaySound(sp.click, 1);
				if (obj.myInfo.chips < 25000000){
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้  25,000,000 ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alertDialog.show();
				}else{
					creroom("city1m");
				}
			} else if ((sel10m.position.x - sel10m.width / 2.0) <= v.x
					&& (sel10m.position.x + sel10m.width / 2.0) >= v.x
					&& (sel10m.position.y + sel10m.height / 2.0) >= v.y
					&& (sel10m.position.y - sel10m.height / 2.0) <= v.y) {
				obj.isPrivete = false;
				sp.PlaySound(sp.click, 1);
				if (obj.myInfo.chips < 250000000){
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้  250,000,000 ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alertDialog.show();
				}else{
					creroom("city10m");
				}
			} else if ((chip.position.x - chip.width / 2.0) <= v.x
					&& (chip.position.x + chip.width / 2.0) >= v.x
					&& (chip.position.y + chip.height / 2.0) >= v.y
					&& (chip.position.y - chip.height / 2.0) <= v.y
					|| (chipadd.position.x - chipadd.width / 2.0) <= v.x
					&& (chipadd.position.x + chipadd.width / 2.0) >= v.x
					&& (chipadd.position.y + chipadd.height / 2.0) >= v.y
					&& (chipadd.position.y - chipadd.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				if (!scenes_shapes.contains(bg2buychip))
				{
					// Position and isBuyProcess are reset every time the panel opens, not only the
					// first time.
					bg2buychip.scenePosition = Vector2.Vector2Make(0, 0);
					bg2buychip.isBuyProcess = false;
					scenes_shapes.add(bg2buychip);
				}
				isTouchesAll = false;
			}
			else if ((gold.position.x - gold.width / 2.0) <= v.x
					&& (gold.position.x + gold.width / 2.0) >= v.x
					&& (gold.position.y + gold.height / 2.0) >= v.y
					&& (gold.position.y - gold.height / 2.0) <= v.y
					|| (goldadd.position.x - goldadd.width / 2.0) <= v.x
					&& (goldadd.position.x + goldadd.width / 2.0) >= v.x
					&& (goldadd.position.y + goldadd.height / 2.0) >= v.y
					&& (goldadd.position.y - goldadd.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				if (!scenes_shapes.contains(bg2buygold))
				{
					bg2buygold.scenePosition = Vector2.Vector2Make(0, 0);
					bg2buygold.isBuyProcess = false;
					scenes_shapes.add(bg2buygold);
				}
				isTouchesAll = false;
			}
			else if ((priv.position.x - priv.width / 2.0) <= v.x
					&& (priv.position.x + priv.width / 2.0) >= v.x
					&& (priv.position.y + priv.height / 2.0) >= v.y
					&& (priv.position.y - priv.height / 2.0) <= v.y) {
				
				sp.PlaySound(sp.click, 1);
				if (!scenes_shapes.contains(bg2private))
				{
					bg2private.scenePosition = Vector2.Vector2Make(0, 0);
					scenes_shapes.add(bg2private);
				}
				isTouchesAll = false;
			}
			else if ((shop.position.x - shop.width / 2.0) <= v.x
					&& (shop.position.x + shop.width / 2.0) >= v.x
					&& (shop.position.y + shop.height / 2.0) >= v.y
					&& (shop.position.y - shop.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				if (!scenes_shapes.contains(bg2shop))
				{
					// shop
					bg2shop.scenePosition = Vector2.Vector2Make(0, 0);
					scenes_shapes.add(bg2shop);
					// RenderImage is called after the add, so the panel is already in the list
					// when its content is built.
					bg2shop.RenderImage();
				}
				isTouchesAll = false;
			}
			else if ((iconNews.position.x - iconNews.width / 2.0) <= v.x
					&& (iconNews.position.x + iconNews.width / 2.0) >= v.x
					&& (iconNews.position.y + iconNews.height / 2.0) >= v.y
					&& (iconNews.position.y - iconNews.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				if (!scenes_shapes.contains(bg2news))
				{
					bg2news.scenePosition = Vector2.Vector2Make(0, 0);
					scenes_shapes.add(bg2news);
					bg2news.RenderImage();
				}
				isTouchesAll = false;
			}
			else if ((iconvip.position.x - iconvip.width / 2.0) <= v.x
					&& (iconvip.position.x + iconvip.width / 2.0) >= v.x
					&& (iconvip.position.y + iconvip.height / 2.0) >= v.y
					&& (iconvip.position.y - iconvip.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				if (!scenes_shapes.contains(bg2vip))
				{
					bg2vip.scenePosition = Vector2.Vector2Make(0, 0);
					scenes_shapes.add(bg2vip);
					bg2vip.RenderImage();
				}
				isTouchesAll = false;
			}
			else if ((iconlistblock.position.x - iconlistblock.width / 2.0) <= v.x
					&& (iconlistblock.position.x + iconlistblock.width / 2.0) >= v.x
					&& (iconlistblock.position.y + iconlistblock.height / 2.0) >= v.y
					&& (iconlistblock.position.y - iconlistblock.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				if (!scenes_shapes.contains(bg2listblock))
				{
					bg2listblock.scenePosition = Vector2.Vector2Make(0, 0);
					scenes_shapes.add(bg2listblock);
					bg2listblock.RenderImage();
				}
				isTouchesAll = false;
			}
			else if ((bAddFriend.position.x - bAddFriend.width / 2.0) <= v.x
					&& (bAddFriend.position.x + bAddFriend.width / 2.0) >= v.x
					&& (bAddFriend.position.y + bAddFriend.height / 2.0) >= v.y
					&& (bAddFriend.position.y - bAddFriend.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				if (!scenes_shapes.contains(bg2Addfriend))
				{
					scenes_shapes.add(bg2Addfriend);
					bg2Addfriend.RanderImage();
				}
				isTouchesAll = false;
			}
			else if ((bonusicon.position.x - bonusicon.width / 2.0) <= v.x
					&& (bonusicon.position.x + bonusicon.width / 2.0) >= v.x
					&& (bonusicon.position.y + bonusicon.height / 2.0) >= v.y
					&& (bonusicon.position.y - bonusicon.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				// The spin panels open only once a player id is loaded.
				if(obj.myInfo.PlayerID != ""){
					if (!scenes_shapes.contains(bg2bonusspin))
					{
						bg2bonusspin.scenePosition = Vector2.Vector2Make(0, 0);
						scenes_shapes.add(bg2bonusspin);
					}
					// isCanSpin and SetSpin are applied on every tap, even when the panel is
					// already open.
					bg2bonusspin.isCanSpin = true;
					bg2bonusspin.SetSpin();		
				}
				isTouchesAll=false;
			}
			else if ((bonusiconspecial.position.x - bonusiconspecial.width / 2.0) <= v.x
					&& (bonusiconspecial.position.x + bonusiconspecial.width / 2.0) >= v.x
					&& (bonusiconspecial.position.y + bonusiconspecial.height / 2.0) >= v.y
					&& (bonusiconspecial.position.y - bonusiconspecial.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				if(obj.myInfo.PlayerID != ""){
					if (!scenes_shapes.contains(bg2bonusspinspe))
					{
						// Fetches fresh player info on a worker thread, passing last_time_update,
						// and renders the panel once the reply is in. The panel itself is added
						// right away on the tapping thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									PlayerInfo playerinfo = new PlayerInfo();
									String data = String.format(
											"playerid=%s&updatetime=%s",
											obj.player_id, obj.myInfo.last_time_update);
									
									Log.d("xxx", obj.server_playerinfo);
									playerinfo.getDataFromUrl(String
											.format("http://%s/ServerPlayer.asmx/ZGetPlayerInfo3",
													obj.server_playerinfo), data);					
									// A reply without a PlayerID leaves myInfo unchanged. The
									// panel is still positioned and rendered.
									if (playerinfo.PlayerID != null && !playerinfo.PlayerID.trim().equals("")) {
										obj.isNewMyInfo = true;
										obj.myInfo = playerinfo;
									}
									bg2bonusspinspe.scenePosition = Vector2.Vector2Make(0, 0);
									bg2bonusspinspe.RenderImage();
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
						scenes_shapes.add(bg2bonusspinspe);
					}
					bg2bonusspinspe.isCanSpin = true;
					bg2bonusspinspe.SetSpin();		
				}
				isTouchesAll = false;
			}
			else if ((help.position.x - help.width / 2.0) <= v.x
					&& (help.position.x + help.width / 2.0) >= v.x
					&& (help.position.y + help.height / 2.0) >= v.y
					&& (help.position.y - help.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				if (!scenes_shapes.contains(bg2help)){
					scenes_shapes.add(bg2help);
				}
				isTouchesAll =false;
			}
			else if ((awardweek.position.x - awardweek.width / 2.0) <= v.x
					&& (awardweek.position.x + awardweek.width / 2.0) >= v.x
					&& (awardweek.position.y + awardweek.height / 2.0) >= v.y
					&& (awardweek.position.y - awardweek.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				if (!scenes_shapes.contains(bg2rankingaward)){
					scenes_shapes.add(bg2rankingaward);
				}
				isTouchesAll =false;
			}
			else if ((listalluser.position.x - listalluser.width / 2.0) <= v.x
					&& (listalluser.position.x + listalluser.width / 2.0) >= v.x
					&& (listalluser.position.y + listalluser.height / 2.0) >= v.y
					&& (listalluser.position.y - listalluser.height / 2.0) <= v.y
					&& !isLoadRankAll){
						sp.PlaySound(sp.click, 1);
						isLoadRankAll = true;
						// Fetch only when the 600-second cooldown has run out. Otherwise switch
						// straight to tab 2 using the ranking already held in obj.
						if (obj.get_updatetimetotalranking_server <= 0)
						{
							obj.get_updatetimetotalranking_server = Time_TotalRanking_Server;
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										TournEventInfo PlayerRankingAll  = new TournEventInfo();
										String data = String.format("playerid=%s", obj.player_id);
										PlayerRankingAll.getDataFromUrl(String
												.format("http://%s/ServerPlayer.asmx/ZGetPlayerRankingAll",
														obj.server_playerinfo), data);
										// An updatetime of "-1" marks a failed fetch. Setting the
										// cooldown back to 0 lets the next tap try again at once.
										if(!PlayerRankingAll.updatetime.equals("-1")){
											obj.PlayerRankingAll =PlayerRankingAll;
											isLoadRankAll = false;
											obj.activefri = 2;
											obj.isNewPlayerRankingAll = true;
										}else{
											obj.get_updatetimetotalranking_server = 0;
											isLoadRankAll = false;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						}else{
							obj.activefri = 2;
							isLoadRankAll = false;
						}
			}
			else if ((listfrinedsonline.position.x - listfrinedsonline.width / 2.0) <= v.x
					&& (listfrinedsonline.position.x + listfrinedsonline.width / 2.0) >= v.x
					&& (listfrinedsonline.position.y + listfrinedsonline.height / 2.0) >= v.y
					&& (listfrinedsonline.position.y - listfrinedsonline.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				// Only the tab index changes here. update renders the panel when activefri no
				// longer equals xactivefri.
				obj.activefri = 0;
			}
			else if ((listfrineds.position.x - listfrineds.width / 2.0) <= v.x
					&& (listfrineds.position.x + listfrineds.width / 2.0) >= v.x
					&& (listfrineds.position.y + listfrineds.height / 2.0) >= v.y
					&& (listfrineds.position.y - listfrineds.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				obj.activefri = 1;
			}
			
			else if ((mail.positionOriginalDraw.x - mail.width / 2.0) <= v.x
					&& (mail.positionOriginalDraw.x + mail.width / 2.0) >= v.x
					&& (mail.positionOriginalDraw.y + mail.height / 2.0) >= v.y
					&& (mail.positionOriginalDraw.y - mail.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				if (!scenes_shapes.contains(bg2mail)){
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								PlayerInfo playerinfo = new PlayerInfo();
								String data = String.format(
										"playerid=%s&updatetime=%s",
										obj.player_id, "0");
								Log.d("xxx", obj.server_playerinfo);
								playerinfo.getDataFromUrl(String
										.format("http://%s/ServerPlayer.asmx/ZGetPlayerInfo3",
												obj.server_playerinfo), data);	
								if (playerinfo.PlayerID != null && !playerinfo.PlayerID.trim().equals("")) {
									obj.isNewMyInfo = true;
									obj.myInfo = playerinfo;
								}
								bg2mail.RenderImage();
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
					scenes_shapes.add(bg2mail);
				}
				isTouchesAll = false;
			}
			else if ((sound.positionOriginalDraw.x - sound.width / 2.0) <= v.x
					&& (sound.positionOriginalDraw.x + sound.width / 2.0) >= v.x
					&& (sound.positionOriginalDraw.y + sound.height / 2.0) >= v.y
					&& (sound.positionOriginalDraw.y - sound.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				// The new value is saved under "isSound" in the "apprater" preferences, and
				// isChange makes the next update swap the icon. Background sound is stopped
				// whichever way the toggle went.
				obj.isSound = !(obj.isSound);
				SharedPreferences prefs = obj.context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isSound", obj.isSound);
				editor.commit();
				sp.StopPlayBGSound();
				isChange = true;
			}
			else if ((soundeffect.positionOriginalDraw.x - soundeffect.width / 2.0) <= v.x
					&& (soundeffect.positionOriginalDraw.x + soundeffect.width / 2.0) >= v.x
					&& (soundeffect.positionOriginalDraw.y + soundeffect.height / 2.0) >= v.y
					&& (soundeffect.positionOriginalDraw.y - soundeffect.height / 2.0) <= v.y) {
				sp.PlaySound(sp.click, 1);
				obj.isSoundEffect = !(obj.isSoundEffect);
				SharedPreferences prefs = obj.context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isSoundEffect", obj.isSoundEffect);
				editor.commit();
				isChange = true;
			}else if (((invite.position.x - invite.width / 2.0) <= v.x
					&& (invite.position.x + invite.width / 2.0) >= v.x
					&& (invite.position.y + invite.height / 2.0) >= v.y
					&& (invite.position.y - invite.height / 2.0) <= v.y)) {
				sp.PlaySound(sp.click, 1);
				try {
					// Hands a plain-text invitation to the system share chooser. Any exception is
					// ignored.
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Dummy Hero");
					sendIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									"มาเล่นเกมส์ไพ่ดัมมี่ Dummy Hero กันเถอะนะ\n\n"
											+"iOS โหลด https://itunes.apple.com/us/app/dummy/id784472911"
											+" \n\n"
											+ "Android โหลด https://play.google.com/store/apps/details?id=com.quavezo.dummyhero");
					((Run) obj.context).startActivity(Intent.createChooser(
							sendIntent, "choose one"));
				} catch (Exception ex) {
				}
			}
			// Lowered only inside the isTouchesAll branch, the same branch that raised it.
			is_process = false;
		}
		
	}
	@Override
	public void touchesMoved(Vector2 v,PointF e) {
		super.touchesMoved(v,e);
		Log.d("touchesMoved",String.format("x:%f , y:%f", v.x, v.y));
	}
	@Override
	public void touchesEnded(Vector2 v,PointF e) {
		super.touchesEnded(v,e);
		Log.d("touchesEnded",String.format("x:%f , y:%f", v.x, v.y));
	}
	
	String AnswerPlayerID;
	@Override
	public void update(double timeSinceLastUpdate) {
		super.update(timeSinceLastUpdate);
		// Recounts only when the list size differs from the last accepted count. For example, with
		// 3 friends of which 2 are "ok" and tmp_friend at 2, it recounts every frame but sends
		// nothing, because 2 equals 2.
		if(tmp_friend != obj.myInfo.friends.size()){
			int countOk = 0;
			for (FriendData f :obj.myInfo.friends) {
				if(f.Status.equals("ok"))
					countOk++;
			}

			if(tmp_friend != countOk){
				tmp_friend = countOk;
				isLoadOne =  false;
			}
		}

		// Sends the combined id list once per change, and only once a player is loaded.
		// getDataFromUrl is called directly on the frame thread here.
		if(!isLoadOne && !obj.myInfo.PlayerID.equals("")){
			isLoadOne = true;
			String ListFriendOnlines = "";
			// Ids from the obj.friends JSON array come first. Then each accepted friend is
			// appended unless indexOf finds it already in the string. For example, JSON ids "a,b"
			// plus accepted "b" and "c" give "a,b,c".
			for (int i = 0; i < obj.friends.length(); i++) {
				try {
					JSONObject json = obj.friends.getJSONObject(i);
					if (ListFriendOnlines.equals("")) {
						ListFriendOnlines= json.getString("id");
					} else {
						ListFriendOnlines+= "," + json.getString("id");
					} 
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			for (FriendData f :obj.myInfo.friends) {
				if(f.Status.equals("ok")){
					Log.d("saasdasd",f.PlayerID);
					if (ListFriendOnlines.equals("")) {
						ListFriendOnlines= f.PlayerID;
					} else {
						if(ListFriendOnlines.indexOf(f.PlayerID) < 0)
							ListFriendOnlines+= "," + f.PlayerID;
					}
				}
			}
			getdata = new httpsData();
			String returnData = "";
			String data = null;
			try {
				// Both values are URL-encoded because the list contains commas. If encoding
				// throws, data stays null.
				data = String.format("playerid=%s&ListFriendID=%s",
						URLEncoder.encode(obj.player_id, "UTF-8"),
						URLEncoder.encode(ListFriendOnlines, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			returnData = getdata.getDataFromUrl(String.format(
					"http://%s/ServerOnline.asmx/SetFriendList",
					obj.server_playerinfo), data, "string", "");
			if (progress != null)
			progress.dismiss();
			if (returnData != "") {
				if (returnData.equals("none"))
				{
				}
				countConnectError = 0;
			}
		}
		
		// Removes Tournament tiles whose timeinterval has run out. Events tiles are never removed
		// here.
		if (obj.isDelTourEvent){
			Log.d("del","del1");
			obj.isDelTourEvent = false;
			Tournament temp;
			for (Object obj : itemsTourEvent.scenes_shapes) {
				Class<Tournament> c = Tournament.class;
				if(c.isInstance(obj))
				{
					temp = (Tournament) obj;
					Log.d("del",String.valueOf(temp.tel.timeinterval));
					if ((long) temp.tel.timeinterval <= 0)
					{	
						Log.d("del","del3");
						itemsTourEvent.scenes_shapes.remove(obj);
					}
				}
			}
		}
		
		if(!is_process)
		{
			is_process = true;
			
			// Check-in runs once creroom, creroomPV or the online poll has filled both game_id and
			// city_id.
			if (obj.game_id != null && obj.city_id != null && obj.game_id != "" && obj.city_id != "") {
				String v_item = "";
				// Picks the VIP item id to send. Every item is scanned, so the last one among v001
				// to v004 with time remaining wins; the id is empty if none qualify.
				for (MyItem myitems : (ArrayList<MyItem>) (ArrayList) obj.myInfo.items){
					if (myitems.itemid.equals("v001") && myitems.itemtimeinterval > 0){
						v_item = myitems.itemid;
					}else if (myitems.itemid.equals("v002") && myitems.itemtimeinterval > 0){
						v_item = myitems.itemid;
					}else if (myitems.itemid.equals("v003") && myitems.itemtimeinterval > 0){
						v_item = myitems.itemid;
					}else if (myitems.itemid.equals("v004") && myitems.itemtimeinterval > 0){
						v_item = myitems.itemid;
					}
				}
				try {
					getdata = new httpsData();
					String data = null;
					data = String.format(
							"playerid=%s&cityid=%s&gameid=%s&playername=%s&vipid=%s",
							URLEncoder.encode(obj.player_id, "UTF-8"),
							URLEncoder.encode(obj.city_id, "UTF-8"),
							URLEncoder.encode(obj.game_id, "UTF-8"),
							URLEncoder.encode(obj.player_name, "UTF-8"),
							URLEncoder.encode(v_item, "UTF-8")
							);
					String returnData = getdata.getDataFromUrl(
							String.format(
									"http://%s/GameRunning.asmx/CheckinNewGame2",
									obj.server_gamerun), data, "string", "");

					Log.d("asdxxxxx", obj.player_id);
					Log.d("asdxxxxx", obj.server_gamerun);
					Log.d("asdxxxxx", obj.game_id);
					if (progress != null)
					progress.dismiss();
					// "true" switches the loop to "play" and flags new player info. Any other
					// non-empty reply clears the ids. An empty reply leaves them set, so the next
					// frame tries again.
					if (returnData != "") {
						if (returnData.equals("true")) {
							obj.loop_name = "play";
							obj.isNewMyInfo = true;
						} else {
							obj.game_id = "";
							obj.server_gamerun = "";
							obj.city_id = "";
							
						}
						countConnectError = 0;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					if (progress != null)
					progress.dismiss();
				}
				Log.d("as","aaassss");	
			}	
			is_process = false;
		}
		// The icons are rebuilt only after a toggle or on the first frame. The enabled sound icon
		// uses size 170; the others use 350.
		if (isChange){
			if (obj.isSound)
				sound.setWithTexture(GameData.LoadTextureImage("sound.png"), 170);
			else
				sound.setWithTexture(GameData.LoadTextureImage("soundclose.png"),350);

			if (obj.isSoundEffect)
				soundeffect.setWithTexture(GameData.LoadTextureImage("soundeffect.png"),350);
			else
				soundeffect.setWithTexture(GameData.LoadTextureImage("soundeffectclose.png"),350);
			isChange = false;
		}
		// After ten failed refreshes, clears the game, player, tournament and friend state and
		// returns to the login loop. Setting the tournament and friend timers to -0.1 makes both
		// fetches due at once; the tournament fetch below starts in this same call.
		if (isConnectError)
		{
			isConnectError = false;
			obj.game_id = "";
			obj.city_id = "";
			obj.loop_name = "login";
			obj.myInfo = new PlayerInfo();
			obj.myTourInfo = new TournEventInfo();
			obj.myFrinedInfo = new TournEventInfo();
			
			obj.isNewMyInfo = false;
			obj.isNewMyTourInfo = false;
			obj.isNewmyFrinedInfo = false;
			obj.isDelTourEvent =  false;
			obj.get_updatetimetourevent_server = -0.1;
			obj.get_updatetimemyFrinedInfo_server = -0.1;
			
			((Run) obj.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AlertDialog alertDialog = new AlertDialog.Builder(
								obj.context).create();
						alertDialog.setTitle("คุณได้ออกจากห้อง");
						alertDialog.setMessage("การติดต่อกับเซิฟเวอร์มีข้อผิดพลาด");
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						alertDialog.show();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});	
		}
		
		// Renders the friends panel when the tab changes, but only once friend info has entries.
		// The chosen tab's button gets the texture ending in 1 and the others get the one ending
		// in 2.
		if (xactivefri != obj.activefri && obj.myFrinedInfo.tournevent.size() > 0){
				xactivefri = obj.activefri;
				if (obj.activefri == 0)
				{
					move_dif_y =  0;
					bg2f_y = -0.050000;
					    listfrinedsonline.setWithTextureWH(GameData.LoadTextureImage("btfriendonline1.png"),0.5f,0.25f);
						listfrineds.setWithTextureWH(GameData.LoadTextureImage("btfriendrank2.png"),0.5f,0.25f);
						listalluser.setWithTextureWH(GameData.LoadTextureImage("bttotalrank2.png"),0.5f,0.25f);
							bg2f.RenderImage();
							bg2f.scenePosition = Vector2.Vector2Make(-1.81, bg2f_y);
							if (!scenes_shapes.contains(bg2f)) {
								// The panel is inserted at index 1, directly after bg1, only the
								// first time. Later tab changes just re-render and reposition it.
								scenes_shapes.add(1,bg2f);
								vec_friend = bg2f.GetSize();
							}
				}
				else if (obj.activefri == 1)
				{
					move_dif_y =  0;
					bg2f_y = -0.050000;
						listfrinedsonline.setWithTextureWH(GameData.LoadTextureImage("btfriendonline2.png"),0.5f,0.25f);
						listfrineds.setWithTextureWH(GameData.LoadTextureImage("btfriendrank1.png"),0.5f,0.25f);
						listalluser.setWithTextureWH(GameData.LoadTextureImage("bttotalrank2.png"),0.5f,0.25f);
						bg2f.RenderImage();
						bg2f.scenePosition = Vector2.Vector2Make(-1.81, bg2f_y);
						if (!scenes_shapes.contains(bg2f)) {
							scenes_shapes.add(1,bg2f);
							vec_friend = bg2f.GetSize();
						}
				}
				else if (obj.activefri == 2)
				{		
					move_dif_y =  0;
					bg2f_y = -0.050000;
					
					listfrinedsonline.setWithTextureWH(GameData.LoadTextureImage("btfriendonline2.png"),0.5f,0.25f);
					listfrineds.setWithTextureWH(GameData.LoadTextureImage("btfriendrank2.png"),0.5f,0.25f);
					listalluser.setWithTextureWH(GameData.LoadTextureImage("bttotalrank1.png"),0.5f,0.25f);
			
					bg2f.RenderImage();
					bg2f.scenePosition = Vector2.Vector2Make(-1.81, bg2f_y);
					if (!scenes_shapes.contains(bg2f)) {
						scenes_shapes.add(1,bg2f);
						vec_friend = bg2f.GetSize();
					}
					
				}
		}
		
		
		// The timer is decremented only while it is non-negative. Once it reaches zero or below,
		// the refresh below fires and resets it to 10.
		if (get_update_server >= 0)
			get_update_server -= timeSinceLastUpdate;

		// Refreshes when the timer expires, or once at startup while no player is loaded and no
		// startup refresh is pending.
		if ((obj.myInfo.PlayerID.trim().equals("") && !isNewData) || get_update_server <= 0){
			isNewData = true;
			get_update_server = Time_Update_Server;
			Log.d("LobbyTest", "---");
			Log.w("aaaa", "cccc");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						start = System.nanoTime(); 
						Log.w("aaaa", "aaaa");
						Log.w("aaaa", isNewData+"");
						PlayerInfo playerinfo = new PlayerInfo();
						String data = String.format(
								"playerid=%s&updatetime=%s", obj.player_id,
								obj.myInfo.last_time_update);
						playerinfo.getDataFromUrl(String.format(
								"http://%s/ServerPlayer.asmx/ZGetPlayerInfo3",
								obj.server_playerinfo), data);
						 Log.w("aaaa", "bbbb");
						// A null PlayerID counts as a failed request. Ten in a row set
						// isConnectError. An empty but non-null PlayerID is neither a failure nor
						// new data.
						if (playerinfo.PlayerID == null){
							countConnectError++;
							if (countConnectError >= 10){
								isConnectError = true;
							}
							isNewData = false;
							
							
						}
						else if (!playerinfo.PlayerID.trim().equals(""))
						{
							obj.myInfo = playerinfo;
							obj.isNewMyInfo = true;
							countConnectError = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		// timeconnect spans from the moment the refresh thread stamped start to the first frame
		// that sees it. Example: 200 ms falls in the 150 to 250 band and selects iconnet3.
		if (start != 0){
			long end = System.nanoTime();
			timeconnect = (end-start) / 1000000;
			start = 0;

			 // connection quality icon from the measured round trip in ms
			 String imgconnet = "4";
			 if (timeconnect <= 150)
				 imgconnet = "4";
			 else if (timeconnect <= 250)
				 imgconnet = "3";
			 else if (timeconnect <= 350)
				 imgconnet = "2";
			 else if (timeconnect > 350)
				 imgconnet = "1";

			iConConnect.setWithTextureWH(GameData.LoadTextureImage(String.format("iconnet%s.png", imgconnet)),0,0.1);
			TimeConnect.setWithTexture(obj.LoadTextureFromText(String.format("%d ms", timeconnect),"ChalkboardSE-Light", 64, Color.WHITE),1000);
		}

		// Rebuilds every HUD value from myInfo once per change flag.
		if (obj.isNewMyInfo) {
			obj.isNewMyInfo = false;
			pinfo_chip.clearTexture();
			pinfo_chip.setWithTexture(obj.LoadTextureFromText(String.format("%,d", obj.myInfo.chips),"ChalkboardSE-Bold", 64, Color.BLACK),600);
			
			pinfo_gold.clearTexture();
			pinfo_gold.setWithTexture(obj.LoadTextureFromText(String.format("%,d", obj.myInfo.Golds),"ChalkboardSE-Bold", 64, Color.BLACK),600);
			
			cspinx.setWithTexture(obj.LoadTextureFromText(String.format("%d", obj.myInfo.xspin),"AvenirNext-Heavy", 64, Color.WHITE),600);
			
			cspinspex.setWithTexture(obj.LoadTextureFromText(String.format("%d", obj.myInfo.xspinspe),"AvenirNext-Heavy", 64, Color.WHITE),600);
			
			// mail count
			int countmails = 0;
			if (obj.myInfo != null) {
				if (obj.myInfo.mails != null) {
					for (Object mails : obj.myInfo.mails) {
						countmails++;
					}
				}
				if(obj.myInfo.friends != null){
					for (FriendData friends : obj.myInfo.friends) {
						if(friends.Status.equals("reAdd"))
							countmails++;
					}	
				}
			}
			countmail.setWithTexture(obj.LoadTextureFromText(String.format("%d", countmails), "AvenirNext-Heavy", 64,
					Color.WHITE), 600);
		
			// level
			 if (obj.myInfo.level_point == 0){
				lv1.setWithTexture(GameData.LoadTextureImage("starblue.png"), 1100);
				lv2.setWithTexture(GameData.LoadTextureImage("starblue.png"), 1100);
				lv3.setWithTexture(GameData.LoadTextureImage("starblue.png"), 1100);
				lv4.setWithTexture(GameData.LoadTextureImage("starblue.png"), 1100);
				lv5.setWithTexture(GameData.LoadTextureImage("starblue.png"), 1100);
			 }else if (obj.myInfo.level_point == 1){
				lv1.setWithTexture(GameData.LoadTextureImage("stargoldred.png"), 1100);
				lv2.setWithTexture(GameData.LoadTextureImage("stargoldred.png"), 1100);
				lv3.setWithTexture(GameData.LoadTextureImage("stargoldred.png"), 1100);
				lv4.setWithTexture(GameData.LoadTextureImage("stargoldred.png"), 1100);
				lv5.setWithTexture(GameData.LoadTextureImage("stargoldred.png"), 1100);
			}else if (obj.myInfo.level_point == 2){
				lv1.setWithTexture(GameData.LoadTextureImage("starsilver.png"), 1100);
				lv2.setWithTexture(GameData.LoadTextureImage("starsilver.png"), 1100);
				lv3.setWithTexture(GameData.LoadTextureImage("starsilver.png"), 1100);
				lv4.setWithTexture(GameData.LoadTextureImage("starsilver.png"), 1100);
				lv5.setWithTexture(GameData.LoadTextureImage("starsilver.png"), 1100);
			}else if (obj.myInfo.level_point == 3){
				lv1.setWithTexture(GameData.LoadTextureImage("stargold.png"), 1100);
				lv2.setWithTexture(GameData.LoadTextureImage("stargold.png"), 1100);
				lv3.setWithTexture(GameData.LoadTextureImage("stargold.png"), 1100);
				lv4.setWithTexture(GameData.LoadTextureImage("stargold.png"), 1100);
				lv5.setWithTexture(GameData.LoadTextureImage("stargold.png"), 1100);
			}  
			// Cleared and refilled each time, so a Level outside 1 to 5 leaves no stars shown.
			level_star.scenes_shapes.clear();
			level_star.scenePosition = Vector2.Vector2Make(2.6, 1.8);
			if (obj.myInfo.Level == 1) {
				level_star.scenes_shapes.add(lv1);
			} else if (obj.myInfo.Level == 2) {
				level_star.scenes_shapes.add(lv1);
				level_star.scenes_shapes.add(lv2);
			} else if (obj.myInfo.Level == 3) {
				level_star.scenes_shapes.add(lv1);
				level_star.scenes_shapes.add(lv2);
				level_star.scenes_shapes.add(lv3);
			} else if (obj.myInfo.Level == 4) {
				level_star.scenes_shapes.add(lv1);
				level_star.scenes_shapes.add(lv2);
				level_star.scenes_shapes.add(lv3);
				level_star.scenes_shapes.add(lv4);
			} else if (obj.myInfo.Level == 5) {
				level_star.scenes_shapes.add(lv1);
				level_star.scenes_shapes.add(lv2);
				level_star.scenes_shapes.add(lv3);
				level_star.scenes_shapes.add(lv4);
				level_star.scenes_shapes.add(lv5);
			}
			
			
		}


		// Tournament events are fetched every 300 seconds. A result is kept only when its
		// updatetime is not "-1" and differs from the stored one, so an unchanged list does not
		// rebuild the tiles.
		if (obj.get_updatetimetourevent_server >= 0)
			obj.get_updatetimetourevent_server -= timeSinceLastUpdate;
		if (obj.get_updatetimetourevent_server < 0) {
			obj.get_updatetimetourevent_server = Time_TourEvent_Update_Server;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						TournEventInfo tmyTourInfo = new TournEventInfo();
						String data = String.format(
								"updatetime=%s&playerid=%s",
								obj.TournamentUpdateTime, obj.player_id);
						tmyTourInfo.getDataFromUrl(String.format(
								"http://%s/ServerPublic.asmx/ZGetTournamentEvent3",
								obj.server_playerinfo), data);
						if (!tmyTourInfo.updatetime.equals("-1") && !tmyTourInfo.updatetime.equals(obj.TournamentUpdateTime)) {
							obj.myTourInfo = tmyTourInfo;
							obj.TournamentUpdateTime = tmyTourInfo.updatetime;
							obj.isNewMyTourInfo = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		if (obj.get_updatetimemyFrinedInfo_server >= 0)
			obj.get_updatetimemyFrinedInfo_server -= timeSinceLastUpdate;

		if (obj.get_updatetimetotalranking_server >= 0)
			obj.get_updatetimetotalranking_server -= timeSinceLastUpdate;

		// Friend info is fetched every 600 seconds, only once a player is loaded. It uses the same
		// id list that update builds for SetFriendList, sent here without URL encoding.
		if (obj.get_updatetimemyFrinedInfo_server < 0 && !obj.myInfo.PlayerID.equals("") ) {

			obj.get_updatetimemyFrinedInfo_server = Time_Frined_Update_Server;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						String ListFriendOnlines = "";
						for (int i = 0; i < obj.friends.length(); i++) {
							try {
								JSONObject json = obj.friends.getJSONObject(i);
								if (ListFriendOnlines.equals("")) {
									ListFriendOnlines= json.getString("id");
								} else {
									ListFriendOnlines+= "," + json.getString("id");
								}
							
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						for (FriendData f :obj.myInfo.friends) {
							if(f.Status.equals("ok")){
								Log.d("saasdasd",f.PlayerID);
								if (ListFriendOnlines.equals("")) {
									ListFriendOnlines= f.PlayerID;
								} else {
									if(ListFriendOnlines.indexOf(f.PlayerID) < 0)
										ListFriendOnlines+= "," + f.PlayerID;
								}
							}
						}
						TournEventInfo tmyFrinedInfo = new TournEventInfo();
						String data = String.format("players=%s&byplayerid=%s",
								ListFriendOnlines, obj.player_id);
						tmyFrinedInfo.getDataFromUrl(String.format(
								"http://%s/ServerPlayer.asmx/ZGetPlayerInfoAllByPlayer",
								obj.server_playerinfo), data);
						if (!tmyFrinedInfo.updatetime.equals("-1")) {
							obj.myFrinedInfo = tmyFrinedInfo;
							obj.isNewmyFrinedInfo = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		if (obj.get_updateonline_server >= 0)
			obj.get_updateonline_server -= timeSinceLastUpdate;

		// Online status is polled every 5 seconds once a player is loaded.
		if (obj.get_updateonline_server < 0 && !obj.myInfo.PlayerID.equals("") ) {
			obj.get_updateonline_server = Time_Update_Online;
			new Thread(new Runnable() {
				@Override
				public void run() {
				try {
					PlayerOnlineInfo tplayerOnlineInfo = new PlayerOnlineInfo();
					// Reports lobby presence: the game, server, city and status fields are "-" and
					// isPrivate is "false".
					String data = String.format("PlayerID=%s&GameID=%s&Server5IP=%s&CityID=%s&isPrivate=%s&GameStatus=%s&Server3IP=%s&playername=%s",
												obj.player_id,
												URLEncoder.encode("-"),
											    URLEncoder.encode("-"),
												URLEncoder.encode("-"),
												URLEncoder.encode("false"),
												URLEncoder.encode("-"),
												URLEncoder.encode(obj.server_playerinfo),
												URLEncoder.encode(obj.player_name)

												);
					
					tplayerOnlineInfo.getDataFromUrl(String.format("http://%s/ServerOnline.asmx/CheckFriendOnline",
																			obj.server_playerinfo), data);
					if (tplayerOnlineInfo.Players != null)
					{
						
						// The first poll that succeeds, with no list yet, selects the
						// online-friends tab.
						if (obj.playerOnlines == null){
							obj.activefri = 0;
							
						}
						
						obj.playerOnlines = tplayerOnlineInfo.Players;
						obj.isNewplayerOnline = true;
						// Only the entry for this player is acted on; the loop stops after
						// handling it.
						for (PlayerOnline p : obj.playerOnlines){
							if(p.PlayerID.equals(obj.player_id))
							{
								// The player follows someone and the answer is "ok". The followed
								// player's table is copied into obj, so the next update's check-in
								// joins that game.
								if(!p.PlayerIDFollow.equals("-") && p.AnswerFollow.equals("ok")){
									for (PlayerOnline s : obj.playerOnlines){
										if(s.PlayerID.equals(p.PlayerIDFollow)){
											obj.city_id   = s.CityID;
											obj.game_id  = s.GameID;
											obj.server_gamerun = s.Server5IP;
											obj.isPrivete =(s.isPrivate.equals("true"));
											
											break;
										}
									}
								}else if (!p.PlayerIDFollow.equals("-") && p.AnswerFollow.equals("invite"))
								{
									for (PlayerOnline s : obj.playerOnlines){
										if(s.PlayerID.equals(p.PlayerIDFollow)){
										if (!p.PlayerIDFollow.equals(AnswerPlayerID) && !p.PlayerIDFollow.equals("-") && !scenes_shapes.contains(popAlertAnswer)){
												popAlertAnswer.PlayerID = s.PlayerID;
												popAlertAnswer.PlayerName = s.PlayerName;
												popAlertAnswer.Server5IP = s.Server5IP;
												popAlertAnswer.GameID = s.GameID;
												popAlertAnswer.CityID = s.CityID;
												popAlertAnswer.PopType = "invite";
												popAlertAnswer.RanderImage();
												scenes_shapes.add(popAlertAnswer);
											}
											break;
										}
									}
								}
												
								// "-" means no follow is pending. Copying it into AnswerPlayerID
								// lets a later invite from the same player show again.
								if (p.PlayerIDFollow.equals("-"))
								{
									AnswerPlayerID = p.PlayerIDFollow;
								}
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();

	}
	// Rebuilds the tiles only when new tournament info exists and its list is non-null.
	if(obj.isNewMyTourInfo &&  obj.myTourInfo.tournevent != null) {
		obj.isNewMyTourInfo = false;
		itemsTourEvent.scenes_shapes.clear();
		
	Log.d("sad", String.format("tour:%d",obj.myTourInfo.tournevent.size()));
	int index = 0;
	for (final Tournaments tel : (ArrayList<Tournaments>) (ArrayList) obj.myTourInfo.tournevent) {
		// At most four tiles. index advances only for the known types, so an unknown type does not
		// take a slot.
		if (index <= 3)
				if (tel.tourneventtype.equals("Win")
						|| tel.tourneventtype.equals("Winx")
						|| tel.tourneventtype.equals("Ngo")
						|| tel.tourneventtype.equals("Chip")) {
					Tournament t = new Tournament();
					t.tel = tel;
					// x = -0.29 + index * 0.94, so slots 0 to 3 land at -0.29, 0.65, 1.59 and
					// 2.53, the same columns as the city buttons.
					t.scenePosition = Vector2.Vector2Make(-0.29
							+ (index * 0.94), 0.75);
					itemsTourEvent.scenes_shapes.add(t);
					// tel is captured per tile, so each tile opens the detail panel for its own
					// tournament.
					t.callback = new MyCallback() {
						@Override
						public void callbackCall() {
							if (!scenes_shapes.contains(bg2tourn)) {
								sp.PlaySound(sp.click, 1);
								bg2tourn.tel = tel;
								bg2tourn.RenderImage();
								scenes_shapes.add(bg2tourn);
							}
							isTouchesAll = false;
						}
					};
					index++;
				} else if (tel.tourneventtype.equals("Event")) {
					Events t = new Events();
					t.tel = tel;
					t.scenePosition = Vector2.Vector2Make(-0.29
							+ (index * 0.94), 0.75);
					itemsTourEvent.scenes_shapes.add(t);
					t.callback = new MyCallback() {
						@Override
						public void callbackCall() {
							if (!scenes_shapes.contains(bg2events)) {
								sp.PlaySound(sp.click, 1);
								bg2events.tel = tel;
								bg2events.RenderImage();
								scenes_shapes.add(bg2events);
							}
							isTouchesAll = false;
						}
					};
					index++;
				}
			}
	}
		
		// Promotions are requested once while obj.isShowNews stays set.
		if(!obj.isShowNews)
		{
			obj.isShowNews = true;
				new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String data = String.format(
								"");				
						obj.myNewsInfo.getDataFromUrl(String.format(
								"http://%s/ServerPublic.asmx/ZGetPromotions",
								obj.server_playerinfo), data);	
						obj.isNewPromotionInfo = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		
		
		// Counts promotions that may be shown. A null condition counts and ends the scan;
		// "view=all" counts; otherwise obj.chkCondition decides.
		if (obj.isNewPromotionInfo){
			obj.isNewPromotionInfo = false;
			
			if(obj.myNewsInfo.News.size() >0){
				
				int Count_News = 0;
				for (NewsData f : (List<NewsData>) (List) obj.myNewsInfo.News) {
					if (f.PromotionCondition == null){
						Count_News++;
						break;
					}else if(f.PromotionCondition.indexOf("view=all") >= 0){
						Count_News++;
					}else if(obj.chkCondition(f.PromotionCondition)){
						Count_News++;
					}
				}
				
				// Any qualifying promotion opens the news panel without a tap and blocks lobby
				// taps until it closes.
				if (Count_News > 0 ){
					scenes_shapes.add(bg2news);
					bg2news.RenderImage();
					isTouchesAll =false;
				}
			}
		}
		// The bonus countdown runs every frame, including before a player is loaded.
		obj.myInfo.bonus_next_time -= timeSinceLastUpdate;
		if (!obj.myInfo.PlayerID.trim().equals("") ) {
			// A spin is available once the timer goes negative or spins are stored, so the full
			// icon is shown.
			if (obj.myInfo.bonus_next_time < 0 || obj.myInfo.xspin > 0 ){
				cspin.setWithTexture(GameData.LoadTextureImage("spinchip.png"), 300);
			}else {
				if (obj.myInfo.xspin <= 0)
				{
					if (obj.myInfo.bonus_next_time > 0){
						// Ten stages of 1080 seconds each. For example, 5000 seconds left is at
						// least 4320, which selects spinchip6. Below 1080 shows spinchip10,
						// recorded as stage 1079.
						if((long)obj.myInfo.bonus_next_time >= 9720)
						{
							if(isspincurr != 9720)
								cspin.setWithTexture(GameData.LoadTextureImage("spinchip1.png"), 300);
							
							isspincurr = 9720;
						}
						else if ((long)obj.myInfo.bonus_next_time >= 8640)
						{
							if(isspincurr != 8640)
								cspin.setWithTexture(GameData.LoadTextureImage("spinchip2.png"), 300);
							isspincurr = 8640;
						}
						else if ((long)obj.myInfo.bonus_next_time >= 7560)
						{
							if(isspincurr != 7560)
								cspin.setWithTexture(GameData.LoadTextureImage("spinchip3.png"), 300);
							isspincurr = 7560;
						}
						else if ((long)obj.myInfo.bonus_next_time >= 6480)
						{
							if(isspincurr != 6480)
								cspin.setWithTexture(GameData.LoadTextureImage("spinchip4.png"), 300);
							isspincurr = 6480;
						}
						else if ((long)obj.myInfo.bonus_next_time >= 5400)
						{
							if(isspincurr != 5400)
								cspin.setWithTexture(GameData.LoadTextureImage("spinchip5.png"), 300);
							isspincurr = 5400;
						}
						else if ((long)obj.myInfo.bonus_next_time >= 4320)
						{
							if(isspincurr != 4320)
								cspin.setWithTexture(GameData.LoadTextureImage("spinchip6.png"), 300);
							isspincurr = 4320;
						}
						else if ((long)obj.myInfo.bonus_next_time >= 3240)
						{
							if(isspincurr != 3240)
								cspin.setWithTexture(GameData.LoadTextureImage("spinchip7.png"), 300);
							isspincurr = 3240;
						}
						else if ((long)obj.myInfo.bonus_next_time >= 2160)
						{
							if(isspincurr != 2160)
								cspin.setWithTexture(GameData.LoadTextureImage("spinchip8.png"), 300);
							isspincurr = 2160;
						}
						else if ((long)obj.myInfo.bonus_next_time >= 1080)
						{
							if(isspincurr != 1080)
								cspin.setWithTexture(GameData.LoadTextureImage("spinchip9.png"), 300);
							isspincurr = 1080;
						}
						else if ((long)obj.myInfo.bonus_next_time < 1080) 
						{
							if(isspincurr != 1079)
								cspin.setWithTexture(GameData.LoadTextureImage("spinchip10.png"), 300);
							isspincurr = 1079;
						}
						else if (obj.myInfo.bonus_next_time <= 0)
						{
							obj.myInfo.xspin += 1;
						}
					}	
				}

			}
			
			// The special spin uses ten stages of 4320 seconds. For example, 20000 seconds left is
			// at least 17280, which selects spinspecial6.
			obj.myInfo.bonus_next_time_x -= timeSinceLastUpdate;
			if (obj.myInfo.bonus_next_time_x <= 0 || obj.myInfo.xspinspe > 0 ){
				cspinspe.setWithTexture(GameData.LoadTextureImage("spinspecial.png"), 300);
			}else 
			{

				if (obj.myInfo.xspinspe <= 0)
				{
					if((long)obj.myInfo.bonus_next_time_x >= 38880)
					{
						if(isspinxcurr != 38880)
							cspinspe.setWithTexture(GameData.LoadTextureImage("spinspecial1.png"), 300);
						isspinxcurr = 38880;
					}
					else if ((long)obj.myInfo.bonus_next_time_x >= 34560)
					{
						if(isspinxcurr != 34560)
							cspinspe.setWithTexture(GameData.LoadTextureImage("spinspecial2.png"), 300);
						isspinxcurr = 34560;
					}
					else if ((long)obj.myInfo.bonus_next_time_x >= 30240)
					{
						if(isspinxcurr != 30240)
							cspinspe.setWithTexture(GameData.LoadTextureImage("spinspecial3.png"), 300);
						isspinxcurr = 30240;
					}
					else if ((long)obj.myInfo.bonus_next_time_x >= 25920)
					{
						if(isspinxcurr != 25920)
							cspinspe.setWithTexture(GameData.LoadTextureImage("spinspecial4.png"), 300);
						isspinxcurr = 25920;
					}
					else if ((long)obj.myInfo.bonus_next_time_x >= 21600)
					{
						if(isspinxcurr != 21600)
							cspinspe.setWithTexture(GameData.LoadTextureImage("spinspecial5.png"), 300);
						isspinxcurr = 21600;
					}
					else if ((long)obj.myInfo.bonus_next_time_x >= 17280)
					{
						if(isspinxcurr != 17280)
							cspinspe.setWithTexture(GameData.LoadTextureImage("spinspecial6.png"), 300);
						isspinxcurr = 17280;
					}
					else if ((long)obj.myInfo.bonus_next_time_x >= 12960)
					{
						if(isspinxcurr != 12960)
							cspinspe.setWithTexture(GameData.LoadTextureImage("spinspecial7.png"), 300);
						isspinxcurr = 12960;
					}
					else if ((long)obj.myInfo.bonus_next_time_x >= 8640)
					{
						if(isspinxcurr != 8640)
							cspinspe.setWithTexture(GameData.LoadTextureImage("spinspecial8.png"), 300);
						isspinxcurr = 8640;
					}
					else if ((long)obj.myInfo.bonus_next_time_x >= 4320)
					{
						if(isspinxcurr != 4320)
							cspinspe.setWithTexture(GameData.LoadTextureImage("spinspecial9.png"), 300);
						isspinxcurr = 4320;
					}
					else if ((long)obj.myInfo.bonus_next_time_x < 4320)
					{
						if(isspinxcurr != 4319)
							cspinspe.setWithTexture(GameData.LoadTextureImage("spinspecial10.png"), 300);
						isspinxcurr = 4319;
					}
				}	
	
			}
			
		}
		
		// The weekly countdown is decremented every frame and clamped at 0 once a player is
		// loaded.
		obj.myInfo.week_time -= timeSinceLastUpdate;
		if (!obj.myInfo.PlayerID.trim().equals("") ) {
			if (obj.myInfo.week_time < 0){
				obj.myInfo.week_time = 0;
			}
			// Splits seconds into days, hours, minutes and seconds. For example, 200000 gives day
			// 2 (172800), leaving 27200; hour 7 (25200), leaving 2000; minute 33 (1980), leaving
			// second 20.
			long w =(long) obj.myInfo.week_time;
			long day = w / 86400;
			w = w - (day * 86400);
			long houre = w / 3600;
			w = w - (houre * 3600);
			long minute = w / 60;
			w = w - (minute * 60);
			long second =  w % 60;

			// Only a field whose value changed gets a new texture.
			if (day != timed) {
					counttimeD.clearTexture();
					counttimeD.setWithTexture(obj.LoadTextureFromText(String.format("%02d", day),"AvenirNext-Heavy", 64, Color.BLACK),700);
					timed = day;
			}
			if (houre != timeh) {
				counttimeH.clearTexture();
				counttimeH.setWithTexture(obj.LoadTextureFromText(String.format("%02d", houre),"AvenirNext-Heavy", 64, Color.BLACK),700);
				timeh = houre;
			}
			if (minute != timem) {
					counttimeM.clearTexture();
					counttimeM.setWithTexture(obj.LoadTextureFromText(String.format("%02d", minute),"AvenirNext-Heavy", 64, Color.BLACK),700);
					timem = minute;
			}
			if (second != times) {
					counttimeS.clearTexture();
					counttimeS.setWithTexture(obj.LoadTextureFromText(String.format("%02d", second),"AvenirNext-Heavy", 64, Color.BLACK),700);
					times = second;
				}
		}

		// Checked once per GameData lifetime, guarded by obj.isLoadRate.
		if(!obj.isLoadRate)
		{
			obj.isLoadRate = true;
			SharedPreferences prefs = obj.context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
			boolean dontShowAgain = prefs.getBoolean("neverRate", false);
			long launch_count = prefs.getInt("launchCount", 0);
			// The rate panel shows unless neverRate is saved and launchCount is a multiple of 100.
			// For example, counts 0, 100 and 200 show it and 150 does not.
			if(!dontShowAgain &&  launch_count%100 == 0 ){
				if (!scenes_shapes.contains(bg2rate)){
					scenes_shapes.add(bg2rate);
				}
				isTouchesAll =false;
			}
			
		}
		
		

}
		
}
