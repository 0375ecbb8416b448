/*
 * Runs the bonus-wheel scene. init builds the sprites. A tap on the spin button starts a short
 * rotation and arms ten more, which update adds on a fixed tick. Once the wheel stops, update
 * calls chkSpin to score the resting angle. chkSpin shows the award, posts the base chip amount to
 * the player server and swaps in the returned player record. Between spins, update reads the
 * shared GameData record to choose between a countdown to the next bonus and an enabled button,
 * and SetSpin keeps the button art and VIP badge in step with that record.
 */
package BG2;

import EE.EEAnimation;
import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.MyItem;
import GameClass.PlayerInfo;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.Vector2;
import Util.httpsData;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Random;

public class BG2BonusSpin extends EEScene{
	GameData obj;
	EESprite spinButton,spinWheel,spareSpriteA,spareSpriteB;
	EESprite 	bgBonus,bgtimeBonus;
	String bonustxt;
	
	/**
	 * Random source for the wheel's starting angle and for every rotation step added to it.
	 */
	Random arc4random;
	
	httpsData getdata;
	SoundPlay sp;
	/**
	 * Number of rotation animations still to be added; a touch sets it to 10 and update counts it
	 * down, and only at 0 can the spin be scored.
	 */
	int loopspin;
	
	/**
	 * Countdown to the next fixed tick; it is reset to Time_Add_Spin (0.05 s) whenever it reaches
	 * zero, so adding rotations and scoring happen at most once per tick.
	 */
	double 		get_update_server;
	double		Time_Add_Spin = 0.05;
	
	EESprite	iconVIP;
	String		strVIP;
	
	public MyCallback	callback;	
	/**
	 * Whether a tap on the spin button may start a spin; update derives it from the bonus timer
	 * and free-spin count, and a tap clears it before spinning.
	 */
	public boolean		isCanSpin;
	public int 			chips = 0;
	EESprite 	imgBonus,txtBonus,spintime,exite;
	/**
	 * True from the tap that starts a spin until chkSpin scores it; it keeps update from
	 * re-enabling the button mid-spin and gates the scoring call.
	 */
	boolean		isUseSpin;
	/**
	 * Seconds the result stays on screen; chkSpin sets it to 7, and the timer and button logic in
	 * update waits until it has run out.
	 */
	double		timeDeley;

	

	
	public BG2BonusSpin(){
		arc4random = new Random();
		strVIP = "";
	}
	
	@Override
	public BG2BonusSpin init(){
		obj = GameData.getInstance();
		// Starting the countdown at its full interval means the first check happens 0.05 s after
		// the scene starts.
		get_update_server = Time_Add_Spin;
		isCanSpin=false;
		isUseSpin = false;
		

		EESprite img = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
		img.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(img);
		
		img = new EESprite().initWithTexture(GameData.LoadTextureImage("circle.png"), 450, 450);
		img.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(img);
		
		spinWheel = new EESprite().initWithTexture(GameData.LoadTextureImage("circlepoint.png"), 450, 450);
		spinWheel.position = Vector2.Vector2Make(0, 0);
		// A random start angle of 0 to 359 degrees, so the wheel does not always open on the same
		// sector.
		spinWheel.rotation = arc4random.nextInt(360);
		scenes_shapes.add(spinWheel);

		img = new EESprite().initWithTexture(GameData.LoadTextureImage("checkspin.png"), 450);
		img.position = Vector2.Vector2Make(0, 1.1);
		scenes_shapes.add(img);
		
		spinButton = new EESprite().initWithTexture(GameData.LoadTextureImage("spin3.png"), 450);
		spinButton.position = Vector2.Vector2Make(0, -1.6);
		scenes_shapes.add(spinButton);
		
		// The empty sprites below get textures later: iconVIP from SetSpin, the result sprites
		// from chkSpin, and the countdown sprites from update.
		iconVIP = new EESprite();
		iconVIP.position = Vector2.Vector2Make(1.3, -1.6);
		scenes_shapes.add(iconVIP);
		
		bgBonus = new EESprite();
		bgBonus.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(bgBonus);
		
		imgBonus = new EESprite();
		imgBonus.position = Vector2.Vector2Make(-0.8, 0);
		scenes_shapes.add(imgBonus);
		
		txtBonus = new EESprite();
		txtBonus.position = Vector2.Vector2Make(0.4, 0);
		scenes_shapes.add(txtBonus);
		
		bgtimeBonus = new EESprite();
		bgtimeBonus.position = Vector2.Vector2Make(0, 0.1);
		scenes_shapes.add(bgtimeBonus);
		
		spintime = new EESprite();
		spintime.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(spintime);
		
		exite = new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"), 350);
		exite.position = Vector2.Vector2Make(0.5968, 1.2437);
		scenes_shapes.add(exite);
		return this;
	}
	
