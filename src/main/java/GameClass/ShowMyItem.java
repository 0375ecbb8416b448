/*
 * A hidden tile for an owned item, showing its image and either a count "x N" or a countdown in
 * days:hours:minutes:seconds. RenderImage resets the tile and builds the first caption. Then each
 * update lowers itemtimeinterval by the frame time and refreshes the caption. The item image loads
 * once, on the first update after RenderImage.
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.Vector2;

import android.graphics.Color;

public class ShowMyItem extends EEScene
{
    GameData obj;
    EESprite itemimg;
    EESprite itemcount;
    /**
     * The last countdown text drawn. The texture is rebuilt only when this text changes, about
     * once a second.
     */
    String timetxt="x";
    public String itemid;
    public String itemtype;
    public int itemvolumn;
    /**
     * Seconds remaining. They are only shown when itemvolumn is zero or the id is "i001".
     */
    public double itemtimeinterval;
    /**
     * False until update has loaded the item image, so the image load happens once per
     * RenderImage.
     */
    boolean isLoader;

    public ShowMyItem()
    {
        this.visible = false;
        obj = GameData.getInstance();
        itemimg = new EESprite();
        itemimg.position = Vector2.Vector2Make(0,0);
        this.scenes_shapes.add(itemimg);

        itemcount = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d",0), "ChalkboardSE-Light", 64, Color.BLACK), 500);
        itemcount.position = Vector2.Vector2Make(0,-0.35);
        this.scenes_shapes.add(itemcount);
    }

    public void RenderImage()
    {
        isLoader = false;
        this.visible = false;
        // "i001" always takes the countdown branch, even when it has a count.
        if(itemvolumn!=0 && !itemid.equals("i001"))
        {
            itemcount.setWithTexture(obj.LoadTextureFromText(String.format("x %d",itemvolumn), "ChalkboardSE-Light", 64, Color.BLACK), 500);
        }
        else if(itemtimeinterval!=0)
        {
            // Example: 93784 s gives 1 day (86400), leaving 7384. That gives 2 h (7200), leaving
            // 184, which gives 3 min and 4 s, so the caption reads "01:02:03:04".
            long intdiff = (long)itemtimeinterval;

            long diffDays = intdiff / 3600 / 24;
            intdiff -= (3600 * 24 * diffDays);

            long diffHours = intdiff / 3600;
            intdiff -= (3600 * diffHours);

            long diffMinutes = intdiff / 60;
            intdiff -= (60 * diffMinutes);

            long diffSeconds = intdiff;

            String tempstr = String.format("%02d:%02d:%02d:%02d",diffDays, diffHours, diffMinutes, diffSeconds);
            if(!timetxt.equals(tempstr))
            {
                timetxt = tempstr;

                itemcount.clearTexture();
                itemcount.setWithTexture(obj.LoadTextureFromText(String.format("%s",timetxt), "ChalkboardSE-Light", 64, Color.BLACK), 500);
            }
        }
    }
    @Override
    public void update(double dt)
    {
        super.update(dt);
        // Decrements only while the value is not negative, so it stops at its first value below
        // zero. Casting a value such as -0.02 to long gives 0, so the caption reads 00:00:00:00.
        if(itemtimeinterval>=0)
        {
            itemtimeinterval -= dt;
        }

        if(itemvolumn!=0 && !itemid.equals("i001"))
        {
            if(timetxt != String.format("%d",itemvolumn))
            {
                itemcount.clearTexture();
                itemcount.setWithTexture(obj.LoadTextureFromText(String.format("x %d",itemvolumn), "ChalkboardSE-Light", 64, Color.BLACK), 500);
            }
        }
        else if(itemtimeinterval!=0)
        {
            long intdiff = (long)itemtimeinterval;

            long diffDays = intdiff / 3600 / 24;
            intdiff -= (3600 * 24 * diffDays);

            long diffHours = intdiff / 3600;
            intdiff -= (3600 * diffHours);

            long diffMinutes = intdiff / 60;
            intdiff -= (60 * diffMinutes);

            long diffSeconds = intdiff;

            String tempstr = String.format("%02d:%02d:%02d:%02d",diffDays, diffHours, diffMinutes, diffSeconds);
            if(!timetxt.equals(tempstr))
            {
                timetxt = tempstr;

                itemcount.clearTexture();
                itemcount.setWithTexture(obj.LoadTextureFromText(String.format("%s",timetxt), "ChalkboardSE-Light", 64, Color.BLACK), 500);
            }
        }

        // The image is loaded here rather than in RenderImage. Stickers use the width-based
        // setter, while items use a fixed size of 350.
        if(!isLoader)
        {
            if(itemtype.equals("item"))
            {
                itemimg.setWithTexture(obj.LoadTextureImage( String.format("%s.png",itemid) ), 350);
            }
            else if(itemtype.equals("stk"))
            {
                itemimg.setWithTextureWH(obj.LoadTextureImage( String.format("%s.png",itemid) ), 0.5, 0);
            }
            isLoader = true;
        }
    }

    @Override         public ShowMyItem init(){ return this; }
}
