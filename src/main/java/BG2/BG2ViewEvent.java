/*
 * Shows an event's result screen: a reward icon with its amount, four target values above the
 * player's four values, a pass or not-pass marker under each pair, and an overall marker with a
 * message. init builds every sprite with placeholder text and the not-pass image. RenderImage then
 * parses the comma-separated content and subject strings and replaces those textures, so both
 * strings must be set before it runs. touchesBegan hit-tests the close sprite and hands control
 * back through callback.
 */
package BG2;

import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.Vector2;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.Arrays;
import java.util.List;

public class BG2ViewEvent  extends EEScene
{
	
	GameData obj;
	
	EESprite spritebg;
	EESprite sprite; 
	EESprite exite;
	EESprite Gilf1;
	EESprite Gilfimg1;
	EESprite key;
	EESprite amountkey;
	EESprite eventspepass;

	EESprite b1;
	EESprite b2;
	EESprite b3;
	EESprite b4;
	EESprite b5;

	EESprite tn;
	EESprite tnm;
	EESprite tnmg;
	EESprite tnc;
	
	EESprite mytn;
	EESprite mytnm;
	EESprite mytnmg;
	EESprite mytnc;

	EESprite ontn;
	EESprite ontnm;
	EESprite ontnmg;
	EESprite ontnc;


	
	boolean isJoin = false;
	
	/**
	 * Five comma-separated counts, read by RenderImage in the order chip, spin, key, time, brain;
	 * for example "0,3,0,0,0" shows the special-spin icon with 3.
	 */
	public String content;
	public String mailtype;
	/**
	 * Invoked when the close sprite is touched; it must be set before any touch, or the call
	 * throws NullPointerException.
	 */
	public MyCallback callback;
	/**
	 * Eight comma-separated integers, as parsed by RenderImage: four targets, then the player's
	 * four values in the same column order.
	 */
	public String subject;
	
	@Override public
	BG2ViewEvent init()
	{
		obj = GameData.getInstance();
			
		spritebg = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
		spritebg.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(spritebg);
		
		sprite = new EESprite().initWithTexture(GameData.LoadTextureImage("bgviewevent.png"), 900.0/2);
		sprite.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(sprite);	

		/*
		view 
		xchip
		*/
		Gilfimg1 = new EESprite().initWithTexture(GameData.LoadTextureImage("xchip.png"),1400.0/2);
		Gilfimg1.position = Vector2.Vector2Make(-0.18,1.85*0.5);
		scenes_shapes.add(Gilfimg1);	
		
		
		Gilf1 = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%s","x0"), "Courier-Bold",80, Color.BLACK),1600.0/2);
		Gilf1.position = Vector2.Vector2Make(0.25,1.8325*0.5);
		scenes_shapes.add(Gilf1);	
		
		
		// Starts as the text "1"; RenderImage later reuses it, at a different scale, for the
		// overall result message.
		amountkey = new EESprite().initWithTexture(obj.LoadTextureFromText("1", "ChalkboardSE-Light",64, Color.BLACK),300.0);
		amountkey.position = Vector2.Vector2Make(0.1, -2.3375*0.5);
		scenes_shapes.add(amountkey);	
		
		// Created without a texture; it gets the overall pass or not-pass image only when
		// RenderImage runs.
		eventspepass = new EESprite();
		eventspepass.position = Vector2.Vector2Make(-1.441901, -2.3375*0.5);
		scenes_shapes.add(eventspepass);	
		
		/*
		view target and my
		*/
		tn = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d",0), "Courier-Bold",80, Color.BLACK),1600.0/2);
		tn.position = Vector2.Vector2Make(-0.364437,0.5725*0.5);
		scenes_shapes.add(tn);	
		
		
		mytn = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d",0), "Courier-Bold",80, Color.BLACK),1600.0/2);
		mytn.position = Vector2.Vector2Make(-0.364437, -0.3475*0.5);
		scenes_shapes.add(mytn);	
		
		ontn = new EESprite().initWithTexture(GameData.LoadTextureImage("eventnotpass.png"),1000.0/2);
		ontn.position = Vector2.Vector2Make(-0.364437,  -0.6);
		scenes_shapes.add(ontn);	
		
		
		
		tnm = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d",0), "Courier-Bold",80, Color.BLACK),1600.0/2);
		tnm.position = Vector2.Vector2Make(0.12, 0.5725*0.5);
		scenes_shapes.add(tnm);	
		
		
		mytnm = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d",0), "Courier-Bold",80, Color.BLACK),1600.0/2);
		mytnm.position = Vector2.Vector2Make(0.12, -0.3475*0.5);
		scenes_shapes.add(mytnm);	
		
		ontnm = new EESprite().initWithTexture(GameData.LoadTextureImage("eventnotpass.png"),1000.0/2);
		ontnm.position = Vector2.Vector2Make(0.12,  -0.6);
		scenes_shapes.add(ontnm);	
		
	
		
		
		
		
		
		tnmg = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d",0), "Courier-Bold",80, Color.BLACK),1600.0/2);
		tnmg.position = Vector2.Vector2Make(0.62, 0.5725*0.5);
		scenes_shapes.add(tnmg);	
		
		
		mytnmg = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d",0), "Courier-Bold",80, Color.BLACK),1600.0/2);
		mytnmg.position = Vector2.Vector2Make(0.62, -0.3475*0.5);
		scenes_shapes.add(mytnmg);	
		
		ontnmg = new EESprite().initWithTexture(GameData.LoadTextureImage("eventnotpass.png"),1000.0/2);
		ontnmg.position = Vector2.Vector2Make(0.62,  -0.6);
		scenes_shapes.add(ontnmg);	
		
		
		
		
		
		tnc = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d",0), "Courier-Bold",80, Color.BLACK),1600.0/2);
		tnc.position = Vector2.Vector2Make(1.082747, 0.5725*0.5);
		scenes_shapes.add(tnc);	
		
		
		mytnc = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d",0), "Courier-Bold",80, Color.BLACK),1600.0/2);
		mytnc.position = Vector2.Vector2Make(1.082747, -0.3475*0.5);
		scenes_shapes.add(mytnc);	
		
		ontnc = new EESprite().initWithTexture(GameData.LoadTextureImage("eventnotpass.png"),1000.0/2);
		ontnc.position = Vector2.Vector2Make(1.082747,  -0.6);
		scenes_shapes.add(ontnc);	
		
		
		
		exite = new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"),700.0/2);
		exite.position = Vector2.Vector2Make(1.56338,1.425);
		scenes_shapes.add(exite);		
		
		return this;
	}
	
