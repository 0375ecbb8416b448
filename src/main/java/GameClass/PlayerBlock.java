/*
 * Draws one row of a blocked-players list and lets the user unblock that player. RenderImage
 * rebuilds the row's sprites from fname, index and uid. The next update starts a one-time
 * background thread that swaps the placeholder picture for the player's image. A tap on the
 * unblock button asks for confirmation on the UI thread. A worker thread then calls the server,
 * replaces the shared player info on success and fires callback.
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.MyCallback;
import Util.Vector2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;

import com.quavezo.dummyhero.Run;

//list entry for a blocked player with an unblock button
public class PlayerBlock extends EEScene
{
	public PlayerBlock()
	{
	}
	
	public String fname;	
	public String pic;
	public long level;
	public String uid;
	public int index;
	public boolean isCheck;
	EESprite picture;
	EESprite sprite2;
	
    /**
     * Its context must be the Run activity, because touchesEnded casts it to post the dialog.
     */
    GameData obj = GameData.getInstance();
	
    boolean isLoaded;
    /**
     * Set to x by the picture thread once the image is set, and cleared by the next update; no
     * retry follows, because isLoaded stays true.
     */
    String data;
    
    
    /**
     * Must run before update or touchesEnded, since both use picture and button. It also resets
     * isLoaded, so a reused row loads its picture again. Any exception is swallowed, leaving only
     * the sprites added so far.
     */
    public void RenderImage()
    {
    	scenes_shapes.clear();
    	level = 0;
    	isLoaded = false;
    	isCheck = false;
    	data = null;
    	isClickProfile = false;
    	plyx = new PlayerInfo();
    	try
        {
		    sprite2 = new EESprite().initWithTexture(GameData.LoadTextureImage("bgplyblock.png"), 500);
		    sprite2.position = Vector2.Vector2Make(0, 0);
	        scenes_shapes.add(sprite2);
	        
	        picture = new EESprite().initWithTexture(GameData.LoadTextureImage("picture.png"), 1100);
	        picture.position = Vector2.Vector2Make(-1.28, 0);
	        scenes_shapes.add(picture);
	        
	        EESprite sprite = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%s",fname), "Courier-Bold", 64, Color.BLACK), 175*4);
	        sprite.position = Vector2.Vector2Make(-0.3, 0);
	        scenes_shapes.add(sprite);
	        
	        // The row number is shown 1-based, so index 0 displays 1.
	        EESprite sprite1 = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d",index+1), "Courier-Bold", 64, Color.BLACK), 175*4);
	        sprite1.position = Vector2.Vector2Make(-1.48, 0);
	        scenes_shapes.add(sprite1);
	        
	        button = new EESprite().initWithTextureWH(GameData.LoadTextureImage("iconunblock.png"), 0,0.25);
		    button.position = Vector2.Vector2Make(1.28, 0);
	        scenes_shapes.add(button);
	        
        }
        catch (Exception e)
        {
        }
    }
    
    public void update(double elapsedTime)
    {
    	super.update(elapsedTime);
    	
    	if(!isLoaded)
        {
        	isLoaded = true;
        	new Thread(new Runnable() 
	    	{
	    		public void run()
		        {
		    		try
		            {
			    		if(data == null)
			    		{
			    			// A uid starting with dh uses a bundled image picked by its last
			    			// character, so dh1207 gives Guest50_7.png. Any other uid loads a 50
			    			// by 50 profile image over the network under the name uid.png.
			    			if(uid.startsWith("dh"))
							{
								String dd = uid.substring(uid.length()-1);
								picture.setWithTextureWH(GameData.LoadTextureImage(String.format("Guest50_%s.png", dd)),1*0.24, 1*0.24);
							}
			    			else
			    			{
			    				picture.setWithTextureWH(obj.LoadTextureUrl(String.format("https://graph.facebook.com/%s/picture?width=50&height=50", uid), uid+".png"),1*0.24, 1*0.24);
			    			}
			    			
				    		data = "x";
			    		}
	            	}
		            catch(Exception ex)
	            	{
		            	ex.printStackTrace();
	            	}
		        }
	    	}).start();
        }
    	
    	if (isLoaded)
    	{
    		if(data != null)
    		{
    			data = null;
    		}
    	}
    }
    
    EESprite button; 
    public MyCallback callback;
    boolean isClickProfile;
    
    public void touchesBegan(Vector2 point, PointF touchPointf)
    {
    	super.touchesBegan(point, touchPointf);
    }

    public void touchesMoved(Vector2 point, PointF touchPointf)
    {
    	super.touchesMoved(point, touchPointf);
    }
    
    public void touchesEnded(Vector2 point, PointF touchPointf)
    {
    	super.touchesEnded(point, touchPointf);
    	SoundPlay play = SoundPlay.getInstance();
    	
    	// Hit test against the button's drawn center and size, in the same coordinates as point;
    	// touches exactly on the edge count.
    	if(button.positionOriginalDraw.x - button.width/2 <= point.x && button.positionOriginalDraw.x + button.width/2 >= point.x  &&
    		button.positionOriginalDraw.y + button.height/2 >= point.y  && button.positionOriginalDraw.y - button.height/2 <= point.y)
		{
    		if(button.visible == true)
    		{
    			play.PlaySound(play.discard, 1);
    			
    			((Run)obj.context).runOnUiThread(new Runnable() 
    	    	{
	    	    	public void run()
	    	        {
		    	    	AlertDialog alertDialog;
			    		
			    		alertDialog = new AlertDialog.Builder(obj.context).create();
			    		alertDialog.setTitle("คุณต้องที่จะ Unblock ผู้เล่นคนนี้ใช่ไหมค่ะ");
			    		alertDialog.setMessage("เมื่อ Unblock แล้วจะสามารถเข้าห้องที่มีผู้เล่นคนนี้ได้");
			    		
			    		alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
			    		{
			    			public void onClick(DialogInterface alertDialog, int which) 
			    			{
			    				new Thread(new Runnable() 
			    		    	{
			    		    		public void run()
			    			        {
			    			    		try
			    			            {
			    			    			plyx = null;
			    			    			plyx = new PlayerInfo();
			    			    			
			    			    			String strData = String.format("playerid=%s&blockplayerid=%s", obj.myInfo.PlayerID, uid);
			    			    			plyx.getData(String.format("http://%s/ServerPlayer.asmx/ZBuyUnblockUser", obj.server_playerinfo), strData);
			    			    			// A reply whose PlayerID is empty leaves myInfo as it
			    			    			// was and skips the callback.
			    			    			if(!plyx.PlayerID.equals(""))
			    			    			{
			    			    				// Both the replacement of myInfo and the callback
			    			    				// happen on this worker thread, not the UI thread.
			    			    				obj.myInfo = plyx;
			    			    				obj.isNewMyInfo = true;
			    			    				
			    			    				if(callback != null)
			    			    		    	{
			    			    		    		callback.callbackCall();
			    			    		    	}
							    			}
			    			            }
			    			            catch (Exception e) 
			    			            {
			    			            	e.printStackTrace();
			    			            }
			    			        }
			    		    	}).start();
			    	        }
			    		});
			    		
			    		alertDialog.show();
	    	        }
	    		});
    		}
		}
    }
    
    PlayerInfo plyx;
}
