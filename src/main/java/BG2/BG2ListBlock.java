/*
 * Shows the player's blocked entries as a scrollable list in a panel with a scroll indicator and a
 * close button. The constructor builds the fixed sprites once, and RenderImage must then be called
 * to fill the scoll subscene with one PlayerBlock row per entry in obj.myInfo.ListBlock. The touch
 * handlers share three values: bg2f_y (the current scroll offset), move_dif_y (the gap between
 * finger and offset, 0 when no drag is active) and xint (the row count). touchesBegan starts a
 * drag, touchesMoved follows the finger or snaps back, and touchesEnded clamps the offset and
 * moves the indicator.
 */
package BG2;

import EE.EEAnimation;
import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.PlayerBlock;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.Vector2;
import Util.Vector4;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;

import com.facebook.internal.WebDialog;

public class BG2ListBlock extends EEScene {
	public String reqtype;
	
	public MyCallback callback;
    int activeType;
    WebDialog dialog;
    String dialogAction;
    Bundle dialogParams;

    GameData obj = GameData.getInstance();

    EESprite bg1;
    EESprite spritebgback;
    EESprite invite;
    EEScene scoll;
    EESprite point;
    EESprite exite;
    EESprite Headbg;

    Vector4 vec_friend;
    int xint;
    double bg2f_y;
    double move_dif_y;

    boolean isLoaded;

    /**
     * Adds sprites to scenes_shapes in this order: loading background, panel, scroll subscene,
     * indicator, close button. Rows go into the subscene later, in RenderImage.
     */
    public BG2ListBlock() {

        EESprite sprite = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
        sprite.position = Vector2.Vector2Make(0.0, 0.0);
        scenes_shapes.add(sprite);

        //// bg scroll
        bg1 = new EESprite().initWithTexture(GameData.LoadTextureImage("bgblocked.png"), 500.0);
        bg1.position = Vector2.Vector2Make(0.098,0.1);
        scenes_shapes.add(bg1);

        //// scroll
        scoll = new EEScene().init();
        scoll.x = (float) -1.65;
        scoll.y = (float) -1.02;
        scoll.w = (float) 3.4;
        scoll.h = (float) 1.73;
        scenes_shapes.add(scoll);

        /// ปุ่ม scroll
        point = new EESprite().initWithTexture(GameData.LoadTextureImage("pvscoll.png"), 500.0);
        point.position = Vector2.Vector2Make(1.875, 0.83125);
        scenes_shapes.add(point);

        exite = new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"), 350.0);
        exite.position = Vector2.Vector2Make(2.028169, 1.1375);
        scenes_shapes.add(exite);

    }

    public BG2ListBlock init() {
        return this;
    }

    /**
     * Rebuilds the list from scratch by clearing the rows and resetting the scroll offset and drag
     * gap before laying rows out again. Each row's callback calls this method to rebuild after a
     * change.
     */
    public void RenderImage() {
        scoll.scenes_shapes.clear();
        scoll.scenePosition = Vector2.Vector2Make(0.0, 0.0);

        int y = 0;
        bg2f_y = 0;
        move_dif_y = 0;


        for (int i = 0; i < obj.myInfo.ListBlock.size(); i++) {
            try {
                String room = obj.myInfo.ListBlock.get(i);

                // The player's own id is skipped without taking a slot, so y counts only the rows
                // shown.
                if (!room.equals(obj.player_id)) {
                    final PlayerBlock lb = new PlayerBlock();
                    lb.uid = room;
                    lb.fname = "-";
                    lb.pic = "";
                    lb.index= y;
                    lb.RenderImage();

                    // Rows sit 0.35 apart starting at 0.55: y=0 is at 0.55, y=1 at 0.20 and y=4 at
                    // -0.85.
                    lb.scenePosition = Vector2.Vector2Make(0.0, 0.55 - (y * 0.35));
                    scoll.scenes_shapes.add(lb);
                    y++;
                    lb.callback = new MyCallback() {public void callbackCall() {isLoaded = false;RenderImage();}};

                } // END IF

            } catch (Exception e) {
                e.printStackTrace();
            } // END TRY CATCH

        } // END FOR i

        // xint sets the scroll limit (xint-5)*0.35 that the touch handlers use.
        xint = scoll.scenes_shapes.size();
        vec_friend = scoll.GetSize();

    }


    public void update(double dt) {
        super.update(dt);

    }

    public void touchesBegan(Vector2 vec2, PointF point) {
        vec_friend = scoll.GetSize();
        Log.d("xsize", String.valueOf(vec_friend));

        SoundPlay sound = SoundPlay.getInstance();

        // A drag starts only for touches inside x in [-2, 2] and y in [-1.5, 1.5], and the stored
        // gap keeps the list at the same spot relative to the finger. Touches outside this area
        // also skip super.touchesBegan, so the rows never receive them.
        if( vec2.x >= -2.000000
                && vec2.x <= 2.000000
                && vec2.y <= 1.500000
                && vec2.y >= -1.500000) {
            super.touchesBegan(vec2, point);
            move_dif_y = vec2.y - bg2f_y;
        }
        else {
            move_dif_y = 0.0;
        }

        // The close button is hit-tested against the sprite's drawn center and size. callback is
        // invoked without a check, so it must be assigned before such a touch.
        if((exite.positionOriginalDraw.x - exite.width/2.0 <= vec2.x) && (exite.positionOriginalDraw.x + exite.width/2.0 >= vec2.x) &&
                (exite.positionOriginalDraw.y + exite.height/2.0 >= vec2.y) && (exite.positionOriginalDraw.y - exite.height/2.0 <= vec2.y)) {
            sound.PlaySound(sound.discard, 1.0f);
            callback.callbackCall();
        }

    }

