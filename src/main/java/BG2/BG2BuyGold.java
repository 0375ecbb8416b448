/*
 * Shows a gold-purchase screen and turns touches on it into purchase requests. init stacks a
 * background, a panel, five buy buttons and a close button into the scene's shape list.
 * touchesBegan tests the touch against each button's box in turn, b1 to b5 and then the close
 * button, and acts only on the first match. A buy hit locks out further buys, asks the Run
 * activity to buy a fixed product id, and fires the callback. A close hit plays a different sound
 * and fires the same callback.
 */
package BG2;

import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.Vector2;
import Util.httpsData;

import android.graphics.PointF;

import com.quavezo.dummyhero.Run;

public class BG2BuyGold extends EEScene {
	GameData obj;
	/**
	 * Guards against repeat purchases: init clears it, and each buy hit sets it, so later buy taps
	 * are ignored. Nothing in this class sets it back to false.
	 */
	public boolean isBuyProcess;
	EESprite b1,b2,b3,b4,b5;
	EESprite exite;	

	@Override
	public BG2BuyGold init(){
		obj=GameData.getInstance();
		isBuyProcess=false;
		EESprite eesp=new EESprite().initWithTexture(obj.LoadTextureImage("bgloading.png"), 170.66f);
		eesp.position=Vector2.Vector2Make(0.0, 0.0);
		scenes_shapes.add(eesp);
		eesp=new EESprite().initWithTexture(obj.LoadTextureImage("buygold.png"), 350.0f);
		eesp.position=Vector2.Vector2Make(0.0, 0.0);
		scenes_shapes.add(eesp);

		// All five buttons share one x and use the same texture and size. Their y steps down from
		// 0.68125 to -0.9875 in gaps of about 0.41 to 0.43.
		b1=new EESprite().initWithTexture(obj.LoadTextureImage("buy.png"), 275.0f);
		b1.position=Vector2.Vector2Make(1.093, 0.68125);
		scenes_shapes.add(b1);
		
		b2=new EESprite().initWithTexture(obj.LoadTextureImage("buy.png"), 275.0f);
		b2.position=Vector2.Vector2Make(1.093, 0.25);
		scenes_shapes.add(b2);
		
		b3=new EESprite().initWithTexture(obj.LoadTextureImage("buy.png"), 275.0f);
		b3.position=Vector2.Vector2Make(1.093, -0.1625);
		scenes_shapes.add(b3);
		
		b4=new EESprite().initWithTexture(obj.LoadTextureImage("buy.png"), 275.0f);
		b4.position=Vector2.Vector2Make(1.093, -0.58125);
		scenes_shapes.add(b4);
		
		b5=new EESprite().initWithTexture(obj.LoadTextureImage("buy.png"), 275.0f);
		b5.position=Vector2.Vector2Make(1.093, -0.9875);
		scenes_shapes.add(b5);
		
		exite=new EESprite().initWithTexture(obj.LoadTextureImage("close.png"), 350.0f);
		exite.position=Vector2.Vector2Make(1.330986, 1.3875);
		scenes_shapes.add(exite);
		
		return this;
	}
	
	/**
	 * Fired after every buy request and after close.
	 */
	public MyCallback callback;
	httpsData getdata;

	@Override
	public void touchesBegan(Vector2 location, PointF point){
		super.touchesBegan(location, point);
		// Set on every touch, including touches that miss all buttons.
		obj.isClicked=true;
		SoundPlay sound=SoundPlay.getInstance();
		// Each test treats position as the box centre. For example, with width 0.3, b1 accepts x
		// from 0.943 to 1.243, since 1.093 ± 0.15 gives that range.
		if(b1.position.x - b1.width/2.0 <= location.x && 
				b1.position.x + b1.width/2.0 >= location.x && 
				b1.position.y + b1.height/2.0 >= location.y && 
				b1.position.y - b1.height/2.0 <= location.y &&
				!isBuyProcess){
			sound.PlaySound(sound.click, 1.0f);
			// Set before BuyGold, so a second tap cannot start another purchase while this one
			// runs.
			isBuyProcess=true;
			((Run)obj.context).BuyGold("dummy.gold099");
			// A null callback or any exception it throws is caught here and ignored.
			try{
				callback.callbackCall();
			}catch(Exception e){
				
			}
		}else if(b2.position.x - b2.width/2.0 <= location.x && 
				b2.position.x + b2.width/2.0 >= location.x && 
				b2.position.y + b2.height/2.0 >= location.y && 
				b2.position.y - b2.height/2.0 <= location.y &&
				!isBuyProcess){
			sound.PlaySound(sound.click, 1.0f);
			isBuyProcess=true;
			((Run)obj.context).BuyGold("dummy.gold499");
			try{
				callback.callbackCall();
			}catch(Exception e){
				
			}
		}else if(b3.position.x - b3.width/2.0 <= location.x && 
				b3.position.x + b3.width/2.0 >= location.x && 
				b3.position.y + b3.height/2.0 >= location.y && 
				b3.position.y - b3.height/2.0 <= location.y &&
				!isBuyProcess){
			sound.PlaySound(sound.click, 1.0f);
			isBuyProcess=true;
			((Run)obj.context).BuyGold("dummy.gold2499");
			try{
				callback.callbackCall();
			}catch(Exception e){
				
			}
		}else if(b4.position.x - b4.width/2.0 <= location.x && 
				b4.position.x + b4.width/2.0 >= location.x && 
				b4.position.y + b4.height/2.0 >= location.y && 
				b4.position.y - b4.height/2.0 <= location.y &&
				!isBuyProcess){
			sound.PlaySound(sound.click, 1.0f);
			isBuyProcess=true;
			((Run)obj.context).BuyGold("dummy.gold4999");
			try{
				callback.callbackCall();
			}catch(Exception e){
				
			}
		}else if(b5.position.x - b5.width/2.0 <= location.x && 
				b5.position.x + b5.width/2.0 >= location.x && 
				b5.position.y + b5.height/2.0 >= location.y && 
				b5.position.y - b5.height/2.0 <= location.y &&
				!isBuyProcess){
			sound.PlaySound(sound.click, 1.0f);
			isBuyProcess=true;
			((Run)obj.context).BuyGold("dummy.gold9999");
			try{
				callback.callbackCall();
			}catch(Exception e){
				
			}
		}else if(exite.position.x - exite.width/2.0 <= location.x && 
				exite.position.x + exite.width/2.0 >= location.x && 
				exite.position.y + exite.height/2.0 >= location.y && 
				exite.position.y - exite.height/2.0 <= location.y){
			sound.PlaySound(sound.discard, 1.0f);
			try{
				callback.callbackCall();
			}catch(Exception e){
				
			}
		} 
	}
}
