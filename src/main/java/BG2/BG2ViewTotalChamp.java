/*
 * Shows a ranking-result screen: a champion image, the player's picture and name, a rank text, and
 * a row of reward icons with shortened amounts. init builds the fixed sprites and an empty child
 * scene, sc1. RenderImage fills sc1 from content and picks the champion image from mailtype. The
 * first update starts one background load of the player picture, and touchesBegan returns control
 * through callback when the close sprite is hit.
 */
package BG2;

import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.PlayerInfo;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.Vector2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;

import com.facebook.internal.WebDialog;

import java.util.Arrays;
import java.util.List;

public class BG2ViewTotalChamp  extends EEScene
{
	GameData obj;
	
	EESprite spritebg;
	EESprite sprite; 
	EESprite exite;
	EESprite pic;
	EESprite name;
	EESprite reng;
	EESprite champimg1;
	EESprite rengimg;
	EESprite reward;
	EESprite fbshare;
	
	EEScene sc1;
	
	PlayerInfo plyx;
	
	public String content;
	public String mailtype;
	public MyCallback callback;
	public String subject;
	
	WebDialog dialog;
	Bundle dialogParams;
	String dialogAction;
	
	long level;
	long levelpoint;
	
	@Override public
	BG2ViewTotalChamp init()
	{
		obj = GameData.getInstance();
		
		spritebg = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
		spritebg.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(spritebg);
		
		sprite = new EESprite().initWithTexture(GameData.LoadTextureImage("bgViewWeek.png"), 900.0/4);
		sprite.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(sprite);	
		
		champimg1 = new EESprite().initWithTexture(GameData.LoadTextureImage("xchip.png"),1400.0/2);
		champimg1.position = Vector2.Vector2Make(0,1.22);
		scenes_shapes.add(champimg1);	
		
		pic = new EESprite().initWithTexture(GameData.LoadTextureImage("picture.png"), 700.0/2);
		pic.position = Vector2.Vector2Make(0.055,0.75);
		scenes_shapes.add(pic);	
		
		name = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%s",obj.player_name), "ChalkboardSE-Light",64, Color.BLACK),700.0/2);
		name.position = Vector2.Vector2Make(0.055,0.36);
		scenes_shapes.add(name);	

		// subject is read here at init time; if it is still null, String.format renders the text
		// "null" until RenderImage replaces it.
		reng = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%s",subject), "ChalkboardSE-Light",64, Color.BLACK),700.0/2);
		reng.position = Vector2.Vector2Make(0.055,-0.23);
		scenes_shapes.add(reng);	
		
		rengimg = new EESprite();
		rengimg.position = Vector2.Vector2Make(-0.02,-0.6);
		scenes_shapes.add(rengimg);	

		exite = new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"),700.0/2);
		exite.position = Vector2.Vector2Make(1.6,1.4);
		scenes_shapes.add(exite);	
		
		// Holds only the reward sprites, so RenderImage can clear and rebuild them without
		// touching the rest of the layout.
		sc1 = new EEScene();
		scenes_shapes.add(sc1);
	
		return this;
	}
	
	public String getchip(String b)
	{
		return (Long.parseLong(b)<1000000 && Long.parseLong(b)>-1000000) ? ((Long.parseLong(b)<1000 && Long.parseLong(b)>-1000) ? String.format("%d",(Long.parseLong(b))) : String.format("%dk",(Long.parseLong(b))/1000)) : String.format("%dm",(Long.parseLong(b))/1000000);
	}
	
