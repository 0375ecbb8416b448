/*
 * A scene where the player spends VIP points on one of four VIP tiers. The constructor lays out
 * fixed sprites: a background, a point balance, four tier cards, four buy buttons and a close
 * button. RenderImage redraws the balance from the shared GameData's myInfo.vipPoint and enables
 * each buy button whose cost the balance covers. touchesBegan hit-tests the close and buy buttons
 * and passes enabled taps to BuyVIP. BuyVIP asks for confirmation, posts the purchase to the
 * player server on a worker thread, replaces myInfo with the reply, and calls RenderImage again.
 * RenderImage must run once before any buy button can respond.
 */
package BG2;

import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.PlayerInfo;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.Vector2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;

import com.quavezo.dummyhero.R;
import com.quavezo.dummyhero.Run;

public class BG2VIP extends EEScene{
	
	public MyCallback callback;
	/**
	 * Shared GameData singleton. This scene reads myInfo, context, player_id and server_playerinfo
	 * from it, and it replaces myInfo after a successful purchase.
	 */
	GameData obj = GameData.getInstance();
	
	/**
	 * Created lazily on the first confirmed purchase and reused after that, so every purchase
	 * shows the same non-cancelable dialog.
	 */
	ProgressDialog progress;
	/**
	 * Each flag records whether vipPoint covered that tier's cost at the last RenderImage (tier 1:
	 * 1000, tier 2: 500, tier 3: 200, tier 4: 100). They start false, so taps on buy buttons are
	 * ignored until RenderImage has run.
	 */
	boolean isBuyVIP1 = false;
	boolean isBuyVIP2 = false;
	boolean isBuyVIP3 = false;
	boolean isBuyVIP4 = false;

	EESprite spritebg;
	EESprite bg;
	EESprite txtpoint;
	EESprite point;
	EESprite endtxtpoint;
	EESprite remark;
	EESprite vip1;
	EESprite btvip1;
	EESprite vip2;
	EESprite btvip2;
	EESprite vip3;
	EESprite btvip3;
	EESprite vip4;
	EESprite btvip4;
	EESprite exite;
	
	int countLoad;
	boolean isProgress;
	
	/**
	 * Builds the static layout and adds every sprite to scenes_shapes. Nothing here reads the
	 * player's data; the balance and button states are filled in later by RenderImage.
	 */
	public BG2VIP() {
		int fontSize = 64;

		spritebg= new EESprite();
		spritebg.initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
		spritebg.position = Vector2.Vector2Make(0,0);
		scenes_shapes.add(spritebg);
		
		bg = new EESprite();
		bg.initWithTextureWH(GameData.LoadTextureImage("bgvip.png"), 5.00, 3.8);
		bg.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(bg);
		
		txtpoint = new EESprite();
		txtpoint.initWithTextureWH(obj.LoadTextureFromText(
				"Point \u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e21\u0e35\u0e2d\u0e22\u0e39\u0e48",
				"AvenirNext-Heavy", fontSize, Color.BLACK), 0.00, 0.15);
		txtpoint.position = Vector2.Vector2Make(-1.2, 1.24);
		scenes_shapes.add(txtpoint);

		// Starts by showing 0; RenderImage replaces this texture with the formatted vipPoint.
		point = new EESprite();
		point.initWithTextureWH(
				obj.LoadTextureFromText(
						String.format("%,d", 0) , "AvenirNext-Heavy", fontSize,
						Color.BLACK), 0.0, 0.15);
		point.position = Vector2.Vector2Make(0.5, 1.24);
		scenes_shapes.add(point);
		
		endtxtpoint = new EESprite();
		endtxtpoint.initWithTextureWH(
				obj.LoadTextureFromText(
						"Point" , "AvenirNext-Heavy", fontSize,
						Color.BLACK), 0.0, 0.15);
		endtxtpoint.position = Vector2.Vector2Make(0.5, 1.24);
		scenes_shapes.add(endtxtpoint);
		
		remark = new EESprite();
		remark.initWithTextureWH(
				obj.LoadTextureFromText(
						"* Point สะสมได้จากการซื้อ Gold (5 Gold = 1 Point)", "AvenirNext-Heavy", 64,
						Color.RED), 0.0, 0.10);
		remark.position = Vector2.Vector2Make(-0.8, 1.10);
		scenes_shapes.add(remark);
		
		vip1 = new EESprite();
		vip1.initWithTextureWH(GameData.LoadTextureImage("vip1.png"), 1.00, 2.20);
		vip1.position = Vector2.Vector2Make(-1.65, -0.2);
		scenes_shapes.add(vip1);
		
		// Every buy button starts with the disabled texture, matching the initial false isBuyVIP
		// flags.
		btvip1 = new EESprite();
		btvip1.initWithTextureWH(GameData.LoadTextureImage("btbuyvipdisble.png"), 0.80, 0.00);
		btvip1.position = Vector2.Vector2Make(-1.65, -1.50);
		scenes_shapes.add(btvip1);
		
		vip2 = new EESprite();
		vip2.initWithTextureWH(GameData.LoadTextureImage("vip2.png"), 1.00, 2.20);
		vip2.position = Vector2.Vector2Make(-0.55, -0.2);
		scenes_shapes.add(vip2);
		
		btvip2 = new EESprite();
		btvip2.initWithTextureWH(GameData.LoadTextureImage("btbuyvipdisble.png"), 0.80, 0.00);
		btvip2.position = Vector2.Vector2Make(-0.55, -1.50);
		scenes_shapes.add(btvip2);
		
		vip3 = new EESprite();
		vip3.initWithTextureWH(GameData.LoadTextureImage("vip3.png"), 1.00, 2.20);
		vip3.position = Vector2.Vector2Make(0.55, -0.2);
		scenes_shapes.add(vip3);
		
		btvip3 = new EESprite();
		btvip3.initWithTextureWH(GameData.LoadTextureImage("btbuyvipdisble.png"), 0.80, 0.00);
		btvip3.position = Vector2.Vector2Make(0.55, -1.50);
		scenes_shapes.add(btvip3);
		
		vip4 = new EESprite();
		vip4.initWithTextureWH(GameData.LoadTextureImage("vip4.png"), 1.00, 2.20);
		vip4.position = Vector2.Vector2Make(1.65, -0.2);
		scenes_shapes.add(vip4);
		
		btvip4 = new EESprite();
		btvip4.initWithTextureWH(GameData.LoadTextureImage("btbuyvipdisble.png"), 0.80, 0.00);
		btvip4.position = Vector2.Vector2Make(1.65, -1.50);
		scenes_shapes.add(btvip4);
		
		// Close button; a tap on it plays a sound and fires callback.
		exite = new EESprite();
		exite.initWithTexture(GameData.LoadTextureImage("close.png"),
				350);
		exite.position = Vector2.Vector2Make(2.45, 1.53);
		scenes_shapes.add(exite);
	}
	
