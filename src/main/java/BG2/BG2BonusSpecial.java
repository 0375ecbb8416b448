/*
 * Runs a special bonus wheel scene. Pressing the spin button starts a chain of random rotation
 * animations; once they all finish, chkSpin maps the wheel's resting angle to a prize, scales it
 * by the player's VIP multiplier, shows it and reports it to the player server. update drives the
 * spin chain on a fixed tick and holds off status redraws for seven seconds after a result.
 * Otherwise it shows either an enabled spin button or a countdown with three friend-help avatar
 * slots, which are filled on background threads. RenderImage must run before the scene is shown,
 * and all player state comes from the GameData singleton, which chkSpin may replace with the
 * server's reply.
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

public class BG2BonusSpecial extends EEScene {
	/**
	 * Seconds between ticks of the spin chain; get_update_server counts down from this value.
	 */
	double Time_Add_Spin = .05;
	Random arc4random= new Random();
	/**
	 * isCanSpin enables the spin button; isUseSpin stays true from the press until chkSpin has
	 * scored that spin.
	 */
	public boolean isCanSpin = false, isUseSpin;
	public String yitem = "";
	public String yamount = "";
	/**
	 * Amount code sent to the server after the item id; it differs from yamount only for i001.
	 */
	public String xi = "";
	/**
	 * Set to non-null by the avatar threads once their slot has been drawn, and cleared again in
	 * update.
	 */
	String data = null;
	String data2 = null;
	String data3 = null;
	/**
	 * Seconds left before update may redraw the status area; chkSpin sets it to 7 so the prize
	 * stays visible.
	 */
	double timeDeley = 0.0;
	
	EESprite imgBonus = null;
	EESprite txtBonus = null;
	EESprite bgBonus = null;
	EESprite wheel = null;
	EESprite bgtimeBonus = null;
	EESprite spinButton = null;
	EESprite exite = null;
	EESprite iconVIP = null;
	
    EESprite reqplayer1;
    EESprite reqplayer2;
    EESprite reqplayer3;
    EESprite request;
    EESprite bghelp;
	EESprite spintime;
	EESprite spareSprite1;
	EESprite spareSprite2;
	
	/**
	 * Id of the active VIP item found by RenderImage, or empty when the player has none.
	 */
	String strVIP = "";
	
    double get_update_server;
    /**
     * Number of extra rotation animations still to queue after a spin press; a press sets it to
     * 10.
     */
    int loopspin;
	
	public MyCallback callback;
    
	httpsData getdata;
	BG2FriendsPrivate bg2fp;
	
    GameData obj;
    boolean isLoaded;
    /**
     * Each is set when that avatar slot's load thread is started, so every slot is requested at
     * most once per RenderImage.
     */
    boolean isReq1, isReq2, isReq3;

    String bonustxt;
	@Override
	public BG2BonusSpecial init() {

		data = null;
		data2 = null;
		data3 = null;
		obj = GameData.getInstance();
		get_update_server = Time_Add_Spin;
        isCanSpin = false;
        isUseSpin = false;

		//BG
		EESprite bg = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
		bg.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(bg);
		
		EESprite spinwheelbg = new EESprite().initWithTexture(GameData.LoadTextureImage("circle.png"), 450, 450);
		spinwheelbg.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(spinwheelbg);
		
		wheel = new EESprite().initWithTexture(GameData.LoadTextureImage("circlepointspecial.png"), 225, 225);
		wheel.position = Vector2.Vector2Make(0, 0);
		// The random start angle lies in 0..359. Every later rotation delta is also non-negative,
		// so the angle read in chkSpin never goes below zero.
		wheel.rotation = arc4random.nextInt(360);
		scenes_shapes.add(wheel);
		
		EESprite spinwheeltextbg = new EESprite().initWithTexture(GameData.LoadTextureImage("checkspin.png"), 450);
		spinwheeltextbg.position = Vector2.Vector2Make(0, 1.1);
		scenes_shapes.add(spinwheeltextbg);

		spinButton = new EESprite().initWithTexture(GameData.LoadTextureImage("spin3.png"), 450);
		spinButton.position = Vector2.Vector2Make(0, -1.6);
		scenes_shapes.add(spinButton);
		
		iconVIP = new EESprite();
		iconVIP.position = Vector2.Vector2Make(1.3, -1.6);
		scenes_shapes.add(iconVIP);
        
		exite = new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"), 350);
		exite.position = Vector2.Vector2Make(0.5968, 1.2437);
		scenes_shapes.add(exite);
		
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
		bgtimeBonus.position = Vector2.Vector2Make(0, 0.5);
		scenes_shapes.add(bgtimeBonus);
		
		spintime = new EESprite();
		spintime.position = Vector2.Vector2Make(0, 0.4);
		scenes_shapes.add(spintime);
		
		bghelp = new EESprite();
		bghelp.position = Vector2.Vector2Make(0, -0.3);
		scenes_shapes.add(bghelp);
		
		request = new EESprite();
		request.position = Vector2.Vector2Make(0, -1);
		scenes_shapes.add(request);
		
		reqplayer1 = new EESprite();
		reqplayer1.position = Vector2.Vector2Make(-0.758, -0.435);
		scenes_shapes.add(reqplayer1);

		reqplayer2 = new EESprite();
		reqplayer2.position = Vector2.Vector2Make(0, -0.435);
		scenes_shapes.add(reqplayer2);

		reqplayer3 = new EESprite();
		reqplayer3.position = Vector2.Vector2Make(0.758, -0.435);
		scenes_shapes.add(reqplayer3);
		
		bg2fp = new BG2FriendsPrivate().init(); 
		bg2fp.scenePosition = Vector2.Vector2Make(0, 0);
		// Closing the friends overlay removes it from the scene and gives touches back to this
		// scene, undoing what the request button did.
		bg2fp.callback = new MyCallback()
		{
			@Override
			public void callbackCall()
			{
				if (scenes_shapes.contains(bg2fp)) 
					scenes_shapes.remove(bg2fp);	
				isTouchesAll = true;
			};
		};

		return this;
	}
	
	public void RenderImage()
	{
		// Re-arms avatar loading: update starts one thread per non-empty request slot while
		// isLoaded is true.
		isLoaded = true;
		isReq1 = false;
		isReq2 = false;
		isReq3 = false;
		
		// Passing a null texture blanks the prize display left over from an earlier spin.
		txtBonus.setWithTexture(null, 100);
		imgBonus.setWithTexture(null, 100);
		bgBonus.setWithTexture(null, 100);
		
		strVIP = "";
		// Every item is checked, so if several VIP items are active the last one in list order
		// wins. An item counts only while its itemtimeinterval is positive.
		for (MyItem item : (ArrayList<MyItem>) (ArrayList) obj.myInfo.items) 
		{
			if(item.itemid.equals("v001") && item.itemtimeinterval > 0)
			{
				strVIP = item.itemid;
			}
			else if(item.itemid.equals("v002") && item.itemtimeinterval > 0)
			{
				strVIP = item.itemid;
			}
			else if(item.itemid.equals("v003") && item.itemtimeinterval > 0)
			{
				strVIP = item.itemid;
			}
			else if(item.itemid.equals("v004") && item.itemtimeinterval > 0)
			{
				strVIP = item.itemid;
			}
		}
		
		// VIP players see the VIP icon instead of the friend-help panel and avatar slots.
		if (!strVIP.equals(""))
		{
			iconVIP.visible = true;
			bghelp.visible = false;
			request.visible = false;
			reqplayer1.visible = false;
			reqplayer2.visible = false;
			reqplayer3.visible = false;
			
			if (strVIP.equals("v001"))
				iconVIP.setWithTextureWH(GameData.LoadTextureImage("vipspinspe001.png"), 0, 0.4);
			else if (strVIP.equals("v002"))
				iconVIP.setWithTextureWH(GameData.LoadTextureImage("vipspinspe002.png"), 0, 0.4);
			else if (strVIP.equals("v003"))
				iconVIP.setWithTextureWH(GameData.LoadTextureImage("vipspinspe003.png"), 0, 0.4);
			else if (strVIP.equals("v004"))
				iconVIP.visible = false;
		}
		else
		{
			iconVIP.visible = false;
			bghelp.visible = true;
			request.visible = true;
			reqplayer1.visible = true;
			reqplayer2.visible = true;
			reqplayer3.visible = true;
		}

	}
	
	public void chkSpin()
	{
		/// AUDIO HERE
		SoundPlay sp = SoundPlay.getInstance();
	    // Stops the looping sound started by the spin press.
	    sp.StopSound(sp.slot);
		
		double checkspin = 0;
		// The remainder keeps whole turns out, so it lies in 0..360 because rotations only grow.
		float pointspin = (float) (wheel.rotation % 360.0);
		// Degrees per radian; the bounds below are multiples of pi/4 radians, which turns them
		// into 45-degree steps.
		double toDegrees = 57.295773F;
		
		// the wheel is split into eight 45-degree segments
		if (pointspin >= 0 && pointspin < toDegrees * 0.78539825)
		{
			checkspin = 1;
			yitem = "i002";
			yamount = "1";
		}
		else if(pointspin >= 0.78539825 * toDegrees && pointspin < toDegrees * 1.5707965)
		{
			checkspin = 1;
			yitem = "i001";
			yamount = "1";
		}
		else if(pointspin >= 1.5707965 * toDegrees && pointspin < toDegrees * 2.35619475)
		{
			// Example: a resting angle of 100 degrees falls in 90..135, giving three of i004.
			checkspin = 3;
			yitem = "i004";
			yamount = "3";
		}
		else if(pointspin >= 2.35619475 * toDegrees && pointspin < toDegrees * 3.141593)
		{
			checkspin = 1;
			yitem = "i003";
			yamount = "1";
		}
		else if(pointspin >= 3.141593 * toDegrees && pointspin < toDegrees * 3.92699125)
		{
			checkspin = 3;
			yitem = "i002";
			yamount = "3";
		}
		else if(pointspin >= 3.92699125 * toDegrees && pointspin < toDegrees * 4.7123895)
		{
			checkspin = 0.5;
			yitem = "i001";
			yamount = "0.5";
		}
		else if(pointspin >= 4.7123895 * toDegrees && pointspin < toDegrees * 5.49778775)
		{
			checkspin = 1;
			yitem = "i004";
			yamount = "1";
		}
		else if(pointspin >= 5.49778775 * toDegrees && pointspin < toDegrees * 6.283186)
		{
			checkspin = 3;
			yitem = "i003";
			yamount = "3";
		}
		
		// The base amount becomes the shown multiplier. Example: three of i004 with v002 gives 3 *
		// 5 = 15, shown as "x15".
		double multi = checkspin;
		// Holds off the status block in update for seven seconds so the prize is not immediately
		// cleared.
		timeDeley = 7;

		if (!strVIP.equals(""))
		{
			if (strVIP.equals("v001"))
				multi =  multi * 10;
			else if (strVIP.equals("v002"))
				multi =  multi * 5;
			else if (strVIP.equals("v003"))
				multi =  multi * 2;
		}
		
		bgBonus.setWithTexture(GameData.LoadTextureImage("bggilfspin.png"), 450F);
		imgBonus.setWithTexture(GameData.LoadTextureImage(String.format("%s.png", yitem)), 300F);
		// stripTrailingZeros drops a useless ".0": 0.5 with v003 gives 1.0 and shows "x1", while
		// 0.5 without VIP shows "x0.5".
		txtBonus.setWithTexture(obj.LoadTextureFromText(String.format("x%s", java.math.BigDecimal.valueOf(multi).stripTrailingZeros().toPlainString()), "AvenirNext-Heavy", 72, Color.rgb(31, 142, 13)), 80);
		// Starts the text at zero size; the animation below adds 0.5 minus the current scale over
		// one second, so it grows to half size.
		txtBonus.scale = Vector2.Vector2Make(0, 0);
		
		EEAnimation animation = new EEAnimation().init();
		animation.scaleDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(.5, .5), txtBonus.scale);
		animation.duration = 1;
		
		txtBonus.animations.add(animation);
		sp.PlaySound(sp.logo, 1);
		
		// i001 amounts are sent as 24 or 12 rather than 1 or 0.5; every other item sends its
		// amount unchanged. Example: bonusproductid i001.24 or i004.3.
		if (yitem == "i001")
		{
			if (yamount == "1")
				xi = "24";
			else if (yamount == "0.5")
				xi = "12";
		}
		else
			xi = yamount;
		
		/////////// Save data Spin ////////////////
        isUseSpin = false;
        try {
        	// This request runs on the calling thread, so the frame that scores the spin waits for
        	// the reply.
        	String urlParameters = String.format("PlayerID=%s&bonusproductid=%s.%s", obj.player_id, yitem, xi);
            PlayerInfo p = new PlayerInfo();
            p.getDataFromUrl(String.format("http://%s/ServerPlayer.asmx/ZBonusX2", obj.server_playerinfo), urlParameters);

            // The reply replaces the cached player info only when it carries a non-blank PlayerID.
            // On a blank reply or an exception the old info stays in place.
            if (p.PlayerID != null && !p.PlayerID.trim().equals(""))
            {
            	obj.isNewMyInfo = true;
                obj.myInfo = p;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
		

	}
	
	@Override
	public void update(double deltaT) {
		super.update(deltaT);

		// Counts down the post-spin hold set by chkSpin.
		if (timeDeley > 0)
			timeDeley -= deltaT;
		
		// Decrements and tests in one step. While loopspin is positive, one five-second random
		// rotation is queued every 0.05 seconds, so the ten extra turns are queued over about half
		// a second.
		if ((get_update_server -= deltaT) <= 0)
        {
			get_update_server = Time_Add_Spin;
			if (loopspin > 0)
			{
				float r = arc4random.nextInt(360);
				EEAnimation animation = new EEAnimation().init();
				animation.rotationDelta = r;
				animation.duration = 5;
				
				wheel.animations.add(animation);
				loopspin--;
			}

        }
		
		// Scores the spin only once every rotation has finished and no more are pending. chkSpin
		// clears isUseSpin, so each spin is scored once.
		if (wheel.animations.size() == 0 && loopspin == 0 && isUseSpin)
		{
			chkSpin();
		}
		
		// Status drawing waits for a player id and for the post-spin hold to run out.
		if (!obj.myInfo.PlayerID.trim().equals("") && timeDeley <= 0)
		{
			timeDeley = 0;
			if (isLoaded)
			{
				// A slot is loaded only when the request id is non-blank. A blank slot keeps
				// isLoaded true, so it is checked again each frame until filled.
				if (obj.myInfo.reqspinplayer1 != null && !obj.myInfo.reqspinplayer1.trim().equals("") && !isReq1)
				{
					isReq1 = true;
		            new Thread(new Runnable() {
		                @Override
		                public void run() {
		                    try {
				                	if (data == null)
				                	{
				                		isReq1 = true;
					                	// Ids starting with "dh" use a bundled guest picture
					                	// chosen by the id's last character; other ids load a
					                	// remote picture cached under the id plus ".png".
					                	if (obj.myInfo.reqspinplayer1.startsWith("dh"))
					                	{
					                		String s = obj.myInfo.reqspinplayer1.substring(obj.myInfo.reqspinplayer1.length()-1);
						            		reqplayer1.setWithTextureWH(GameData.LoadTextureImage(String.format("Guest50_%s.png", s)), 0.53, 0.53);
					                	}
					                	else			    		
					                		reqplayer1.setWithTextureWH(obj.LoadTextureUrl(String.format("https://graph.facebook.com/%s/picture?width=50&height=50", obj.myInfo.reqspinplayer1), obj.myInfo.reqspinplayer1 + ".png"), 0.53, 0.53);
					                	
					                	data = "x";
				                	}
				            } catch (Exception e) {
				                e.printStackTrace();
				            }
		                }
		            }).start();
				}
				
				if (obj.myInfo.reqspinplayer2 != null && !obj.myInfo.reqspinplayer2.trim().equals("") && !isReq2)
				{
					isReq2 = true;
		            new Thread(new Runnable() {
		                @Override
		                public void run() {
		                    try {
				                	if (data2 == null)
				                	{
				                		isReq2 = true;
				                		if (obj.myInfo.reqspinplayer2.startsWith("dh"))
					                	{
					                		String s = obj.myInfo.reqspinplayer2.substring(obj.myInfo.reqspinplayer2.length()-1);
						            		reqplayer2.setWithTextureWH(GameData.LoadTextureImage(String.format("Guest50_%s.png", s)), 0.53, 0.53);
					                	}
					                	else				    		
					                		reqplayer2.setWithTextureWH(obj.LoadTextureUrl(String.format("https://graph.facebook.com/%s/picture?width=50&height=50", obj.myInfo.reqspinplayer2), obj.myInfo.reqspinplayer2 + ".png"), 0.53, 0.53);
					                	
					                	data2 = "x";
				                	}
				            } catch (Exception e) {
				                e.printStackTrace();
				            }
		                }
		            }).start();
				}
				
				if (obj.myInfo.reqspinplayer3 != null && !obj.myInfo.reqspinplayer3.trim().equals("") && !isReq3)
				{
					isReq3 = true;
		            new Thread(new Runnable() {
		                @Override
		                public void run() {
		                    try {
				                	if (data3 == null)
				                	{
				                		isReq3 = true;
				                		if (obj.myInfo.reqspinplayer3.startsWith("dh"))
					                	{
					                		String s = obj.myInfo.reqspinplayer3.substring(obj.myInfo.reqspinplayer3.length()-1);
						            		reqplayer3.setWithTextureWH(GameData.LoadTextureImage(String.format("Guest50_%s.png", s)), 0.53, 0.53);
					                	}
					                	else					    		
					                		reqplayer3.setWithTextureWH(obj.LoadTextureUrl(String.format("https://graph.facebook.com/%s/picture?width=50&height=50", obj.myInfo.reqspinplayer3), obj.myInfo.reqspinplayer3 + ".png"), 0.53, 0.53);
					                	
					                	data3 = "x";
				                	}
				            } catch (Exception e) {
				                e.printStackTrace();
				            }
		                }
		            }).start();
				}
				
				// Once all three slots have been started, no more avatar threads are created until
				// RenderImage runs again.
				if (isReq1 && isReq2 && isReq3)
					isLoaded = false;
			}

			if (data != null && isReq1)
				data = null;
			
			if (data2 != null && isReq2)
				data2 = null;
			
			if (data3 != null && isReq3)
				data3 = null;
			
			// A positive xspinspe means a spin is available. The countdown and help sprites are
			// blanked, and the button is enabled unless a spin is still being scored.
			if (obj.myInfo.xspinspe > 0)
			{
				spintime.setWithTexture(null, 100);
				bgtimeBonus.setWithTexture(null, 100);
				bghelp.setWithTexture(null, 100);
				request.setWithTexture(null, 100);
				reqplayer1.setWithTexture(null, 100);
				reqplayer2.setWithTexture(null, 100);
				reqplayer3.setWithTexture(null, 100);
				
				// Keeps the button disabled while a pressed spin is still rotating or waiting to
				// be scored.
				if (!isUseSpin)
					isCanSpin = true;
				SetSpin();
			}
			else
			{
				// No spin is available: the button is disabled, the prize display is blanked, and
				// the time until the next bonus is shown.
				isCanSpin = false;
				txtBonus.setWithTexture(null, 100);
				imgBonus.setWithTexture(null, 100);
				bgBonus.setWithTexture(null, 100);
				SetSpin();
								
				// The cast truncates fractional seconds. Example: 3725 seconds gives 1 hour, 125
				// seconds left, 2 minutes and 5 seconds, formatted as "01:02:05".
				long totalSecondsFromServer = (long) obj.myInfo.bonus_next_time_x; // seconds
				long hours = totalSecondsFromServer / 3600;
				long secondsLeft = totalSecondsFromServer - hours * 3600;
				long minutes = secondsLeft / 60;
				long seconds = secondsLeft - minutes * 60;
				
				String formattedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
				if (bonustxt != formattedTime)
				{
					
					// A zero or negative remaining time shows the wait text instead of a
					// countdown.
					if ((long) obj.myInfo.bonus_next_time_x <= 0)
						bonustxt = "Wait Friend Help";
					else
						bonustxt = formattedTime;
					// The old textures are blanked before the new ones are loaded.
					spintime.setWithTexture(null, 100);
					bgtimeBonus.setWithTexture(null, 100);
					bghelp.setWithTexture(null, 100);
					request.setWithTexture(null, 100);

					spintime.setWithTexture(obj.LoadTextureFromText(String.format("%s", bonustxt), "AvenirNext-Heavy", 72, Color.rgb(31, 142, 13)), 300);
					bgtimeBonus.setWithTexture(GameData.LoadTextureImage("bgtimespin.png"), 450F);
					bghelp.setWithTexture(GameData.LoadTextureImage("bgspinhelp.png"), 500F);
					request.setWithTexture(GameData.LoadTextureImage("spinrequest.png"), 450F);
				}
			}
		}

	}
	
	public void SetSpin()
	{
    	// Swaps the button image to match isCanSpin; call it after every change to that flag.
    	if (isCanSpin)
    		spinButton.setWithTexture(GameData.LoadTextureImage("spin1.png"), 450F);
    	else
    		spinButton.setWithTexture(GameData.LoadTextureImage("spin3.png"), 450F);
	}

	@Override
	public void touchesBegan(Vector2 Location, PointF touchPoint) {
		super.touchesBegan(Location, touchPoint);
        obj.isClicked = true;
        SoundPlay sp = SoundPlay.getInstance();
		// Hit tests use a rectangle centred on each sprite's position. Close is checked first,
		// then spin, then request, so where they overlap the earlier one wins.
		if (exite.position.x - (exite.width/2.0) <= Location.x && exite.position.x + (exite.width/2.0) >= Location.x && 
			exite.position.y + (exite.height/2.0) >= Location.y && exite.position.y - (exite.height/2.0) <= Location.y)
		{		    
            sp.PlaySound(sp.discard, 1);

			// Frees the dynamic textures before handing control back; callback must have been
			// assigned by the owner before this touch.
			txtBonus.clearTexture();
			imgBonus.clearTexture();
			bgBonus.clearTexture();
			spintime.clearTexture();
			bgtimeBonus.clearTexture();
			bghelp.clearTexture();
			request.clearTexture();
			reqplayer1.clearTexture();
			reqplayer2.clearTexture();
			reqplayer3.clearTexture();
			
			callback.callbackCall();
		}
        else if (spinButton.position.x - (spinButton.width/2.0) <= Location.x && spinButton.position.x + (spinButton.width/2.0) >= Location.x && 
                spinButton.position.y + (spinButton.height/2.0) >= Location.y && spinButton.position.y - (spinButton.height/2.0) <= Location.y)
        {
            // Pressing a disabled button does nothing. A press uses up the spin at once, so
            // repeated taps cannot start a second spin.
            if (isCanSpin)
            {
                isCanSpin = false;
                isUseSpin = true;
                SetSpin();

				txtBonus.setWithTexture(null, 100);
				imgBonus.setWithTexture(null, 100);
				bgBonus.setWithTexture(null, 100);
				
                // A new chain starts only if the wheel is at rest. It begins with one two-second
                // rotation, and update queues the ten follow-up rotations.
                if (wheel.animations.size() <= 0)
                {
					loopspin = 10;
                    sp.PlaySound(sp.discard, 1);
                    sp.PlaySound(sp.slot, 1);
					
        			float r = arc4random.nextInt(360);
        			EEAnimation animation = new EEAnimation().init();
        			animation.rotationDelta = r;
        			animation.duration = 2;
        			
        			wheel.animations.add(animation);
                }
            }
        }
        else if (request.position.x - (request.width/2.0) <= Location.x && request.position.x + (request.width/2.0) >= Location.x && 
                request.position.y + (request.height/2.0) >= Location.y && request.position.y - (request.height/2.0) <= Location.y)
        {
            sp.PlaySound(sp.discard, 1);
			// Opens the friends overlay once, in request mode, and blocks this scene's touches
			// until the overlay's callback removes it.
			if (!scenes_shapes.contains(bg2fp)) 
            {
				bg2fp.reqtype = "request";
				bg2fp.RenderImage();
	            scenes_shapes.add(bg2fp);
	            isTouchesAll = false;
            }
        }
	}

}