	/**
	 * Shortens a count. Below 1000 in magnitude it prints as is; below 1000000 it is divided by
	 * 1000 with a k suffix; otherwise it is divided by 1000000 with an m suffix. Integer division
	 * truncates, so "1999" gives "1k", "2500000" gives "2m" and "-999" stays "-999". Text that is
	 * not a long throws NumberFormatException.
	 */
	public String getchip(String b)
	{
		return (Long.parseLong(b)<1000000 && Long.parseLong(b)>-1000000) ? ((Long.parseLong(b)<1000 && Long.parseLong(b)>-1000) ? String.format("%d",(Long.parseLong(b))) : String.format("%dk",(Long.parseLong(b))/1000)) : String.format("%dm",(Long.parseLong(b))/1000000);
	}
	
	public
	void RenderImage()
	{

		// split drops trailing empty fields, so a content string with fewer than five non-empty
		// trailing fields makes items.get throw IndexOutOfBoundsException.
		String n = content;
		List<String> items = Arrays.asList(n.split(","));
		
		String xchip = items.get(0);
		String xspin = items.get(1);
		String xkey = items.get(2);
		String xtime = items.get(3);
		String xbrain = items.get(4);
		
		// Only the first field whose text is not exactly "0" is shown, so "5,3,0,0,0" shows chips
		// alone. The test is on text, so "00" counts as non-zero. If all five are "0", both
		// sprites keep their previous textures.
		if(!xchip.equals("0"))
		{
			// These branches use half the scales that init used (1400/4 and 1600/4).
			Gilfimg1.setWithTexture(GameData.LoadTextureImage("xchip.png"), 1400.0/4);
			Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s",getchip(xchip)), "Courier-Bold",80, Color.BLACK),1600.0/4);
			
		}
		else if(!xspin.equals("0"))
		{
			Gilfimg1.setWithTexture(GameData.LoadTextureImage("xspecialspin.png"), 1400.0/4);
			Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s",getchip(xspin)), "Courier-Bold",80, Color.BLACK),1600.0/4);
			
		}
		else if(!xkey.equals("0"))
		{
			Gilfimg1.setWithTexture(GameData.LoadTextureImage("xkey.png"), 1400.0/4);
			Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s",getchip(xkey)), "Courier-Bold",80, Color.BLACK),1600.0/4);
			
		}
		else if(!xtime.equals("0"))
		{
			Gilfimg1.setWithTexture(GameData.LoadTextureImage("xtime.png"), 1400.0/4);
			Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s",getchip(xtime)), "Courier-Bold",80, Color.BLACK),1600.0/4);
			
		}
		else if(!xbrain.equals("0"))
		{
			Gilfimg1.setWithTexture(GameData.LoadTextureImage("xbrain.png"), 1400.0/4);
			Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s",getchip(xbrain)), "Courier-Bold",80, Color.BLACK),1600.0/4);
			
		}

		
		n = subject;
		items = Arrays.asList(n.split(","));
		
		String tt = items.get(0);
		String ttm = items.get(1);
		String ttmg = items.get(2);
		String ttc = items.get(3);
		
		String mt = items.get(4);
		String mtm = items.get(5);
		String mtmg = items.get(6);
		String mtc = items.get(7);
		
		tn.setWithTexture(obj.LoadTextureFromText(String.format("%s",tt), "Courier-Bold",80, Color.BLACK),1600.0/2);
		tnm.setWithTexture(obj.LoadTextureFromText(String.format("%s",ttm), "Courier-Bold",80, Color.BLACK),1600.0/2);
		tnmg.setWithTexture(obj.LoadTextureFromText(String.format("%s",ttmg), "Courier-Bold",80, Color.BLACK),1600.0/2);
		tnc.setWithTexture(obj.LoadTextureFromText(String.format("%s",ttc), "Courier-Bold",80, Color.BLACK),1600.0/2);
		
		mytn.setWithTexture(obj.LoadTextureFromText(String.format("%s",mt), "Courier-Bold",80, Color.BLACK),1600.0/2);
		mytnm.setWithTexture(obj.LoadTextureFromText(String.format("%s",mtm), "Courier-Bold",80, Color.BLACK),1600.0/2);
		mytnmg.setWithTexture(obj.LoadTextureFromText(String.format("%s",mtmg), "Courier-Bold",80, Color.BLACK),1600.0/2);
		mytnc.setWithTexture(obj.LoadTextureFromText(String.format("%s",mtc), "Courier-Bold",80, Color.BLACK),1600.0/2);

		
		// Counts how many of the four player values reach their target; each comparison is >=, so
		// an equal value passes.
		int event = 0;

		// Integer.parseInt throws NumberFormatException on a non-integer field, and the markers
		// after it are then left unchanged.
		if(Integer.parseInt(mt) >= Integer.parseInt(tt)){
			event++;
			ontn.setWithTexture(GameData.LoadTextureImage("eventpass.png"),1000.0/2);
		}else{
			ontn.setWithTexture(GameData.LoadTextureImage("eventnotpass.png"),1000.0/2);
		}
	
		if(Integer.parseInt(mtm) >= Integer.parseInt(ttm)){
			event++;
			ontnm.setWithTexture(GameData.LoadTextureImage("eventpass.png"),1000.0/2);
		}else{
			ontnm.setWithTexture(GameData.LoadTextureImage("eventnotpass.png"),1000.0/2);
		}
		if(Integer.parseInt(mtmg) >= Integer.parseInt(ttmg)){
			event++;
			ontnmg.setWithTexture(GameData.LoadTextureImage("eventpass.png"),1000.0/2);
		}else{
			ontnmg.setWithTexture(GameData.LoadTextureImage("eventnotpass.png"),1000.0/2);
		}
		if(Integer.parseInt(mtc) >= Integer.parseInt(ttc)){
			event++;
			ontnc.setWithTexture(GameData.LoadTextureImage("eventpass.png"),1000.0/2);
		}else{
			ontnc.setWithTexture(GameData.LoadTextureImage("eventnotpass.png"),1000.0/2);
		}
		
		// All four columns must pass. With subject "10,5,3,2,12,5,1,2" the third column fails (1 <
		// 3), so event ends at 3 and the not-pass image and message are shown.
		if(event >= 4)
		{
			eventspepass.setWithTexture(GameData.LoadTextureImage("eventpass.png"),1000.0/2);
			amountkey.setWithTexture(obj.LoadTextureFromText("ขอแสดงความยินดีด้วย คุณทำภารกิจสำเร็จ", "ChalkboardSE-Light",64, Color.BLACK),760.0/2);
		}
		else
		{
			eventspepass.setWithTexture(GameData.LoadTextureImage("eventnotpass.png"),1000.0/2);
			amountkey.setWithTexture(obj.LoadTextureFromText("ขอแสดงความเสียใจด้วย คุณทำภารกิจไม่สำเร็จ", "ChalkboardSE-Light",64, Color.BLACK),760.0/2);
		}
		
	}
	
	/**
	 * Returns at once when the shared GameData.isClicked flag is already set. The flag is set
	 * before the hit test, so any touch, on the close button or not, leaves it set; this class
	 * never clears it.
	 */
	@Override public
	void touchesBegan(Vector2 v, PointF p)
	{

		super.touchesBegan(v, p);
			if(obj.isClicked)
				return;
			obj.isClicked = true;
			
		SoundPlay sound = SoundPlay.getInstance();

		// Axis-aligned box test centred on the sprite's position, reaching half the width and half
		// the height each way, with inclusive edges.
		if(exite.position.x - exite.width/2.0 <= v.x && exite.position.x + exite.width/2.0 >= v.x && exite.position.y + exite.height/2.0 >= v.y && exite.position.y - exite.height/2.0 <= v.y)
		{
			sound.PlaySound(sound.discard, 1.0f);
			callback.callbackCall();
			
		}
	}
}
