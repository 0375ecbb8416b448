/*
 * Builds a chip marker scene: an optional backing image, an action icon and a text label of the
 * chip value, scaled with measurements of 850 or 250 and added to the scene's shape list. getchip
 * shortens the value with k or m suffixes.
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.Vector2;

import android.graphics.Color;

import java.text.DecimalFormat;

public class ActionChip extends EEScene {

	public void RenderImage(){

		// get game data singleton
		GameData obj = GameData.getInstance();

        String iconAdd = ".png";

        try {

            // The alternate x.png icon is used for negative chips when multiply is a multiple of
            // 3, including 0. For example, chip -5 with multiply 6 loads actionName + "x.png".
            if(chip < 0 && multiply%3 == 0)
                iconAdd = "x.png";

            if(!isBorned){

                EESprite itemimg = new EESprite().initWithTexture(GameData.LoadTextureImage(String.format("x2.png")), (900-50));
                itemimg.position = Vector2.Vector2Make(0, 10 / 40f);
                scenes_shapes.add(itemimg);

            }

            EESprite itemimg2 = new EESprite().initWithTexture(GameData.LoadTextureImage(String.format("%s%s",actionName,iconAdd)),(900-50));
            itemimg2.position = Vector2.Vector2Make(0, 0);
            scenes_shapes.add(itemimg2);

            EESprite itemimg = new EESprite().initWithTexture(obj.LoadTextureFromText(getchip(String.format("%d", chip)), "Courier", 32f,Color.BLACK),(300-50));
            itemimg.position = Vector2.Vector2Make(0, -0.27);
            scenes_shapes.add(itemimg);

        } catch (Exception e) {

        }

	}

	public int chip;
	public int multiply;
    public String actionName;
    public boolean isBorned;
    /**
     * The million test comes first, so 1,500,000 shows as "1.5m" rather than "1,500k". 2,340
     * becomes "2.3k" and 999 stays "999". The pattern keeps at most one decimal and groups
     * thousands, and negatives use the same bounds.
     */
    public String getchip(String i) {
		String output;
		float p = Float.parseFloat(i);

		if (p >= 1000000 || p <= -1000000) {
			// Nearest Million
			p = p / 1000000;

			DecimalFormat df = new DecimalFormat("#,##0.#");
			String a = df.format(p);
			output = String.format("%sm", a);
		} else if (p >= 1000 || p <= -1000) {
			// Nearest Thousand
			p = p / 1000;

			DecimalFormat df = new DecimalFormat("#,##0.#");
			String a = df.format(p);
			output = String.format("%sk", a);
		} else {
			DecimalFormat df = new DecimalFormat("#,##0.#");
			String a = df.format(p);
			output = String.format("%s", a);
		}

		return output;
	}
}
