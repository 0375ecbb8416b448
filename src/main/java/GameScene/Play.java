/*
 * Runs the card-table scene of an online multi-player card game. It polls a game server about
 * every two seconds over UDP or HTTP and parses each XML reply into the shared GameData object and
 * four seats, and update redraws the table, the hand, the buttons and the status text from that
 * state on every frame. The poll threads only send. Replies are taken from UDP.output into dataxxx
 * and parsed inside update by parseXMLAndStoreIt, with a second pass when the reply holds a GZIP
 * payload. touchesBegan, touchesMoved and touchesEnded turn taps and drags into game requests such
 * as deal, discard, meld, show and chat, each sent on its own thread. init builds the sprites and
 * layers once, and clearInit resets the per-game state whenever the scene leaves a room.
 */
package GameScene;

import BG2.BG2FriendPrivateNew;
import BG2.BG2HelpInPlay;
import BG2.BG2Player;
import BG2.BG2UseSticker;
import EE.EEScene;
import EE.EESprite;

import GameClass.ActionChip;
import GameClass.Card;
import GameClass.CardBorn;
import GameClass.ChatBallon;
import GameClass.GameData;
import GameClass.MyCardBorn;
import GameClass.PlayActionCard;
import GameClass.Player;
import GameClass.PlayerOnlineInfo;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.MyCallback2P;
import Util.UDPConnect;
import Util.Unzip;
import Util.Vector2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.EditText;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.xmlpull.v1.XmlPullParserFactory;
import EE.EEAnimation;
import GameClass.MyItem;
import GameClass.PlayerInfo;
import GameClass.TournEventInfo;
import Util.httpsData;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quavezo.dummyhero.Run;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Applies each game-update document onto the player list and obj. Lists such as hands, shows,
 * table cards and melds are reconciled against the server's copy, not rebuilt from scratch.
 */
/**
 * Game table scene. It lays out the hand and sends discard and meld moves to the game server on
 * background threads.
 */
/**
 * Scene logic for dragging cards in the local player's hand. A drag can reorder the hand, drop a
 * card on a meld group (cardbornall) or on the discard area, and a release gesture can sort the
 * hand.
 */
public class Play extends EEScene {
	
	/**
	 * The GameData singleton, fetched in init. Nearly all game state used here lives on it,
	 * including showcards, hidecards, cardbornall, gamestatus and the player and server ids. The
	 * parser, the frame update and the touch handlers therefore all read and write the same
	 * values.
	 */
	GameData obj;
	/**
	 * The SoundPlay singleton. Every click, card, turn and timeout sound in this scene goes
	 * through it.
	 */
	SoundPlay sp;
	String SORT_KEY = "sort_key";
	
	EESprite bg_loop;
	
	EESprite show;
	EESprite show_2q;
	EESprite dummy;
	public EESprite deal;
	EESprite born;
	
	EESprite endgame;
	
	EESprite open_hide;
	EESprite show_hide;
	EESprite cancel_hide;
	/**
	 * Last game status for which updateonline was called. update stores only "Waiting" or
	 * "Playing" here, so no other status ever triggers a report.
	 */
	public String tmp_GameStatus;
	/**
	 * Countdown in seconds, lowered by dt each frame while it is not negative. It starts at
	 * Time_Update_Player in init, and clearInit does not reset it.
	 */
	public double get_update_player;
	/**
	 * Countdown in seconds to the next poll. update lowers it by dt. Once it drops below zero,
	 * update reloads it with Time_Update_Server and starts one poll thread.
	 */
	public double get_update_server;
	
	EESprite dummy_hide;
	
	EESprite hidecard;
	EESprite counthidecard;
	EESprite headmark;
	
	/**
	 * True once the turn sound has played for this player's current turn. update clears it as soon
	 * as player_id_play names someone else, so the sound plays again on the next turn.
	 */
	boolean isMyLoop;
	/**
	 * Loop direction currently drawn on bg_loop, either 1 or -1. update compares it with
	 * obj.gameloop_lr and swaps in the loop_l or loop_r texture only when the two differ.
	 */
	int loop_lr;
	
	/**
	 * Token sent as LastUpdate in every poll. Each reply's LastUpdateData element replaces it, and
	 * init and clearInit both start it at "1234".
	 */
	private String LastUpdateData;
	EESprite bgloading;
	EESprite chip;
	

	String xloadXML;
	EESprite gold;
	EESprite rCity;
	String rCityID;
	EESprite pinfo_chip;
	EESprite pinfo_gold;
	EESprite pinfo_level;
	EESprite level;
	
	public EESprite txtstatus;
	/**
	 * Whole seconds last drawn in the countdown text. Each frame it is compared with the truncated
	 * clock, so the text texture is rebuilt only when the second changes.
	 */
	int txtsec;
	/**
	 * Text currently drawn on txtstatus. Every status branch compares its new text with this value
	 * and rebuilds the texture only on a change, so no text texture is made on an unchanged frame.
	 */
	String txtsecstatus;
	
	/**
	 * Name of the card list the parser is inside, such as "Cards" or "ShowCards". The int handler
	 * uses it to route numbers, and each list's end tag sets it back to "".
	 */
	String elem;
	
	String m_Text;
	EditText input;
	EESprite bInvite;
	EESprite bStart;
	
	EESprite bPublic;
	
	EESprite golobby;
	EESprite item1;
	EESprite item2;
	EESprite item3;
	EESprite item4;
	EESprite item5;
	EESprite itemsub1;
	EESprite itemsub2;
	EESprite itemsub3;
	
	EESprite imgConnectType;
	EESprite TimeConnect;
	
	/**
	 * One-shot guard for the low-chip quit in update. It is cleared when the quit fires and set
	 * again in "Starting".
	 */
	boolean isQuaitLostChip;
	/**
	 * One-shot guard for leaving a closed room, or a table that no longer lists this player.
	 * "Starting" sets it again.
	 */
	boolean isQuaitRoomClose;
	/**
	 * Makes sure the round's profit is added to myInfo.chips once at "Ending". "Starting" and
	 * clearInit set it again.
	 */
	boolean isUpchip;
	/**
	 * Hidden-card count last drawn on counthidecard. update rebuilds the count texture only when
	 * obj.hidecards.size() differs from this value.
	 */
	int cardcount;
	int countroomlost;
	/**
	 * Set when a reply is empty, or when the parser counts two nil results in a row. update then
	 * sends the player to the lobby and shows a room-closed dialog.
	 */
	boolean isRoomCloses;
	
	EESprite iConConnect;
	
	private String urlString=null;
	private String strData = null;
	private XmlPullParserFactory xmlFactoryObject;
	/**
	 * Written by parseXMLAndStoreItOne, which sets it to false after walking a document to its
	 * end. Being volatile, a write made on one thread is seen by reads on another.
	 */
	public volatile boolean parsingComplete = true;
	/**
	 * Shared scratch string. The getData overloads set it before fetchXML runs.
	 * parseXMLAndStoreItOne uses it first as the element name to look for and then as the text
	 * found. The poll thread sets it back to "".
	 */
	private String xData = ""; 
	
	/**
	 * System.nanoTime() when the last poll was sent, or 0 once its reply has been timed.
	 */
	long start;
	/**
	 * Round trip of the last timed poll in ms. It picks the signal icon and is drawn beneath it as
	 * text.
	 */
	long timeconnect;
		
	boolean isUpMyInfo;
	/**
	 * Sends the polls and game requests over UDP or HTTP. Replies appear in its output field;
	 * update moves them into dataxxx and clears output.
	 */
	UDPConnect UDP;

	/**
	 * Scratch objects for parseXMLAndStoreIt. Start tags create fresh instances, field tags fill
	 * them, and the matching end tags merge them into obj or into the current seat ply.
	 */
	public ArrayList<Object> currentNodeContent ;
	ArrayList<Object> playactioncard ;
	/**
	 * The four seats created in init. The parser matches seats by playerid, and update and the
	 * touch handlers find the local seat by sitposition.
	 */
	public ArrayList<Object> player ;
	CardBorn cardborn_tmp ;
	PlayActionCard playactioncard_tmp ;
	ActionChip actionchip_tmp;
	ChatBallon chatballon_tmp;
	MyCardBorn mycardborn_tmp ;
	ArrayList<Object> cards_tmp;
	ArrayList<Object> ply_tmp;
	public String gamedata ;
	/**
	 * Resting y of the local hand row. OrderNewCard, touchesMoved and touchesEnded place
	 * unselected cards here and selected cards 0.2 above it.
	 */
	double y_pai;
	double y_deal_pai;
	
	/**
	 * Counts missing or nil poll results in a row inside parseXMLAndStoreIt, and at two marks the
	 * room closed. It is a field, so the count carries over from one reply to the next.
	 */
	int countError ;
	/**
	 * UDP polls sent since the last reply. update turns obj.isUserUDP off when this reaches three.
	 */
	int countConnectUDPTCP;
	
	/**
	 * Text seen last before a result wrapper tag closed during a parse. update treats a non-empty
	 * value as a GZIP payload, unpacks it and parses the result again.
	 */
	String finaldata;
	public ArrayList<Object> tweets;
	int countConnectError;
	/**
	 * Seat the parser is currently filling. A PlayerID end tag sets it and a MyPlayer end tag
	 * clears it, so per-player fields apply only between those two tags.
	 */
	Player ply;
	Bitmap img;
	/**
	 * dataxxx holds a reply waiting to be processed; null means none is pending.
	 */
	String dataxxx;
	public Bitmap pai;
	
	Unzip unZIP;
	/**
	 * Seconds between polls. update reloads get_update_server with this value each time a poll
	 * starts.
	 */
	double Time_Update_Server = 2.0;
	double Time_Update_Player = 10.0;
	
	public String parser;
	
	/**
	 * True while a poll thread is between marking itself busy and finishing its send. Together
	 * with dataxxx, it keeps a new poll from starting on top of an unfinished one.
	 */
	boolean isUpdated;
	/**
	 * Last isPrivateOpenPublic value read from a reply.
	 */
	boolean isPublic;
	
	// Value for a city room id; 10 for unknown ids
	public long getRoomCity(String xxx)
	{
		// The match is exact and case-sensitive. The result is the room value used by the low-chip
		// rule in update, where the player must hold 25 times it. For example, "city1k" gives 1000
		// and a floor of 25,000 chips.
		if (xxx.equals("city10"))
			return 10;
		else if (xxx.equals("city100"))
			return 100;
		else if (xxx.equals("city1k"))
			return 1000;
		else if (xxx.equals("city10k"))
			return 10000;
		else if (xxx.equals("city50k"))
			return 50000;
		else if (xxx.equals("city100k"))
			return 100000;
		else if (xxx.equals("city500k"))
			return 500000;
		else if (xxx.equals("city1m"))
			return 1000000;
		else if (xxx.equals("city10m"))
			return 10000000;
		else return 10;
	}
	
	/**
	 * Set by touchesMoved while the dragged card is over a shown card or the hidden pile.
	 * touchesEnded then calls Discard and clears it.
	 */
	boolean isDiscardProcess;
	/**
	 * Set by touchesMoved while the dragged card is over a meld card. touchesEnded checks it
	 * before the discard flag and calls FarkDummy.
	 */
	boolean isFarkDummyProcess;
	
	/**
	 * Set by a poll thread after ten polls in a row find no network. update then resets to the
	 * login screen, and clearInit clears the flag again.
	 */
	boolean isConnectError;

	/**
	 * Resets the per-game state so the scene can join another game without rebuilding its sprites.
	 * It closes the UDP object, empties the shared card lists on obj, and gives player and
	 * currentNodeContent new empty lists. update calls it when it leaves a room, when it quits for
	 * low chips and when it gives up after connection errors.
	 */
	public void clearInit()
	{
		UDP.Close();
		endgame.visible = false;
		countError = 0;
		countConnectUDPTCP = 0;
		isUpchip = true;
		cardcount = 0;
		countroomlost = 0;
		isPublic = false;
		obj.isPrivete = false;
		obj.PrivateOwner_PlayerID = "";
		isRoomCloses = false;
		y_pai=-1.6;
		y_deal_pai=-0.25;
		// The poll countdown restarts at the full interval, so the first poll after a reset waits
		// two seconds.
		get_update_server = Time_Update_Server;
		
		currentNodeContent = new ArrayList<>();
		
		LastUpdateData = "1234";
		// playactioncard keeps its list object and is only emptied, whereas player is given a new
		// list just below.
		playactioncard.clear();
		
		player = new ArrayList<>();
		obj.showcards.clear();
		obj.hidecards.clear();
		obj.cardbornall.clear();	//Remove all Cards
		obj.showcards_brain.clear();
		
		obj.gamestatus=""; //Reset GameStatus
		// Dropping the pending reply means an answer from the old game that already sits in
		// dataxxx is never parsed. A reply still in UDP.output is not touched here.
		dataxxx = null;
		isUpdated = false;
		isMyLoop=false;
		ply=null;
		isConnectError=false;
		countConnectError = 0;
		elem = "";
		txtsecstatus = "";
		xcardmove = null;
		rCityID = "";
		// cards_del is only emptied, because it is a scratch list the parser reuses.
		cards_del.clear();
		exittolobby = false;
		loop_lr=1;
		isCanUpdate=true;
		isNewData=false;
		isFirstUpdate=true;
	}
	
	/**
	 * Scratch list the parser reuses to collect cards or groups for removal after a loop, so the
	 * lists being walked are never changed while they are iterated.
	 */
	ArrayList<Object> cards_del;
	
	/**
	 * Builds the whole scene at construction by calling init.
	 */
	public Play() {
		init();
	}
	
	/**
	 * Four layers, added to this scene's scenes_shapes in this order. scene1 holds the background,
	 * table cards and buttons. scene2 holds the seats and private-room buttons, scene3 the played
	 * action cards, and scene4 the overlays, scores and status text.
	 */
	public EEScene scene1;
	public EEScene scene2;
	public EEScene scene3;
	public EEScene scene4;
	
	EESprite bg;
	String bg_name;
	
	/**
	 * Profile overlay opened from a seat's callback. All four seats share it, and the contains
	 * check in each callback keeps at most one copy in scene4.
	 */
	BG2Player bg2player;

	boolean exittolobby;
	/**
	 * Records which exit texture golobby shows: true for exitlobby2, false for exitlobby1. update
	 * swaps the texture only when the local seat's isKickExit differs from it.
	 */
	boolean isSetExit;
	
	BG2FriendPrivateNew bg2fp;
	BG2HelpInPlay bg2helpinplay;
	
	boolean isCanUpdate;
	boolean isNewData;
	boolean isFirstUpdate;
	
	BG2UseSticker bg2usesticker;
	
	boolean isClick;
	
	/**
	 * Set by touchesBegan when a tap lands beside the hand rather than on a card. touchesEnded
	 * sorts the hand if the release is still on the same side, then clears it.
	 */
	boolean isSortCard;
	/**
	 * Sort direction chosen in touchesBegan: true sorts by ascending cardno, false by descending
	 * cardno.
	 */
	boolean isSortLeft2Right;
	/**
	 * Arms the score display for one "Ending". It is cleared when scores are shown, and set again
	 * in "Starting" and "Playing".
	 */
	boolean isShowScore;
	
	/**
	 * Hand card picked up by the last touchesBegan, or null. touchesMoved drags it, and
	 * touchesEnded drops it and clears the field.
	 */
	Card xcardmove;
	/**
	 * Offset from the touch point to the card centre at pick-up. It is added to each later touch
	 * point so the card does not jump under the finger.
	 */
	Vector2 xcardmovepos;
	/**
	 * Home slot of the dragged card. touchesMoved measures the drag threshold and the vertical
	 * limits from it, and rewrites it each time it lays the hand out again.
	 */
	Vector2 xcardoldpos;
    
