/*
 * Displays a rating prompt with three stacked buttons and records the player's answer in the
 * "apprater" shared preferences. A touch is ignored entirely while obj.isClicked is already set;
 * otherwise the flag is raised and the touch is tested against the buttons. The go-rate and no
 * buttons both store neverRate as true, go-rate also opens a store listing through an ACTION_VIEW
 * intent, and the letter button only fires callback. Pending edits are committed at the end of
 * every touch that gets past the flag check.
 */
package BG2;

import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.Vector2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.net.Uri;

public class BG2Rate extends EEScene{
	public MyCallback callback;
	GameData obj=GameData.getInstance();
	public BG2Rate(){
		EESprite bg = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
		bg.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(bg);
		
		sprit = new EESprite().initWithTexture(GameData.LoadTextureImage("bgrate.png"), 450.0);
		sprit.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(sprit);
		
		rateButton = new EESprite().initWithTexture(GameData.LoadTextureImage("btgorate.png"), 450.0);
		rateButton.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(rateButton);

		rateLetterButton = new EESprite().initWithTexture(GameData.LoadTextureImage("btrateletter.png"), 450.0);
		rateLetterButton.position = Vector2.Vector2Make(0, -0.5);
		scenes_shapes.add(rateLetterButton);
		
		rateNoButton = new EESprite().initWithTexture(GameData.LoadTextureImage("btrateno.png"), 450.0);
		rateNoButton.position = Vector2.Vector2Make(0, -1);
		scenes_shapes.add(rateNoButton);
		
	}
	EESprite sprit,rateButton,rateLetterButton,rateNoButton;

	@Override
	public void update(double delta) {
		super.update(delta);
	}
	
	@Override
	public void touchesBegan(Vector2 location, PointF rawPoint) {
		super.touchesBegan(location, rawPoint);
		// Returning here also skips the editor and the commit, so a blocked touch writes nothing.
		if(obj.isClicked)
			return;
		Context context=  obj.context;
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		
		obj.isClicked=true;
		SoundPlay mPlayer=SoundPlay.getInstance();		
		// Hit tests here use positionOriginalDraw instead of position, unlike the other two
		// scenes; the three buttons share x 0 and sit at y 0, -0.5 and -1.
		if (rateButton.positionOriginalDraw.x-rateButton.width/2 <= location.x && rateButton.positionOriginalDraw.x+rateButton.width/2  >= location.x
				   && rateButton.positionOriginalDraw.y+rateButton.height/2 >= location.y && rateButton.positionOriginalDraw.y-rateButton.height/2 <= location.y){
				    mPlayer.PlaySound(mPlayer.discard, 1);
					editor.putBoolean("neverRate", true);
					try{
					   callback.callbackCall();
					}catch(Exception e){}
					// The listing opens after callback has run, while neverRate is still only
					// staged in the editor and not yet committed.
					context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.quavezo.dummyhero")));
        }else if (rateLetterButton.positionOriginalDraw.x-rateLetterButton.width/2 <= location.x && rateLetterButton.positionOriginalDraw.x+rateLetterButton.width/2  >= location.x
				   && rateLetterButton.positionOriginalDraw.y+rateLetterButton.height/2 >= location.y && rateLetterButton.positionOriginalDraw.y-rateLetterButton.height/2 <= location.y){
				    mPlayer.PlaySound(mPlayer.discard, 1);
				    try{
		                callback.callbackCall();
				    }catch(Exception e){}
		}else if (rateNoButton.positionOriginalDraw.x-rateNoButton.width/2 <= location.x && rateNoButton.positionOriginalDraw.x+rateNoButton.width/2  >= location.x
				   && rateNoButton.positionOriginalDraw.y+rateNoButton.height/2 >= location.y && rateNoButton.positionOriginalDraw.y-rateNoButton.height/2 <= location.y){
				    mPlayer.PlaySound(mPlayer.discard, 1);
					editor.putBoolean("neverRate", true);
					try{
		                callback.callbackCall();
					}catch(Exception e){}
		}
		// commit writes synchronously and runs even when no button was hit, in which case the
		// editor holds no changes.
		editor.commit();
	}

}
