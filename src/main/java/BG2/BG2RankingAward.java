/*
 * Shows a ranking-award image over the loading backdrop with a close button. Touching close plays
 * the discard sound and fires callback. The call is wrapped so that any exception it throws,
 * including the one from an unset callback, is swallowed and the touch ends quietly.
 */
package BG2;

import EE.EEScene;
import EE.EEShape;
import EE.EESprite;

import GameClass.GameData;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.Vector2;

import android.graphics.PointF;

public class BG2RankingAward extends EEScene{
	public MyCallback callback;
	GameData obj=GameData.getInstance();
	public BG2RankingAward()
	{
		
		EESprite bg = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
		bg.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(bg);
		
		EESprite b = new EESprite().initWithTexture(GameData.LoadTextureImage("rankingaward.png"), 300.0);
		b.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(b);
		
		exite = new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"), 350.0);
		exite.position= Vector2.Vector2Make(2.4, 1.775);
		scenes_shapes.add(exite);
	}
	
	
	
	/**
	 * Typed as EEShape, which is enough because hit testing reads only position, width and height.
	 */
	EEShape exite;
	
	
	@Override
	public void update(double delta) {
		super.update(delta);
	}
	
	@Override
	public void touchesBegan(Vector2 location, PointF rawPoint) {
		super.touchesBegan(location, rawPoint);
		obj.isClicked=true;
		SoundPlay mPlayer=SoundPlay.getInstance();

		// Inclusive box test centered on position; any other touch only raises obj.isClicked after
		// the base handling.
		if (exite.position.x-exite.width/2 <= location.x && exite.position.x+exite.width/2  >= location.x
				   && exite.position.y+exite.height/2 >= location.y && exite.position.y-exite.height/2 <= location.y){

				    mPlayer.PlaySound(mPlayer.discard, 1);
				    try{
		                callback.callbackCall();
				    }catch(Exception ex)
				    {}
		}

	}

}
