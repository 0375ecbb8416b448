/*
 * Builds a chat bubble or a sticker in RenderImage. A text message becomes a label sprite plus
 * three background pieces: an end cap at the origin, a middle strip stretched to the label's
 * width, and a far cap past the label's end. The left bubble grows rightward from the origin and
 * the right one mirrors it leftward. With msg "-", only the sticker named by stk is shown, unless
 * stk is also "-". update counts messageOnTimeInterval down.
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.Vector2;

import android.graphics.Color;
import android.util.Log;

public class ChatBallon extends EEScene {

	public void RenderImage() {
		GameData obj = GameData.getInstance();
        isRemove = false;
        if (!msg.equals("-")) {
            if (isLeft) {

                // The label's left edge sits at the origin, with its centre placed half its width
                // to the right. The cap lies just left of the origin, the strip shares the label's
                // centre and width, and cl4 starts where the label ends; for example, a 0.6-wide
                // label ends at 0.6.
                EESprite itemimg = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%s",msg), "ChalkboardSE-Light", 64f,Color.BLACK),(700-350));
                double size = itemimg.width/2;
                itemimg.position = Vector2.Vector2Make(size + 0, 0);

                EESprite itemimg11 = new EESprite().initWithTexture(GameData.LoadTextureImage("cl1.png"),(1000-0));
                itemimg11.position = Vector2.Vector2Make(0-(itemimg11.width/2),0);
                scenes_shapes.add(itemimg11);

                EESprite itemimg12 = new EESprite().initWithTexture(GameData.LoadTextureImage("cc5.png"),(1000-0));
                itemimg12.setWidthHeight(itemimg.width,itemimg12.height);
                itemimg12.position = Vector2.Vector2Make(size , 0);
                scenes_shapes.add(itemimg12);

                EESprite itemimg13 = new EESprite().initWithTexture(GameData.LoadTextureImage("cl4.png"),(1000-0));
                itemimg13.position = Vector2.Vector2Make(itemimg.width+(itemimg13.width/2),0);
                scenes_shapes.add(itemimg13);

                scenes_shapes.add(itemimg);

                Log.d("ASd",String.format("chat L --- c1:w%f/h%f -- c2:w%f/h%f -- C3:w%f/h%f",
                        itemimg11.width,itemimg11.height,
                        itemimg12.width,itemimg12.height,
                        itemimg13.width,itemimg13.height
                        ));



            }
            else {


                // Only the right-side branch replaces an empty message with a space before
                // building its text texture.
                if (msg.equals("") || msg == "") {
                    msg = " ";
                }

                EESprite itemimg = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%s", msg), "ChalkboardSE-Light", 64f, Color.BLACK), (700 - 350));
                double size = itemimg.width / 2;
                itemimg.position = Vector2.Vector2Make(-size, 0);

                EESprite itemimg11 = new EESprite().initWithTexture(GameData.LoadTextureImage("cr1.png"), (1000 - 0));
                itemimg11.position = Vector2.Vector2Make(0 + (itemimg11.width / 2), 0);
                scenes_shapes.add(itemimg11);

                EESprite itemimg12 = new EESprite().initWithTexture(GameData.LoadTextureImage("cc5.png"), (1000 - 0));
                itemimg12.setWidthHeight(itemimg.width, itemimg12.height);
                itemimg12.position = Vector2.Vector2Make(-size, 0);
                scenes_shapes.add(itemimg12);

                EESprite itemimg13 = new EESprite().initWithTexture(GameData.LoadTextureImage("cr4.png"), (1000 - 0));
                itemimg13.position = Vector2.Vector2Make(-itemimg.width + (-itemimg13.width / 2), 0);
                scenes_shapes.add(itemimg13);

                scenes_shapes.add(itemimg);

                Log.d("ASd",String.format("chat R --- c1:w%f/h%f -- c2:w%f/h%f -- C3:w%f/h%f",
                        itemimg11.width,itemimg11.height,
                        itemimg12.width,itemimg12.height,
                        itemimg13.width,itemimg13.height
                        ));


            }
        }
        else {
            if(!stk.equals("-")) {
                // A width of 1 and a height of 0 make initWithTextureWH derive the height from the
                // image's aspect ratio.
                EESprite itemimg2 = new EESprite().initWithTextureWH( GameData.LoadTextureImage(String.format("%s.png",stk)), 1,0);
                itemimg2.position = Vector2.Vector2Make(0,0);
                scenes_shapes.add(itemimg2);
            }
        }
    }

    @Override
    public void update(double dt) {
        super.update(dt);

        // Subtracts dt×1000 per update only while the value is non-negative, so it stops after
        // first going below zero; a dt of 0.016 removes 16.
        if (messageOnTimeInterval>= 0) {
            this.messageOnTimeInterval -= dt*1000;
        }
    }

    /**
     * The "-" default in msg and in stk means none, and RenderImage checks both.
     */
    public String msg = "-";
    public boolean isLeft;
    public double messageOnTimeInterval;
    public String messageID;
    public String stk = "-";
    public boolean isRemove;
}
