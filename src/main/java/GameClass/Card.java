/*
 * Card sprite with a number and selection flag; its width is texture pixels divided by
 * bound_measurement_x.
 */
package GameClass;

import EE.EESprite;

import Util.TextureInfo;

public class Card extends EESprite {

	public int cardno;
	public boolean selected;

	public Card initWithImage(TextureInfo c1temp, float bound_measurement_x, int carno) {

		this.cardno =  carno;
		this.selected = false;

		setWithTexture(c1temp,bound_measurement_x*2);
		return this;
	}

}
