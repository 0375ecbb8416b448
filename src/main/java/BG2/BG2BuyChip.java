/*
 * Shows the chip store: six buy buttons, each tied to a product code Chip1 to Chip6, plus a close
 * button. A tap on a buy button plays a click and sets isBuyProcess so no second purchase starts.
 * It then posts the player id and product code to the player server on a new thread and invokes
 * the callback without waiting. When the reply carries a non-blank PlayerID, the thread replaces
 * the shared GameData record and raises isNewMyInfo.
 */
package BG2;

import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.PlayerInfo;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.Vector2;
import Util.httpsData;

import android.graphics.PointF;

public class BG2BuyChip extends EEScene{
	GameData obj;
	/**
	 * Invoked after a purchase starts and when the close button is tapped; only the close branch
	 * wraps the call in a try.
	 */
	public MyCallback	callback;
	
	EESprite 	buyButton1,buyButton2,buyButton3,buyButton4,buyButton5,buyButton6;
	/**
	 * Blocks every buy button once one purchase has started; within this class only init clears
	 * it.
	 */
	public boolean		isBuyProcess;
	httpsData getdata;
	

	
	public BG2BuyChip(){
		
	}

	@Override
	public BG2BuyChip init(){
		obj = GameData.getInstance();
		// Resetting here re-arms the buy buttons each time the scene is initialised.
		isBuyProcess = false;
		EESprite img = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
		img.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(img);
		
		img = new EESprite().initWithTexture(GameData.LoadTextureImage("buychip.png"), 350);
		img.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(img);
		
		// The buttons are stacked at x 1.093, from y 0.68 down to -1.13, matching products Chip1
		// to Chip6 from top to bottom.
		buyButton1 = new EESprite().initWithTexture(GameData.LoadTextureImage("buy.png"), 275);
		buyButton1.position = Vector2.Vector2Make(1.093, 0.68);
		scenes_shapes.add(buyButton1);
		
		buyButton2 = new EESprite().initWithTexture(GameData.LoadTextureImage("buy.png"), 275);
		buyButton2.position = Vector2.Vector2Make(1.093, 0.33);
		scenes_shapes.add(buyButton2);
		
		buyButton3 = new EESprite().initWithTexture(GameData.LoadTextureImage("buy.png"), 275);
		buyButton3.position = Vector2.Vector2Make(1.093, -0.04);
		scenes_shapes.add(buyButton3);
		
		buyButton4 = new EESprite().initWithTexture(GameData.LoadTextureImage("buy.png"), 275);
		buyButton4.position = Vector2.Vector2Make(1.093, -0.38);
		scenes_shapes.add(buyButton4);
		
		buyButton5 = new EESprite().initWithTexture(GameData.LoadTextureImage("buy.png"), 275);
		buyButton5.position = Vector2.Vector2Make(1.093, -0.78);
		scenes_shapes.add(buyButton5);
		
		buyButton6 = new EESprite().initWithTexture(GameData.LoadTextureImage("buy.png"), 275);
		buyButton6.position = Vector2.Vector2Make(1.093, -1.13);
		scenes_shapes.add(buyButton6);
		
		exite = new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"), 350);
		exite.position = Vector2.Vector2Make(1.330986, 1.3875);
		scenes_shapes.add(exite);
		
		return this;
	}


