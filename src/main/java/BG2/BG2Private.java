/*
 * Presents a panel for setting up a private room: nine chip buttons choose a stake, a create
 * button reports it, and a close button dismisses the panel. The constructor adds every sprite to
 * scenes_shapes and starts with the ten-chip stake selected. Each touch is tested against the
 * buttons in a fixed order. A chip hit stores its key in roomprice and reskins all nine buttons so
 * that only the chosen one uses its plain texture. The create button passes roomprice to
 * callbackrp, and close plays a sound and fires callback, so both callbacks must be assigned
 * before touches arrive.
 */
package BG2;

import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.MyCallback1P;
import Util.Vector2;

import android.graphics.Color;
import android.graphics.PointF;

public class BG2Private extends EEScene{
	/**
	 * Invoked with no argument when the close button is touched; it is called directly, so it must
	 * be set before the first touch on close.
	 */
	public MyCallback callback;
	/**
	 * Receives the currently selected stake key, one of the city-prefixed strings assigned in
	 * touchesBegan, when the create button is touched.
	 */
	public MyCallback1P callbackrp;
	/**
	 * Instance from GameData.getInstance(); touchesBegan raises its isClicked flag on every touch,
	 * and BG2Rate reads the same flag to decide whether to drop a touch.
	 */
	GameData obj=GameData.getInstance();
	boolean isBuyProcess=false;
	/**
	 * Currently selected stake key. It starts as "city10" to agree with the constructor, which
	 * gives only chip10Button its plain texture, and the create button sends it unchanged.
	 */
	String roomprice="city10";
	public BG2Private(){
		EESprite bg = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
		bg.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(bg);
		
		// Panel frame centered at the origin like the backdrop; the buttons below are placed
		// relative to this same origin.
		EESprite np = new EESprite().initWithTexture(GameData.LoadTextureImage("roomprivate.png"), 450.0);
		np.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(np);

		// Nine chip buttons in three rows at y 0.57, 0.2 and -0.18. Only chip10 loads its plain
		// texture here, while the rest load the x-prefixed image, and that plain texture is what
		// marks the selected stake throughout touchesBegan.
		chip10Button = new EESprite().initWithTexture(GameData.LoadTextureImage("chip10.png"),275.0);
		chip10Button.position = Vector2.Vector2Make(-1, +0.57);
		scenes_shapes.add(chip10Button);
		
		chip100Button = new EESprite().initWithTexture(GameData.LoadTextureImage("xchip100.png"),275.0);
		chip100Button.position = Vector2.Vector2Make(0, +0.57);
		scenes_shapes.add(chip100Button);
		
		chip1kButton = new EESprite().initWithTexture(GameData.LoadTextureImage("xchip1k.png"),275.0);
		chip1kButton.position = Vector2.Vector2Make(1.1, +0.57);
		scenes_shapes.add(chip1kButton);
		
		chip10kButton = new EESprite().initWithTexture(GameData.LoadTextureImage("xchip10k.png"),275.0);
		chip10kButton.position = Vector2.Vector2Make(-1.3, +0.2);
		scenes_shapes.add(chip10kButton);
		
		chip50kButton = new EESprite().initWithTexture(GameData.LoadTextureImage("xchip50k.png"),275.0);
		chip50kButton.position = Vector2.Vector2Make(0, +0.2);
		scenes_shapes.add(chip50kButton);
		
		chip100kButton = new EESprite().initWithTexture(GameData.LoadTextureImage("xchip100k.png"),275.0);
		chip100kButton.position = Vector2.Vector2Make(1.3, +0.2);
		scenes_shapes.add(chip100kButton);
		
		chip500kButton = new EESprite().initWithTexture(GameData.LoadTextureImage("xchip500k.png"),275.0);
		chip500kButton.position = Vector2.Vector2Make(-1.3, -0.18);
		scenes_shapes.add(chip500kButton);
		
		chip1mButton = new EESprite().initWithTexture(GameData.LoadTextureImage("xchip1m.png"),275.0);
		chip1mButton.position = Vector2.Vector2Make(0, -0.18);
		scenes_shapes.add(chip1mButton);
		
		chip10mButton = new EESprite().initWithTexture(GameData.LoadTextureImage("xchip10m.png"),275.0);
		chip10mButton.position = Vector2.Vector2Make(1.3, -0.18);
		scenes_shapes.add(chip10mButton);

		// Text sprite rendered from a fixed string in Courier-Bold at size 64 (32*2) in black,
		// placed below the chip grid at y -0.6; initWithTextureWH is given 0 and 0.2 as its size
		// arguments.
		EESprite regslogindud = new EESprite().initWithTextureWH(obj.LoadTextureFromText("* คะแนนจะไม่ถูกนำไปคิด Ranking และ Tournament *","Courier-Bold", 32*2,Color.BLACK), 0, 0.2);
		regslogindud.position = Vector2.Vector2Make(0, -0.6);
		scenes_shapes.add(regslogindud);
		
		
		// Create button at y -1.1; touching it is the only way the chosen stake leaves this scene.
		buyButton = new EESprite().initWithTextureWH(GameData.LoadTextureImage("btcreroom.png"),0, 0.4);
		buyButton.position = Vector2.Vector2Make(0, -1.1);
		scenes_shapes.add(buyButton);
		
		// Close button at (2.1, 1.425); a touch on it plays the discard sound and calls callback.
		exite = new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"), 350.0);
		exite.position= Vector2.Vector2Make(2.1, 1.425);
		scenes_shapes.add(exite);
		
	}