	/**
	 * Rebuilds the balance texture, re-centres it, then sets each tier's flag and button texture
	 * from the same vipPoint. Each tier uses its own threshold, so several buttons can be enabled
	 * at once. It is called again after a successful purchase, so the buttons follow the new
	 * balance.
	 */
	public void RenderImage(){
		point.setWithTextureWH(obj.LoadTextureFromText(
						String.format("%,d", obj.myInfo.vipPoint) , "AvenirNext-Heavy", 64,
						Color.BLACK), 0.0, 0.15);
		// Centres the number on x = 0.3 using the new texture's width. For example, a width of 0.4
		// gives x = 0.3 - 0.2 = 0.1.
		point.position = Vector2.Vector2Make(0.3-(point.width/2), 1.24);
		
		// Worked case: with vipPoint 350, tiers 1 and 2 (1000, 500) are disabled and tiers 3 and 4
		// (200, 100) are enabled. With 1000 or more, all four are enabled.
		if(obj.myInfo.vipPoint >= 1000){
			isBuyVIP1 = true;
			btvip1.setWithTextureWH(GameData.LoadTextureImage("btbuyvipvisible.png"), 0.80, 0.00);
		}
		else{
			btvip1.setWithTextureWH(GameData.LoadTextureImage("btbuyvipdisble.png"), 0.80, 0.00);
			isBuyVIP1 = false;
		}
		
		if(obj.myInfo.vipPoint >= 500){
			isBuyVIP2 = true;
			btvip2.setWithTextureWH(GameData.LoadTextureImage("btbuyvipvisible.png"), 0.80, 0.00);
		}
		else{
			btvip2.setWithTextureWH(GameData.LoadTextureImage("btbuyvipdisble.png"), 0.80, 0.00);
			isBuyVIP2 = false;
		}
		
		if(obj.myInfo.vipPoint >= 200){
			isBuyVIP3 = true;
			btvip3.setWithTextureWH(GameData.LoadTextureImage("btbuyvipvisible.png"), 0.80, 0.00);
		}
		else{
			btvip3.setWithTextureWH(GameData.LoadTextureImage("btbuyvipdisble.png"), 0.80, 0.00);
			isBuyVIP3 = false;
		}
		
		if(obj.myInfo.vipPoint >= 100){
			isBuyVIP4 = true;
			btvip4.setWithTextureWH(GameData.LoadTextureImage("btbuyvipvisible.png"), 0.80, 0.00);
		}
		else{
			btvip4.setWithTextureWH(GameData.LoadTextureImage("btbuyvipdisble.png"), 0.80, 0.00);
			isBuyVIP4 = false;
		}
	}
	
