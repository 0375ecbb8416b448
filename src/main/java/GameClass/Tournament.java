/*
 * Scene tile for one tournament record: it draws a background image and a text sprite with the
 * time left, counts tel's timeinterval down on each update, and adds a joined overlay once the
 * current player appears in the record's join list. A touch inside the background's rectangle
 * calls callback. tel and callback are public and must be set before the scene is updated or
 * touched.
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.MyCallback;
import Util.Vector2;

import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;

public class Tournament extends EEScene {
    public Tournaments tel;
    public MyCallback callback;
    /**
     * Set when the countdown reaches zero, so obj.isDelTourEvent is raised only once.
     */
    boolean isDel = false;
    EESprite bg1,bgjoin,itemcount;
    /**
     * Last displayed time text; the label texture is rebuilt only when the formatted text changes.
     */
    String timetxt= "x";
    boolean isJoin= false;
    GameData obj = GameData.getInstance();

    public Tournament(){
        bg1 = new EESprite().initWithTexture(GameData.LoadTextureImage("itournament.png"),511.5,576.0);
        bg1.position = Vector2.Vector2Make(0,0);
        scenes_shapes.add(bg1);
        bgjoin = new EESprite();
        bgjoin.position=Vector2.Vector2Make(0,0.1);

        itemcount = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%s", "0"),
                "ChalkboardSE-Light", 64, Color.BLACK),650.0);
        itemcount.position = Vector2.Vector2Make(-0.02, -0.27);
        scenes_shapes.add(itemcount);
    }

    @Override
    public void update(double time){
        super.update(time);
        // Subtracts the elapsed time while timeinterval is non-negative, so it stops after first
        // dropping below zero.
        if (tel.timeinterval>= 0 )
            tel.timeinterval -= time;
        if(tel.timeinterval != 0) {
            long leftover = (long) tel.timeinterval;
            // The cast truncates toward zero, so any value between -1 and 1 already counts as
            // expired.
            if (leftover <= 0 && !isDel) {
                isDel = true;
                obj.isDelTourEvent = true;
            }
            // Splits leftover seconds into days, hours, minutes and seconds; for example 90061
            // gives 1 day, the remaining 3661 gives 1 hour, 61 gives 1 minute and 1 second, shown
            // as 01:01:01:01.
            long unitSeconds = 24 * 3600;
            long d = leftover / unitSeconds;
            leftover -= unitSeconds * d;
            unitSeconds = 3600;
            long h = leftover / unitSeconds;
            leftover -= unitSeconds * h;
            unitSeconds = 60;
            long mm = leftover / unitSeconds;
            leftover -= unitSeconds * mm;
            long ss = leftover;
            String time_left = String.format("%02d:%02d:%02d:%02d", d, h, mm, ss);
            if(!timetxt.equals(time_left)){
                timetxt =time_left;
                itemcount.clearTexture();
                itemcount.setWithTexture(obj.LoadTextureFromText(String.format("%s", timetxt),
                        "ChalkboardSE-Light", 64, Color.BLACK), 750);
            }
        }

        if(tel != null){
            if(!isJoin) {
                // The raw cast treats every element of join as a JoinTournEvent; once a match sets
                // isJoin, later updates skip this scan.
                for (JoinTournEvent j : (ArrayList<JoinTournEvent>) (ArrayList) tel.join) {
                    if (j.playerid.equals(obj.player_id)) {
                        bgjoin.setWithTexture(GameData.LoadTextureImage("jointourevent.png"), 511.5f, 576f);
                        isJoin = true;
                        scenes_shapes.add(bgjoin);
                    }
                }

            }
        }
    }

    @Override
    public void touchesBegan(Vector2 location, PointF point_pix) {
        super.touchesBegan(location,point_pix);

        // Hit test against bg1's rectangle, centred on its drawn position with half its width and
        // height on each side.
        if(bg1.positionOriginalDraw.x-bg1.width/2.0 <= location.x && bg1.positionOriginalDraw.x+bg1.width/2.0 >= location.x){
            if(bg1.positionOriginalDraw.y+bg1.height/2.0 >= location.y && bg1.positionOriginalDraw.y-bg1.height/2.0 <= location.y){
                Log.d("Asd", "tourclick");
                callback.callbackCall();
            }
        }

    }
}
