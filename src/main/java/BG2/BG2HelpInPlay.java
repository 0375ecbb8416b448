/*
 * Single-page help overlay: the caller sets indexpage to an image name and calls RanderImage to
 * load it into page, and touching the close button plays a sound and runs callback. page is
 * created without a texture, so nothing shows in its place until RanderImage is called.
 */
package BG2;

import EE.EEScene;
import EE.EEShape;
import EE.EESprite;

import GameClass.GameData;

import Util.MyCallback;
import Util.Vector2;

import android.graphics.PointF;

import java.util.ArrayList;

public class BG2HelpInPlay extends EEScene {
	/**
	 * Holds an image file name, not a number; it is passed straight to LoadTextureImageOnce.
	 */
	public String indexpage;
	EEShape exite;
	EEShape pre;
	EEShape next;
	public MyCallback callback;
	public EESprite page;

	public ArrayList<String> pages;
	GameData obj = GameData.getInstance();

	public BG2HelpInPlay() {
		{
			EESprite s = new EESprite().initWithTexture(
					GameData.LoadTextureImage("bgloading.png"), 170.66f);
			s.position = Vector2.Vector2Make(0, 0);
			scenes_shapes.add(s);
		}
		{
			page = new EESprite();
			page.position = Vector2.Vector2Make(0,  0);
			scenes_shapes.add(page);
		}
		{
			exite = new EESprite().initWithTexture(
					GameData.LoadTextureImage("close.png"), 350);
			exite.position = Vector2.Vector2Make(2.1f, 1.4f);
			scenes_shapes.add(exite);
		}
	}

	public void RanderImage() {
		this.page.setWithTexture(
				GameData.LoadTextureImageOnce(indexpage),
				225f);
	}

	@Override
	public void touchesBegan(Vector2 vec2, PointF type) {
		super.touchesBegan(vec2,type);
		obj.isClicked = true;
		GameClass.SoundPlay sound = GameClass.SoundPlay.getInstance();
		// Hit test against the close sprite's position and size; a touch anywhere else does
		// nothing beyond the inherited handling.
		if (exite.position.x - (exite.width / 2) <= vec2.x
				&& exite.position.x + (exite.width / 2) >= vec2.x
				&& exite.position.y + (exite.height / 2) >= vec2.y
				&& exite.position.y - (exite.height / 2) <= vec2.y) {
			sound.PlaySound(sound.discard, 1);
			callback.callbackCall();
		} 
	}

	@Override
	public void update(double dt) {
		super.update(dt);
	}

}