	/**
	 * Adds nothing to the base scene's per-frame update.
	 */
	@Override
	public void update(double delta) {	
		super.update(delta);		
	}
	
	/**
	 * Maps the tier id to its point cost, using the same thresholds as RenderImage. An id other
	 * than v001 to v004 keeps the default cost of 1000.
	 */
	public void BuyVIP(final String VipID){
		long pointBuy = 1000;
		
		if(VipID.equals("v001")){
			pointBuy = 1000;
		}
		else if(VipID.equals("v002")){
			pointBuy = 500;
		}
		else if(VipID.equals("v003")){
			pointBuy = 200;
		}
		else if(VipID.equals("v004")){
			pointBuy = 100;
		}
		
		// The balance is checked again here because it may have changed since RenderImage set the
		// flags. Through touchesBegan, the else branch is reached only in that case.
		boolean checkUpgrade = obj.myInfo.vipPoint >= pointBuy;
		
		if(checkUpgrade == true){
			
			
			AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
			alertDialog.setTitle("ยืนยันการแลก VIP");
			alertDialog.setMessage("คุณต้องการที่จะแลก VIP นี้ \nถ้าคุณ Upgrade ระดับ VIP \nVIP เดิมจะหมดอายุทันที");
			// Nothing is sent until the player confirms. Pressing OK shows the progress dialog and
			// starts the network request.
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					((Run)obj.context).runOnUiThread(new Runnable() {
	    				
	    				@Override
	    				public void run() {
	    					// The progress dialog is created and shown on the UI thread. The null
	    					// check keeps a single instance across purchases, and any failure here
	    					// is only printed, so the request still goes ahead.
	    					try{
	    						if(progress == null){
		    						progress = new ProgressDialog((Run)obj.context,R.style.StyledDialog);
		    						progress.setCancelable(false);
		    					}
	    						progress.show();
	    					}
	    					catch(Exception e){
	    						e.printStackTrace();
	    					}
	    				}
	    			});
					// The request runs on its own thread so the UI thread is never blocked while
					// waiting for the server.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try{
								PlayerInfo playerBuyvip = new PlayerInfo();
								// Form-style body built from the player id and the tier id, for
								// example playerid=<player_id>&productid=v003.
								String postData =  String.format("playerid=%s&productid=%s",obj.player_id,VipID);
								String url = String.format("http://%s/ServerPlayer.asmx/ZBuyVIP",obj.server_playerinfo);
								// The reply is parsed into a fresh PlayerInfo. The outcome is
								// judged only by the PlayerID it ends up with.
								playerBuyvip.getDataFromUrl(url, postData);
								// Three outcomes. A non-blank PlayerID means success. A blank
								// PlayerID and a null PlayerID each show their own error message.
								// Every path dismisses the progress dialog first.
								if(playerBuyvip.PlayerID != null){
									if(!(playerBuyvip.PlayerID.trim().equals(""))){
										// The whole shared myInfo is swapped for the server's
										// copy, and isNewMyInfo is set together with the swap.
										obj.isNewMyInfo = true;
										obj.myInfo = playerBuyvip;
										if(progress != null){
											progress.dismiss();
										}
										// Recomputes the balance and the four flags from the new
										// vipPoint, so a button whose cost now exceeds the balance
										// becomes disabled.
										RenderImage();
										
										((Run) obj.context).runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
								                alertDialog.setTitle("การแลก VIP เสร็จสมบูรณ์");
								                alertDialog.setMessage("ขอขอบคุณค่ะ.");
								                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								                    public void onClick(DialogInterface dialog, int which) {
								                    	
								                    }
								                 });
								                alertDialog.show();
											}
										});
									}
									else{
										// An empty or whitespace-only PlayerID gets a different
										// message from the null case below.
										if(progress != null){
											progress.dismiss();
										}
										((Run) obj.context).runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
								                alertDialog.setTitle("มีข้อผิดพลาด");
								                alertDialog.setMessage("คุณมี VIP อยู่แล้วไม่สามารถเปลี่ยนระดับได้.");
								                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								                    public void onClick(DialogInterface dialog, int which) {
								                    	
								                    }
								                 });
								                alertDialog.show();
											}
										});
									}
								}
								else{
									// Reached when the reply leaves PlayerID null.
									if(progress != null){
										progress.dismiss();
									}
									((Run) obj.context).runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
							                alertDialog.setTitle("มีข้อผิดพลาด");
							                alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง.");
							                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							                    public void onClick(DialogInterface dialog, int which) {
							                    	
							                    }
							                 });
							                alertDialog.show();
										}
									});
								}
							}
							catch(Exception ex){
								// Any exception during the request or parsing shows the same
								// message as the null case, and the progress dialog is dismissed
								// so the screen is not left blocked.
								ex.printStackTrace();
								if(progress != null){
									progress.dismiss();
								}
								((Run) obj.context).runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
						                alertDialog.setTitle("มีข้อผิดพลาด");
						                alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง.");
						                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						                    public void onClick(DialogInterface dialog, int which) {
						                    	
						                    }
						                 });
						                alertDialog.show();
									}
								});
							}
						}
					}).start();
						
				}
			 });
			alertDialog.show();
		}
		else{
			// Not enough points: only an information dialog is shown and no request is made.
			AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
            alertDialog.setTitle("ไม่สามารถแลกได้");
            alertDialog.setMessage("กรุณาตรวจสอบ Point ของคุณ.");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	
                }
             });
            alertDialog.show();
		}
	}
	
    @Override
	public void touchesBegan(Vector2 p, PointF sp) {    
    	super.touchesBegan(p, sp);		
    	obj.isClicked = true;		
    	SoundPlay play = SoundPlay.getInstance();

    	// Each hit test treats a sprite as a rectangle centred on positionOriginalDraw, with width
    	// and height as its full size, and includes the edges. For example, a centre x of 2.45 and
    	// a width of 0.2 accept p.x from 2.35 to 2.45 + 0.1 = 2.55.
    	boolean touch_exite = 
				((exite.positionOriginalDraw.x - (exite.width/2)) <= p.x
				&& (exite.positionOriginalDraw.x + (exite.width/2)) >= p.x
				&& (exite.positionOriginalDraw.y + (exite.height/2)) >= p.y
				&& (exite.positionOriginalDraw.y - (exite.height/2)) <= p.y
				);
    	
    	boolean touch_btvip1 = 
				((btvip1.positionOriginalDraw.x - (btvip1.width/2)) <= p.x
				&& (btvip1.positionOriginalDraw.x + (btvip1.width/2)) >= p.x
				&& (btvip1.positionOriginalDraw.y + (btvip1.height/2)) >= p.y
				&& (btvip1.positionOriginalDraw.y - (btvip1.height/2)) <= p.y
				);
    	
    	boolean touch_btvip2 = 
				((btvip2.positionOriginalDraw.x - (btvip2.width/2)) <= p.x
				&& (btvip2.positionOriginalDraw.x + (btvip2.width/2)) >= p.x
				&& (btvip2.positionOriginalDraw.y + (btvip2.height/2)) >= p.y
				&& (btvip2.positionOriginalDraw.y - (btvip2.height/2)) <= p.y
				);
    	
    	boolean touch_btvip3 = 
				((btvip3.positionOriginalDraw.x - (btvip3.width/2)) <= p.x
				&& (btvip3.positionOriginalDraw.x + (btvip3.width/2)) >= p.x
				&& (btvip3.positionOriginalDraw.y + (btvip3.height/2)) >= p.y
				&& (btvip3.positionOriginalDraw.y - (btvip3.height/2)) <= p.y
				);
    	
    	boolean touch_btvip4 = 
				((btvip4.positionOriginalDraw.x - (btvip4.width/2)) <= p.x
				&& (btvip4.positionOriginalDraw.x + (btvip4.width/2)) >= p.x
				&& (btvip4.positionOriginalDraw.y + (btvip4.height/2)) >= p.y
				&& (btvip4.positionOriginalDraw.y - (btvip4.height/2)) <= p.y
				);
    	
    	

		// Checks run in order, so the close button wins if its rectangle overlaps a buy button. A
		// buy button acts only when its flag is true; otherwise the tap plays no sound and does
		// nothing.
		if(touch_exite == true) {
			play.PlaySound(play.discard, 1f);
			callback.callbackCall();
		}
		else if (touch_btvip1 == true && isBuyVIP1) {
			play.PlaySound(play.discard, 1f);
			BuyVIP("v001");
		}
		else if (touch_btvip2 == true && isBuyVIP2) {
			play.PlaySound(play.discard, 1f);
			BuyVIP("v002");
		}
		else if (touch_btvip3 == true && isBuyVIP3) {
			play.PlaySound(play.discard, 1f);
			BuyVIP("v003");
		}
		else if (touch_btvip4 == true && isBuyVIP4) {
			play.PlaySound(play.discard, 1f);
			BuyVIP("v004");
		}
	}
    /**
     * Passes the drag to the base scene; this scene adds nothing on move.
     */
    @Override
	public void touchesMoved(Vector2 p, PointF sp) {    
    	super.touchesMoved(p, sp);	
	}
	
    /**
     * Passes the release to the base scene; buttons act on touch-down, not here.
     */
    @Override
	public void touchesEnded(Vector2 p, PointF sp) {
    	super.touchesEnded(p, sp);				
	}

	}
