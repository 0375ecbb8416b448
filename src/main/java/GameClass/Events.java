/*
 * Shows a tournament event card with a countdown label and, once the current player appears in the
 * tournament's join list, a joined overlay. update counts tel.timeinterval down and redraws the
 * label as days:hours:minutes:seconds. It flags the event for deletion once when time runs out,
 * and a tap on the card calls callback.
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.MyCallback;
import Util.Vector2;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;

public class Events extends EEScene {

    GameData obj = GameData.getInstance();
    boolean isJoin = false;
    boolean isDel = false;
    public Tournaments tel;

    public Events(){
        bg1 = new EESprite().initWithTexture(GameData.LoadTextureImage("events.png"),460+51.5,576);
        bg1.position = Vector2.Vector2Make(0,0);
        scenes_shapes.add(bg1);

        // The joined overlay is created empty here and is added to the scene only when update
        // finds the player in the join list.
        bgjoin = new EESprite();
        bgjoin.position = Vector2.Vector2Make(0,0.1);

        itemcount = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%s", "0"), "ChalkboardSE-Light", 64f,Color.BLACK), (900-250));
        itemcount.position = Vector2.Vector2Make(-0.02, -0.27);

        scenes_shapes.add(itemcount);

    }

    String timetxt = "x";
    EESprite bg1;
    EESprite bgjoin;
    EESprite itemcount;
    public MyCallback callback;


    @Override
    public void update(double dt) {
        super.update(dt);

        if (tel.timeinterval >= 0) {
            tel.timeinterval -= dt;
        }

        if (tel.timeinterval != 0) {

            long r = (long)(tel.timeinterval );
            // isDel makes the GameData deletion flag get set only once.
            if(r <= 0 && !isDel){
                isDel = true;
                obj.isDelTourEvent = true;
            }
            // Splits whole seconds into fields: 90061 gives d 1, h 1, m 1, s 1, shown as
            // "01:01:01:01".
            long d = r / 86400;
            long h = (r - (d * 86400)) / 3600;
            long m = (r - (d * 86400) - (h * 3600)) / 60;
            long s = (r - (d * 86400) - (h * 3600) - (m * 60));
            String TkPtRemain = String.format("%02d:%02d:%02d:%02d", d, h, m, s);
            // The text texture is rebuilt only when the formatted string changes, not on every
            // update.
            if(!timetxt.equals(TkPtRemain)){
                timetxt = TkPtRemain;
                itemcount.clearTexture();
                itemcount.setWithTexture(obj.LoadTextureFromText(String.format("%s", timetxt), "ChalkboardSE-Light", 64f, Color.BLACK), (1000f - 250));
            }
        }

        // isJoin stops the scan after a match, so the overlay is added to the scene only once.
        if(tel != null && !isJoin ){


            for (JoinTournEvent p: (ArrayList<JoinTournEvent>) (ArrayList) tel.join) {
                if(p.playerid.equals(obj.player_id)) {
                    bgjoin.setWithTexture(GameData.LoadTextureImage("jointourevent.png"), 460 + 51.5f, 576);
                    scenes_shapes.add(bgjoin);
                    isJoin = true;
                }
            }
        }

    }

    @Override
    public void touchesBegan(Vector2 location,PointF pureLocation) {

        super.touchesBegan(location,pureLocation);

        // Hit test against the card's bounds, centred on positionOriginalDraw; callback must be
        // set before touches arrive.
        if(bg1.positionOriginalDraw.x - bg1.width/2 <= location.x
                && bg1.positionOriginalDraw.x + bg1.width/2 >= location.x
                && bg1.positionOriginalDraw.y + bg1.height/2 >= location.y
                && bg1.positionOriginalDraw.y - bg1.height/2 <= location.y) {

            callback.callbackCall();

        }

    }

}
