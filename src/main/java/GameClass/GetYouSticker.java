/*
 * Shows a sticker item and reports a tap on it. RenderImage loads the sticker image only when
 * itemtype is "stk". The touch handlers record where a press starts and cancel it after a
 * horizontal drag. On release inside the sprite, they play a sound and pass itemid to callback.
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.MyCallback1P;
import Util.Vector2;

import android.graphics.PointF;

public class GetYouSticker extends EEScene {

    GameData obj = GameData.getInstance();

    public GetYouSticker(){

        // An empty sprite added once here; RenderImage gives it its texture later.
        itemimg = new EESprite();
        itemimg.position = Vector2.Vector2Make(0, 0);
        scenes_shapes.add(itemimg);

    }

    @Override
    public GetYouSticker init() {
        return this;
    }

    String timetxt;

    public void RenderImage() {

        obj = GameData.getInstance();

        if (itemtype.equals("stk")) {
            // Width 0.5 with height 0 lets the height follow the image's aspect ratio; for
            // example, a 200×100 image gets height 0.25.
            itemimg.setWithTextureWH(GameData.LoadTextureImage(String.format("%s.png", itemid)), 1.0/2f, 0);
        }
    }
    public MyCallback1P callback;
    public double itemtimeinterval;
    public String itemid;
    public String itemtype;
    EESprite itemimg;
    double touchStartX;
    @Override
    public void touchesBegan(Vector2 location,PointF pureLocation) {
        super.touchesBegan(location,pureLocation);
        isMoved = false;
        touchStartX = location.x;

    }
    boolean isMoved;

    // a horizontal drag beyond the threshold cancels the tap
    @Override
    public void touchesMoved(Vector2 location,PointF pureLocation) {
        super.touchesMoved(location,pureLocation);

            // The threshold is 1/5 = 0.2 in location units in either direction; vertical movement
            // never cancels.
            if ((touchStartX - location.x) >= 1/5f || (touchStartX - location.x) <=  -(1/5f)) {
                isMoved = true;
            }


    }

    @Override
    public void touchesEnded(Vector2 location,PointF pureLocation) {

        super.touchesEnded(location,pureLocation);

        SoundPlay sound = SoundPlay.getInstance();

        // Bounds are centred on positionOriginalDraw. callback must be set, and isMoved reflects
        // only the latest touch.
        if(itemimg.positionOriginalDraw.x - itemimg.width/2 <= location.x
                && itemimg.positionOriginalDraw.x + itemimg.width/2 >= location.x
                && itemimg.positionOriginalDraw.y + itemimg.height/2 >= location.y
                && itemimg.positionOriginalDraw.y - itemimg.height/2 <= location.y && visible && !isMoved) {

            sound.PlaySound(sound.discard, 1.0f);
            callback.callbackCall(itemid);

            return;

        }

    }

}
