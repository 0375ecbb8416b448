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

public class Play extends EEScene {
	
	GameData obj;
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
	public String tmp_GameStatus;
	public double get_update_player;
	public double get_update_server;
	
	EESprite dummy_hide;
	
	EESprite hidecard;
	EESprite counthidecard;
	EESprite headmark;
	
	boolean isMyLoop;
	int loop_lr;
	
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
	int txtsec;
	String txtsecstatus;
	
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
	
	boolean isQuaitLostChip;
	boolean isQuaitRoomClose;
	boolean isUpchip;
	int cardcount;
	int countroomlost;
	boolean isRoomCloses;
	
	EESprite iConConnect;
	
	private String urlString=null;
	private String strData = null;
	private XmlPullParserFactory xmlFactoryObject;
	public volatile boolean parsingComplete = true;
	private String xData = ""; 
	
	long start;
	long timeconnect;
		
	boolean isUpMyInfo;
	UDPConnect UDP;

	public ArrayList<Object> currentNodeContent ;
	ArrayList<Object> playactioncard ;
	public ArrayList<Object> player ;
	CardBorn cardborn_tmp ;
	PlayActionCard playactioncard_tmp ;
	ActionChip actionchip_tmp;
	ChatBallon chatballon_tmp;
	MyCardBorn mycardborn_tmp ;
	ArrayList<Object> cards_tmp;
	ArrayList<Object> ply_tmp;
	public String gamedata ;
	double y_pai;
	double y_deal_pai;
	
	int countError ;
	int countConnectUDPTCP;
	
	String finaldata;
	public ArrayList<Object> tweets;
	int countConnectError;
	Player ply;
	Bitmap img;
	String dataxxx;
	public Bitmap pai;
	
	Unzip unZIP;
	double Time_Update_Server = 2.0;
	double Time_Update_Player = 10.0;
	
	public String parser;
	
	boolean isUpdated;
	boolean isPublic;
	
	// Value for a city room id; 10 for unknown ids
	public long getRoomCity(String xxx)
	{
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
	
	boolean isDiscardProcess;
	boolean isFarkDummyProcess;
	
	boolean isConnectError;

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
		get_update_server = Time_Update_Server;
		
		currentNodeContent = new ArrayList<>();
		
		LastUpdateData = "1234";
		playactioncard.clear();
		
		player = new ArrayList<>();
		obj.showcards.clear();
		obj.hidecards.clear();
		obj.cardbornall.clear();	//Remove all Cards
		obj.showcards_brain.clear();
		
		obj.gamestatus=""; //Reset GameStatus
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
		cards_del.clear();
		exittolobby = false;
		loop_lr=1;
		isCanUpdate=true;
		isNewData=false;
		isFirstUpdate=true;
	}
	
	ArrayList<Object> cards_del;
	
	public Play() {
		init();
	}
	
	public EEScene scene1;
	public EEScene scene2;
	public EEScene scene3;
	public EEScene scene4;
	
	EESprite bg;
	String bg_name;
	
	BG2Player bg2player;

	boolean exittolobby;
	boolean isSetExit;
	
	BG2FriendPrivateNew bg2fp;
	BG2HelpInPlay bg2helpinplay;
	
	boolean isCanUpdate;
	boolean isNewData;
	boolean isFirstUpdate;
	
	BG2UseSticker bg2usesticker;
	
	boolean isClick;
	
	boolean isSortCard;
	boolean isSortLeft2Right;
	boolean isShowScore;
	
	Card xcardmove;
	Vector2 xcardmovepos;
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
        
        hidecard = new EESprite().initWithTexture(GameData.LoadTextureImage("discard.png"), 700.0); 

    	counthidecard = new EESprite();
    	
    	//HeadMark
    	headmark = new EESprite().initWithTexture(GameData.LoadTextureImage("headmark.png"), 1000.0);
    	
    	endgame = new EESprite().initWithTexture(GameData.LoadTextureImage("endgame.png"), 250.0);
    	endgame.position = Vector2.Vector2Make(-1.9, -0.6);
    	scene1.scenes_shapes.add(endgame);  
    	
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

        pinfo_chip = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "ChalkboardSE-Light", 64.0F, Color.BLACK), 750.0);
        pinfo_chip.position = Vector2.Vector2Make(-2.109507, 1.85);
        scene1.scenes_shapes.add(pinfo_chip); 
        
        pinfo_gold = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "ChalkboardSE-Light", 64.0F, Color.BLACK), 750.0);
        pinfo_gold.position = Vector2.Vector2Make(-0.9024650000000001, 1.85);
        scene1.scenes_shapes.add(pinfo_gold); 
        
        txtstatus = new EESprite();
        
        golobby = new EESprite().initWithTexture(GameData.LoadTextureImage("exitlobby1.png"), 250.0);
        golobby.position = Vector2.Vector2Make(-1.9, -1.5);
        scene1.scenes_shapes.add(golobby);  
        
        item1 = new EESprite().initWithTexture(GameData.LoadTextureImage("xlookkok.png"), 350.0);
        item1.position = Vector2.Vector2Make(-2.9, -1.8);
        scene1.scenes_shapes.add(item1);  

        itemsub1 = new EESprite().initWithTexture(GameData.LoadTextureImage("xyes.png"), 600.0);
        itemsub1.position = Vector2.Vector2Make(-2.9, -1.9);
        scene1.scenes_shapes.add(itemsub1);  

        
        item2 = new EESprite().initWithTexture(GameData.LoadTextureImage("xtime.png"), 350.0);
        item2.position = Vector2.Vector2Make(-2.67, -1.8);
        scene1.scenes_shapes.add(item2);  
         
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
        
        bInvite = new EESprite().initWithTexture(GameData.LoadTextureImage("bInvite.png"), 500.0);
        bInvite.position = Vector2.Vector2Make(-0.5, -0.5);
        
        bStart = new EESprite().initWithTexture(GameData.LoadTextureImage("start_game.png"), 500.0);
        bStart.position = Vector2.Vector2Make(0.5, -0.5);
        
        imgConnectType = new EESprite().initWithTexture(GameData.LoadTextureImage("iconudp.png"), 1000.0);
        imgConnectType.position = Vector2.Vector2Make(0.0, -0.2);
        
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

        endgame.visible = false;
		return this;
	}

	public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = 
              (ConnectivityManager) obj.context.getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivity != null) 
          {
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
		new Thread(new Runnable() {
			public void run() {
				try {
					PlayerOnlineInfo info = new PlayerOnlineInfo();
					String params = String.format("PlayerID=%s&GameID=%s&Server5IP=%s&CityID=%s&isPrivate=%s&GameStatus=%s&Server3IP=%s&playername=%s",
							obj.player_id, URLEncoder.encode(obj.game_id),
							URLEncoder.encode(obj.server_gamerun), URLEncoder.encode(obj.city_id),
							URLEncoder.encode(String.valueOf(obj.isPrivete)),
							URLEncoder.encode(obj.gamestatus),
							URLEncoder.encode(obj.server_playerinfo),
							URLEncoder.encode(obj.player_name));
					info.getDataFromUrl(String.format("http://%s/ServerOnline.asmx/CheckFriendOnline",
							obj.server_playerinfo), params);
					if (info.Players != null)
					{
						if (obj.playerOnlines == null)
							obj.activefri = 0;
						obj.playerOnlines = info.Players;
						obj.isNewplayerOnline = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
}