	/**
	 * Empties sc1 first so that repeated calls replace the reward sprites rather than stack them,
	 * then refreshes the rank text and the champion image.
	 */
	public
	void RenderImage()
	{
		
		/*
		reward
		*/
		sc1.scenes_shapes.clear();
		
		String n = content;
		List<String> items = Arrays.asList(n.split(","));

		int x = 0;
		for(String i : items)
		{
			if(!i.equals(""))
			{
				// Entries look like "xkey=2": the type part names the image file ("xkey.png"). An
				// entry without '=' has one part, so it.get(1) throws IndexOutOfBoundsException.
				List<String> it = Arrays.asList(i.split("="));
				
				String typt = it.get(0);
				String val = it.get(1);
				// x counts only non-empty entries, so icons stay evenly spaced: x = 0, 1, 2, 3
				// gives -1.4, -0.6, 0.2, 1.0, and each amount label sits 0.35 to the right of its
				// icon.
				double position = (0.8*x) +(-1.4);
					
					EESprite s1 = new EESprite().initWithTexture(GameData.LoadTextureImage(String.format("%s.png",typt)), 1000.0/2);
					s1.position = Vector2.Vector2Make(position,  -0.85);
					sc1.scenes_shapes.add(s1);	
					EESprite s2 = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%s",getchip(val)), "Courier-Bold",80, Color.BLACK),800.0/2);
					s2.position = Vector2.Vector2Make(position+0.35, -0.85);
					sc1.scenes_shapes.add(s2);
					
					x++;
			}
		}
		
		reng.setWithTexture(obj.LoadTextureFromText(String.format("%s",subject), "Courier-Bold",80, Color.BLACK),800.0/2);

		// Any other mailtype keeps the current champion image; a null mailtype throws
		// NullPointerException.
		if(mailtype.equals("endTotalRanking"))
		{
			champimg1.setWithTexture(GameData.LoadTextureImage("champtotal.png"),1000.0/2);
		}
		else if(mailtype.equals("endFriendRanking"))
		{
			champimg1.setWithTexture(GameData.LoadTextureImage("champfriend.png"),1000.0/2);
		}
		
	}
	
	boolean isLoaded = false;
	Bitmap data = null;
	@Override public
	void update(double delta)
	{
		super.update(delta);
		// isLoaded makes the picture load start only once, on the first update; a failure inside
		// the thread is printed and not retried.
		if(!isLoaded)
		{
			isLoaded = true;
			new Thread(new Runnable() {
				@Override
				public void run() 
		    	{
		    		try
		    		{
		    			if(data == null) 
		    			{
		    				// Ids starting with "dh" take a bundled guest image chosen by their
		    				// last character, so "dh12" loads "Guest300_2.png". Other ids fetch a
		    				// 50x50 Facebook Graph profile picture for that id.
		    				if(obj.player_id.startsWith("dh"))
		    				{
		    					int m = obj.player_id.length();
		    					String mm = obj.player_id.substring(m-1);
		    					pic.setWithTextureWH(GameData.LoadTextureImage(String.format("Guest300_%s.png", mm)), 0.65, 0.65);
		    				}
		    				else
		    					pic.setWithTextureWH(obj.LoadTextureUrl(String.format("https://graph.facebook.com/%s/picture?width=50&height=50", obj.player_id),  obj.player_id+".png"), 0.65, 0.65);
		    			}
		    		}
		    		catch(Exception e)
		    		{
		    			e.printStackTrace();
		    		}
		    	}
		    }).start();		
		}
		if(data != null)
		{
			if(isLoaded)
			{
				data = null;
			}
		}
	
	}
	
	@Override public
	void touchesBegan(Vector2 v, PointF p)
	{
			// Unlike the event screen, this handler applies no isClicked guard.
			super.touchesBegan(v, p);
			
		SoundPlay sound = SoundPlay.getInstance();

		if(exite.position.x - exite.width/2.0 <= v.x && exite.position.x + exite.width/2.0 >= v.x && exite.position.y + exite.height/2.0 >= v.y && exite.position.y - exite.height/2.0 <= v.y)
		{
			sound.PlaySound(sound.discard, 1.0f);
			callback.callbackCall();
			
		}
		
	}
	
	
	private void showDialogWithoutNotificationBar(String action, Bundle params) {
		   
 	
	}
	
}
