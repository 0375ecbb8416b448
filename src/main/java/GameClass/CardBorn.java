/*
 * Card sprite that, while selected, keeps queuing short rotation animations so it swings between
 * +10 and -10 degrees. It also copies is_hidden into is_hidden_old on each update.
 */
package GameClass;

import EE.EEAnimation;
import EE.EESprite;

import Util.TextureInfo;

public class CardBorn extends EESprite {

	public int cardno;

	public boolean selected;
	public boolean is_hidden; // new is_hidden status 
    public boolean is_hidden_old; // old is_hidden status
    public boolean dummy;
    public String owner_player_id;
    
    
    
	public CardBorn initWithImage(TextureInfo c1temp, float bound_measurement_x, int carno) {


		this.cardno =  carno;
		this.selected = false;
		this.is_hidden = false;
		this.is_hidden_old = false;
		
		setWithTexture(c1temp,bound_measurement_x*2);
		return this;
	}

	
	@Override
	public void update(double dt) {
		super.update(dt);
		
		if (is_hidden != is_hidden_old)
		{
			 is_hidden_old = is_hidden;		
		}

		// A new swing is queued only when no animation is pending. From rotation 0 the delta is
		// +10; if it reaches 10, the target flips to -10 and the delta is -20, each over 0.1.
		if (selected)
		{   if (animations.size() == 0){
			// swing between +10 and -10 degrees
			double target;
			
			if (rotation < 5)
				target = 10;
			else
				target = -10; 			
			

			
			EEAnimation anim = new EEAnimation().init();
			anim.rotationDelta = target - rotation;
			anim.duration = 0.1;
			
			animations.add(anim);	

		}
	}
		
	}
	


}