	/**
	 * Uses spin1 art when a spin is allowed and spin3 otherwise. It then scans the player's items
	 * for an active VIP entry (itemtimeinterval above zero). When several are active, the last one
	 * in list order wins. An empty strVIP means none and hides the badge.
	 */
	public void SetSpin() {
		if(isCanSpin){
			spinButton.setWithTexture(GameData.LoadTextureImage("spin1.png"), 450);
		}
		else{
			spinButton.setWithTexture(GameData.LoadTextureImage("spin3.png"), 450);
		}
		strVIP = "";
		for (MyItem item : (ArrayList<MyItem>) (ArrayList) obj.myInfo.items) {
			if (item.itemid.equals("v001") && item.itemtimeinterval>0){
				strVIP = item.itemid;
			}
			else if (item.itemid.equals("v002") && item.itemtimeinterval>0){
				strVIP = item.itemid;
			}
			else if (item.itemid.equals("v003") && item.itemtimeinterval>0){
				strVIP = item.itemid;
			}
			else if (item.itemid.equals("v004") && item.itemtimeinterval>0){
				strVIP = item.itemid;
			}
		}
		
		if(!strVIP.equals("")){
			iconVIP.visible = true;
			if(strVIP.equals("v001")){
				iconVIP.setWithTextureWH(GameData.LoadTextureImage("vipspin001.png"), 0, 0.4);
			}
			else if (strVIP.equals("v002")){
				iconVIP.setWithTextureWH(GameData.LoadTextureImage("vipspin002.png"), 0, 0.4);
			}
			else if (strVIP.equals("v003")){
				iconVIP.setWithTextureWH(GameData.LoadTextureImage("vipspin003.png"), 0, 0.4);
			}
			else if (strVIP.equals("v004")){
				iconVIP.setWithTextureWH(GameData.LoadTextureImage("vipspin004.png"), 0, 0.4);
			}
		}
		else{
			iconVIP.visible = false;
		}
	}
	
	/**
	 * Scores the stopped wheel. It stops the spinning sound, maps the angle to a base award and
	 * shows that award scaled by the VIP multiplier. It then sends the base award to the server.
	 */
	public void chkSpin(){
		
		sp = SoundPlay.getInstance();
		sp.StopSound(sp.slot);
		
		// The band edges work out to about 18, 72, 180 and 360 degrees, so an angle of 100 falls
		// in the 72 to 180 band and awards 500 chips.
		float am =  ((float) (spinWheel.rotation % 360));
	
		// wheel sectors in degrees (radian bounds times degrees per radian)
		if(am>=0 && am<57.295773f*0.3141593){
			chips=1000;
		}
		else if(am>=0.3141593*57.295773f && am<57.295773f*1.2566372){
			chips=750;
		}
		else if(am>=1.2566372*57.295773f && am<57.295773f*3.141593){
			chips=500;
		}
		else if(am>=3.141593*57.295773f && am<57.295773f*6.283186){
			chips=250;
		}

		// Keeps the result visible for 7 seconds before update goes back to the timer and button
		// display.
		timeDeley=7;
		
		// Only the displayed figure is multiplied: v001 x100, v002 x50, v003 x20, v004 x10. For
		// example, a 500 base with v002 shows 25000, while chips stays 500 and is what gets
		// posted.
		int tempchip = chips;
		if(!strVIP.equals("")){
			if(strVIP.equals("v001")){
				tempchip = chips * 100;
			}
			else if (strVIP.equals("v002")){
				tempchip = chips * 50;
			}
			else if (strVIP.equals("v003")){
				tempchip = chips * 20;
			}
			else if (strVIP.equals("v004")){
				tempchip = chips * 10;
			}
		}

		imgBonus.setWithTexture(GameData.LoadTextureImage("xchip.png"), 150);
		bgBonus.setWithTexture(GameData.LoadTextureImage("bggilfspin.png"), 450);
		txtBonus.setWithTexture(obj.LoadTextureFromText(String.format("%d", tempchip), "AvenirNext-Heavy", 72.0f, Color.rgb(31, 142, 13)), 80);
		// Starting from zero scale, the (0.5, 0.5) delta grows the number to half size over one
		// second.
		txtBonus.scale = Vector2.Vector2Make(0,0);
		//anim
		EEAnimation anim = new EEAnimation().init();
		anim.scaleDelta =  Vector2.Vector2Subtract(Vector2.Vector2Make(0.5, 0.5), txtBonus.scale);
		anim.duration = 1;
		txtBonus.animations.add(anim);
		
		sp.PlaySound(sp.logo, 1);
		//chips
		isUseSpin = false;
    	try{
	    	String postData = String.format("PlayerID=%s&Chips=%d",obj.player_id,chips);
	    	PlayerInfo tmpMyInfo = new PlayerInfo();
	    	// Only a reply carrying a non-blank PlayerID replaces the shared record and raises
	    	// isNewMyInfo; any exception is printed and the old record is kept.
	    	tmpMyInfo.getDataFromUrl(String.format("http://%s/ServerPlayer.asmx/ZBonusChip2",obj.server_playerinfo),postData);
	    	
	    	if(tmpMyInfo.PlayerID!=null && !tmpMyInfo.PlayerID.trim().equals("")){
	    		//UpdateDetailForGUI
	    		obj.isNewMyInfo =true;
	    		obj.myInfo = tmpMyInfo;
	    	}
	    	
    	}
    	catch (Exception e) { e.printStackTrace();}
	}

