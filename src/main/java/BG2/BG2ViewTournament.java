/*
 * Shows a tournament result card: backgrounds, the player's avatar and name, a rank label with
 * medal, the first non-zero reward, a result banner, up to five level stars and a close button.
 * init() builds and places every sprite. The caller then sets content, subject, mailtype and
 * callback and calls RenderImage(), which fills textures from those strings and starts a thread
 * that loads the avatar. When that thread finishes it sets data, and the next update() reads level
 * and level point from GameData to color and show the stars, then clears data. Touching the close
 * sprite plays a sound and runs callback.
 */
package BG2;

import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.PlayerInfo;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.Vector2;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

public class BG2ViewTournament extends EEScene {

	/**
	 * Gilfimg1 and Gilf1 hold the reward icon and its amount, reng and rengimg the rank text and
	 * medal, champimg1 the result banner, and lv1 to lv5 the level stars, spaced 0.22 apart from x
	 * = -0.44 to 0.44.
	 */
	EESprite sprite,pic,name, Gilf1, Gilfimg1, reng, rengimg,
			champimg1, reward, exite, fbshare,lv1,lv2,lv3,lv4,lv5,spritebg;
	GameData obj;
	PlayerInfo plyx;
	/**
	 * content must be a comma list of at least five fields in the order chip, special spin, key,
	 * time, brain. subject is the rank as text, and mailtype picks the banner. All three must be
	 * set before RenderImage() runs.
	 */
	public String content, subject, mailtype;
	boolean isLoaded = false;
	/**
	 * Stays null until the avatar thread finishes; a non-null value tells update() to apply the
	 * stars once, after which update() resets it.
	 */
	String data = null;
	public MyCallback callback;
	/**
	 * Copied from obj.myInfo on each star refresh in update().
	 */
	long level,levelpoint;

	@Override
	public BG2ViewTournament init() {

		obj = GameData.getInstance();
		spritebg = new EESprite();
		spritebg.initWithTexture(GameData.LoadTextureImage("bgloading.png"),
				170.66);
		spritebg.position = Vector2.Vector2Make(0.0, 0.0);
		scenes_shapes.add(spritebg);
		
		sprite = new EESprite();

		sprite.initWithTexture(
				GameData.LoadTextureImage("bgviewtour.png"), 640*0.703125);
		sprite.position = Vector2.Vector2Make(0.0, 0.0);
		scenes_shapes.add(sprite);
		
		champimg1 = new EESprite();
		// The banner starts as the chip image and keeps it when mailtype matches none of the four
		// values checked in RenderImage().
		champimg1.initWithTexture(GameData.LoadTextureImage("xchip.png"),700.0);
		champimg1.position = Vector2.Vector2Make(0.713028, 1.1875);
		scenes_shapes.add(champimg1);
		

		pic = new EESprite();
		pic.initWithTexture(GameData.LoadTextureImage("picture.png"), 350.0);
		pic.position = Vector2.Vector2Make(0.003, 0.305);
		scenes_shapes.add(pic);
		
		name = new EESprite();
		name.initWithTexture(
				obj.LoadTextureFromText(
						String.format("%s", obj.player_name),
						"ChalkboardSE-Light", 64, Color.BLACK), 350.0);
		name.position = Vector2.Vector2Make(0.0, -0.250);
		scenes_shapes.add(name);
		
		reng = new EESprite();
		// If subject is still null here, String.format renders the text "null" until RenderImage()
		// redraws this label.
		reng.initWithTexture(obj.LoadTextureFromText(String.format("%s",subject),
		"ChalkboardSE-Light", 64, Color.BLACK), 350.0);
		reng.position = Vector2.Vector2Make(-0.485, -0.955);
		scenes_shapes.add(reng);
		
		rengimg = new EESprite();
		// rengimg, Gilfimg1 and Gilf1 get no texture here; RenderImage() supplies them.
		rengimg.position = Vector2.Vector2Make(-0.02, -0.600);
		scenes_shapes.add(rengimg);
		
		// level stars are added to the scene later in update()
		lv1 = new EESprite();
		lv1.initWithTexture(GameData.LoadTextureImage("stargold.png"), 1100.0);
		lv1.position = Vector2.Vector2Make(-0.440, 0.870); 		
			
		lv2 = new EESprite();
		lv2.initWithTexture(GameData.LoadTextureImage("stargold.png"), 1100.0);
		lv2.position = Vector2.Vector2Make(-0.220, 0.870);
		
		lv3 = new EESprite();
		lv3.initWithTexture(GameData.LoadTextureImage("stargold.png"), 1100.0);
		lv3.position = Vector2.Vector2Make(0.000, 0.870);

				
		lv4 = new EESprite();
		lv4.initWithTexture(GameData.LoadTextureImage("stargold.png"), 1100.0);
		lv4.position = Vector2.Vector2Make(0.220, 0.870);
				
		lv5 = new EESprite();
		lv5.initWithTexture(GameData.LoadTextureImage("stargold.png"), 1100.0);
		lv5.position = Vector2.Vector2Make(0.440, 0.870);
		
	
		
		Gilfimg1 = new EESprite();
		Gilfimg1.position = Vector2.Vector2Make(0.554577, -0.955);
		scenes_shapes.add(Gilfimg1);

		Gilf1 = new EESprite();
		Gilf1.position = Vector2.Vector2Make(0.866197, -0.955);
		scenes_shapes.add(Gilf1);

		exite = new EESprite();
		exite.initWithTexture(GameData.LoadTextureImage("close.png"), 350.0);
		exite.position = Vector2.Vector2Make(1.294014, 1.41875);
		scenes_shapes.add(exite);

		return this;
	}

