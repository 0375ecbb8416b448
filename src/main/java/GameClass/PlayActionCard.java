/*
 * Plays a short announcement animation for an action card. RenderImage loads the card image and
 * plays a sound. After that, each update frame moves step through grow, shrink and fly-out stages
 * toward the seat of the player who acted. A step of -1 means not started and -9999 means
 * finished. A name outside the listed set ends the animation on its first frame without moving the
 * sprite.
 */
package GameClass;

import EE.EEAnimation;
import EE.EEScene;
import EE.EESprite;

import Util.Vector2;

import android.util.Log;

public class PlayActionCard extends EEScene 
{
	public PlayActionCard()
	{
		
	}
	
	public int step = -1;

	public String actionID;
	public String actionName;
	public String player_id;
	public String from_player_id;
	public int sitposition;
	
	public boolean isPlus;
	public boolean isBorned;
	
	public PlayActionCard init()
	{
		step = -1;
		return this;
	}
	
	/**
	 * Maps an absolute seat to one relative to the local player, where 1 is the local player. For
	 * example, my_sitposition 3 and sitposition 1 give 1-3+1 = -1, then plus 4 = 3.
	 */
	public int GetSitPosition(int sitposition)
	{
		int bot = GameData.getInstance().my_sitposition;
				
		int j = sitposition - bot + 1;
        if (j <= 0) j+=4;
               
        return j; 
	}
	
    EESprite sprite1;
    public void RenderImage()
    {
    	Log.d("asdasd","actioncard");
    	GameData obj = GameData.getInstance();
    	SoundPlay ply = SoundPlay.getInstance();
        step = 0;
        String nameEx = ".png";
        
        if(!isPlus)
        {
        	// A card without isPlus uses the image with an x before the extension, so actionName
        	// Ngo gives Ngox.png instead of Ngo.png.
        	nameEx = "x"+nameEx; 
        }
        
        sprite1 = new EESprite().initWithTexture(GameData.LoadTextureImage(String.format("%s%s", actionName, nameEx)), 300);
        sprite1.position = Vector2.Vector2Make(0,0);
        scenes_shapes.add(sprite1);
        
        ply.PlaySound(ply.logo, 1);
    }
	
	public void update(double elapsedTime)
	{
		super.update(elapsedTime);
		Vector2 toPos = Vector2.Vector2Make(0, 0);
		
		// Each relative seat 1 to 4 gets its own offset from the center; any other value leaves
		// the target at (0,0).
		if(GetSitPosition(sitposition) == 1)
        {
			toPos = Vector2.Vector2Make(0, -2);
        }
        else if(GetSitPosition(sitposition) == 2)
        {	
			toPos = Vector2.Vector2Make(-3, 0);
        }
        else if(GetSitPosition(sitposition) == 3)
        {
			toPos = Vector2.Vector2Make(0, 2);
        }
        else if(GetSitPosition(sitposition) == 4)
        {
			toPos = Vector2.Vector2Make(3, 0);
        }
		
		
		if(!(
		actionName.equals("E2") 
			|| actionName.equals("EQ")
			|| actionName.equals("Header")
			|| actionName.equals("DiscardFull")
			|| actionName.equals("DiscardDummy")
			|| actionName.equals("Aom2")
			|| actionName.equals("AomQ")
			|| actionName.equals("Fark2")
			|| actionName.equals("FarkQ")
			|| actionName.equals("End2")
			|| actionName.equals("EndDummy")
			|| actionName.equals("EndQ")
			|| actionName.equals("Ngo")
			|| actionName.equals("FarkWin")
			|| actionName.equals("Win")
			|| actionName.equals("Show2Q")
			|| actionName.equals("xDiscardFull")
			|| actionName.equals("xDiscardDummy"))
			)
		{
			step = -9999;
		}
		else if (step == 0 && sprite1.animations.size()==0)
			{	
				EEAnimation ani = new EEAnimation().init();
				ani.scaleDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(2, 2), sprite1.scale);
				ani.duration = 0.5;
				sprite1.animations.add(ani);
				
				step = 1;
			}
			else if (step == 1 && sprite1.animations.size()==0)
			{	
				EEAnimation ani = new EEAnimation().init();
				ani.scaleDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(1.5, 1.5), sprite1.scale);
				ani.duration = 0.5;
				sprite1.animations.add(ani);
				
				step = 2;
			}
			else if (step == 2 && sprite1.animations.size()==0)
			{	
				EEAnimation ani = new EEAnimation().init();
				ani.positionDelta = Vector2.Vector2Subtract(toPos, sprite1.position);
				// The last stage moves to toPos while shrinking to zero scale and turning by 1080,
				// all over one second.
				ani.scaleDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(0, 0), sprite1.scale);
				ani.rotationDelta = 1080;
				ani.duration = 1;
				sprite1.animations.add(ani);
				
				step = 3;
			}
			else if (step == 3 && sprite1.animations.size()==0)
			{	
				step = -9999;
			}
				
			
	}
}