	@Override
	public Play init() {
		countError = 0;
		countConnectUDPTCP = 0;
		unZIP = new Unzip();
		isQuaitRoomClose = true;
		isQuaitLostChip = true;
		isUpchip = true;
		isUpMyInfo = true;
		isPublic = false;
		cardcount = 0;
		countroomlost = 0;
		isRoomCloses = false;
		rCityID = "";//Reset city ID
		
		y_pai=-1.6;
		y_deal_pai=-0.25;

		// obj must be fetched before the obj.isPrivete writes below and before any text sprite,
		// since those are built with obj.LoadTextureFromText.
		obj = GameData.getInstance();
		sp = SoundPlay.getInstance();
		
		obj.isPrivete = false;
		obj.PrivateOwner_PlayerID = "";
		
		LastUpdateData = "1234";
		Time_Update_Server = 2.0;
		Time_Update_Player = 10.0;
		get_update_server = Time_Update_Server;
		get_update_player = Time_Update_Player;
		currentNodeContent = new ArrayList<>();
		playactioncard = new ArrayList<>();
		player = new ArrayList<>();
		// init assigns fresh lists on obj, whereas clearInit only empties the existing ones.
		obj.showcards = new ArrayList<>();
		obj.hidecards = new ArrayList<>();
		obj.cardbornall = new ArrayList<>();
		obj.showcards_brain = new ArrayList<>();
		obj.gamestatus=""; //Reset GameStatus
		dataxxx=null;
		isUpdated=false;
		isMyLoop=false;
		ply=null;
		isConnectError=false;
		countConnectError=0;
		Log.d("CardGame", "Init");
		
        // One connection object serves the poll and every request in this scene. The only
        // exception is the UDP quit message, which opens its own.
        UDP = new UDPConnect();
        
        elem = "";
        txtsecstatus = "";
        xcardmove = null;
        cards_del = new ArrayList<>();
        exittolobby = false;
        loop_lr = 1;
        isCanUpdate = true;
        isNewData = false;
        isFirstUpdate = true;

        ////////////////////////////SCENE/////////////////////////////////
        scene1 = new EEScene().init();
        scene2 = new EEScene().init();		//Players
        scene3 = new EEScene().init();
        scene4 = new EEScene().init();		//Popup
        
        // This order fixes the order of the four layers in this scene's scenes_shapes.
        scenes_shapes.add(scene1);
        scenes_shapes.add(scene2);
        scenes_shapes.add(scene3);
        scenes_shapes.add(scene4);
        
    	bg_name = "bg_play";
        bg = new EESprite().initWithTexture(GameData.LoadTextureImage("bg_play.png"), 341.0, 384.0);
        bg.position = Vector2.Vector2Make(0.0, 0.0);
    	scene1.scenes_shapes.add(bg);
        
    	bg_loop = new EESprite().initWithTexture(GameData.LoadTextureImage("loop_l.png"), 500.0);
    	bg_loop.position = Vector2.Vector2Make(0.0, 0.0);
    	scene1.scenes_shapes.add(bg_loop);
        
        // The hidden pile and its count are created here, but update adds them to scene1 only
        // while there are hidden cards.
        hidecard = new EESprite().initWithTexture(GameData.LoadTextureImage("discard.png"), 700.0); 

    	counthidecard = new EESprite();
    	
    	//HeadMark
    	headmark = new EESprite().initWithTexture(GameData.LoadTextureImage("headmark.png"), 1000.0);
    	
    	endgame = new EESprite().initWithTexture(GameData.LoadTextureImage("endgame.png"), 250.0);
    	endgame.position = Vector2.Vector2Make(-1.9, -0.6);
    	scene1.scenes_shapes.add(endgame);  
    	
    	// The five action buttons. update swaps each between its normal image and its "x" image
    	// according to player_step on the local turn.
    	deal = new EESprite().initWithTexture(GameData.LoadTextureImage("11.png"), 250.0);
    	deal.position = Vector2.Vector2Make(-2.6, -0.9);
    	scene1.scenes_shapes.add(deal);  
    	
    	born = new EESprite().initWithTexture(GameData.LoadTextureImage("15.png"), 250.0);
    	born.position = Vector2.Vector2Make(-1.9, -0.9);
    	scene1.scenes_shapes.add(born);  
    	
    	show_2q = new EESprite().initWithTexture(GameData.LoadTextureImage("10.png"), 250.0);
    	show_2q.position = Vector2.Vector2Make(-2.6, -1.2);
    	scene1.scenes_shapes.add(show_2q);  

    	dummy = new EESprite().initWithTexture(GameData.LoadTextureImage("13.png"), 250.0);
    	dummy.position = Vector2.Vector2Make(-2.6, -1.5);
    	scene1.scenes_shapes.add(dummy);  

    	show = new EESprite().initWithTexture(GameData.LoadTextureImage("14.png"), 250.0);
    	show.position = Vector2.Vector2Make(-1.9, -1.2);
    	scene1.scenes_shapes.add(show);  
    	
    	// Backdrop that update puts into scene4 when scores are shown at "Ending". It is removed
    	// again at "Starting", "Playing" or "Waiting".
    	bgloading = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
    	bgloading.position = Vector2.Vector2Make(0.0, 0.0);
    	
    	open_hide = new EESprite();
    	open_hide.position = Vector2.Vector2Make(0.0, 0.0);
    	
        chip = new EESprite().initWithTexture(GameData.LoadTextureImage("bgchip.png"), 300.0);
        chip.position = Vector2.Vector2Make(-2.2573939999999997, 1.85);
        scene1.scenes_shapes.add(chip); 
        
        gold = new EESprite().initWithTexture(GameData.LoadTextureImage("bggold.png"), 300.0);
        gold.position = Vector2.Vector2Make(-1.0503520000000002, 1.85);
        scene1.scenes_shapes.add(gold); 
        
        rCity = new EESprite().initWithTexture(GameData.LoadTextureImage("chip10.png"), 350.0);
        rCity.position = Vector2.Vector2Make(2.3, 1.85);
        scene1.scenes_shapes.add(rCity);  

        // The chip and gold texts start at 0. The first update redraws them with the real values,
        // because isFirstUpdate starts true.
        pinfo_chip = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "ChalkboardSE-Light", 64.0F, Color.BLACK), 750.0);
        pinfo_chip.position = Vector2.Vector2Make(-2.109507, 1.85);
        scene1.scenes_shapes.add(pinfo_chip); 
        
        pinfo_gold = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "ChalkboardSE-Light", 64.0F, Color.BLACK), 750.0);
        pinfo_gold.position = Vector2.Vector2Make(-0.9024650000000001, 1.85);
        scene1.scenes_shapes.add(pinfo_gold); 
        
        // txtstatus has no texture until update draws a status text into it.
        txtstatus = new EESprite();
        
        golobby = new EESprite().initWithTexture(GameData.LoadTextureImage("exitlobby1.png"), 250.0);
        golobby.position = Vector2.Vector2Make(-1.9, -1.5);
        scene1.scenes_shapes.add(golobby);  
        
        // Item icons along the bottom. In touchesBegan, item4 opens the sticker overlay and item5
        // the chat field.
        item1 = new EESprite().initWithTexture(GameData.LoadTextureImage("xlookkok.png"), 350.0);
        item1.position = Vector2.Vector2Make(-2.9, -1.8);
        scene1.scenes_shapes.add(item1);  

        itemsub1 = new EESprite().initWithTexture(GameData.LoadTextureImage("xyes.png"), 600.0);
        itemsub1.position = Vector2.Vector2Make(-2.9, -1.9);
        scene1.scenes_shapes.add(itemsub1);  

        
        item2 = new EESprite().initWithTexture(GameData.LoadTextureImage("xtime.png"), 350.0);
        item2.position = Vector2.Vector2Make(-2.67, -1.8);
        scene1.scenes_shapes.add(item2);  
         
        // itemsub2 and itemsub3 show item counts as text, and itemsub1 shows a yes or no image.
        // update rewrites all three from obj.myInfo.items.
        itemsub2 = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "ChalkboardSE-Light", 64.0F, Color.BLACK), 550.0);
        itemsub2.position = Vector2.Vector2Make(-2.65, -1.9);
        scene1.scenes_shapes.add(itemsub2);  
        
        item3 = new EESprite().initWithTexture(GameData.LoadTextureImage("xbrain.png"), 350.0);
        item3.position = Vector2.Vector2Make(-2.4, -1.8);
        scene1.scenes_shapes.add(item3);  
        
        itemsub3 = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "ChalkboardSE-Light", 64.0F, Color.BLACK), 550.0);
        itemsub3.position = Vector2.Vector2Make(-2.4, -1.9);
        scene1.scenes_shapes.add(itemsub3);  
        
        item4 = new EESprite().initWithTexture(GameData.LoadTextureImage("xsticker.png"), 350.0);
        item4.position = Vector2.Vector2Make(-2.07, -1.8);
        scene1.scenes_shapes.add(item4);  

        item5 = new EESprite().initWithTexture(GameData.LoadTextureImage("xchat.png"), 350.0);
        item5.position = Vector2.Vector2Make(-1.72, -1.8);
        scene1.scenes_shapes.add(item5);  
        
        // The invite and start buttons are added to scene2 only in private rooms, and only while
        // the status is "Waiting".
        bInvite = new EESprite().initWithTexture(GameData.LoadTextureImage("bInvite.png"), 500.0);
        bInvite.position = Vector2.Vector2Make(-0.5, -0.5);
        
        bStart = new EESprite().initWithTexture(GameData.LoadTextureImage("start_game.png"), 500.0);
        bStart.position = Vector2.Vector2Make(0.5, -0.5);
        
        // The connection-type icon is not added here. update adds it while polls go over UDP and
        // removes it when they go over HTTP.
        imgConnectType = new EESprite().initWithTexture(GameData.LoadTextureImage("iconudp.png"), 1000.0);
        imgConnectType.position = Vector2.Vector2Make(0.0, -0.2);
        
        // Signal icon and latency text in the top corner. update swaps both each time a reply
        // arrives.
        iConConnect = new EESprite().initWithTextureWH(GameData.LoadTextureImage("iconnet4.png"), 0.0, 0.1);
        iConConnect.position = Vector2.Vector2Make(2.85, 1.85);
        scene1.scenes_shapes.add(iConConnect);
        
        TimeConnect = new EESprite().initWithTexture(obj.LoadTextureFromText
        		("0", "ChalkboardSE-Light", 64.0F, Color.WHITE), 0.0, 0.1);
        TimeConnect.position = Vector2.Vector2Make(2.85, 1.75);
        scene1.scenes_shapes.add(TimeConnect);
        
        //Init Players
        Player newPlayer = new Player().init();
        player.add(newPlayer);
        // The callback reads bg2player only when it runs, so it can refer to the overlay created
        // further down in init.
        newPlayer.callback = new MyCallback2P() { 
        	public void callbackCall(String x1, String x2) { 
        		if (!scene4.scenes_shapes.contains(bg2player))
				{
        			sp.PlaySound(sp.click, 1);
        			bg2player.RenderImage(x1, x2);
					scene4.scenes_shapes.add(bg2player);
					isTouchesAll=false;
				}
        	}
       };
        
        newPlayer = new Player().init();
        player.add(newPlayer);
        newPlayer.callback = new MyCallback2P() { 
        	public void callbackCall(String x1, String x2) { 
        		if (!scene4.scenes_shapes.contains(bg2player))
				{
        			sp.PlaySound(sp.click, 1);
        			bg2player.RenderImage(x1, x2);
					scene4.scenes_shapes.add(bg2player);
					isTouchesAll=false;
				}
        	}
        };
        
        newPlayer = new Player().init();
        player.add(newPlayer);
        newPlayer.callback = new MyCallback2P() { 
        	public void callbackCall(String x1, String x2) { 
        		if (!scene4.scenes_shapes.contains(bg2player))
				{
        			sp.PlaySound(sp.click, 1);
        			bg2player.RenderImage(x1, x2);
					scene4.scenes_shapes.add(bg2player);
					isTouchesAll=false;
				}
        	}
        };
        
        newPlayer = new Player().init();
        player.add(newPlayer);
        newPlayer.callback = new MyCallback2P() { 
        	public void callbackCall(String x1, String x2) { 
        		if (!scene4.scenes_shapes.contains(bg2player))
				{
        			sp.PlaySound(sp.click, 1);
        			bg2player.RenderImage(x1, x2);
					scene4.scenes_shapes.add(bg2player);
					isTouchesAll=false;
				}
        	}
        };
        
        // Seats go into scene2 in list order. During "Playing", update later moves the local seat
        // to the end of scene2 in any frame that added shapes to scene1.
        scene2.scenes_shapes.add(player.get(0));
        scene2.scenes_shapes.add(player.get(1));
        scene2.scenes_shapes.add(player.get(2));
        scene2.scenes_shapes.add(player.get(3));
    	
    	//BG 2 Info
    	bg2player = new BG2Player().init();
    	bg2player.scenePosition= Vector2.Vector2Make(0.0, -0.15);
    	bg2player.callback = new MyCallback() { public void callbackCall () { 
			if (scene4.scenes_shapes.contains(bg2player))
			{
				scene4.scenes_shapes.remove(bg2player);
			}
			isTouchesAll = true;
    	} };

    	//BG 2 HelpInPlay
    	bg2helpinplay = new BG2HelpInPlay();
    	bg2helpinplay.scenePosition= Vector2.Vector2Make(0.0, 0.0);
    	bg2helpinplay.callback = new MyCallback() { public void callbackCall () { 
    			if (scene4.scenes_shapes.contains(bg2helpinplay))
    			{
    				scene4.scenes_shapes.remove(bg2helpinplay);
    			}
    			isTouchesAll = true;
    		} };
    	
    	//Private
    	bg2fp = new BG2FriendPrivateNew().init();
    	bg2fp.scenePosition= Vector2.Vector2Make(0.0, 0.0);
    	bg2fp.callback = new MyCallback() { public void callbackCall () { 
			if (scene4.scenes_shapes.contains(bg2fp))
			{
				scene4.scenes_shapes.remove(bg2fp);
			}
			isTouchesAll = true;
		} };
    	
    	//Sticker
    	bg2usesticker = new BG2UseSticker().init(); 
    	bg2usesticker.scenePosition= Vector2.Vector2Make(0.0, 0.0);
    	bg2usesticker.callback = new MyCallback() { public void callbackCall () { 
			if (scene4.scenes_shapes.contains(bg2usesticker))
			{
				scene4.scenes_shapes.remove(bg2usesticker);
			}
			isTouchesAll = true;
		} };

        // The end-game button starts hidden. update shows it only on the local turn at step 0 with
        // no hidden cards left.
        endgame.visible = false;
		return this;
	}

	/**
	 * Returns true when any network listed by getAllNetworkInfo is in the CONNECTED state. A
	 * missing service or a null array both give false. It reads obj.context, so the context must
	 * be set before a poll thread calls it.
	 */
	public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = 
              (ConnectivityManager) obj.context.getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivity != null) 
          {
              // getAllNetworkInfo lists every network type, and one connected entry is enough for
              // true.
              NetworkInfo[] info = connectivity.getAllNetworkInfo();
              if (info != null) 
                  for (int i = 0; i < info.length; i++) 
                      if (info[i].getState() == NetworkInfo.State.CONNECTED)
                      {
                          return true;
                      }
 
          }
          return false;
    }
	
	// Reports this player's state to the player info server and stores the returned list of online players
	public void updateonline()
	{
		// The report runs on its own thread. A failure is printed and leaves obj.playerOnlines as
		// it was.
		new Thread(new Runnable() {
			public void run() {
				try {
					PlayerOnlineInfo info = new PlayerOnlineInfo();
					// The fields go into a form body, and every value except player_id goes
					// through URLEncoder first.
					String params = String.format("PlayerID=%s&GameID=%s&Server5IP=%s&CityID=%s&isPrivate=%s&GameStatus=%s&Server3IP=%s&playername=%s",
							obj.player_id, URLEncoder.encode(obj.game_id),
							URLEncoder.encode(obj.server_gamerun), URLEncoder.encode(obj.city_id),
							URLEncoder.encode(String.valueOf(obj.isPrivete)),
							URLEncoder.encode(obj.gamestatus),
							URLEncoder.encode(obj.server_playerinfo),
							URLEncoder.encode(obj.player_name));
					// The reply fills info.Players. A null list leaves obj untouched.
					info.getDataFromUrl(String.format("http://%s/ServerOnline.asmx/CheckFriendOnline",
							obj.server_playerinfo), params);
					if (info.Players != null)
					{
						// activefri is reset to 0 only when the first list arrives, while
						// playerOnlines is still null. Later lists leave it alone.
						if (obj.playerOnlines == null)
							obj.activefri = 0;
						obj.playerOnlines = info.Players;
						// isNewplayerOnline tells whoever reads playerOnlines that a new list is
						// there.
						obj.isNewplayerOnline = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

/**
 * Per-frame driver of the table. In order, it runs the poll timer and starts polls, takes a reply
 * from UDP and parses it, and handles a lost connection. It then lays out the table cards and
 * hidden pile and refreshes the buttons, icons, item counts, scores and status text. Last, it
 * leaves the room when needed and sets the action-button images for the current step. Anything the
 * parser writes into obj shows up through this method.
 */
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

		// Both countdowns stop once below zero. The server one is reloaded right below, so it
		// stays negative only for that moment, while the player one stays below zero.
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
					// start is set just before sending, so the round trip measured below includes
					// the send itself.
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
					
						// The envelope goes to server_gamerun over UDP. Any reply is picked up
						// from UDP.output in a later frame.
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
						// Over HTTP, the same three values are posted as form fields to
						// ZUpdateGame2.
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
						
					// The flag clears once the send call returns. A new poll still waits while
					// dataxxx holds an unparsed reply.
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
					obj.LoadTextureFromText(String.format("%d ms",timeconnect), "ChalkboardSE-Light", 64f,Color.WHITE),1000);
			// An empty reply is read as the room being closed.
			if (dataxxx.equals("")){isRoomCloses=true;}
			else{
				try{
					// The reply is read as bytes in the platform default charset and parsed
					// without namespace processing. Names such as "s:Envelope" keep their
					// prefixes, so the parser compares tag names exactly as written.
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
					
					// unGZIP receives finaldata as text. The second parse applies the unpacked
					// document with the same parser method, so the same tag rules hold for both
					// layers.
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
			// The reset aims at the login flow: loop_name becomes "login", and every cached info
			// object on obj is replaced with an empty one.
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

			// clearInit also sets isConnectError back to false, so this reset and its dialog
			// happen once per failure.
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
		// slot counts showcards from 1 in list order, the same order in which the parser appended
		// them.
		int slot=1;
		Iterator s=this.obj.showcards.iterator();
		while(s.hasNext()){Card x=(Card)s.next();
			if(scene1.scenes_shapes.contains(x)==false){
				// Cards get this spot only when first added, with slot counted from 1 and spacing
				// 0.2: x = -(n/2)*0.2 + slot*0.2 + 0.2. With n=4, slot 1 lands at 0.0 and slot 4
				// at 0.6. The animation loop below then moves them onto the 0.16 grid.
				x.position=Vector2.Vector2Make(-(this.obj.showcards.size()/2d)*0.2d+slot*0.2d+0.20d, 0.24d);
				// A card is added once. Later frames only animate it toward its slot.
				scene1.scenes_shapes.add(x);
				isplayercomein=true;
				}
			// The head mark is placed once, beside the head card's first position. The animation
			// loop below keeps it next to the card after that.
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
			 // Only Card shapes are checked. Buttons, the head mark and the hidden pile are plain
			 // sprites, so they stay.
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
		// The pile and its count are added whenever there are shown cards. The block after the
		// layout removes them again if hidecards is empty, so only the hidden-card list decides
		// whether they stay.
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
		
			// This loop moves every Card in scene1 toward its slot on the 0.16 grid. After the
			// pass above, those are exactly the shown cards.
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
					// The old animation is replaced every frame, so a card already on its slot
					// gets a zero delta and stays put.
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
	// The count sits 0.1 below the pile, at the same x.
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
		
		
		// isshowcards is true while any action card has a step of 0 or more. playaction keeps the
		// last card whose step is -1.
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
						// An itemtimeinterval above 0 shows the yes image, and anything else the
						// no image.
						if(i.itemtimeinterval>0d){itemsub1.setWithTexture(GameData.LoadTextureImage("xyes.png"), 600);}
						else{ itemsub1.setWithTexture(GameData.LoadTextureImage("xno.png"), 600);}
					}
					if(i.itemid.equals("i002")){i002++;
					itemsub2.clearTexture();
						// i002 and i004 show their itemvolumn as a number.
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
			
			// Only occupied seats, those with a non-empty playerid, get a score overlay.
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
					// The score overlay draws from the seat's actionchip list, which the
					// ActionChip tags filled.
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
						// The credit goes into myInfo.chips. isNewMyInfo makes the next frame
						// redraw the chip text.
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
					// Score overlays from the previous round are emptied and hidden.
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
				// This check stands apart from the Ending and Starting chain, so "Playing" is
				// handled on its own, and any other status stops the timeout sound.
				if(this.obj.gamestatus.equals("Playing")){
					if(scene4.scenes_shapes.contains(bgloading)==true){scene4.scenes_shapes.remove(bgloading);}
					isShowScore=true;
					// The timeout sound plays only on my turn with under 7 s left, and is stopped
					// in every other case.
					if(this.obj.player_id.equals(this.obj.player_id_play)&&this.obj.player_play_time<7000){
						// The timeout sound starts only if it is not already playing, so it is not
						// restarted every frame.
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
					// The waiting text is red, the start countdown blue and the ending countdown
					// black.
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
						
						// The request sends the player id and the last update time of the current
						// info.
						String XMLData=String.format("playerid=%s&updatetime=%s",obj.player_id,obj.myInfo.last_time_update);			
						
						PL.getDataFromUrl(String.format("http://%s/ServerPlayer.asmx/ZGetPlayerInfo3",obj.server_playerinfo), XMLData);	
						// The thread replaces myInfo and sets isNewMyInfo. The next frame uses
						// that flag to redraw chips, gold and items.
						if(PL.PlayerID.trim().equals("")==false){obj.isNewMyInfo=true;obj.myInfo=PL;}
						
						}catch(Exception e){e.printStackTrace();}
						
					}}).start();
				}
					
				
				// showcards_brain is emptied on every frame of "PreEnding". The parser only ever
				// adds to it.
				this.obj.showcards_brain.clear();
				// The same truncating countdown as the start timer, drawn as "Ending in N
				// second.".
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
			// Clearing the game, server and city ids empties the room state on obj. isNewMyInfo
			// and isFirstUpdate make the chip and item texts redraw when the scene is used again.
			this.obj.game_id=""; 
			this.obj.server_gamerun="";
			this.obj.city_id="";
			this.obj.loop_name="lobby";
		    this.obj.isNewMyInfo=true;
			isFirstUpdate=true;
			// Clearing scenes_shapes removes all four layers from this scene.
			scenes_shapes.clear();
			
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
			clearInit();
		}}
		// This applies in "Waiting", or in "Ending" with under 17 s left. It fires once per round,
		// and "Starting" re-arms isQuaitLostChip.
		if((this.obj.gamestatus.equals("Waiting")==true||(this.obj.gamestatus.equals("Ending")==true&&this.obj.player_play_time<17000))&&isQuaitLostChip==true){
			isQuaitLostChip=false;
			
			
			Iterator pl = this.player.iterator();
			while(pl.hasNext()){
				// Declared final so the quit thread can read the seat.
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
							// Its own socket: clearInit below closes the scene's UDP socket at once.
							new UDPConnect().getUDP(obj.server_gamerun, xmlData);						
						}else{
							String XMLDataexit=String.format("playerid=%s&gameid=%s",xxx.playerid,obj.game_id);
							
						    // Over HTTP, the quit goes through the scene's own UDP object rather
						    // than a new one.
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
				// The scene is cleared at once on this thread, whether or not the quit request has
				// finished.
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
				// At step 0, born and, on the first play, show_2q show their normal images, while
				// deal, dummy and show get their "x" images. If isFristPlay is false, show_2q
				// keeps whatever image it already had. Step 1 reverses the pattern, and step 2
				// makes all five "x".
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
	            
	            // getName is read for every event but used only on end tags. For a text event it
	            // is null, and the switch ignores it.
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

    /**
     * Walks the whole update document once and applies it to the players and to obj. Start tags
     * set up scratch objects and set elem, text events keep the latest text, and end tags write
     * that text into the field their tag names. Any exception, such as parseInt on empty text or a
     * null ply, ends the walk silently. Whatever was applied before that point stays applied.
     */
    public void parseXMLAndStoreIt(XmlPullParser myParser) {
        int event;
        // text carries over between events. An end tag therefore sees the most recent text event,
        // or the "" set by the last start tag.
        String text = "";
        try {
            event = myParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // For text events getName returns null. name is read only in the tag branches.
                String name=myParser.getName();
                switch (event){
                    case XmlPullParser.START_TAG:
                        // countError is a field, so it carries across calls. A response wrapper
                        // adds one, a result tag resets it, and a nil MyGameRunning or anyType
                        // adds one. For example: Response gives 1, Result gives 0, nil gives 1,
                        // and the next call's Response gives 2, which closes the room. So two nil
                        // responses in a row trip it.
                        if(name.equals("ZUpdateGame2Response"))
                            countError++;
                        else if(name.equals("ZUpdateGame2Result"))
                            countError = 0;
                        else if(name.equals("MyGameRunning") || name.equals("anyType")){

                            String s = myParser.getAttributeValue(null, "xsi:nil");
                            if(s!=null) {
                                if(s.equals("true"))
                                    countError++;
                            }
                            else
                                countError = 0;
                        }
                        // This is checked on every start tag, so the room can be flagged as closed
                        // partway through a document.
                        if(countError>=2){
                            isRoomCloses = true;
                            countError =0;
                        }
                        // A MyPlayer start tag does nothing. The seat scope begins when its
                        // PlayerID end tag picks the seat.
                        if(name.equals("MyPlayer")){
                        }else if(name.equals("players")){
                            // Each players list collects the ids it names into a new ply_tmp,
                            // which the list's end tag then uses.
                            ply_tmp = new ArrayList<Object>();
                        }else if(name.equals("PlayerID")){
                            xData = "true";
                        }else if(name.equals("PlayerName")){

                        }else if(name.equals("Cards")){
                            // Each list start gets a fresh cards_tmp, which the nested int or
                            // CardNo tags fill and the matching end tag reconciles.
                            elem = "Cards";
                            cards_tmp = new ArrayList<Object>();
                        }else if(name.equals("Deals")){
                            elem = "Deals";
                            cards_tmp = new ArrayList<Object>();
                        }else if(name.equals("LastDeals")){
                            elem = "LastDeals";
                            cards_tmp = new ArrayList<Object>();
                        }else if(name.equals("ShowCards")){
                            elem = "ShowCards";
                            cards_tmp = new ArrayList<Object>();
                        }else if(name.equals("HideCards")){
                            elem = "HideCards";
                            cards_tmp = new ArrayList<Object>();
                        }else if(name.equals("CardBornAll")){
                            elem = "CardBornAll";
                            cards_tmp = new ArrayList<Object>();
                        }else if(name.equals("MyCardBorn")){
                            // The group gets its own list so the CardBorn end tags have somewhere
                            // to append.
                            elem = "MyCardBorn";
                            mycardborn_tmp = new MyCardBorn();
                            mycardborn_tmp.cardborn = new ArrayList<>();
                        }else if(name.equals("CardBorn")){
                            elem = "CardBorn";
                            cardborn_tmp = new CardBorn();
                        }else if(name.equals("ActionChip")){
                            elem = "ActionChip";
                            actionchip_tmp = new ActionChip();
                        }else if(name.equals("PlayActionChip")){
                            elem = "PlayActionChip";
                            playactioncard_tmp = new PlayActionCard();
                        }else if(name.equals("ChatMessage")){
                            elem = "ChatMessage";
                            chatballon_tmp = new ChatBallon();
                        }else if(name.equals("ChatMessages")){
                            // This is a mark-and-sweep. Every current message is marked here, each
                            // ChatMessage end tag unmarks the one it matches, and the ChatMessages
                            // end tag drops whatever is still marked. It needs ply to be set.
                            elem = "ChatMessages";
                            //CLEARING CHAT
                            for (Object chatballon : ply.chatMessages) {
                                ((ChatBallon) chatballon).isRemove = true;
                            }
                        }
                        // Resetting text here means an empty element reaches its end tag with "".
                        // A parent's end tag still sees the last text read inside it, which may be
                        // only whitespace.
                        text = "";
                        break;
                    case XmlPullParser.TEXT:
                        text = myParser.getText();
                        if(text==null)
                            text = "";
                        break;
                    case XmlPullParser.END_TAG:
                        // finaldata takes the text seen last before one of these result wrapper
                        // tags closes.
                        if(name.equals("base64Binary") || name.equals("ZUpdateGame2Result") || name.equals("ZDiscardGameResult")||
                                name.equals("ZDummyGameResult") || name.equals("ZDummyHideGameResult") || name.equals("ZDealGameResult") ||
                                name.equals("ZBornGameResult") || name.equals("ZShowGameResult") || name.equals("ZShowHideGameResult")||
                                name.equals("ZOpenHideGameResult") || name.equals("ZShow2QGameResult")){
                            finaldata = text;
                        }
                        if(name.equals("MyPlayer")){
                            // Leaving MyPlayer ends the player scope. The int, Status and
                            // SitPosition handlers then fall to their table-level or no-op paths.
                            // The PlayerID handler also relies on ply being null here so it can
                            // look up the next player afresh.
                            ply=null;
                        }else if(name.equals("CardBornAll")){
                            // cards_tmp holds every CardNo read inside CardBornAll. Any stored
                            // card whose number is missing from it is removed from its group and
                            // from every player's scene. Groups that end up empty are then
                            // dropped.
                            elem = ""; //Clear event
                            cards_del.clear();
                            //Get Delete Card
                            for (MyCardBorn born : (List<MyCardBorn>) obj.cardbornall) {
                                for (CardBorn born2 : (List<CardBorn>) born.cardborn) {
                                    // cardno is boxed to Integer, so contains matches by value
                                    // against the Integer entries in cards_tmp.
                                    if(!cards_tmp.contains(born2.cardno)){
                                        cards_del.add(born2);
                                    }
                                }
                            }
                            //Delete Cards
                            for (CardBorn obj1: (ArrayList<CardBorn>) (ArrayList) cards_del) {
                                //Delete in MyCardBornAll
                                for (MyCardBorn born2 : (List<MyCardBorn>) obj.cardbornall) {
                                    if(born2.cardborn.contains(obj1))
                                        born2.cardborn.remove(obj1);
                                }
                                //Delete in EEScene
                                for (Player player : (ArrayList<Player>) (ArrayList) this.player) {
                                    if(player.mailscene.scenes_shapes.contains(obj1))
                                        player.mailscene.scenes_shapes.remove(obj1);
                                }
                            }

                            //Clear Storage Deleted MyCardBorn
                            cards_del.clear();
                            // This second pass runs after the removals, so it also catches groups
                            // that the removals just emptied.
                            for (MyCardBorn born2 : (List<MyCardBorn>) obj.cardbornall) {
                                if(born2.cardborn.size()==0)
                                    cards_del.add(born2);
                            }
                            //Delete in MyCardBornAll
                            for (MyCardBorn obj1: (ArrayList<MyCardBorn>) (ArrayList) cards_del) {
                                if(obj.cardbornall.contains(obj1))
                                    obj.cardbornall.remove(obj1);
                            }
                        }else if(name.equals("CardBorn")){
                            // Appends the finished card to the group opened by the enclosing
                            // MyCardBorn start tag.
                            mycardborn_tmp.cardborn.add(cardborn_tmp);
                        }else if(name.equals("MyCardBorn")){
                            //Does a group in obj.cardbornall already hold one of these cards?
                            int isInOBJ = 0;
                            // Scans the stored groups for one that shares a card number with the
                            // incoming group.
                            for(MyCardBorn born : (List<MyCardBorn>) obj.cardbornall){
                                for (CardBorn product : (List<CardBorn>) born.cardborn) {
                                    for (CardBorn product_obj : (List<CardBorn>) mycardborn_tmp.cardborn) {
                                        if(product.cardno == product_obj.cardno) {
                                            isInOBJ = 1;
                                            break;
                                        }
                                    }
                                    if(isInOBJ == 1)
                                        break;
                                }
                                if(isInOBJ==1){
                                    // If the stored group is a different size, each incoming card
                                    // it lacks is appended. For example, stored 12, 9, 5 and
                                    // incoming 12, 9, 5, 3 appends 3 at the end, without sorting
                                    // again. If the sizes match, only is_hidden is copied onto
                                    // each shared card.
                                    if(born.cardborn.size()!=mycardborn_tmp.cardborn.size()){
                                        for (CardBorn product_obj : (List<CardBorn>) mycardborn_tmp.cardborn) {
                                            int isInsert = 1;
                                            for (CardBorn product : (List<CardBorn>) born.cardborn) {
                                                if(product_obj.cardno == product.cardno){
                                                    isInsert = 0;
                                                    break;
                                                }
                                            }
                                            if(isInsert==1){
                                                born.cardborn.add(product_obj);
                                            }
                                        }
                                    }else{
                                        //Replace Hidden
                                        for (CardBorn product_obj : (List<CardBorn>) mycardborn_tmp.cardborn) {
                                            for (CardBorn product : (List<CardBorn>) born.cardborn) {
                                                if(product_obj.cardno == product.cardno){
                                                    product.is_hidden = product_obj.is_hidden;
                                                }
                                            }
                                        }
                                    }
                                    // Only the first overlapping group is merged. Any later group
                                    // is left untouched.
                                    break;
                                }
                            }
                            if(isInOBJ == 0 ){
                                // An empty group is never stored. New groups are sorted by card
                                // number, highest first: 5, 12, 9 becomes 12, 9, 5.
                                if(mycardborn_tmp.cardborn.size()>0){
                                    //Sort by card number, descending
                                    Collections.sort(mycardborn_tmp.cardborn, new Comparator<CardBorn>() {
                                        public int compare(CardBorn lhs, CardBorn rhs) {
                                            return Integer.valueOf(rhs.cardno).compareTo(lhs.cardno);
                                        }
                                    });
                                    obj.cardbornall.add(mycardborn_tmp);
                                }

                            }
                        }else if(name.equals("ActionChip")){
                            // ply must be set, because action chips belong to the seat in scope.
                            ActionChip actionchip_delete = null;
                            // A chip with the same actionName is replaced, not updated. The old
                            // one is removed and the new one is appended, so an updated chip moves
                            // to the end of the list.
                            for (ActionChip actionchip : (ArrayList<ActionChip>) (ArrayList) ply.actionchip) {
                                if(actionchip.actionName.equals(actionchip_tmp.actionName)){
                                    new ActionChip();
                                    actionchip_delete = actionchip;
                                    break;
                                }
                            }
                            if(actionchip_delete == null){
                                ply.actionchip.add(actionchip_tmp);
                            }else{
                                ply.actionchip.remove(actionchip_delete);
                                ply.actionchip.add(actionchip_tmp);
                            }
                        }else if(name.equals("PlayActionChip")){
                            //Prevent Duplicate Action Card
                            boolean isDelete = false;
                            // Deduplicates by actionID. The first card with an ID is kept, and
                            // later ones with the same ID are ignored, so their field values never
                            // overwrite it.
                            for (PlayActionCard actionchip: (ArrayList<PlayActionCard>) (ArrayList) playactioncard){
                                if(actionchip.actionID.equals(playactioncard_tmp.actionID)){
                                    isDelete = true;
                                    break;
                                }
                            }

                            if(!isDelete)
                                playactioncard.add(playactioncard_tmp);
                        }else if(name.equals("ChatMessage")){
                            // A known messageID keeps the existing balloon and only unmarks it.
                            // The incoming text is not copied onto it.
                            ChatBallon chatballon_del = null;
                            for (ChatBallon cchatballon: (ArrayList<ChatBallon>) (ArrayList) ply.chatMessages){
                                if(cchatballon.messageID.equals(chatballon_tmp.messageID)){
                                    new ChatBallon();
                                    chatballon_del = cchatballon;
                                    chatballon_del.isRemove = false;
                                    break;
                                }
                            }
                            if(chatballon_del==null){
                                // A new balloon starts unmarked, so the ChatMessages end tag keeps
                                // it.
                                chatballon_tmp.isRemove = false;
                                // New messages go to index 0, so the list runs newest first.
                                ply.chatMessages.add(0,chatballon_tmp);
                            }
                        }else if(name.equals("ChatMessages")){
                            //Remove ChatMessage is Deleted
                             ArrayList<ChatBallon> chatball = new ArrayList<ChatBallon>();
                             // Removal is collected first and applied in a second loop, because
                             // removing from chatMessages while iterating it would throw
                             // ConcurrentModificationException.
                             for (ChatBallon cchatballon: (ArrayList<ChatBallon>) (ArrayList) ply.chatMessages){
                                 if(cchatballon.isRemove == true){
                                     if(ply.mailscene.scenes_shapes.contains(cchatballon))
                                         ply.mailscene.scenes_shapes.remove(cchatballon);
                                     chatball.add(cchatballon);
                                 }
                             }
                             for (ChatBallon cchatballon1: chatball){
                                 if(ply.chatMessages.contains(cchatballon1)){
                                     ply.chatMessages.remove(cchatballon1);
                                     // Each balloon is released only after it has left both the
                                     // scene and the list.
                                     cchatballon1.dealloc();
                                 }
                             }
                        }else if(name.equals("MessageID")){
                            chatballon_tmp.messageID = text;
                        }else if(name.equals("Message")){
                            chatballon_tmp.msg = text;
                        }else if(name.equals("Stricker")){
                            chatballon_tmp.stk = text;
                        }else if(name.equals("MessageOnTimeInterval")){
                            // Empty or non-numeric text throws here, which ends the parse.
                            chatballon_tmp.messageOnTimeInterval = Double.parseDouble(text);
                        }else if(name.equals("PlayerID_Play")){
                            obj.player_id_play = text;
                        }else if(name.equals("CityID")){
                            // The city is taken from the reply only while obj.city_id is already
                            // non-blank. After a reset it is "", so a reply cannot fill it again.
                            if(!obj.city_id.trim().equals("")){
                                obj.city_id = text;
                            }
                        }else if(name.equals("PlayerStep")){
                            // Same rule as above: empty text throws and ends the parse.
                            obj.player_step = Integer.parseInt(text);
                        }else if(name.equals("PlayerTimeInterval")){
                            // The play clock in ms, which update then lowers by dt each frame.
                            obj.player_play_time = Double.parseDouble(text);
                        }else if(name.equals("HeaderCard")){
                            // headcard is the card number that update marks with headmark among
                            // the shown cards.
                            obj.headcard = Integer.parseInt(text);
                        }else if(name.equals("PlayerID_MyCardBorn")){
                            // A group's owner comes from the group's own tag, not from ply.
                            mycardborn_tmp.owner_player_id = text;
                        }else if(name.equals("GameStatus")){
                            // gamestatus drives most of update. "Waiting", "Starting", "Playing",
                            // "PreEnding" and "Ending" each have their own branch there.
                            obj.gamestatus = text;
                        }else if(name.equals("GameLoopLR")){
                            // update accepts only 1 or -1 for the loop direction and ignores any
                            // other value.
                            obj.gameloop_lr = Integer.parseInt(text);
                        }else if(name.equals("LastUpdateData")){
                            LastUpdateData = text;
                        }else if(name.equals("PlayerID_CardBorn")){
                            // Each card in a group records its own owner, which can differ from
                            // the group's owner.
                            cardborn_tmp.owner_player_id = text;
                        }else if(name.equals("CardNo")){
                            // The number goes both into the card and into cards_tmp, so the
                            // CardBornAll end tag can see every card the server listed.
                            cardborn_tmp.cardno = Integer.parseInt(text);
                            int cardStr = Integer.parseInt(text);
                            cards_tmp.add(cardStr);
                        }else if(name.equals("isDummy")){
                            cardborn_tmp.dummy = Boolean.parseBoolean(text);
                        }else if(name.equals("isFristPlay")){
                            // ply must be set, because isFristPlay belongs to the seat in scope.
                            ply.isFristPlay = Boolean.parseBoolean(text);
                        }else if(name.equals("isPrivateOpenPublic")){
                            isPublic = Boolean.parseBoolean(text);
                        }else if(name.equals("isPrivate")){
                            obj.isPrivete = Boolean.parseBoolean(text);
                        }else if(name.equals("PrivateOwner_PlayerID")){
                            obj.PrivateOwner_PlayerID = text;
                        }else if(name.equals("isHidden")){
                            cardborn_tmp.is_hidden = Boolean.parseBoolean(text);
                        }else if(name.equals("ActionName")){
                            actionchip_tmp.actionName = text;
                        }else if(name.equals("ActionisBorned")){
                            actionchip_tmp.isBorned = Boolean.parseBoolean(text);
                        }else if(name.equals("Multiply")){
                            actionchip_tmp.multiply = Integer.parseInt(text);
                        }else if(name.equals("ActionChips")){
                            actionchip_tmp.chip = Integer.parseInt(text);
                        }else if(name.equals("PlayActionChipID")){
                            playactioncard_tmp.actionID = text;
                        }else if(name.equals("PlayActionName")){
                            playactioncard_tmp.actionName = text;
                        }else if(name.equals("PlayActionisBorned")){
                            playactioncard_tmp.isBorned = Boolean.parseBoolean(text);
                        }else if(name.equals("PlayPlayerSit")){
                            playactioncard_tmp.sitposition = Integer.parseInt(text);
                        }else if(name.equals("PlayPlayerID")){
                            playactioncard_tmp.player_id = text;
                        }else if(name.equals("PlayActionisPlus")){
                            playactioncard_tmp.isPlus = Boolean.parseBoolean(text);
                        }else if(name.equals("PlayerID")){
                            if(text==null)
                                text = "";
                            // A later id match overrides an earlier one. eblankplayer ends up as
                            // the last blank slot found.
                            Player eblankplayer = null;
                            // Inside this loop, obj is the loop variable, which hides the GameData
                            // field of the same name.
                            for (Object obj:player) {
                                Player ee = (Player)obj;
                                if(ee.playerid.equals(text)){
                                    ply = ee;
                                }
                                if(ee.playerid==null || ee.playerid == ""){
                                    eblankplayer = ee;
                                }
                            }
                            // An unknown id claims the last blank slot and takes that id. If there
                            // is no blank slot, ply stays null and the next line throws, which
                            // ends the parse.
                            if(ply==null){
                                ply = eblankplayer;

                                ply.playerid = text;
                            }
                            // Records each listed id so the players end tag can tell which seats
                            // are gone.
                            ply_tmp.add(text);
                        }else if(name.equals("players")){
                            //Reset players that are no longer listed
                            for (Object obj:player) {
                                Player ee = (Player)obj;
                                boolean isRemove = true;
                                for (Object obj_tmp:ply_tmp) {
                                    String ee_tmp = (String)obj_tmp;
                                    if(ee.playerid.equals(ee_tmp)){
                                        isRemove = false;
                                        break;
                                    }
                                }
                                if(isRemove){
                                    if(ee.playerid!= ""){
                                        //Remove Score
                                        if(scene1.scenes_shapes.contains(ee.score))
                                            scene1.scenes_shapes.remove(ee.score);
                                        ee.clearInit();
                                    }
                                }
                            }
                        }else if(name.equals("PlayerName")){
                            ply.playername = text;
                        }else if(name.equals("PlayerIDFollow")){
                            ply.PlayerIDFollow = text;
                        }else if(name.equals("PlayerNameFollow")){
                            ply.PlayerNameFollow = text;
                        }else if(name.equals("PlayerFollow_Server_PlayerInfo")){
                            ply.PlayerFollow_Server_PlayerInfo = text;
                        }else if(name.equals("VipID")){
                            ply.strVIP = text;
                        }else if(name.equals("chip")){
                            ply.chips = Long.parseLong(text);
                        }else if(name.equals("isKickExit")){
                            ply.isKickExit = Boolean.parseBoolean(text);
                        }else if(name.equals("Cards")){
                            // Reconciles the player's hand with the listed numbers. Cards not
                            // listed are removed from the hand and the scene, and numbers not yet
                            // held are added as new cards. The own player's cards start at y 250
                            // and everyone else's at 450.
                            elem = ""; //Clear event
                            // starty is passed to initWithImage for each new card.
                            int starty = 450;
                            // The player whose id equals obj.player_id is treated as the local
                            // player.
                            if(ply.playerid.equals(obj.player_id)){
                                starty = 250;
                            }
                            cards_del.clear();
                            //Get Delete Card
                            for (Card obj1 : ply.cards) {
                                if(!cards_tmp.contains(obj1.cardno)){
                                	cards_del.add(obj1);
                            	}
                            }
                            //Delete Cards
                            for (Card obj1: (ArrayList<Card>) (ArrayList) cards_del) {
                                if(ply.cards.contains(obj1))
                                    ply.cards.remove(obj1);

                                if(ply.mailscene.scenes_shapes.contains(obj1))
                                    ply.mailscene.scenes_shapes.remove(obj1);
                            }
                            // Counts the cards created in this pass, so the local hand is laid out
                            // again only when something changed.
                            int isAddCard = 0;
                            for(Object cardStr:cards_tmp){
                                int isInsert = 0;
                                // cards_tmp holds Integer objects, so each entry goes through
                                // toString and is parsed back to an int.
                                int cs = Integer.parseInt(cardStr.toString());
                                //Prevent Duplicate CArds
                                for (Card ccard: ply.cards){
                                    if(cs == ccard.cardno){
                                        isInsert = 1;
                                        break;
                                    }
                                }
                                if(isInsert == 0){
                                    isAddCard++;
                                    // The texture is named after the card number, so card 23 loads
                                    // "23.png".
                                    Card card = new Card().initWithImage(GameData.LoadTextureImage(String.format("%d.png",cs)),starty,cs);
                                    ply.cards.add(card);
                                }
                            }

                            //If Player is me Order
                            if(ply.playerid.equals(obj.player_id)){
                                // The own hand is re-ordered only when a card was removed or
                                // added.
                                if(cards_del.size()>0 || isAddCard>0)
                                    OrderNewCard(ply);
                            }
                        }else if(name.equals("Deals")){
                            elem = ""; //Clear event
                            //Get Delete Card
                            for (Card obj1 : new ArrayList<Card>((ArrayList<Card>) (ArrayList) ply.shows)) {
                                if(!cards_tmp.contains(obj1.cardno)){
                                    if(ply.mailscene.scenes_shapes.contains(obj1))
                                        ply.mailscene.scenes_shapes.remove(obj1);
                                    ply.shows.remove(obj1);
                                }
                            }
                            for(Object cardStr:cards_tmp){
                                boolean isInsert = false;
                                int cs = Integer.parseInt(cardStr.toString());
                                //Prevent Duplicate CArds
                                for (Card ccard: (ArrayList<Card>) (ArrayList) ply.shows){
                                    if(cs == ccard.cardno){
                                        isInsert = true;
                                        break;
                                    }
                                }
                                if(!isInsert){
                                    // Deals cards start at y 250 for every seat, whereas Cards
                                    // start other seats at 450.
                                    Card card0 = new Card().initWithImage(GameData.LoadTextureImage(String.format("%d.png",cs)),250,cs);
                                    ply.shows.add(card0);
                                }
                            }
                        }else if(name.equals("LastDeals")){
                            elem = ""; //Clear event
                        }else if(name.equals("ShowCards")){
                            elem = ""; //Clear event
                            //Get Delete Card
                            cards_del.clear();
                            // The same reconcile as Cards, applied to the table-level show cards
                            // at y 350, with the scene shapes taken from scene1.
                            for (Card obj1 : (List<Card>) obj.showcards) {
                                if(!cards_tmp.contains(obj1.cardno)){
                                    cards_del.add(obj1);
                                }
                            }
                            //Remove Cards
                            for (Card obj1: (ArrayList<Card>) (ArrayList) cards_del) {
                                if(obj.showcards.contains(obj1))
                                    obj.showcards.remove(obj1);
                                if(scene1.scenes_shapes.contains(obj1))
                                    scene1.scenes_shapes.remove(obj1);
                            }
                            for(Object cardStr:cards_tmp){
                                boolean isInsert = false;
                                int cs = Integer.parseInt(cardStr.toString());
                                //Prevent Duplicate Card
                                for (Card ccard: (List<Card>) obj.showcards){
                                    if(cs == ccard.cardno){
                                        isInsert = true;
                                        break;
                                    }
                                }
                                if(!isInsert){
                                    // New shown cards start at y 350. update then adds them to
                                    // scene1 and animates them onto their slots.
                                    Card card0 = new Card().initWithImage(GameData.LoadTextureImage(String.format("%d.png",cs)),350,cs);
                                    obj.showcards.add(card0);
                                }
                            }
                        }else if(name.equals("HideCards")){
                            elem = ""; //Clear event
                            //Get Delete Card
                            cards_del.clear();
                            // The same reconcile as ShowCards, applied to the hidden cards.
                            for (Card obj1 : (List<Card>) obj.hidecards) {
                                if(!cards_tmp.contains(obj1.cardno)){
                                    cards_del.add(obj1);
                                }
                            }
                            //Remove Cards
                            for (Card obj1: (ArrayList<Card>) (ArrayList) cards_del) {
                                if(obj.hidecards.contains(obj1))
                                    obj.hidecards.remove(obj1);
                                if(scene1.scenes_shapes.contains(obj1))
                                    scene1.scenes_shapes.remove(obj1);
                            }
                            for(Object cardStr:cards_tmp){
                                boolean isInsert = false;
                                int cs = Integer.parseInt(cardStr.toString());
                                //Prevent Duplicate Card
                                for (Card ccard: (List<Card>) obj.hidecards){
                                    if(cs == ccard.cardno){
                                        isInsert = true;
                                        break;
                                    }
                                }
                                if(!isInsert){
                                    Card card0 = new Card().initWithImage(GameData.LoadTextureImage(String.format("%d.png",cs)),350,cs);
                                    obj.hidecards.add(card0);
                                }
                            }
                        }else if(name.equals("int")){
                            // Bare int items are routed by scope. Inside a player (ply set), only
                            // the Cards, Deals and LastDeals lists collect them. Outside a player,
                            // only ShowCards and HideCards do. The list end tags reset elem to "",
                            // so an int after a list has closed is ignored.
                            if(ply!=null){
                                if(elem.equals("Cards")){
                                    int cs = Integer.parseInt(text);
                                    cards_tmp.add(cs);
                                }else if(elem.equals("Deals")){
                                    int cs = Integer.parseInt(text);
                                    cards_tmp.add(cs);
                                }else if(elem.equals("LastDeals")){
                                    int cs = Integer.parseInt(text);
                                    cards_tmp.add(cs);
                                }
                            }else{
                                if(elem.equals("ShowCards")){
                                    int cs = Integer.parseInt(text);
                                    cards_tmp.add(cs);
                                    //Brain
                                    int cardinsert = Integer.parseInt(text);
                                    // showcards_brain only grows. Each number is added once and is
                                    // never removed here.
                                    if(!obj.showcards_brain.contains(cardinsert)){
                                        obj.showcards_brain.add(cardinsert);
                                    }
                                }else if(elem.equals("HideCards")){
                                    int cs = Integer.parseInt(text);
                                    cards_tmp.add(cs);
                                }
                            }
                        }else if(name.equals("Status")){
                            // Status is ignored outside a player scope.
                            if(ply!=null){
                                // The value is stored as status_val on the seat in scope.
                                int statuss = Integer.parseInt(text);
                                ply.status_val = statuss;
                            }
                        }else if(name.equals("SitPosition")){
                            if(ply!=null){
                                int icon = Integer.parseInt(text);
                                ply.sitposition = icon;
                                // When this is the local player, the seat is mirrored into
                                // obj.my_sitposition.
                                if(ply.playerid.equals(obj.player_id)){
                                    obj.my_sitposition = ply.sitposition;
                                }
                            }
                        }
                        break;
                }
                event = myParser.next();
            }
        } catch (Exception e) {
        }
    }

	/**
	 * Posts strData to urlString and returns the response body, or null if the request failed. It
	 * first resets xData to "false" and clears xloadXML.
	 */
	public String getData(String urlString, String strData) {
		this.urlString = urlString;
		this.strData = strData;
		xData = "false";
		xloadXML = null;
		return fetchXML();
	}

	/**
	 * Posts like the other overload but returns the xData passed in. fetchXML never changes it, so
	 * the response body is dropped.
	 */
	public String getData(String urlString, String strData, String xData) {
		this.urlString = urlString;
		this.strData = strData;
		this.xData = xData;
		fetchXML();
		return this.xData;
	}

	// POSTs strData to urlString and returns the response body, or null on error
	public String fetchXML() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					urlString).openConnection();
			// Output must be enabled before getOutputStream, which carries the body.
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// Redirects are not followed, so the server has to answer at urlString itself.
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("charset", "utf-8");
			// The length counts the same default-charset bytes that are written below, so the
			// header and the body agree.
			connection.setRequestProperty("Content-Length",
					"" + Integer.toString(strData.getBytes().length));
			connection.setUseCaches(false);
			DataOutputStream stream = new DataOutputStream(
					connection.getOutputStream());
			// Writing and closing the stream sends the body, and getInputStream then waits for the
			// reply.
			stream.write(strData.getBytes());
			stream.flush();
			stream.close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			StringBuilder builder = new StringBuilder();
			String line;
			// readLine drops line breaks, so the returned body is all lines joined with no
			// separator.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// Moves every card of the hand to its slot; selected cards sit 0.2 higher
	public void OrderNewCard(Player player) {
		// i counts only Card shapes in scene order, starting at 1. The row width comes from
		// player.cards.size(), so the row is centred only when both hold the same cards.
		Iterator<Object> iterator = player.mailscene.scenes_shapes.iterator();
		int i = 1;
		while (iterator.hasNext()) {
			Object shape = iterator.next();
			if (shape instanceof Card) {
				Card card = (Card) shape;
				if (card.selected) {
					EEAnimation animation = new EEAnimation().init();
					// Slot x for 4 cards is -(4/2.0)*0.22 + i*0.22 + 0.8, which gives 0.58, 0.80,
					// 1.02 and 1.24 for i = 1..4. The delta is target minus current position, so
					// the animation ends on the slot.
					animation.positionDelta = Vector2.Vector2Subtract(
							Vector2.Vector2Make(-(player.cards.size() / 2.0)
									* 0.22 + i * 0.22 + 0.8, y_pai + 0.2),
							card.position);
					animation.duration = 0.15;
					// Clearing first drops any unfinished move, so only the newest target applies.
					card.animations.clear();
					card.animations.add(animation);
				} else {
					EEAnimation animation = new EEAnimation().init();
					animation.positionDelta = Vector2.Vector2Subtract(
							Vector2.Vector2Make(-(player.cards.size() / 2.0)
									* 0.22 + i * 0.22 + 0.8, y_pai),
							card.position);
					animation.duration = 0.15;
					card.animations.clear();
					card.animations.add(animation);
				}
				// Only cards advance the slot counter, so other shapes in mailscene take no slot.
				i++;
			}
		}
	}

	/**
	 * Sends the one selected hand card as a discard. touchesEnded calls it when a drag ends over
	 * the discard area, after marking the dragged card selected. The request goes out on its own
	 * thread, so the call returns at once.
	 */
	public void Discard() {
		// Acts only on this player's turn, while playing, at step 1. Otherwise the call does
		// nothing.
		if (obj.player_id.equals(obj.player_id_play)
				&& obj.gamestatus.equals("Playing") && obj.player_step == 1) {
			Player player_me = null;
			// The raw cast lets the Object list be read as Players, and a non-Player element
			// throws ClassCastException here. If several players share my seat, the last one wins.
			for (Player pl : (ArrayList<Player>) (ArrayList) player) {
				if (pl.sitposition == obj.my_sitposition) {
					player_me = pl;
				}
			}
			// The discard sound plays before the selection is checked, so it also plays when
			// nothing is sent.
			sp.PlaySound(sp.discard, 1);

			String cardzf = "";
			int cardzf_count = 0;
			for (Card card : player_me.cards) {
				if (card.selected) {
					if (cardzf == "") {
						cardzf = String.format("%d", card.cardno);
					} else {
						cardzf = cardzf + String.format(",%d", card.cardno);
					}

					cardzf_count++;
				}
			}
			// Only a single selected card is sent. Zero or several selected cards send nothing.
			if (cardzf != "" && cardzf_count == 1) {
				// Copied into a final local so the request thread can read it.
				final String dealxf = cardzf;

				// The request runs on its own thread so the scene does not wait on the network.
				// Errors are only printed.
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Udp
							if (obj.isUserUDP) {
								String stringSub = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">"
										+ "<s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZDiscardGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header>"
										+ "<s:Body><ZDiscardGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><discard>%s</discard></ZDiscardGame></s:Body></s:Envelope>";
								String strData;

								// Placeholders in order are server address, player id, game id and
								// discard card number.
								strData = String.format(stringSub,
										obj.server_gamerun, obj.player_id,
										obj.game_id, dealxf);
								UDP.getUDP(obj.server_gamerun, strData);
							} else {
								// Http
								String postData = String
										.format("playerid=%s&gameid=%s&discard=%s",
												obj.player_id, obj.game_id,
												dealxf);
								UDP.GetHTTP(String.format(
										"http://%s/GameRunning.asmx/ZDiscardGame",
										obj.server_gamerun), postData);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				thread.start();
			}
		}
	}

	/**
	 * Sends a meld-add move built from the selected hand cards and the first selected group in
	 * cardbornall. touchesEnded calls it when a drag ends over a group, with the dragged card
	 * marked selected and that group highlighted by touchesMoved. It sends ZDummyGame when the
	 * player owns a visible card in a group of their own, and ZDummyHideGame otherwise. The hidden
	 * variant also accepts this player's own hidden cards in the chosen group.
	 */
	public void FarkDummy() {
		if (obj.player_id.equals(obj.player_id_play)
				&& obj.gamestatus.equals("Playing") && obj.player_step == 1) {
			Player player_me = null;
			for (Player pl : (ArrayList<Player>) (ArrayList) player) {
				if (pl.sitposition == obj.my_sitposition) {
					player_me = pl;
				}
			}
			sp.PlaySound(sp.born, 1);
		
			// farkdummy is the test that touchesBegan calls haskad: a group owned by this player
			// that holds a visible card they own.
			boolean farkdummy = false;
			for (MyCardBorn cb : (List<MyCardBorn>) obj.cardbornall) {
				if (cb.owner_player_id.equals(player_me.playerid)) {
					for (CardBorn a_Cardborn : (List<CardBorn>) cb.cardborn) {
						if (!a_Cardborn.is_hidden) {
							if (a_Cardborn.owner_player_id.equals(player_me.playerid)) {
								farkdummy = true;
							}
						}
					}
				}
			}
			if (farkdummy) {
				ArrayList<Integer> intList = new ArrayList<Integer>();
				String dealx_own = "";
				int dealx_own_count = 0;
				int cardzf_count = 0;
				// Collects the selected hand cards in two forms: as a comma list for the request,
				// and as numbers in intList for the pattern test.
				for (Card card : player_me.cards) {
					if (card.selected) {
						intList.add(card.cardno);
						if (dealx_own == "") {
							dealx_own = String.format("%d", card.cardno);
						} else {
							// The previous list becomes part of the format string. It holds only
							// digits and commas, so String.format leaves it unchanged and appends
							// the new number.
							dealx_own = String.format(
									dealx_own + ",%d", card.cardno);
						}

						cardzf_count++;
						dealx_own_count++;
					}

				}

				String dealx_center = "";
				
			
				// Takes the first group that holds a selected visible card and sends every visible
				// card of it, not only the selected ones.
				for (MyCardBorn cb : (List<MyCardBorn>) obj.cardbornall) {
					boolean is_dummy = false;
					for (CardBorn a_Cardborn : (List<CardBorn>) cb.cardborn) {
						if (!a_Cardborn.is_hidden) {
							if (a_Cardborn.selected) {
								is_dummy = true;
							}
						}

					}
					if (is_dummy) {
						for (CardBorn a_Cardborn : (List<CardBorn>) cb.cardborn) {
							if (!a_Cardborn.is_hidden) {
								intList.add(a_Cardborn.cardno);
								if (dealx_center == "") {
									dealx_center = String.format("%d",
											a_Cardborn.cardno);
								} else {
									dealx_center = String.format(
											dealx_center + ",%d",
											a_Cardborn.cardno);
								}
							}
						}
						break;
					}
				} // End dealx_center

				boolean dealx_all = false;
				// Selecting the whole hand blocks the move below.
				if (cardzf_count == player_me.cards.size()) {
					dealx_all = true;
				}

				// sameall stays 0 while all cards share cardno / 10; shunall stays 0
				// while neighbours share cardno % 10 and differ by one in cardno / 10
				int sameall = 0;
				int shunall = 0;
				// Sorted so runs are checked between neighbours, and befor 0 means no previous
				// card yet. For 23, 33, 43, /10 gives 2, 3, 4 a step apart and %10 is 3 each time,
				// so shunall stays 0. For 21, 22, 23, all share /10 = 2, so sameall stays 0.
				Collections.sort(intList);
				int befor = 0;
				for (Object it : intList) {
					int cn = Integer.parseInt(it.toString());
					if (befor != 0) {
						if (befor / 10 != cn / 10) {
							sameall = 1;
						}
						if (befor % 10 != cn % 10
								|| Math.abs(befor / 10 - cn / 10) != 1) {
							shunall = 1;
						}

					}
					befor = cn;
				}

				// Sent only with one or two own cards plus a chosen group, when together they form
				// a set or a run and at least one hand card stays unselected.
				if (dealx_own != "" && dealx_center != ""
						&& dealx_own_count >= 1 && dealx_own_count <= 2
						&& (sameall == 0 || shunall == 0) && dealx_all == false) {
					final String dealx_ownxx = dealx_own;
					final String dealx_centerxx = dealx_center;
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// Udp
								if (obj.isUserUDP) {
									String stringSub = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">"
											+ "<s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZDummyGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header>"
											+ "<s:Body><ZDummyGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardown>%s</cardown><cardcen>%s</cardcen></ZDummyGame></s:Body></s:Envelope>";
									String strData = String.format(stringSub,
											obj.server_gamerun, obj.player_id,
											obj.game_id, dealx_ownxx,
											dealx_centerxx);
									UDP.getUDP(obj.server_gamerun, strData);
								} else {
									// Http
									String postData = String
											.format("playerid=%s&gameid=%s&cardown=%s&cardcen=%s",
													obj.player_id, obj.game_id,
													dealx_ownxx, dealx_centerxx);
									UDP.GetHTTP(String
											.format(
													"http://%s/GameRunning.asmx/ZDummyGame",
													obj.server_gamerun),
											postData);
								}

							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
					thread.start();
				}
			} else {
				// Without a visible card of their own, the hidden variant is built in the same
				// way. Only the rule for which group cards count differs.
				ArrayList<Integer> intList = new ArrayList<Integer>();
				String dealx_own = "";
				int dealx_own_count = 0;
				int cardzf_count = 0;
				for (Card card : player_me.cards) {

					if (card.selected) {
						intList.add(card.cardno);
						if (dealx_own == "") {
							dealx_own = String.format("%d", card.cardno);
						} else {
							dealx_own = String.format(
									dealx_own + ",%d", card.cardno);
						}

						dealx_own_count++;
						cardzf_count++;
					}

				}

				String dealx_center = "";
				
			
				for (MyCardBorn cb : (List<MyCardBorn>) obj.cardbornall) {
					boolean is_dummy = false;
					for (CardBorn a_Cardborn : (List<CardBorn>) cb.cardborn) {
						// Other players' hidden cards are ignored. Visible cards and this player's
						// own hidden cards can mark the group as chosen.
						if (a_Cardborn.is_hidden
								&& !a_Cardborn.owner_player_id
										.equals(player_me.playerid)) {
						} else {
							if (a_Cardborn.selected) {
								is_dummy = true;
							}

						}

					}
					if (is_dummy) {
						// The same filter picks which group cards are sent and which join the
						// pattern test.
						for (CardBorn a_Cardborn : (List<CardBorn>) cb.cardborn) {
							if (a_Cardborn.is_hidden
									&& !a_Cardborn.owner_player_id
											.equals(player_me.playerid)) {

							} else {
								intList.add(a_Cardborn.cardno);
								if (dealx_center == "") {
									dealx_center = String.format("%d",
											a_Cardborn.cardno);
								} else {
									dealx_center = String.format(dealx_center
											+ ",%d", a_Cardborn.cardno);
								}
							}

						}
						break;
					}
				} // End dealx_center

				// Selecting the whole hand blocks this move as well.
				boolean dealx_all = false;
				if (cardzf_count == player_me.cards.size()) {
					dealx_all = true;
				}

				int sameall = 0;
				int shunall = 0;
				Collections.sort(intList);
				int befor = 0;
				for (Object it : intList) {
					int cn = Integer.parseInt(it.toString());
					if (befor != 0) {
						if (befor / 10 != cn / 10) {
							sameall = 1;
						}
						if (befor % 10 != cn % 10
								|| Math.abs(befor / 10 - cn / 10) != 1) {
							shunall = 1;
						}

					}
					befor = cn;
				}

				// Same rule as the visible-group move, but sent as ZDummyHideGame.
				if (dealx_own != "" && dealx_center != ""
						&& dealx_own_count >= 1 && dealx_own_count <= 2
						&& (sameall == 0 || shunall == 0) && dealx_all == false) {
					final String dealx_ownxx = dealx_own;
					final String dealx_centerxx = dealx_center;
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// Udp
								if (obj.isUserUDP) {
									String stringSub = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">"
											+ "<s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZDummyHideGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header>"
											+ "<s:Body><ZDummyHideGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardown>%s</cardown><cardcen>%s</cardcen></ZDummyHideGame></s:Body></s:Envelope>";
									String strData = String.format(stringSub,
											obj.server_gamerun, obj.player_id,
											obj.game_id, dealx_ownxx,
											dealx_centerxx);
									UDP.getUDP(obj.server_gamerun, strData);
								} else {
									// Http
									String postData = String
											.format("playerid=%s&gameid=%s&cardown=%s&cardcen=%s",
													obj.player_id, obj.game_id,
													dealx_ownxx, dealx_centerxx);
									UDP.GetHTTP(
											String.format(
													"http://%s/GameRunning.asmx/ZDummyHideGame",
													obj.server_gamerun),
											postData);
								}

							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
					thread.start();
				}
			} //End if (farkdummy)

		}
	}

	@Override
	public void touchesBegan(Vector2 pos, PointF pos2) {
		super.touchesBegan(pos, pos2);
		
		// isTouchesAll is cleared whenever an overlay is added to scene4 in this method. While it
		// is false, every touch is ignored here.
		if (!isTouchesAll)
			return;
		
		// The local player is found by seat. If no player matches my_sitposition, the touch is
		// dropped entirely, including the lobby and chat buttons.
		Player p = null;
		for(Player x: (ArrayList<Player>) (ArrayList) player) {
			if(x.sitposition == obj.my_sitposition) {
				p = x;
			}
		}
		if(p == null) return;
		
		// Show_2q is computed outside the turn check but used only inside it.
		Vector2 Show_2q = Vector2.Vector2Add(show_2q.position, this.scenePosition);
		// Game actions are checked only on the player's own turn while gamestatus is "Playing".
		// Hit tests treat position as the center: with center x 100 and width 40, a tap from 80 to
		// 120 inclusive hits. player_step 0 enables hidecard, born, endgame and show_2q; step 1
		// enables deal, dummy and show.
		if (obj.player_id.equals(obj.player_id_play) && obj.gamestatus.equals("Playing")) {
			Vector2 hidec = Vector2.Vector2Add(hidecard.position, this.scenePosition);
			Vector2 dealr = Vector2.Vector2Add(deal.position, this.scenePosition);
			Vector2 bornr = Vector2.Vector2Add(born.position, this.scenePosition);
			Vector2 dummyr = Vector2.Vector2Add(dummy.position, this.scenePosition);
			Vector2 show_r = Vector2.Vector2Add(show.position, this.scenePosition);
			Vector2 endgame_r = Vector2.Vector2Add(endgame.position, this.scenePosition);			
	        Vector2 open_hide_r = Vector2.Vector2Add(open_hide.position, this.scenePosition);
			
			
			if (hidec.x - hidecard.width/2 <= pos.x && hidec.x + hidecard.width/2 >= pos.x
					&& hidec.y + hidecard.height/2 >= pos.y && hidec.y - hidecard.height/2 <= pos.y
					&& obj.player_step == 0) {
						
				// At step 0, a tap on the hidden pile sends ZDealGame with only the player and
				// game ids. No card selection is needed.
				sp.PlaySound(sp.getcard, 1.0f);
				
				// Requests run on a new thread because Android does not allow network calls on the
				// main thread. Failures are only printed, and the call's result is not used here.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {						
							// When isUserUDP is set, a SOAP envelope is sent over UDP. Otherwise
							// the same action is posted as form fields to GameRunning.asmx over
							// HTTP.
							if (obj.isUserUDP) {
								String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZDealGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZDealGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID></ZDealGame></s:Body></s:Envelope>";	
								sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id);
								
								UDP.getUDP(obj.server_gamerun, sXml);										
							}
							else{
								String sXml = String.format("playerid=%s&gameid=%s",obj.player_id,obj.game_id);
								String url= String.format("http://%s/GameRunning.asmx/ZDealGame", obj.server_gamerun);
								UDP.GetHTTP(url, sXml);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else if (dealr.x - deal.width/2 <= pos.x && dealr.x + deal.width/2 >= pos.x
					&& dealr.y + deal.height/2 >= pos.y && dealr.y - deal.height/2 <= pos.y
					&& obj.player_step == 1) {
						
				sp.PlaySound(sp.discard, 1.0f);
				
				// Selected card numbers are joined with commas, e.g. 21 and 34 give "21,34".
				String dealxf="";
				// y counts the selected hand cards.
				int y=0;
				for(Card x: p.cards)
				{
					if (x.selected)
					{
						if (dealxf=="")
							dealxf = String.format("%d", x.cardno);
						else
						{
							String t = String.format(",%d", x.cardno);
							dealxf+=t;
						}
						y++;
					}							
				}
				
				
				// A discard needs exactly one selected hand card.
				if (dealxf=="" || y!=1)
				{
					bg2helpinplay.indexpage = "help_i.png";
					bg2helpinplay.RanderImage();
					// The contains check keeps the overlay from being added twice. The touch lock
					// is set only when the overlay is actually added.
					if (!scene4.scenes_shapes.contains(bg2helpinplay)) { 							
						scene4.scenes_shapes.add(bg2helpinplay);
						isTouchesAll = false;
					}
					
				}
				else
				{	
					final String dealx_xf = dealxf;
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {								
								if (obj.isUserUDP) {
									String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZDiscardGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZDiscardGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><discard>%s</discard></ZDiscardGame></s:Body></s:Envelope>";	
									sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, dealx_xf);
									
									UDP.getUDP(obj.server_gamerun, sXml);
								}
								else {
									String sXml = String.format("playerid=%s&gameid=%s&discard=%s",obj.player_id,obj.game_id,dealx_xf);
									String url= String.format("http://%s/GameRunning.asmx/ZDiscardGame", obj.server_gamerun);
									UDP.GetHTTP(url, sXml);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			} else if (bornr.x - born.width/2 <= pos.x && bornr.x + born.width/2 >= pos.x
					&& bornr.y + born.height/2 >= pos.y && bornr.y - born.height/2 <= pos.y
					&& obj.player_step == 0) {
						
				sp.PlaySound(sp.born, 1.0f);
				
				// clist gathers hand and pile selections for the digit-pattern test. xall counts
				// both kinds, x only hand cards.
				List<Integer> clist = new ArrayList<Integer>();
				
				String ownf = "";
				int x = 0;
				int xall = 0;
				for(Card x2: p.cards)
				{
					if (x2.selected)
					{
						clist.add(x2.cardno);
						if (ownf=="")
							ownf = String.format("%d", x2.cardno);
						else
						{
							String t = String.format(",%d", x2.cardno);
							ownf += t;
						}
						
						
						x++;
						xall++;
					}
					
				}
				// y counts the selected pile cards, and maxy records the deepest of them, measured
				// from the end of showcards.
				String cenf="";
				int y=0;
				int maxy = 0;
				for(Card x2: (List<Card>) obj.showcards)
				{
					if (x2.selected)
					{
						clist.add(x2.cardno);
						if (cenf=="")
							cenf = String.format("%d", x2.cardno);
						else
						{
							String t = String.format(",%d", x2.cardno);
							cenf += t;
						}
						
						xall++;
						y++;

						
						// This is the distance from the end of the pile: with 10 cards, index 7
						// gives 3 and the last card gives 1. maxy keeps the largest, i.e. the
						// deepest selected card.
						int i = obj.showcards.indexOf(x2);
						int z = obj.showcards.size() - i;
						
						if (z > maxy)
							maxy = z;								
					}	
					
				}
				
				int checkyx = 0;
				// checkyx flags a born where every hand card is selected and no selected pile card
				// lies deeper from the end than the number of pile cards taken. Example: a pile of
				// 10 with one card taken at index 8 gives maxy 2 > y 1, so it is not flagged.
				if (x==p.cards.size() && maxy<=y)
					checkyx = 1;
				Collections.sort(clist);
				int u = 0;
				boolean case1 = true;
				boolean case2 = true;
				// Card numbers are compared by their tens and ones digits after sorting. case1
				// stays true only if every card has the same tens value, e.g. 21,23,25. case2
				// stays true only if every card has the same ones digit and each next tens value
				// is one higher, e.g. 23,33,43. u starts at 0, meaning "no previous card", so the
				// first card is never compared.
				for(Object ax : clist)
				{
					int bx = Integer.parseInt(ax.toString());
					if (u!=0)
					{
						if (u/10 != bx/10)
						{
							case1 = false;
						}
						if (u%10 != bx%10 || (Math.abs(u/10-bx/10))!=1)
						{
							case2 = false;
						}								
					}
					u = bx;
				}
				
				final String dealx_ownf = ownf;
				final String dealx_cenf = cenf;												
				
				
				// A born needs at least one hand card and one pile card, three or more cards in
				// total, and one of the two digit patterns, and it must not be flagged by checkyx.
				// Otherwise the help page is shown instead of sending.
				if (dealx_ownf=="" || dealx_cenf=="" || xall < 3 || (!(case1 || case2)) || checkyx==1)
				{
					bg2helpinplay.indexpage = "help_d.png";
					bg2helpinplay.RanderImage();
					if (!scene4.scenes_shapes.contains(bg2helpinplay)) { 							
						scene4.scenes_shapes.add(bg2helpinplay);
						isTouchesAll = false;
					}
					
				}
				else
				{
					new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							if (obj.isUserUDP) {
								String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZBornGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZBornGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardown>%s</cardown><cardcen>%s</cardcen></ZBornGame></s:Body></s:Envelope>";	
								sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, dealx_ownf, dealx_cenf);
								
								UDP.getUDP(obj.server_gamerun, sXml);										
							}
							else {
								String sXml = String.format("playerid=%s&gameid=%s&cardown=%s&cardcen=%s",obj.player_id,obj.game_id,dealx_ownf,dealx_cenf);
								String url= String.format("http://%s/GameRunning.asmx/ZBornGame", obj.server_gamerun);
								UDP.GetHTTP(url, sXml);
							}
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				}
			} else if (dummyr.x - dummy.width/2 <= pos.x && dummyr.x + dummy.width/2 >= pos.x
					&& dummyr.y + dummy.height/2 >= pos.y && dummyr.y - dummy.height/2 <= pos.y
					&& obj.player_step == 1) {
						
				sp.PlaySound(sp.born, 1.0f);
				
				// haskad is true when the player owns a group in cardbornall that holds a visible
				// card they own. It picks the server action below: ZDummyGame when true,
				// ZDummyHideGame when false.
				boolean haskad = false;
				for(MyCardBorn x1 : (List<MyCardBorn>) obj.cardbornall)
				{
					if (x1.owner_player_id.equals(p.playerid))
					{
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (!x2.is_hidden && x2.owner_player_id.equals(p.playerid))
								haskad = true;
						}
					}
				}
				
				if (haskad)
				{
					// Hand selections go into ownf and clist, and both x and xall count them.
					List<Integer> clist = new ArrayList<Integer>();
					
					int x = 0;
					int xall=0;
					String ownf="";
					for(Card x2: p.cards)
					{
						if (x2.selected)
						{
							clist.add(x2.cardno);									
							if (ownf=="")
								ownf = String.format("%d", x2.cardno);
							else						
							{
								String t = String.format(",%d", x2.cardno);									
								ownf += t;
							}			
							xall++;
							x++;
						}
						
					}
					
					String cenf="";
					// Only the first group containing a selected visible card is used. cenf then
					// lists every visible card of that group, selected or not, and those cards
					// join clist for the pattern test.
					for(MyCardBorn x1: (List<MyCardBorn>) obj.cardbornall)
					{							
						boolean okx = false;
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (x2.is_hidden==false)
							{
								if (x2.selected)
								{
									okx = true;																				
								}
							}
						}
						
						// Groups with no selected visible card are skipped.
						if (okx==false) continue;
						
						cenf="";
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (x2.is_hidden==false)
							{
								clist.add(x2.cardno);
								if (cenf=="")
									cenf = String.format("%d", x2.cardno);
								else
								{
									String t = String.format(",%d", x2.cardno);										
									cenf += t;
								}				
							}
						}
						// Only the first chosen group is used.
						break;
					}
					
					// Selecting every hand card is rejected.
					int checkyx = x==p.cards.size()?1:0;
						
					Collections.sort(clist);
					int u = 0;
					boolean case1 = true;
					boolean case2 = true;
					for(Object ax : clist)
					{
						int bx = Integer.parseInt(ax.toString());
						if (u!=0)
						{
							if (u/10 != bx/10)
							{
								case1 = false;
							}
							if (u%10 != bx%10 || (Math.abs(u/10-bx/10))!=1)
							{
								case2 = false;
							}								
						}
						u = bx;
					}
					
					// y1 is the number of selected hand cards, and more than two is rejected.
					final String dealx_ownf = ownf;
					final String dealx_cenf = cenf;						
					final int y1 = x;
					
					// Adding to a group takes one or two hand cards plus a target group. The
					// combined sorted set must still match one of the digit patterns.
					if (dealx_ownf=="" || dealx_cenf=="" || xall < 1 || y1>2 || (!(case1 || case2)) || checkyx==1)
					{
						bg2helpinplay.indexpage = "help_g.png";
						bg2helpinplay.RanderImage();
						if (!scene4.scenes_shapes.contains(bg2helpinplay)) { 							
							scene4.scenes_shapes.add(bg2helpinplay);
							isTouchesAll = false;
						}
						
					}
					else
					{								
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									if (obj.isUserUDP) {
										String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZDummyGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZDummyGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardown>%s</cardown><cardcen>%s</cardcen></ZDummyGame></s:Body></s:Envelope>";	
										sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, dealx_ownf, dealx_cenf);
										
										UDP.getUDP(obj.server_gamerun, sXml);
									}
									else {
										String sXml = String.format("playerid=%s&gameid=%s&cardown=%s&cardcen=%s",obj.player_id,obj.game_id,dealx_ownf,dealx_cenf);
										String url= String.format("http://%s/GameRunning.asmx/ZDummyGame", obj.server_gamerun);
										UDP.GetHTTP(url, sXml);
									}
								
								
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
				else
				{
					List<Integer> clist = new ArrayList<Integer>();
					
					int x = 0;
					int xall=0;
					String ownf="";
					for(Card x2: p.cards)
					{
						if (x2.selected)
						{
							clist.add(x2.cardno);									
							if (ownf=="")
								ownf = String.format("%d", x2.cardno);
							else						
							{
								String t = String.format(",%d", x2.cardno);									
								ownf += t;
							}			
							xall++;
							x++;
						}
						
					}
					
					String cenf="";
					// Without haskad, the player's own hidden cards also count as selectable and
					// are sent. Other players' hidden cards stay out of both cenf and clist.
					for(MyCardBorn x1: (List<MyCardBorn>) obj.cardbornall)
					{							
						boolean okx = false;
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (x2.is_hidden==false || x2.owner_player_id.equals(p.playerid))
							{
								if (x2.selected)
								{
									okx = true;																				
								}
							}
						}
						
						if (okx==false) continue;
						
						cenf="";
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							// other players' hidden cards are skipped
							if (x2.is_hidden && !x2.owner_player_id.equals(p.playerid))
								continue;
							else
								clist.add(x2.cardno);
							
							if (cenf=="")
								cenf = String.format("%d", x2.cardno);
							else
							{
								String t = String.format(",%d", x2.cardno);										
								cenf += t;
							}	
						}
						break;
					}
					
					// Selecting the whole hand is rejected here as well.
					int checkyx = x==p.cards.size()?1:0;
						
					Collections.sort(clist);
					int u = 0;
					boolean case1 = true;
					boolean case2 = true;
					for(Object ax : clist)
					{
						int bx = Integer.parseInt(ax.toString());
						if (u!=0)
						{
							if (u/10 != bx/10)
							{
								case1 = false;
							}
							if (u%10 != bx%10 || (Math.abs(u/10-bx/10))!=1)
							{
								case2 = false;
							}								
						}
						u = bx;
					}
					
					final String dealx_ownf = ownf;
					final String dealx_cenf = cenf;						
					final int y1 = x;
					
					if (dealx_ownf=="" || dealx_cenf=="" || xall < 1 || y1>2 || (!(case1 || case2)) || checkyx==1)
					{
						bg2helpinplay.indexpage = "help_g.png";
						bg2helpinplay.RanderImage();
						if (!scene4.scenes_shapes.contains(bg2helpinplay)) { 							
							scene4.scenes_shapes.add(bg2helpinplay);
							isTouchesAll = false;
						}
						
					}
					else
					{								
						new Thread(new Runnable() {									
							@Override
							public void run() {
								try {
									if (obj.isUserUDP) {
										String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZDummyHideGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZDummyHideGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardown>%s</cardown><cardcen>%s</cardcen></ZDummyHideGame></s:Body></s:Envelope>";	
										sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, dealx_ownf, dealx_cenf);
										
										UDP.getUDP(obj.server_gamerun, sXml);
									}
								else {
									String sXml = String.format("playerid=%s&gameid=%s&cardown=%s&cardcen=%s",obj.player_id,obj.game_id,dealx_ownf,dealx_cenf);
									String url= String.format("http://%s/GameRunning.asmx/ZDummyHideGame", obj.server_gamerun);
									UDP.GetHTTP(url, sXml);
								}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				
				}
				
				// Group selections are cleared after every dummy tap, whether the request was
				// sent, rejected, or no group was picked.
				for(MyCardBorn x1: (List<MyCardBorn>) obj.cardbornall)
				{		
					for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
					{
						x2.selected = false;
						x2.rotation = 0;
						x2.animations.clear();
					}
				}						
			} else if (show_r.x - show.width/2 <= pos.x && show_r.x + show.width/2 >= pos.x
					&& show_r.y + show.height/2 >= pos.y && show_r.y - show.height/2 <= pos.y
					&& obj.player_step == 1) {
						
				sp.PlaySound(sp.born, 1.0f);
				
				boolean haskad = false;
				for(MyCardBorn x1 : (List<MyCardBorn>) obj.cardbornall)
				{
					if (x1.owner_player_id.equals(p.playerid))
					{
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (!x2.is_hidden && x2.owner_player_id.equals(p.playerid))
								haskad = true;
						}
					}
				}
				
				// Both branches apply the same checks: at least three hand cards, a digit pattern,
				// and not the whole hand. Only the action differs: ZShowGame with haskad,
				// ZShowHideGame without.
				if (haskad)
				{
					List<Integer> clist = new ArrayList<Integer>();
					
					// A show sends only hand cards, and group selections play no part in it.
					int x = 0;
					String ownf="";
					for(Card x2: p.cards)
					{
						if (x2.selected)
						{
							clist.add(x2.cardno);									
							if (ownf=="")
								ownf = String.format("%d", x2.cardno);
							else						
							{
								String t = String.format(",%d", x2.cardno);									
								ownf += t;
							}			
							x++;
						}
						
					}
					
					
					int checkyx = x==p.cards.size()?1:0;
					
						
					Collections.sort(clist);
					int u = 0;
					boolean case1 = true;
					boolean case2 = true;
					for(Object ax : clist)
					{
						int bx = Integer.parseInt(ax.toString());
						if (u!=0)
						{
							if (u/10 != bx/10)
							{
								case1 = false;
							}
							if (u%10 != bx%10 || (Math.abs(u/10-bx/10))!=1)
							{
								case2 = false;
							}								
						}
						u = bx;
					}
					
					final String dealx_ownf = ownf;
								
					
					// A show needs three or more selected hand cards that form a set or a run, and
					// it must leave at least one card in hand.
					if (dealx_ownf=="" ||  x<3 || (!(case1 || case2)) || checkyx==1)
					{
						bg2helpinplay.indexpage = "help_f.png";
						bg2helpinplay.RanderImage();
						if (!scene4.scenes_shapes.contains(bg2helpinplay)) { 							
							scene4.scenes_shapes.add(bg2helpinplay);
							isTouchesAll = false;
						}
						
					}
					else
					{								
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
								if (obj.isUserUDP)
								{
									String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZShowGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZShowGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardown>%s</cardown></ZShowGame></s:Body></s:Envelope>";	
									sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, dealx_ownf);
									
									UDP.getUDP(obj.server_gamerun, sXml);
								}
								else {
									String sXml = String.format("playerid=%s&gameid=%s&cardown=%s",obj.player_id,obj.game_id,dealx_ownf);
									String url= String.format("http://%s/GameRunning.asmx/ZShowGame", obj.server_gamerun);
									UDP.GetHTTP(url, sXml);
								}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
				else
				{
					List<Integer> clist = new ArrayList<Integer>();
					
					int x = 0;
					String ownf="";
					for(Card x2: p.cards)
					{
						if (x2.selected)
						{
							clist.add(x2.cardno);									
							if (ownf=="")
								ownf = String.format("%d", x2.cardno);
							else						
							{
								String t = String.format(",%d", x2.cardno);									
								ownf += t;
							}			
							x++;
						}
						
					}
					
					
					int checkyx = x==p.cards.size()?1:0;
						
					Collections.sort(clist);
					int u = 0;
					boolean case1 = true;
					boolean case2 = true;
					for(Object ax : clist)
					{
						int bx = Integer.parseInt(ax.toString());
						if (u!=0)
						{
							if (u/10 != bx/10)
							{
								case1 = false;
							}
							if (u%10 != bx%10 || (Math.abs(u/10-bx/10))!=1)
							{
								case2 = false;
							}								
						}
						u = bx;
					}
					
					final String dealx_ownf = ownf;
								
					
					// Same test as the branch above, with help page help_f on failure.
					if (dealx_ownf=="" ||  x<3 || (!(case1 || case2)) || checkyx==1)
					{
						bg2helpinplay.indexpage = "help_f.png";
						bg2helpinplay.RanderImage();
						if (!scene4.scenes_shapes.contains(bg2helpinplay)) { 							
							scene4.scenes_shapes.add(bg2helpinplay);
							isTouchesAll = false;
						}
						
					}
					else
					{								
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
								if (obj.isUserUDP)
								{
									String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZShowHideGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZShowHideGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardown>%s</cardown></ZShowHideGame></s:Body></s:Envelope>";	
									sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, dealx_ownf);
									
									UDP.getUDP(obj.server_gamerun, sXml);
								}
								else {
									String sXml = String.format("playerid=%s&gameid=%s&cardown=%s",obj.player_id,obj.game_id,dealx_ownf);
									String url= String.format("http://%s/GameRunning.asmx/ZShowHideGame", obj.server_gamerun);
									UDP.GetHTTP(url, sXml);
								}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}						
				}	
			} else if (open_hide_r.x - open_hide.width/2 <= pos.x && open_hide_r.x + open_hide.width/2 >= pos.x
					&& open_hide_r.y + open_hide.height/2 >= pos.y && open_hide_r.y - open_hide.height/2 <= pos.y) {
				// open hide card
				
				boolean haskad = false;
				for(MyCardBorn x1 : (List<MyCardBorn>) obj.cardbornall)
				{
					if (x1.owner_player_id.equals(p.playerid))
					{
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (!x2.is_hidden && x2.owner_player_id.equals(p.playerid))
								haskad = true;
						}
					}
				}
				
				// Opening hidden cards works only once the player has a visible group of their
				// own. It has no player_step check and plays no sound, and a failed check shows no
				// help page.
				if (haskad)
				{							
					List<Integer> clist = new ArrayList<Integer>();
					
					String cenf="";
					// cc counts every card of the chosen group.
					int cc=0;
					for(MyCardBorn x1: (List<MyCardBorn>) obj.cardbornall)
					{	
						
						boolean okx = false;
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (x2.is_hidden==true && x2.owner_player_id.equals(p.playerid))
							{
								if (x2.selected)
								{
									okx = true;																				
								}
							}
						}
						
						if (okx==false) continue;
						
						cenf="";
						// clist takes visible cards and the player's own hidden cards for the
						// pattern test, while cenf lists only the own hidden cards being opened.
						// cc counts every card in the group, including other players' hidden ones,
						// and must reach 3.
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (x2.is_hidden==false || x2.owner_player_id.equals(p.playerid))
								clist.add(x2.cardno);
									
							if (x2.is_hidden==true && x2.owner_player_id.equals(p.playerid))
							{
								if (cenf=="")
									cenf = String.format("%d", x2.cardno);
								else
								{
									String t = String.format(",%d", x2.cardno);										
									cenf += t;
								}	
							}
							
							cc++;
						}
						break;
					}
					
					
					
					Collections.sort(clist);
					int u = 0;
					boolean case1 = true;
					boolean case2 = true;
					for(Object ax : clist)
					{
						int bx = Integer.parseInt(ax.toString());
						if (u!=0)
						{
							if (u/10 != bx/10)
							{
								case1 = false;
							}
							if (u%10 != bx%10 || (Math.abs(u/10-bx/10))!=1)
							{
								case2 = false;
							}								
						}
						u = bx;
					}
					
					
					final String dealx_cenf = cenf;
										
					// Sent only when some of this player's own hidden cards were selected, the
					// group has three or more cards, and its visible and own hidden cards together
					// form a set or a run.
					if (dealx_cenf!="" && cc>=3 && (case1 || case2))
					{
						
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
								if (obj.isUserUDP)
								{
									String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZOpenHideGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZOpenHideGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardcen>%s</cardcen></ZOpenHideGame></s:Body></s:Envelope>";	
									sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, dealx_cenf);
									
									
									UDP.getUDP(obj.server_gamerun, sXml);
								}
								else {
									String sXml = String.format("playerid=%s&gameid=%s&cardcen=%s",obj.player_id,obj.game_id,dealx_cenf);
									String url= String.format("http://%s/GameRunning.asmx/ZOpenHideGame", obj.server_gamerun);
									UDP.GetHTTP(url, sXml);
								}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
						
						
					}
					
					
				}
				// Group selections are cleared after every open attempt, sent or not.
				for(MyCardBorn x1: (List<MyCardBorn>) obj.cardbornall)
				{		
					for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
					{
						x2.selected = false;
						x2.rotation = 0;
						x2.animations.clear();
					}
				}
			} else if (endgame_r.x - endgame.width/2 <= pos.x && endgame_r.x + endgame.width/2 >= pos.x
					&& endgame_r.y + endgame.height/2 >= pos.y && endgame_r.y - endgame.height/2 <= pos.y
					&& obj.player_step == 0 && endgame.visible) {
				
				// Ending is offered only while the endgame button is visible and in step 0. The
				// HTTP path uses GetHTTP_Void.
				sp.PlaySound(sp.getcard, 1.0f);
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							if (obj.isUserUDP) {
								String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/DeleteTime</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><DeleteTime xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID></DeleteTime></s:Body></s:Envelope>";	
								sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id);
								
								UDP.getUDP(obj.server_gamerun, sXml);
							} else {
								String sXml = String.format("playerid=%s&gameid=%s",obj.player_id,obj.game_id);
								String url= String.format("http://%s/GameRunning.asmx/DeleteTime", obj.server_gamerun);
								UDP.GetHTTP_Void(url, sXml);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}else if (Show_2q.x - show_2q.width/2 <= pos.x && Show_2q.x + show_2q.width/2 >= pos.x
					&& Show_2q.y + show_2q.height/2 >= pos.y && Show_2q.y - show_2q.height/2 <= pos.y
					&& obj.player_step == 0 && p.isFristPlay) {
						
				sp.PlaySound(sp.click, 1.0f);
				
				List<Integer> clist = new ArrayList<Integer>();
				// x counts hand cards numbered 21 or 124.
				int x=0;
				for(Card x1: p.cards)
				{
					// Both card numbers must be in hand to send ZShow2QGame. This is allowed only
					// on the player's first play and in step 0.
					if (x1.cardno==21 || x1.cardno==124)
					{
						x++;
						clist.add(x1.cardno);
					}
				}
				
				// Exactly two matches send ZShow2QGame.
				if (x==2)
				{
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
							if (obj.isUserUDP)
							{
								String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZShow2QGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZShow2QGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID></ZShow2QGame></s:Body></s:Envelope>";	
								sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id);										
								
								UDP.getUDP(obj.server_gamerun, sXml);
							}
							else {
								String sXml = String.format("playerid=%s&gameid=%s",obj.player_id,obj.game_id);
								String url= String.format("http://%s/GameRunning.asmx/ZShow2QGame", obj.server_gamerun);
								UDP.GetHTTP(url, sXml);
							}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				else
				{
					// Otherwise help page help_e is shown and touches are locked until it closes.
					bg2helpinplay.indexpage = "help_e.png";
					bg2helpinplay.RanderImage();
					if (!scene4.scenes_shapes.contains(bg2helpinplay)) { 							
						scene4.scenes_shapes.add(bg2helpinplay);
						isTouchesAll = false;
					}
				}
			}
		}
		// The lobby button is tested outside the turn check, so it works at any time, and its
		// position is used without adding scenePosition. isKickExit is flipped locally right away,
		// without waiting for the server reply.
		if (golobby.position.x - golobby.width/2 <= pos.x
				&& golobby.position.x + golobby.width/2 >= pos.x
				&& golobby.position.y + golobby.height/2 >= pos.y
				&& golobby.position.y - golobby.height/2 <= pos.y) {
			sp.PlaySound(sp.click, 1.0f);
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						if (obj.isUserUDP)
						{
							String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/KickExitRoom</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><KickExitRoom xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID></KickExitRoom></s:Body></s:Envelope>";	
							sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id);
							
							UDP.getUDP(obj.server_gamerun, sXml);
						}
						else {
							String sXml = String.format("playerid=%s&gameid=%s",obj.player_id,obj.game_id);
							String url= String.format("http://%s/GameRunning.asmx/KickExitRoom", obj.server_gamerun);
							UDP.GetHTTP_Void(url, sXml);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
			
			p.isKickExit = !p.isKickExit;
		}
		
		else if(item4.positionOriginalDraw.x - item4.width/2 <= pos.x
				&& item4.positionOriginalDraw.x + item4.width/2 >= pos.x
				&& item4.positionOriginalDraw.y + item4.height/2 >= pos.y
				&& item4.positionOriginalDraw.y - item4.height/2 <= pos.y) {
			// The sticker button is hit-tested against positionOriginalDraw, not position plus
			// scenePosition. It opens the sticker overlay once and locks touches.
			sp.PlaySound(sp.click, 1.0f);
			if (!scene4.scenes_shapes.contains(bg2usesticker))
			{					
				bg2usesticker.RenderImage();
				scene4.scenes_shapes.add(bg2usesticker);
				isTouchesAll = false;
			}
		}
		
		else if(item5.positionOriginalDraw.x - item5.width/2 <= pos.x
				&& item5.positionOriginalDraw.x + item5.width/2 >= pos.x
				&& item5.positionOriginalDraw.y + item5.height/2 >= pos.y
				&& item5.positionOriginalDraw.y - item5.height/2 <= pos.y) {
			// The chat button is hit-tested against positionOriginalDraw, like the sticker button.
			sp.PlaySound(sp.click, 1.0f);
			obj.isChating = true;
			
			// The chat box is built once and reused; later taps only make it visible and reopen
			// the keyboard. Text is limited to 30 characters.
			if (input == null)
			{
				// The first tap builds the text field, places it on screen, adds it to the
				// activity and shows the keyboard.
				input = new EditText(obj.context);
				input.setInputType(InputType.TYPE_CLASS_TEXT);
				input.setImeOptions(EditorInfo.IME_ACTION_SEND);
				input.setHint("Input Text");
				input.setWidth(700);
				input.setHeight(50);
				input.setCursorVisible(true);
				input.setFocusable(true);
				input.requestFocus();  
				
				// The field is placed relative to the screen point of the scene origin. If setting
				// the translation fails, the error is ignored and the field keeps its default
				// place.
				PointF pt = ((Run)obj.context).vectorToPoint(Vector2.Vector2Make(0,0));
				
				try
				{
					input.setTranslationX(pt.x-400);
					input.setTranslationY(pt.y-50);
				}
				catch (Exception e)
				{
					
				}
				
				InputFilter filterArray[] = new InputFilter[1];
			    filterArray[0] = new InputFilter.LengthFilter(30);
			    input.setFilters(filterArray);
	            
				input.setOnKeyListener(new View.OnKeyListener() {
					@Override public boolean onKey(View view, int keyCode, KeyEvent event) {
						// The back key hides the box through closeEditText and reapplies the
						// activity's uiOptions to the decor view.
						if(keyCode == KeyEvent.KEYCODE_BACK){
							closeEditText();
							((Run)obj.context).getWindow().getDecorView().setSystemUiVisibility(((Run)obj.context).uiOptions);
				            return true;
						}
						return false;
					}
				});
				
				
				input.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{
				    @Override
				    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				    {
				        if (actionId == EditorInfo.IME_ACTION_SEND)
				        {
				            // On send, the box is hidden and the keyboard closed before the
				            // message goes out. An empty message is not sent, but isChating is
				            // cleared either way.
				            m_Text = input.getText().toString();
							Log.d("asdasd", String.format("chat:%s", m_Text));
							
							input.setText("");
							input.setVisibility(View.INVISIBLE);
							input.setVisibility(View.GONE);									
							InputMethodManager imm = (InputMethodManager)((Run)obj.context).getSystemService(obj.context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(input.getWindowToken(), 0); 
							obj.isChating = false;
							
							if (!m_Text.equals(""))
							{
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
										if (obj.isUserUDP)
										{
											String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ChatMessage</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ChatMessage xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><msg>%s</msg><stk>%s</stk></ChatMessage></s:Body></s:Envelope>";	
											// the message is escaped so it cannot break the XML envelope
											sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, m_Text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"), "-");
											
											UDP.getUDP(obj.server_gamerun, sXml);
										}
										else {
											// The HTTP path URL-encodes the message, e.g. "a b"
											// becomes "a+b". stk is always "-" here.
											String sXml = String.format("playerid=%s&gameid=%s&msg=%s&stk=%s",obj.player_id,obj.game_id,URLEncoder.encode(m_Text, "UTF-8"),"-");
											String url= String.format("http://%s/GameRunning.asmx/ChatMessage", obj.server_gamerun);
											UDP.GetHTTP(url, sXml);
										}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
							
							
							((Run)obj.context).getWindow().getDecorView().setSystemUiVisibility(((Run)obj.context).uiOptions);
				            
				            return true;
				        }
				        return false;
				    }
				});
				
				// The field is added to the activity's content with an 800 by 100 layout.
				android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(800, 100);
				
				((Run)obj.context).addContentView(input,params);						
				InputMethodManager imm = (InputMethodManager)((Run)obj.context).getSystemService(obj.context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(input, 0); 
			}
			else
			{
				// Later taps reuse the field. Composing text is cleared, and the field becomes
				// visible again with the keyboard.
				input.clearComposingText();
				input.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager)((Run)obj.context).getSystemService(obj.context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(input, 0); 
				((Run)obj.context).getWindow().getDecorView().setSystemUiVisibility(((Run)obj.context).uiOptions);
			}						
		}
		
		if (obj.isPrivete) {
			// Start and invite are active only in private rooms, and only while the button is on
			// scene2 and visible.
			if (scene2.scenes_shapes.contains(bStart)
					&& bStart.positionOriginalDraw.x - bStart.width/2 <= pos.x
					&& bStart.positionOriginalDraw.x + bStart.width/2 >= pos.x
					&& bStart.positionOriginalDraw.y + bStart.height/2 >= pos.y
					&& bStart.positionOriginalDraw.y - bStart.height/2 <= pos.y
					&& bStart.visible) {
				sp.PlaySound(sp.click, 1.0f);
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// GameStart is always posted over HTTP with httpsData, whatever
							// isUserUDP says.
							httpsData hData = new httpsData();
							String sXml = String.format("playerid=%s&gameid=%s", URLEncoder.encode(obj.player_id, "UTF-8"),URLEncoder.encode(obj.game_id, "UTF-8"));
							String url= String.format("http://%s/GameRunning.asmx/GameStart", obj.server_gamerun);
							String rRX = hData.getDataFromUrl(url, sXml, "string", "");
							Log.i("xDevLog", rRX);
							Log.i("xDevLog", obj.game_id);
							
							// A server reply of "false" means the game cannot start yet. The
							// dialog is built on the UI thread and tells the player that four
							// players are needed.
							if (rRX.equals("false")) {
								((Run)obj.context).runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										try {
											AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
											alertDialog.setTitle("ยังไม่สามารถเริ่มเกมได้");
											alertDialog.setMessage("ผู้เล่นต้องครบ 4 คน");
											alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
											 public void onClick(DialogInterface dialog, int which) {
											 }
											 });
											
											 alertDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (Exception e) {
						}
					}
				}).start();
			} else if (scene2.scenes_shapes.contains(bInvite)
					&& bInvite.positionOriginalDraw.x - bInvite.width/2 <= pos.x
					&& bInvite.positionOriginalDraw.x + bInvite.width/2 >= pos.x
					&& bInvite.positionOriginalDraw.y + bInvite.height/2 >= pos.y
					&& bInvite.positionOriginalDraw.y - bInvite.height/2 <= pos.y
					&& bInvite.visible) {
				sp.PlaySound(sp.click, 1.0f);
				
				// This opens the friend overlay with reqtype "private", with the same touch lock
				// as the other overlays.
				if (!scene4.scenes_shapes.contains(bg2fp)) { 
					bg2fp.reqtype = "private";
					bg2fp.RenderImage();
					scene4.scenes_shapes.add(bg2fp);
					isTouchesAll = false;
				}
			}

		}
		
		// Hand cards are hit-tested in list order and the last match wins. The hit card's
		// selection is toggled below.
		for (Iterator iter = p.mailscene.scenes_shapes.iterator(); iter.hasNext();) {
			Object pivot = iter.next();			
			if (pivot instanceof Card) {
				Card x1 = (Card)pivot;
				
				Vector2 s_r = Vector2.Vector2Add(x1.position, this.scenePosition);
				
			if(s_r.x - x1.width/2 <= pos.x && s_r.x + x1.width/2 >= pos.x) {
					if(s_r.y + x1.height/2 >= pos.y && s_r.y - x1.height/2 <= pos.y) {	
						xcardmove = x1;
						xcardmovepos = Vector2.Vector2Make(s_r.x-pos.x,s_r.y-pos.y);
						
						xcardoldpos = xcardmove.position;
					}
				}
				
			}
		}
		
		
		if (xcardmove!=null)
		{
			sp.PlaySound(sp.discard, 1.0f);
			
			// Each tap on a hand card toggles its selection, and the same card becomes the drag
			// candidate.
			xcardmove.selected = !xcardmove.selected;
		}
		
		// sort
		
		isSortLeft2Right = true;
		isSortCard = false;
		
		// Sorting is armed only when no hand card was hit. A tap left of both the first and the
		// last hand card sorts left to right; a tap right of both sorts right to left. In both
		// cases the tap must also be below y + height/2 of the first card. isSortLeft2Right and
		// isSortCard are reset on every touch, so only this touch sets them.
		if (xcardmove==null)
		{
			// c1 ends as the first card in scene order and c2 as the last.
			Card c1 = null;
			Card c2 = null;			
			for (Iterator iter = p.mailscene.scenes_shapes.iterator(); iter.hasNext();) {
				Object pivot = iter.next();
				if (pivot instanceof Card) {
					Card x1 = (Card)pivot;
					c2 = x1;
					if (c1==null) c1 = x1;
				}	
				
			}
			
			if (c1!=null && c2!=null)
			{
				Vector2 c1x = Vector2.Vector2Add(c1.position, this.scenePosition);
				Vector2 c2x = Vector2.Vector2Add(c2.position, this.scenePosition);
						
				
				// Left side: the tap is left of both end cards' left edges.
				if (c1x.x-c1.width/2 > pos.x
						&& c2x.x-c2.width/2 > pos.x
						&& c1x.y+c1.height/2 > pos.y)
				{
					isSortLeft2Right = true;
					isSortCard = true;
				}
				else if (c1x.x+c1.width/2 < pos.x
					&& c2x.x+c2.width/2 < pos.x
					&& c1x.y+c1.height/2 > pos.y)
				{
					isSortLeft2Right = false;
					isSortCard = true;
				}
			}
			
		}
		
		
		
			// Pile cards in scene1 can be toggled at any time, whatever the turn. The last hit in
			// list order wins.
			Card x=null;
			for (Iterator iter = scene1.scenes_shapes.iterator(); iter.hasNext();) {
				Object pivot = iter.next();
				if (pivot instanceof Card) {
					Card x1 = (Card)pivot;
					
					Vector2 s_r = Vector2.Vector2Add(x1.position, this.scenePosition);
					
					if(s_r.x - x1.width/2 <= pos.x && s_r.x + x1.width/2 >= pos.x) {
						if(s_r.y + x1.height/2 >= pos.y && s_r.y - x1.height/2 <= pos.y) {
							x = x1;
						}
					}
				}
				
			}
			
			if (x!=null)
			{
				sp.PlaySound(sp.discard, 1.0f);
				
				x.selected = !x.selected;
			}
			
		// Tapping any card of a group selects or deselects the whole group, based on the tapped
		// card's previous state. All groups are cleared first, so at most one group is selected at
		// a time, and only the first group hit is handled.
		for (MyCardBorn pii : (List<MyCardBorn>) obj.cardbornall)
		{
			
			
			// bbb keeps the tapped card's selected state from before the clear below.
			boolean exitn = false;
			boolean bbb = false;
			for(CardBorn cb : (List<CardBorn>) pii.cardborn)
			{
				Vector2 s_r = Vector2.Vector2Add(cb.position, this.scenePosition);
				
				if(s_r.x - cb.width/2 <= pos.x && s_r.x + cb.width/2 >= pos.x)
				{
					if(s_r.y + cb.height/2 >= pos.y && s_r.y - cb.height/2 <= pos.y)
					{
						bbb = cb.selected;
						exitn = true;
						
					}
					
				}
			}
			
			if (exitn==false) continue;
			
			sp.PlaySound(sp.discard, 1.0f);
			
			
			for(MyCardBorn x1: (List<MyCardBorn>) obj.cardbornall)
			{		
				for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
				{
					x2.selected = false;
					x2.rotation = 0;
					x2.animations.clear();
				}
			}
						
			
			
			for(CardBorn cb : (List<CardBorn>) pii.cardborn)
			{
				// Every card of the tapped group takes the opposite of the tapped card's previous
				// state.
				cb.selected = bbb==false?true:false;
			}
			
			// Only the first group containing a hit is handled.
			break;
		}
		
	}
	
	@Override
	public void touchesMoved(Vector2 location, PointF screenLocation) {
		super.touchesMoved(location, screenLocation);
		
		Player obj_player = null;
		// If several players share my_sitposition, the last one in the list wins.
		for (Player x: (ArrayList<Player>) (ArrayList) player) {
			if (x.sitposition == this.obj.my_sitposition) {
				obj_player = x;
			}
		}
		if(obj_player == null) return;
		
		// Movement of 0.1 units or less from the card's slot is ignored, so a tap does not start a
		// drag.
		if(xcardmove != null && Vector2.Vector2Distance(xcardoldpos, location)>0.1) {

			// Starting a drag deselects every hand card. touchesEnded selects the dragged one
			// again before a discard or meld.
			for (Card x: obj_player.cards) 
				if(x != null) 
					x.selected = false;
			
			Card left = null, right = null;
			// Both bounds start at 0, so the allowed range always includes x = 0.
			double min_x = 0, max_x = 0;
			// min_x and max_x span the current x positions of the hand's cards.
			for (Object object: obj_player.mailscene.scenes_shapes) {
				if ( Card.class.isInstance(object)) {
					// Inside this loop, obj is the card, which hides the GameData field.
					Card obj = (Card) object;
					if(obj.position.x < min_x) min_x = obj.position.x;
					if(obj.position.x > max_x) max_x = obj.position.x;
				}
			}
			// Keep the dragged card within the horizontal bounds of the hand
			double move_x, move_y;
			// The card may go at most 0.4 units beyond the outermost card.
			if (xcardmovepos.x + location.x < (min_x-0.4)) {
				// Past the left limit, the card is pinned at min_x - 0.4. The right limit works
				// the same way.
				move_x = (min_x-0.4f);
			} else if (xcardmovepos.x + location.x > (max_x+0.4)) {
				move_x = (max_x+0.4f);
			} else {
				move_x = xcardmovepos.x + location.x;
			}			
			// Scale goes back to 1 on every move, and the checks below shrink the card again if it
			// is over a drop area.
			this.xcardmove.scale = Vector2.Vector2Make(1, 1);
			// On this player's turn the card may be dragged freely out of the hand
			if(obj.player_id.equals(obj.player_id_play) && obj.gamestatus.equals("Playing") && obj.player_step == 1) {
				// Pulled more than 0.6 above its slot, the card follows the finger exactly and
				// shrinks to 0.55. Otherwise y stays within ±0.5 of the slot.
				if(xcardmovepos.y + location.y > xcardoldpos.y + 0.6) {
					// Here x also follows the finger without the grab offset, so the shrunken card
					// sits right under it.
					move_y = location.y;
					move_x = location.x;
					this.xcardmove.scale = Vector2.Vector2Make(0.55, 0.55);
				} else if (xcardmovepos.y + location.y < xcardoldpos.y - 0.5) {
					move_y =  xcardoldpos.y - 0.5;
				} else move_y = xcardmovepos.y + location.y;
			}else if (xcardmovepos.y + location.y > xcardoldpos.y + 0.5) {
				// Off turn, the card may move only 0.5 up or down from its slot.
				move_y = xcardoldpos.y+0.5;
			} else if (xcardmovepos.y + location.y < xcardoldpos.y - 0.5) {
				move_y =  xcardoldpos.y - 0.5;
			} else move_y = xcardmovepos.y + location.y;
			this.xcardmove.position = Vector2.Vector2Make(move_x, move_y);
			
			
			// This relies on scenes_shapes being in left-to-right order. The first card right of
			// the dragged one ends the scan, and left keeps the last card passed before it.
			for (Object objx: obj_player.mailscene.scenes_shapes) {
				if (Card.class.isInstance(objx)) {
					Card obj = (Card) objx;
					if(obj.cardno!=this.xcardmove.cardno) {
						if(obj.position.x > this.xcardmove.position.x) {
							left = null; right = obj;
							break;
						} else if(obj.position.x < this.xcardmove.position.x) {
							left = obj; right = null;
						}
					}						
				}
			}
			
				if(right != null) {
					// Removing an earlier element shifts later indices down by one. For example,
					// with the card at 2 and right at 5, right sits at 4 after the remove, and
					// inserting at 4 puts the card just before it.
					int idx_move = obj_player.mailscene.scenes_shapes.indexOf(this.xcardmove), idx_sort = obj_player.mailscene.scenes_shapes.indexOf(right); 
					if((idx_move + 1) != idx_sort) {
						if(idx_move < idx_sort) idx_sort--;
						obj_player.mailscene.scenes_shapes.remove(this.xcardmove);
						// A card that is no longer in the hand is removed from the scene and not
						// reinserted.
						if(obj_player.cards.contains(this.xcardmove))
						obj_player.mailscene.scenes_shapes.add(idx_sort, this.xcardmove);
					}					
				} else if (left != null) {
					int idx_move = obj_player.mailscene.scenes_shapes.indexOf(this.xcardmove), idx_sort = obj_player.mailscene.scenes_shapes.indexOf(left); 
					if((idx_move - 1) != idx_sort) {
						obj_player.mailscene.scenes_shapes.remove(this.xcardmove);
						if(obj_player.cards.contains(this.xcardmove))
						obj_player.mailscene.scenes_shapes.add(idx_sort, this.xcardmove);
					}	
				}
			// Slot i (1-based) of n cards has x = -(n/2)*0.22 + i*0.22 + 0.8. With n = 10, slot 1
			// is -0.08 and slot 10 is 1.9. The dragged card only records its slot as xcardoldpos.
			int i = 1;
			for (Object objx: obj_player.mailscene.scenes_shapes) {
				if (Card.class.isInstance(objx)) {
					Card obj = (Card) objx;
					
					if(obj.cardno!=this.xcardmove.cardno) {
						EEAnimation animation = new EEAnimation().init();
						animation.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(-(obj_player.cards.size()/2.0)*0.22+i*0.22+0.8, this.y_pai), obj.position);
						animation.duration = 0.1;
						obj.animations.clear();
						obj.animations.add(animation);
					} else
						this.xcardoldpos = Vector2.Vector2Make(-(obj_player.cards.size()/2.0)*0.22+i*0.22+0.8, this.y_pai);
					i++;					
				}
			}
			
			// The hit test uses the dragged card's centre against each meld card's rectangle,
			// offset by scenePosition. Only the first group hit is highlighted, and a group that
			// is already selected is left untouched.
			boolean isIn = false;
			isFarkDummyProcess = false; 
			for (MyCardBorn x: (List<MyCardBorn>) this.obj.cardbornall) {
				boolean isSelectedBornCard = false;
				for (CardBorn y: (List<CardBorn>) x.cardborn) {
					Vector2 borncardpos = Vector2.Vector2Add(y.position, this.scenePosition);
					if ((borncardpos.x-(y.width/2.0) <= xcardmove.position.x && borncardpos.x+(y.width/2.0) >= xcardmove.position.x) && 
							(borncardpos.y+(y.height/2.0) >= xcardmove.position.y && borncardpos.y-(y.height/2.0) <= xcardmove.position.y)) {
						isFarkDummyProcess = true;
						isIn = true;
						isSelectedBornCard = y.selected;
					}
				}
				if(isIn) {
					if(!isSelectedBornCard) {
						for (MyCardBorn xloop: (List<MyCardBorn>) this.obj.cardbornall) {
							for (CardBorn yloop: (List<CardBorn>) xloop.cardborn) {
								yloop.selected = false;
								yloop.rotation = 0;
								yloop.animations.clear();
							}
						}
						for (CardBorn y: (List<CardBorn>) x.cardborn) {
							// isSelectedBornCard is false in this branch, so every card of the
							// group becomes selected.
							y.selected = (isSelectedBornCard?false:true);
						}
					}
					break;
				}
			}
			// Away from every group, all group highlights are cleared.
			if(!isIn) {
				for (MyCardBorn x: (List<MyCardBorn>) this.obj.cardbornall) {
					for (CardBorn y: (List<CardBorn>) x.cardborn) {
						y.selected = false;
						y.rotation = 0;
						y.animations.clear();
					}
				}
			}
			
			// Over a shown card or the hidden pile, the card shrinks to 0.71428 and is marked for
			// discard.
			isDiscardProcess = false;
			// The list is read from the GameData field. Inside the body, obj is the shown card.
			for(Object objx: obj.showcards) {
				Card obj = (Card) objx;
				Vector2 showcardpos = Vector2.Vector2Add(obj.position, this.scenePosition);
				if ((showcardpos.x-(obj.width/2.0) <= xcardmove.position.x && showcardpos.x+(obj.width/2.0) >= xcardmove.position.x) && 
						(showcardpos.y+(obj.height/2.0) >= xcardmove.position.y && showcardpos.y-(obj.height/2.0) <= xcardmove.position.y)) {
					xcardmove.scale = Vector2.Vector2Make(0.71428, 0.71428);
					isDiscardProcess = true;
					break;
				}
			}
			Vector2 hidecardpos = Vector2.Vector2Add(this.hidecard.position, this.scenePosition);
			// The hidden-pile area reaches half a width left of its centre but two widths to the
			// right.
			if ((hidecardpos.x-(this.hidecard.width/2.0) <= xcardmove.position.x && hidecardpos.x+(this.hidecard.width*2) >= xcardmove.position.x) && 
					(hidecardpos.y+(this.hidecard.height/2.0) >= xcardmove.position.y && hidecardpos.y-(this.hidecard.height/2.0) <= xcardmove.position.y)) {
				xcardmove.scale = Vector2.Vector2Make(0.71428, 0.71428);
				isDiscardProcess = true;
			}
			
		}
		
	}
	
	@Override
	public void touchesEnded(Vector2 location, PointF screenLocation) {
		super.touchesEnded(location, screenLocation);
		
		if(this.xcardmove != null) {
			// A drop on a meld takes precedence over a discard.
			if(this.isFarkDummyProcess) {
				this.isFarkDummyProcess = false;
				// The dragged card is marked selected because touchesMoved cleared every selection
				// when the drag began.
				this.xcardmove.selected = true;
				FarkDummy();
				// The group highlight left by the drag is cleared after the request has been
				// built.
				for (MyCardBorn x: (List<MyCardBorn>) this.obj.cardbornall) {
					for (CardBorn y: (List<CardBorn>) x.cardborn) {
						y.selected = false;
						y.rotation = 0;
						y.animations.clear();
					}
				}
			} else
			if(this.isDiscardProcess) {
				this.isDiscardProcess = false;
				this.xcardmove.selected = true;
				Discard();
			}
		}
		
		// The drag ends here, whatever happened above.
		xcardmove = null;	
		Player obj_player = null;
		for (Player x: (ArrayList<Player>) (ArrayList) player) {
			if (x.sitposition == this.obj.my_sitposition) {
				obj_player = x;
			}
		}
		
		if(obj_player != null) {
			Card x = null, y= null;
			// x is the first card in scene order and y is the last.
			for(Object objhpstr: obj_player.mailscene.scenes_shapes) {
				if (Card.class.isInstance(objhpstr)) {
					Card fm_x = (Card) objhpstr;
					y = (Card)objhpstr;
					if(x==null) x = fm_x;
				}
			}
			if(x!=null && y!=null) {
				Vector2 fm_x = Vector2.Vector2Add(x.position, this.scenePosition);
				Vector2 fm_y = Vector2.Vector2Add(y.position, this.scenePosition);

				// isSortCard stays true only when the release is beyond both end cards on the side
				// matching the sort direction and below the top of the first card. Otherwise it is
				// cleared.
				if(((fm_x.x-x.width/2.0)> location.x)&&((fm_y.x-y.width/2.0)> location.x)&&((fm_x.y+x.height/2.0)> location.y)&&(this.isSortLeft2Right==false)&&this.isSortCard==true)
					this.isSortCard = true;
				else
				if(((fm_x.x+x.width/2.0)< location.x)&&((fm_y.x+y.width/2.0)< location.x)&&((fm_x.y+x.height/2.0)> location.y)&&(this.isSortLeft2Right==true)&&this.isSortCard==true)
					this.isSortCard = true;
				else
					this.isSortCard = false;
			}
			// Left-to-right sorts by ascending cardno, and the other direction by descending
			// cardno.
			if(this.isSortLeft2Right) {
				if(isSortCard)
					Collections.sort(obj_player.cards, new Comparator<Card>(){
						public int compare(Card x, Card y){
							return (Integer.valueOf(x.cardno).compareTo(Integer.valueOf(y.cardno)));
						}
					});
			} else {
				if(isSortCard)
					Collections.sort(obj_player.cards, new Comparator<Card>(){
						public int compare(Card x, Card y){
							return (Integer.valueOf(y.cardno).compareTo(Integer.valueOf(x.cardno)));
						}
					});
			}
			// Re-adding the cards moves them to the end of scene order, matching the sorted hand,
			// so the layout below follows the sort.
			if(this.isSortCard) {
				for (Object objx: obj_player.cards) 
					obj_player.mailscene.scenes_shapes.remove(objx);
				for (Object objx: obj_player.cards) 
					obj_player.mailscene.scenes_shapes.add(objx);
				this.isSortCard = false;
			}
		} 
		
		// Selected cards sit 0.2 higher. Every card returns to scale 1 over 0.15 s.
		if(obj_player != null) {
			// Same slot formula as OrderNewCard, plus a scale reset, so cards shrunk during the
			// drag grow back.
			int i = 1;
			for (Object objx: obj_player.mailscene.scenes_shapes) {
				if (Card.class.isInstance(objx)) {
					Card obj = (Card) objx;
					if(obj.selected) {
						EEAnimation animation = new EEAnimation().init();
						animation.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(-(obj_player.cards.size()/2.0)*0.22+i*0.22+0.8, this.y_pai+0.2), obj.position);
						animation.scaleDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(1, 1), obj.scale);
						animation.duration = 0.15;
						obj.animations.clear();
						obj.animations.add(animation);
					} else {
						EEAnimation animation = new EEAnimation().init();
						animation.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(-(obj_player.cards.size()/2.0)*0.22+i*0.22+0.8, this.y_pai), obj.position);
						animation.scaleDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(1, 1), obj.scale);
						animation.duration = 0.15;
						obj.animations.clear();
						obj.animations.add(animation);
					}
					i++;
				}
			}
		}		
	}
	
	/**
	 * Does nothing unless a chat is open and input exists. Otherwise it clears and hides the field
	 * and hides the soft keyboard.
	 */
	public void closeEditText() {
		if(obj.isChating && this.input != null){
			obj.isChating = false;
			input.setText("");
			// Setting INVISIBLE and then GONE leaves the field hidden and taking no layout space.
			input.setVisibility(View.INVISIBLE);
			input.setVisibility(View.GONE);	
			((InputMethodManager) ((Run)this.obj.context).getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
		}		
	}
	
}