    public void touchesMoved(Vector2 vec2, PointF point) {
        super.touchesMoved(vec2, point);

        // With no measured size, the move is ignored.
        if(vec_friend == null) return;

        if( vec2.x >= -2.000000
                && vec2.x <= 2.000000
                && vec2.y <= 1.500000
                && vec2.y >= -1.500000
                && move_dif_y != 0.0) {// ตอนเลื่อนสครีน
            // During a drag the offset follows the finger with no clamping. Limits apply only once
            // the finger leaves the area or lifts.
            bg2f_y = vec2.y - move_dif_y;
            scoll.scenePosition = Vector2.Vector2Make(0.0, bg2f_y);
        }
        else {
            // Leaving the area ends the drag. The offset is clamped to [0, (xint-5)*0.35], or to 0
            // when there are five rows or fewer, and a 0.25 s animation moves the scene by the
            // difference from its current position. Example: with 9 rows the limit is 1.4, and at
            // that offset the last row sits at 0.55-8*0.35+1.4 = -0.85, the spot row 4 has when
            // unscrolled.
            if(bg2f_y <= 0) {// រឹម
                bg2f_y = 0;
                EEAnimation a1 = new EEAnimation().init();
                a1.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(0.0, bg2f_y), scoll.scenePosition);
                a1.duration = 0.25;
                scoll.animations.clear();
                scoll.animations.add(a1);
            }
            else if(bg2f_y >= 0) {
                if(xint > 5){
                    if(bg2f_y > (xint-5)*0.35){
                        bg2f_y = (xint-5)*0.35;
                    }
                }
                else {
                    bg2f_y = 0;
                }

                EEAnimation a1 = new EEAnimation().init();
                a1.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(0.0, bg2f_y), scoll.scenePosition);
                a1.duration = 0.25;
                scoll.animations.clear();
                scoll.animations.add(a1);
            }

            // Zeroing the gap blocks any further dragging until a new touchesBegan.
            move_dif_y = 0.0;
        }


        // Maps an offset of 0..(xint-5)*0.35 linearly onto indicator y 0.83125..-1.00625 (a travel
        // of 1.8375), then clamps. Example: with 9 rows and offset 0.7, the offset is 50% of the
        // range, giving 0.83125-0.91875 = -0.0875.
        double pos_y = 0.83125;

        if(bg2f_y <= 0){
            pos_y = 0.83125;
        }
        else{
            double size = (xint-5)*0.35;
            pos_y = bg2f_y*(100.0/size);
            pos_y = 0.83125-(pos_y*(1.8375/100.0));
        }

        double pos_y_max = 0.83125;
        double pos_y_min = -0.83125-0.175;

        if(pos_y > pos_y_max) pos_y = pos_y_max;
        if(pos_y < pos_y_min) pos_y = pos_y_min;

        this.point.position = Vector2.Vector2Make(1.875, pos_y);

    }

    public void touchesEnded(Vector2 vec2, PointF point) {
        super.touchesEnded(vec2, point);

        if(vec_friend == null) return;

        // Every release repeats the clamp-and-animate snap from touchesMoved.
        if(bg2f_y <= 0) {
            bg2f_y = 0;
            EEAnimation a1 = new EEAnimation().init();
            a1.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(0.0, bg2f_y), scoll.scenePosition);
            a1.duration = 0.25;
            scoll.animations.clear();
            scoll.animations.add(a1);
        }
        else if(bg2f_y >= 0) {
            if(xint > 5){
                if(bg2f_y > (xint-5)*0.35){
                    bg2f_y = (xint-5)*0.35;
                }
            }
            else {
                bg2f_y = 0;
            }

            EEAnimation a1 = new EEAnimation().init();
            a1.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(0.0, bg2f_y), scoll.scenePosition);
            a1.duration = 0.25;
            scoll.animations.clear();
            scoll.animations.add(a1);
        }

        move_dif_y = 0.0;

        // Same indicator mapping as in touchesMoved.
        double pos_y = 0.83125;

        if(bg2f_y <= 0){
            pos_y = 0.83125;
        }
        else{
            double size = (xint-5)*0.35;
            pos_y = bg2f_y*(100.0/size);
            pos_y = 0.83125-(pos_y*(1.8375/100.0));
        }

        double pos_y_max = 0.83125;
        double pos_y_min = -0.83125-0.175;

        if(pos_y > pos_y_max) pos_y = pos_y_max;
        if(pos_y < pos_y_min) pos_y = pos_y_min;

        this.point.position = Vector2.Vector2Make(1.875, pos_y);
    }

}