	/**
	 * Shortens a whole-number string for display: values strictly between -1000 and 1000 print as
	 * is, values below a million in magnitude print in thousands with "k", and larger ones print
	 * in millions with "m".
	 */
	public String getchip(String x) {
		String result = null;
		// A non-numeric or empty string makes parseLong throw NumberFormatException, which this
		// method does not catch.
		long num = Long.parseLong(x);
		if (num < 1000000 && num > -1000000) {
			if (num < 1000 && num > -1000) {
				result = String.format("%d", num);
			} else {
				// Long division truncates toward zero, so 999999 gives "999k", 1500 gives "1k" and
				// -1500 gives "-1k".
				result = String.format("%dk", num / 1000);
			}
		} else {
			result = String.format("%dm", num / 1000000);
		}
		return result;
	}

	public void RenderImage() {
		// The avatar loads off the calling thread. Guest ids load a bundled image, and other ids
		// download a picture from a URL built from player_id.
		new Thread(new Runnable() {
			public void run() {
				try {
					if (data == null) {
						if (obj.player_id.startsWith("dh")) {
							// guest accounts use a bundled avatar chosen by the last id character
							String suffix = obj.player_id.substring(obj.player_id
									.length() - 1);

							pic.setWithTextureWH(GameData.LoadTextureImage(String.format("Guest300_%s.png", suffix)),0.779, 0.779);
						} else{
							pic.setWithTextureWH(
									obj.LoadTextureUrl(
											String.format(
													"https://graph.facebook.com/%s/picture?width=50&height=50",
													obj.player_id), obj.player_id
													+ ".png"),0.779, 0.779);
						}
						// Setting data only after the picture loads makes update() refresh the
						// stars after the avatar is in place.
						data = "x";
					}
				} catch (Exception e) {
					// If loading throws, data stays null, so update() never applies the stars for
					// this render.
					e.printStackTrace();
				}
			}

		}).start();
		
		// With fewer than five fields, one of the get calls below throws an index exception.
		List<String> items = Arrays.asList(content.split(","));

		String chip = items.get(0);
		String spinspecial = items.get(1);
		String key = items.get(2);
		String time = items.get(3);
		String brain = items.get(4);

		// The rewards are checked in order chip, special spin, key, time, brain, and only the
		// first one not equal to "0" is shown. For example, "0,0,3,5,0" shows the key icon with
		// "3".
		if (!chip.equals("0")) {
			// The icon size is 640 * 0.546875 = 350, and the amount text size is 640 * 0.625 =
			// 400.
			Gilfimg1.setWithTexture(GameData.LoadTextureImage("xchip.png"), 640* 0.546875);	
			Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s", getchip(chip)), "Courier-Bold", 80, Color.BLACK), 640*0.625 );
		} else {
			if (!spinspecial.equals("0")) {
				Gilfimg1.setWithTexture(GameData.LoadTextureImage("xspecialspin.png"), 640* 0.546875);	
				Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s", getchip(spinspecial)), "Courier-Bold", 80, Color.BLACK), 640*0.625 );
			} else {
				if (!key.equals("0")) {
					Gilfimg1.setWithTexture(GameData.LoadTextureImage("xkey.png"), 640* 0.546875);	
					Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s", getchip(key)), "Courier-Bold", 80, Color.BLACK), 640*0.625 );
					
				} else {		
					if (!time.equals("0")) {
						Gilfimg1.setWithTexture(GameData.LoadTextureImage("xtime.png"), 640* 0.546875);	
						Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s", getchip(time)), "Courier-Bold", 80, Color.BLACK), 640*0.625 );
					} else {
						if (!brain.equals("0")) {
							Gilfimg1.setWithTexture(GameData.LoadTextureImage("xbrain.png"), 640* 0.546875);	
							Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s", getchip(brain)), "Courier-Bold", 80, Color.BLACK), 640*0.625 );
						} else {
							// When all five fields are "0", no icon is set and the amount shows
							// "-".
							Gilf1.setWithTexture(obj.LoadTextureFromText("-", "Courier-Bold",
									64, Color.BLACK), 640*0.625);
						}
					
					}
				}
			}
		}
	
	
	// The rank label always shows subject, but only "1", "2" and "3" get a medal image; any other
	// value gets a "-" text in its place.
	reng.setWithTexture(obj.LoadTextureFromText(String.format("%s",subject), "Courier-Bold", 80, Color.BLACK), 640*0.625);
	if(subject.equals("1")){
		rengimg.setWithTexture(GameData.LoadTextureImage("top1.png"), 380.0);
	}
	else if(subject.equals("2")){
				rengimg.setWithTexture(GameData.LoadTextureImage("top2.png"), 380.0);
			}
	else if(subject.equals("3")){
		rengimg.setWithTexture(GameData.LoadTextureImage("top3.png"), 380.0);
	}
	else
		rengimg.setWithTexture(obj.LoadTextureFromText("-",
				"Courier-Bold", 64, Color.BLACK), 640 * 0.625);
	
	
	// Each of the four mailtype values maps to its own banner image; comparisons are exact and
	// case-sensitive.
	if (mailtype.equals("endWin")) {
		champimg1.setWithTexture(GameData.LoadTextureImage("champwin.png"), 500.0);
	} 
	else if (mailtype.equals("endWinx")) {
		champimg1.setWithTexture(GameData.LoadTextureImage("champwinx.png"), 500.0);
	} 
	else if (mailtype.equals("endNgo")) {
		champimg1.setWithTexture(GameData.LoadTextureImage("champmaud.png"), 500.0);
	} 
	else if (mailtype.equals("endChip")) {
		champimg1.setWithTexture(GameData.LoadTextureImage("champchip.png"), 500.0);
	} 
	}
	