	/**
	 * All eleven interactive sprites; they have no initializers, so the sprites the constructor
	 * assigns are kept and every one is non-null once construction finishes.
	 */
	EESprite chip10Button,chip100Button,chip1kButton,chip10kButton,chip50kButton,chip100kButton,chip500kButton,chip1mButton,chip10mButton,buyButton,exite;
		
	/**
	 * Does no work and returns the same scene, so all setup has already happened in the
	 * constructor.
	 */
	@Override
	public BG2Private init() {
		return this;
		
	}

	@Override
	public void touchesBegan(Vector2 location, PointF rawPoint) {
		// Base handling runs first, then the click flag is raised on every touch, whether or not
		// any button is hit.
		super.touchesBegan(location, rawPoint);
		obj.isClicked=true;
		// The player is fetched on every touch, but only the close branch plays a sound; chip and
		// create touches are silent.
		SoundPlay mPlayer=SoundPlay.getInstance();
// Each test treats a sprite as a box of width by height centered on position, with inclusive
// edges; for a width of 0.4 at x 2.1, x from 1.9 to 2.3 counts. Because of the else-if chain only
// the first match acts, checked in the order close, the nine chips, then create.
if (exite.position.x-exite.width/2 <= location.x && exite.position.x+exite.width/2  >= location.x
			   && exite.position.y+exite.height/2 >= location.y && exite.position.y-exite.height/2 <= location.y){
			    mPlayer.PlaySound(mPlayer.discard, 1);
                callback.callbackCall();
		 	   
 }else if (chip10Button.position.x-chip10Button.width/2 <= location.x && chip10Button.position.x+chip10Button.width/2  >= location.x
			   && chip10Button.position.y+chip10Button.height/2 >= location.y && chip10Button.position.y-chip10Button.height/2 <= location.y){
		 	   // Selecting a chip stores its key and reloads all nine textures: the touched chip
		 	   // gets its plain image and the other eight their x-prefixed image, so exactly one
		 	   // chip looks selected. Touching the chip that is already selected just reloads the
		 	   // same set.
		 	   roomprice="city10";
		 	    chip10Button.setWithTexture(GameData.LoadTextureImage("chip10.png"), 275.0F);
			    chip100Button.setWithTexture(GameData.LoadTextureImage("xchip100.png"), 275.0F);
			    chip1kButton.setWithTexture(GameData.LoadTextureImage("xchip1k.png"), 275.0F);
			    chip10kButton.setWithTexture(GameData.LoadTextureImage("xchip10k.png"), 275.0F);
			    chip100kButton.setWithTexture(GameData.LoadTextureImage("xchip100k.png"), 275.0F);
			    chip50kButton.setWithTexture(GameData.LoadTextureImage("xchip50k.png"), 275.0F);
			    chip500kButton.setWithTexture(GameData.LoadTextureImage("xchip500k.png"), 275.0F);
			    chip1mButton.setWithTexture(GameData.LoadTextureImage("xchip1m.png"), 275.0F);
			    chip10mButton.setWithTexture(GameData.LoadTextureImage("xchip10m.png"), 275.0F);
			    
 }else if (chip100Button.position.x-chip100Button.width/2 <= location.x && chip100Button.position.x+chip100Button.width/2  >= location.x
			   && chip100Button.position.y+chip100Button.height/2 >= location.y && chip100Button.position.y-chip100Button.height/2 <= location.y){
		 	   // Same pattern for the hundred stake; between branches only the stored key and
		 	   // which chip receives the plain image differ.
		 	   roomprice="city100";
		 	   chip10Button.setWithTexture(GameData.LoadTextureImage("xchip10.png"), 275.0F);
			    chip100Button.setWithTexture(GameData.LoadTextureImage("chip100.png"), 275.0F);
			    chip1kButton.setWithTexture(GameData.LoadTextureImage("xchip1k.png"), 275.0F);
			    chip10kButton.setWithTexture(GameData.LoadTextureImage("xchip10k.png"), 275.0F);
			    chip100kButton.setWithTexture(GameData.LoadTextureImage("xchip100k.png"), 275.0F);
			    chip50kButton.setWithTexture(GameData.LoadTextureImage("xchip50k.png"), 275.0F);
			    chip500kButton.setWithTexture(GameData.LoadTextureImage("xchip500k.png"), 275.0F);
			    chip1mButton.setWithTexture(GameData.LoadTextureImage("xchip1m.png"), 275.0F);
			    chip10mButton.setWithTexture(GameData.LoadTextureImage("xchip10m.png"), 275.0F);
			    
 }else if (chip1kButton.position.x-chip1kButton.width/2 <= location.x && chip1kButton.position.x+chip1kButton.width/2  >= location.x
			   && chip1kButton.position.y+chip1kButton.height/2 >= location.y && chip1kButton.position.y-chip1kButton.height/2 <= location.y){
		 	   // Thousand stake: chip1k takes the plain image, the other eight go back to
		 	   // x-prefixed.
		 	   roomprice="city1k";
		 	   	 chip10Button.setWithTexture(GameData.LoadTextureImage("xchip10.png"), 275.0F);
				 chip100Button.setWithTexture(GameData.LoadTextureImage("xchip100.png"), 275.0F);
				 chip1kButton.setWithTexture(GameData.LoadTextureImage("chip1k.png"), 275.0F);
				 chip10kButton.setWithTexture(GameData.LoadTextureImage("xchip10k.png"), 275.0F);
				 chip100kButton.setWithTexture(GameData.LoadTextureImage("xchip100k.png"), 275.0F);
				 chip50kButton.setWithTexture(GameData.LoadTextureImage("xchip50k.png"), 275.0F);
				 chip500kButton.setWithTexture(GameData.LoadTextureImage("xchip500k.png"), 275.0F);
				 chip1mButton.setWithTexture(GameData.LoadTextureImage("xchip1m.png"), 275.0F);
				 chip10mButton.setWithTexture(GameData.LoadTextureImage("xchip10m.png"), 275.0F);
			    
 }else if (chip10kButton.position.x-chip10kButton.width/2 <= location.x && chip10kButton.position.x+chip10kButton.width/2  >= location.x
			   && chip10kButton.position.y+chip10kButton.height/2 >= location.y && chip10kButton.position.y-chip10kButton.height/2 <= location.y){
		 	   // Ten-thousand stake; any new chip branch must also reload all nine textures, or
		 	   // the previous selection would stay highlighted.
		 	   roomprice="city10k";
		 	   	 chip10Button.setWithTexture(GameData.LoadTextureImage("xchip10.png"), 275.0F);
				 chip100Button.setWithTexture(GameData.LoadTextureImage("xchip100.png"), 275.0F);
				 chip1kButton.setWithTexture(GameData.LoadTextureImage("xchip1k.png"), 275.0F);
				 chip10kButton.setWithTexture(GameData.LoadTextureImage("chip10k.png"), 275.0F);
				 chip100kButton.setWithTexture(GameData.LoadTextureImage("xchip100k.png"), 275.0F);
				 chip50kButton.setWithTexture(GameData.LoadTextureImage("xchip50k.png"), 275.0F);
				 chip500kButton.setWithTexture(GameData.LoadTextureImage("xchip500k.png"), 275.0F);
				 chip1mButton.setWithTexture(GameData.LoadTextureImage("xchip1m.png"), 275.0F);
				 chip10mButton.setWithTexture(GameData.LoadTextureImage("xchip10m.png"), 275.0F);
 }else if (chip100kButton.position.x-chip100kButton.width/2 <= location.x && chip100kButton.position.x+chip100kButton.width/2  >= location.x
			   && chip100kButton.position.y+chip100kButton.height/2 >= location.y && chip100kButton.position.y-chip100kButton.height/2 <= location.y){
		 	   // This branch is tested before chip50k; since the two buttons sit at x 1.3 and 0,
		 	   // their boxes would only compete if the widths grew past that gap.
		 	   roomprice="city100k";
		 	   chip10Button.setWithTexture(GameData.LoadTextureImage("xchip10.png"), 275.0F);
			    chip100Button.setWithTexture(GameData.LoadTextureImage("xchip100.png"), 275.0F);
			    chip1kButton.setWithTexture(GameData.LoadTextureImage("xchip1k.png"), 275.0F);
			    chip10kButton.setWithTexture(GameData.LoadTextureImage("xchip10k.png"), 275.0F);
			    chip100kButton.setWithTexture(GameData.LoadTextureImage("chip100k.png"), 275.0F);
			    chip50kButton.setWithTexture(GameData.LoadTextureImage("xchip50k.png"), 275.0F);
			    chip500kButton.setWithTexture(GameData.LoadTextureImage("xchip500k.png"), 275.0F);
			    chip1mButton.setWithTexture(GameData.LoadTextureImage("xchip1m.png"), 275.0F);
			    chip10mButton.setWithTexture(GameData.LoadTextureImage("xchip10m.png"), 275.0F);
 }else if (chip50kButton.position.x-chip50kButton.width/2 <= location.x && chip50kButton.position.x+chip50kButton.width/2  >= location.x
			   && chip50kButton.position.y+chip50kButton.height/2 >= location.y && chip50kButton.position.y-chip50kButton.height/2 <= location.y){
		 	   // Fifty-thousand stake, the middle button of the second row.
		 	   roomprice="city50k";
		 	   chip10Button.setWithTexture(GameData.LoadTextureImage("xchip10.png"), 275.0F);
			    chip100Button.setWithTexture(GameData.LoadTextureImage("xchip100.png"), 275.0F);
			    chip1kButton.setWithTexture(GameData.LoadTextureImage("xchip1k.png"), 275.0F);
			    chip10kButton.setWithTexture(GameData.LoadTextureImage("xchip10k.png"), 275.0F);
			    chip100kButton.setWithTexture(GameData.LoadTextureImage("xchip100k.png"), 275.0F);
			    chip50kButton.setWithTexture(GameData.LoadTextureImage("chip50k.png"), 275.0F);
			    chip500kButton.setWithTexture(GameData.LoadTextureImage("xchip500k.png"), 275.0F);
			    chip1mButton.setWithTexture(GameData.LoadTextureImage("xchip1m.png"), 275.0F);
			    chip10mButton.setWithTexture(GameData.LoadTextureImage("xchip10m.png"), 275.0F);
 }else if (chip500kButton.position.x-chip500kButton.width/2 <= location.x && chip500kButton.position.x+chip500kButton.width/2  >= location.x
			   && chip500kButton.position.y+chip500kButton.height/2 >= location.y && chip500kButton.position.y-chip500kButton.height/2 <= location.y){
		 	  // Five-hundred-thousand stake, first button of the bottom row.
		 	  roomprice="city500k";
		 	   chip10Button.setWithTexture(GameData.LoadTextureImage("xchip10.png"), 275.0F);
			    chip100Button.setWithTexture(GameData.LoadTextureImage("xchip100.png"), 275.0F);
			    chip1kButton.setWithTexture(GameData.LoadTextureImage("xchip1k.png"), 275.0F);
			    chip10kButton.setWithTexture(GameData.LoadTextureImage("xchip10k.png"), 275.0F);
			    chip100kButton.setWithTexture(GameData.LoadTextureImage("xchip100k.png"), 275.0F);
			    chip50kButton.setWithTexture(GameData.LoadTextureImage("xchip50k.png"), 275.0F);
			    chip500kButton.setWithTexture(GameData.LoadTextureImage("chip500k.png"), 275.0F);
			    chip1mButton.setWithTexture(GameData.LoadTextureImage("xchip1m.png"), 275.0F);
			    chip10mButton.setWithTexture(GameData.LoadTextureImage("xchip10m.png"), 275.0F);
 }else if (chip1mButton.position.x-chip1mButton.width/2 <= location.x && chip1mButton.position.x+chip1mButton.width/2  >= location.x
			   && chip1mButton.position.y+chip1mButton.height/2 >= location.y && chip1mButton.position.y-chip1mButton.height/2 <= location.y){
		 	  // One-million stake, middle button of the bottom row.
		 	  roomprice="city1m";
		 	   chip10Button.setWithTexture(GameData.LoadTextureImage("xchip10.png"), 275.0F);
			    chip100Button.setWithTexture(GameData.LoadTextureImage("xchip100.png"), 275.0F);
			    chip1kButton.setWithTexture(GameData.LoadTextureImage("xchip1k.png"), 275.0F);
			    chip10kButton.setWithTexture(GameData.LoadTextureImage("xchip10k.png"), 275.0F);
			    chip100kButton.setWithTexture(GameData.LoadTextureImage("xchip100k.png"), 275.0F);
			    chip50kButton.setWithTexture(GameData.LoadTextureImage("xchip50k.png"), 275.0F);
			    chip500kButton.setWithTexture(GameData.LoadTextureImage("xchip500k.png"), 275.0F);
			    chip1mButton.setWithTexture(GameData.LoadTextureImage("chip1m.png"), 275.0F);
			    chip10mButton.setWithTexture(GameData.LoadTextureImage("xchip10m.png"), 275.0F);
 }else if (chip10mButton.position.x-chip10mButton.width/2 <= location.x && chip10mButton.position.x+chip10mButton.width/2  >= location.x
			   && chip10mButton.position.y+chip10mButton.height/2 >= location.y && chip10mButton.position.y-chip10mButton.height/2 <= location.y){
		 	  // Ten-million stake, last chip tested before the create button.
		 	  roomprice="city10m";
		 	   chip10Button.setWithTexture(GameData.LoadTextureImage("xchip10.png"), 275.0F);
			    chip100Button.setWithTexture(GameData.LoadTextureImage("xchip100.png"), 275.0F);
			    chip1kButton.setWithTexture(GameData.LoadTextureImage("xchip1k.png"), 275.0F);
			    chip10kButton.setWithTexture(GameData.LoadTextureImage("xchip10k.png"), 275.0F);
			    chip100kButton.setWithTexture(GameData.LoadTextureImage("xchip100k.png"), 275.0F);
			    chip50kButton.setWithTexture(GameData.LoadTextureImage("xchip50k.png"), 275.0F);
			    chip500kButton.setWithTexture(GameData.LoadTextureImage("xchip500k.png"), 275.0F);
			    chip1mButton.setWithTexture(GameData.LoadTextureImage("xchip1m.png"), 275.0F);
			    chip10mButton.setWithTexture(GameData.LoadTextureImage("chip10m.png"), 275.0F);
 }else if (buyButton.position.x-buyButton.width/2 <= location.x && buyButton.position.x+buyButton.width/2  >= location.x
				   && buyButton.position.y+buyButton.height/2 >= location.y && buyButton.position.y-buyButton.height/2 <= location.y){
			 	  // Only this branch forwards the stake; picking a chip calls nothing, and a touch
			 	  // that misses every button changes nothing beyond the click flag and the base
			 	  // handling.
			 	  callbackrp.callbackCall(roomprice);
	}
	  
	}

	
}
