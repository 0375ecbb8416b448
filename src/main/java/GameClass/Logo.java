/*
 * Splash scene built entirely in its constructor: a full-size background image with a red text
 * label below the centre.
 */
package GameClass;

import EE.EEScene;
import EE.EEShape;

import Util.Vector2;

import android.graphics.Color;

public class Logo extends EEScene{
	
	public Logo()
	{  
		EEShape background=new EEShape();
		background.setWidthHeight(6, 4) ;
		background.image_path="10.png";   
		 scenes_shapes.add(background);	
		 
		EEShape label=new EEShape();
		label.setWidthHeight(2, 0.5);
		label.image_pic=label.drawTextToBitmap("STUDIO.EXAMPLEsadsadsadasdsadasdsadsdsd", 30f, Color.RED);
		label.position=Vector2.Vector2Make(0, -1.5);
		 scenes_shapes.add(label);
	} 
}