	@Override
	public void update(double dt) {
		super.update(dt);
		// This block runs only on the frame after the avatar thread sets data.
		if (data != null) {
			level = obj.myInfo.Level;
			levelpoint = obj.myInfo.level_point;
			// levelpoint picks a single texture for all five stars. Values outside 0 to 3 keep the
			// stargold image from init(), but at that earlier size. Here the size is 640 * 1.09375
			// = 700.
			if (levelpoint == 0) {
			lv1.setWithTexture(GameData.LoadTextureImage("starblue.png"), 640 * 1.09375);
			lv2.setWithTexture(GameData.LoadTextureImage("starblue.png"), 640 * 1.09375);
			lv3.setWithTexture(GameData.LoadTextureImage("starblue.png"), 640 * 1.09375);
			lv4.setWithTexture(GameData.LoadTextureImage("starblue.png"), 640 * 1.09375);
			lv5.setWithTexture(GameData.LoadTextureImage("starblue.png"), 640 * 1.09375);
			}
			else if(levelpoint == 1){
				lv1.setWithTexture(GameData.LoadTextureImage("stargoldred.png"), 640 * 1.09375);
				lv2.setWithTexture(GameData.LoadTextureImage("stargoldred.png"), 640 * 1.09375);
				lv3.setWithTexture(GameData.LoadTextureImage("stargoldred.png"), 640 * 1.09375);
				lv4.setWithTexture(GameData.LoadTextureImage("stargoldred.png"), 640 * 1.09375);
				lv5.setWithTexture(GameData.LoadTextureImage("stargoldred.png"), 640 * 1.09375);
				}
			else if(levelpoint == 2){
				lv1.setWithTexture(GameData.LoadTextureImage("starsilver.png"), 640 * 1.09375);
				lv2.setWithTexture(GameData.LoadTextureImage("starsilver.png"), 640 * 1.09375);
				lv3.setWithTexture(GameData.LoadTextureImage("starsilver.png"), 640 * 1.09375);
				lv4.setWithTexture(GameData.LoadTextureImage("starsilver.png"), 640 * 1.09375);
				lv5.setWithTexture(GameData.LoadTextureImage("starsilver.png"), 640 * 1.09375);
				}
			else if(levelpoint == 3){
				lv1.setWithTexture(GameData.LoadTextureImage("stargold.png"), 640 * 1.09375);
				lv2.setWithTexture(GameData.LoadTextureImage("stargold.png"), 640 * 1.09375);
				lv3.setWithTexture(GameData.LoadTextureImage("stargold.png"), 640 * 1.09375);
				lv4.setWithTexture(GameData.LoadTextureImage("stargold.png"), 640 * 1.09375);
				lv5.setWithTexture(GameData.LoadTextureImage("stargold.png"), 640 * 1.09375);
				}
			
			// level N from 1 to 5 adds the first N stars to the scene, left to right. Any other
			// level adds none.
			if(level == 1){		
				scenes_shapes.add(lv1);
			}
			else if(level == 2){
			
				scenes_shapes.add(lv1);
				scenes_shapes.add(lv2);
				}
			else if(level == 3){
			
				scenes_shapes.add(lv1);
				scenes_shapes.add(lv2);			
				scenes_shapes.add(lv3);
				}
			else if(level == 4){
			
				scenes_shapes.add(lv1);
				scenes_shapes.add(lv2);			
				scenes_shapes.add(lv3);			
				scenes_shapes.add(lv4);
				}
			else if(level == 5){
			
				scenes_shapes.add(lv1);
				scenes_shapes.add(lv2);			
				scenes_shapes.add(lv3);			
				scenes_shapes.add(lv4);			
				scenes_shapes.add(lv5);
				}
		
		
		
			// Clearing data keeps the next frames from running this block again until another
			// render sets it.
			data = null;
		}
	}

	@Override
	 public void touchesBegan(Vector2 worldPoint,PointF p) {
		super.touchesBegan(worldPoint,p);
		SoundPlay sound = SoundPlay.getInstance();
		// The hit test treats exite.position as the sprite's center and accepts a point inside or
		// on the edge of its width-by-height box.
		if ((exite.position.x - exite.width / 2) <= worldPoint.x
				&& (exite.position.x + exite.width / 2) >= worldPoint.x
				&& (exite.position.y + exite.height / 2) >= worldPoint.y
				&& (exite.position.y - exite.height / 2) <= worldPoint.y) {
			sound.PlaySound(sound.discard, 1.0f);					
     	   	// callback must be assigned before a touch lands on the close button, or this call
     	   	// throws NullPointerException.
     	   	callback.callbackCall();
		}
	}
	
	private void showDialogWithoutNotificationBar(String message, Bundle data) {
		
	}

}
