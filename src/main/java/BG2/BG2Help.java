/*
 * Paged help viewer that shows one image from a fixed list of names in page, with previous and
 * next buttons to step through it and a close button that runs callback. indexpage is clamped to
 * [0, pages.size() - 1]. xb remembers the index whose texture is loaded, so a press that does not
 * change the page does not reload the texture.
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

public class BG2Help extends EEScene{
	GameData obj = GameData.getInstance();
	
	
	/**
	 * Index into pages of the page being shown.
	 */
	int indexpage = 0;
	public ArrayList<String> pages = new ArrayList<String>();
	EEShape exite;
	EEShape pre;
	EEShape next;
	public EESprite page;
	
	
	/**
	 * xa is the newly chosen index and xb the last one loaded; both start at 0, which matches the
	 * first page loaded in the constructor.
	 */
	int xa;
	int xb;
	public MyCallback callback;
	public BG2Help() {
		// The order of these additions is the order in which pages are shown; the list has 22
		// entries, so the last index is 21.
		pages.add("helpplay.png");
		
		/// sort
		pages.add("help_sort1.png");
		pages.add("help_sort2.png");
		pages.add("help_dummy.png");
		pages.add("help_discard.png");
		pages.add("help_e.png");
		pages.add("help_c.png");
		pages.add("help_b.png");
		pages.add("help_f.png");
		pages.add("help_g.png");
		pages.add("help_a.png");
		pages.add("help_d.png");
		pages.add("help_h.png");
		pages.add("helprule.png"); // help rule
		pages.add("help_p1.png");
		pages.add("help_p2.png");
		pages.add("help_p3.png");
		pages.add("help_v1.png");
		pages.add("help_t1.png");
		pages.add("help_s1.png");
		pages.add("help_s2.png");
		pages.add("freesfx.png");

		{
			EESprite s = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66f);
			s.position = Vector2.Vector2Make(0, 0);
			scenes_shapes.add(s);
		}
		{
			EESprite shape = new EESprite().initWithTexture(GameData.LoadTextureImage("bg_help.png"), 350);
			shape.position = Vector2.Vector2Make(0, 0);
			scenes_shapes.add(shape);
		}
		{
			page = new EESprite().initWithTexture(GameData.LoadTextureImageOnce(pages.get(0)), 262.5);
			page.position = Vector2.Vector2Make(0, 0);
			scenes_shapes.add(page);
		}
		
		{
			pre = new EESprite().initWithTexture(GameData.LoadTextureImage("pre.png"), 350);
			pre.position = Vector2.Vector2Make(-1.49f, -1.49f);
			scenes_shapes.add(pre);
		}
		{
			next = new EESprite().initWithTexture(GameData.LoadTextureImage("next.png"), 350);
			next.position = Vector2.Vector2Make(1.67f, -1.49f);
			scenes_shapes.add(next);
		}
		{

			exite = new EESprite().initWithTexture(
					GameData.LoadTextureImage("close.png"), 350);
			exite.position = Vector2.Vector2Make(2.31f, 1.73f);
			scenes_shapes.add(exite);
		}
	}
	
	@Override
	public void touchesBegan(Vector2 vec2,PointF type) {
		super.touchesBegan(vec2,type);
		obj.isClicked = true;
		GameClass.SoundPlay sound = GameClass.SoundPlay.getInstance();
		if (exite.position.x - (exite.width  / 2) <= vec2.x
			&& exite.position.x + (exite.width  / 2) >= vec2.x
			&& exite.position.y + (exite.height / 2) >= vec2.y
			&& exite.position.y - (exite.height / 2) <= vec2.y) {
			sound.PlaySound(sound.discard, 1);
			// Any exception thrown by the callback, including a NullPointerException when callback
			// is unset, is ignored.
			try{
				callback.callbackCall();
			}
			catch(Exception ex){
				
			}
		} else if (pre.position.x - (pre.width  / 2) <= vec2.x
				&& pre.position.x + (pre.width  / 2) >= vec2.x
				&& pre.position.y + (pre.height / 2) >= vec2.y
				&& pre.position.y - (pre.height / 2) <= vec2.y) {
			sound.PlaySound(sound.discard, 1);
			indexpage--;
			// Pressing previous on page 0 keeps it at 0; xa then equals xb, so nothing is
			// reloaded.
			if(indexpage < 0)indexpage = 0;
			xa = indexpage;
			if(xa!=xb){
				xb = xa;
				page.setWithTexture(GameData.LoadTextureImageOnce(pages.get(xa)), 262.5f, 262.5f);
			}
		}
		// Tested on its own rather than as an else branch, so a touch is checked against next even
		// after the close or previous checks.
		if (next.position.x - (next.width  / 2) <= vec2.x
				&& next.position.x + (next.width  / 2) >= vec2.x
				&& next.position.y + (next.height / 2) >= vec2.y
				&& next.position.y - (next.height / 2) <= vec2.y) {
				sound.PlaySound(sound.discard, 1);
				indexpage++;
				// Stops at the last page, index 21, instead of wrapping around.
				if(indexpage >= pages.size()) indexpage = pages.size() - 1;
				xa = indexpage;
				if(xa!=xb){
					xb = xa;
					page.setWithTexture(GameData.LoadTextureImageOnce(pages.get(xa)), 262.5f, 262.5f);
				}
		}
	}
	@Override
	public void update(double dt) {
		super.update(dt);
	}
	
	
}