	/**
	 * The close button, assigned in init; Java field order does not affect this.
	 */
	EESprite 	exite;
	@Override
	public void touchesBegan(Vector2 loc, PointF pf){
		// Tests buyButton1 to buyButton6 and then close, in that order, each against a box centred
		// on its position; the first match wins. While isBuyProcess is set, a tap on a buy button
		// fails its test and falls through to the remaining ones.
		super.touchesBegan(loc,pf);
		obj.isClicked = true;
		
		SoundPlay sp = SoundPlay.getInstance();
		
		if(buyButton1.position.x-(buyButton1.width/2)<=loc.x&&buyButton1.position.x+(buyButton1.width/2)>=loc.x
				&&buyButton1.position.y+(buyButton1.height/2)>=loc.y&&buyButton1.position.y-(buyButton1.height/2)<=loc.y
				&&!isBuyProcess){
			sp.PlaySound(sp.click, 1);
			// Set before the thread starts, so later taps are refused even before the server
			// replies.
			isBuyProcess = true;
			
			// The request runs on its own thread; its only effect is writing the reply into obj,
			// so touch handling continues at once.
			new Thread(new Runnable() {
			    @Override
			    public void run() {

			    	try{
			    		String 		postdatas = String.format("playerid=%s&productid=%s",obj.player_id,"Chip1");
			    		PlayerInfo 	tmpMyInfo  = new PlayerInfo();
			    		tmpMyInfo.getDataFromUrl("http://"+obj.server_playerinfo+"/ServerPlayer.asmx/ZBuyChip2",postdatas);
			    		// A missing or blank PlayerID leaves the previous record in place, as does
			    		// any exception, which is only printed.
			    		if(tmpMyInfo.PlayerID!=null && !tmpMyInfo.PlayerID.trim().equals("")){
			    			//UpdateDetailForGUI
			    			obj.isNewMyInfo =true;
			    			obj.myInfo = tmpMyInfo;
			    		}
			    	}
			    	catch(Exception err){err.printStackTrace();}
			    	
			   }
			
			}).start();
			
			// Runs straight after the thread starts, without waiting for the purchase reply.
			callback.callbackCall();
		}
		else if(buyButton2.position.x-(buyButton2.width/2)<=loc.x&&buyButton2.position.x+(buyButton2.width/2)>=loc.x
				&&buyButton2.position.y+(buyButton2.height/2)>=loc.y&&buyButton2.position.y-(buyButton2.height/2)<=loc.y
				&&!isBuyProcess){
			
			// Same flow as buyButton1, with product code Chip2.
			sp.PlaySound(sp.click, 1);
			
			isBuyProcess = true;
			
			new Thread(new Runnable() {
			    @Override
			    public void run() {
			    	try{
			    		String 		postdatas = String.format("playerid=%s&productid=%s",obj.player_id,"Chip2");
			    		PlayerInfo 	tmpMyInfo  = new PlayerInfo();
			    		tmpMyInfo.getDataFromUrl("http://"+obj.server_playerinfo+"/ServerPlayer.asmx/ZBuyChip2",postdatas);
			    		if(tmpMyInfo.PlayerID!=null && !tmpMyInfo.PlayerID.trim().equals("")){
			    			//UpdateDetailForGUI
			    			obj.isNewMyInfo =true;
			    			obj.myInfo = tmpMyInfo;
			    		}
			    	}
			    	catch(Exception err){err.printStackTrace();}
			    	
			   }
			
			}).start();
			callback.callbackCall();
		}
		else if(buyButton3.position.x-(buyButton3.width/2)<=loc.x&&buyButton3.position.x+(buyButton3.width/2)>=loc.x
				&&buyButton3.position.y+(buyButton3.height/2)>=loc.y&&buyButton3.position.y-(buyButton3.height/2)<=loc.y
				&&!isBuyProcess){
			// Same flow, with product code Chip3.
			sp.PlaySound(sp.click, 1);
			isBuyProcess = true;
			new Thread(new Runnable() {
			    @Override
			    public void run() {
			    	try{
			    		String 		postdatas = String.format("playerid=%s&productid=%s",obj.player_id,"Chip3");
			    		PlayerInfo 	tmpMyInfo  = new PlayerInfo();
			    		tmpMyInfo.getDataFromUrl("http://"+obj.server_playerinfo+"/ServerPlayer.asmx/ZBuyChip2",postdatas);
			    		if(tmpMyInfo.PlayerID!=null && !tmpMyInfo.PlayerID.trim().equals("")){
			    			//UpdateDetailForGUI
			    			obj.isNewMyInfo =true;
			    			obj.myInfo = tmpMyInfo;
			    		}
			    	}
			    	catch(Exception err){err.printStackTrace();}
			    	
			   }
			
			}).start();
			
			callback.callbackCall();
		}
		else if(buyButton4.position.x-(buyButton4.width/2)<=loc.x&&buyButton4.position.x+(buyButton4.width/2)>=loc.x
				&&buyButton4.position.y+(buyButton4.height/2)>=loc.y&&buyButton4.position.y-(buyButton4.height/2)<=loc.y
				&&!isBuyProcess){
			// Same flow, with product code Chip4.
			sp.PlaySound(sp.click, 1);
			isBuyProcess = true;
			new Thread(new Runnable() {
			    @Override
			    public void run() {
			    	try{
			    		String 		postdatas = String.format("playerid=%s&productid=%s",obj.player_id,"Chip4");
			    		PlayerInfo 	tmpMyInfo  = new PlayerInfo();
			    		tmpMyInfo.getDataFromUrl("http://"+obj.server_playerinfo+"/ServerPlayer.asmx/ZBuyChip2",postdatas);
			    		if(tmpMyInfo.PlayerID!=null && !tmpMyInfo.PlayerID.trim().equals("")){
			    			//UpdateDetailForGUI
			    			obj.isNewMyInfo =true;
			    			obj.myInfo = tmpMyInfo;
			    		}
			    	}
			    	catch(Exception err){err.printStackTrace();}
			    	
			   }
			
			}).start();
			
			callback.callbackCall();
		}
		else if(buyButton5.position.x-(buyButton5.width/2)<=loc.x&&buyButton5.position.x+(buyButton5.width/2)>=loc.x
				&&buyButton5.position.y+(buyButton5.height/2)>=loc.y&&buyButton5.position.y-(buyButton5.height/2)<=loc.y
				&&!isBuyProcess){
			// Same flow, with product code Chip5.
			sp.PlaySound(sp.click, 1);
			isBuyProcess = true;
			new Thread(new Runnable() {
			    @Override
			    public void run() {
			    	try{
			    		String 		postdatas = String.format("playerid=%s&productid=%s",obj.player_id,"Chip5");
			    		PlayerInfo 	tmpMyInfo  = new PlayerInfo();
			    		tmpMyInfo.getDataFromUrl("http://"+obj.server_playerinfo+"/ServerPlayer.asmx/ZBuyChip2",postdatas);
			    		if(tmpMyInfo.PlayerID!=null && !tmpMyInfo.PlayerID.trim().equals("")){
			    			//UpdateDetailForGUI
			    			obj.isNewMyInfo =true;
			    			obj.myInfo = tmpMyInfo;
			    			
			    		}
			    	}
			    	catch(Exception err){err.printStackTrace();}
			    	
			   }
			
			}).start();
			
			callback.callbackCall();
		}
		else if(buyButton6.position.x-(buyButton6.width/2)<=loc.x&&buyButton6.position.x+(buyButton6.width/2)>=loc.x
				&&buyButton6.position.y+(buyButton6.height/2)>=loc.y&&buyButton6.position.y-(buyButton6.height/2)<=loc.y
				&&!isBuyProcess){
			// Same flow, with product code Chip6.
			sp.PlaySound(sp.click, 1);
			isBuyProcess = true;
			new Thread(new Runnable() {
			    @Override
			    public void run() {
			    	try{
			    		String 		postdatas = String.format("playerid=%s&productid=%s",obj.player_id,"Chip6");
			    		PlayerInfo 	tmpMyInfo  = new PlayerInfo();
			    		tmpMyInfo.getDataFromUrl("http://"+obj.server_playerinfo+"/ServerPlayer.asmx/ZBuyChip2",postdatas);
			    		if(tmpMyInfo.PlayerID!=null && !tmpMyInfo.PlayerID.trim().equals("")){
			    			//UpdateDetailForGUI
			    			obj.isNewMyInfo =true;
			    			obj.myInfo = tmpMyInfo;
			    			
			    		}
			    	}
			    	catch(Exception err){err.printStackTrace();}
			    	
			   }
			
			}).start();
			callback.callbackCall();
		}
		else if (exite.position.x - (exite.width / 2) <= loc.x && exite.position.x + (exite.width / 2) >= loc.x
				&& exite.position.y + (exite.height / 2) >= loc.y && exite.position.y - (exite.height / 2) <= loc.y) {
			// Closing plays the discard sound and invokes the callback, leaving isBuyProcess as it
			// was.
			sp.PlaySound(sp.discard, 1);
			try{callback.callbackCall();}catch(Exception e){}
		}
	}
}