	@Override
	public void update(double dt) {
		super.update(dt);
		
		if(timeDeley>0){
			timeDeley -= dt;
		}
		
		get_update_server -= dt;
		if(get_update_server<=0){
		
			get_update_server = Time_Add_Spin;
			
			if(loopspin>0){
				
				// Each tick while loopspin is positive adds a 5-second rotation of 0 to 359
				// degrees, so the ten rotations are all added within about half a second.
				float am = arc4random.nextInt(360);
				// animation
				EEAnimation anim = new EEAnimation().init();
				anim.rotationDelta = am;
				anim.duration = 5;
				spinWheel.animations.add(anim);
				loopspin--;	
			}
			else if((spinWheel.animations.size()==0) && (loopspin==0) && isUseSpin){
				chkSpin();
			}
		}
		if(!obj.myInfo.PlayerID.trim().equals("") && timeDeley<=0){
			timeDeley = 0;
			
			// A positive wait with no free spins left (xspin) locks the button and shows the
			// countdown; otherwise the button is enabled.
			if((long)obj.myInfo.bonus_next_time>0 && obj.myInfo.xspin<=0){
				isCanSpin = false;
				txtBonus.setWithTexture(null, 100);
				imgBonus.setWithTexture(null, 100);
				bgBonus.setWithTexture(null, 100);
				
				SetSpin();
				long 	next_time = (long)obj.myInfo.bonus_next_time;
				// Splits seconds into hours, minutes and seconds: 3725 gives 1 hour with 125 left,
				// then 2 minutes with 5 left, so 01:02:05.
				long 	hours 	  = next_time/(60*60);
				next_time -= (60*60)*hours;
				long 	min 	  = next_time/(60);
				next_time -= (60)*min;
				long 	sec 	  = next_time/(1);
				String nexttime = String.format("%02d:%02d:%02d",hours , min, sec);
				
				if(bonustxt!=nexttime){
					bonustxt = nexttime;
					
					spintime.setWithTexture(null, 100);
					bgtimeBonus.setWithTexture(null, 100);
					
					spintime.setWithTexture(obj.LoadTextureFromText(nexttime, "AvenirNext-Heavy",72, Color.rgb(31, 142, 13)), 250);
					bgtimeBonus.setWithTexture(GameData.LoadTextureImage("bgtimespin.png"), 450);
				
				}
			}
			else{
				spintime.setWithTexture(null, 100);
				bgtimeBonus.setWithTexture(null, 100);
				// While a spin is in progress, isUseSpin keeps the button disabled until chkSpin
				// has scored it.
				if(!isUseSpin){
					isCanSpin = true;
				}		
				SetSpin();
			}
		}
	}
	
	@Override
	public void touchesBegan(Vector2 loc, PointF pf){
		super.touchesBegan(loc,pf);
		obj.isClicked = true;
		
		SoundPlay sp = SoundPlay.getInstance();
	
		if (exite.position.x - (exite.width / 2) <= loc.x && exite.position.x + (exite.width / 2) >= loc.x
				&& exite.position.y + (exite.height / 2) >= loc.y && exite.position.y - (exite.height / 2) <= loc.y) {
			sp.PlaySound(sp.discard, 1);
			txtBonus.setWithTexture(null, 100);
			imgBonus.setWithTexture(null, 100);
			bgBonus.setWithTexture(null, 100);
			spintime.setWithTexture(null, 100);
			bgtimeBonus.setWithTexture(null, 100);
			// Any exception from the callback, including a missing callback, is swallowed so a
			// close tap cannot throw out of touch handling.
			try{callback.callbackCall();}catch(Exception e){}
		}
		else if (spinButton.position.x - (spinButton.width / 2) <= loc.x && spinButton.position.x + (spinButton.width / 2) >= loc.x) {
			if (spinButton.position.y + (spinButton.height / 2) >= loc.y && spinButton.position.y - (spinButton.height / 2) <= loc.y) {
				if(isCanSpin){
					isCanSpin = false;
					SetSpin();
					txtBonus.setWithTexture(null, 100);
					imgBonus.setWithTexture(null, 100);
					bgBonus.setWithTexture(null, 100);
					// A new spin starts only when the wheel is idle; the first 2-second rotation
					// is added here, and loopspin=10 hands the rest to update.
					if(spinWheel.animations.size()<=0){
						loopspin=10;
						sp.PlaySound(sp.discard, 1);
						sp.PlaySound(sp.slot, 1);
						float am = arc4random.nextInt(360);
					
						EEAnimation anim = new EEAnimation().init();
						anim.rotationDelta = am;
						anim.duration = 2;
						spinWheel.animations.add(anim);
						isUseSpin = true;
					}
				}
			}
		}
	}	
	

}
