/*
 * Shows the player's mailbox: friend rows awaiting re-add, then mail rows, in a scrollable
 * subscene with an indicator, a close button and three overlay viewers for result mails. init must
 * run first to create the sprites and viewers, and RenderImage then rebuilds the rows from
 * obj.myInfo and obj.friends. Row callbacks feed back into the scene: deleting a mail removes its
 * row and restacks the rest, a friend row's confirm rebuilds everything, and a result mail opens a
 * viewer that removes itself when closed. The touch handlers share bg2f_y, move_dif_y, isBegin and
 * vec_friend, whose z and w bound the scroll.
 */
package BG2;

import EE.EEAnimation;
import EE.EEScene;
import EE.EESprite;

import GameClass.FriendData;
import GameClass.GameData;
import GameClass.ListFriend;
import GameClass.ListMail;
import GameClass.Mail;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.MyCallback2P;
import Util.MyCallback3P;
import Util.Vector2;
import Util.Vector4;

import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BG2Mail extends EEScene {
    /**
     * callback is invoked by the close button and also by update once a game id and a city id are
     * set. callback2P receives the uid and name forwarded from a friend row.
     */
    public MyCallback callback;
    public MyCallback2P callback2P;

    GameData obj;

    EESprite bg1;
    EESprite spritebgback;
    EESprite invite;
    EESprite exite;
    EESprite point;
    EEScene scoll;
    BG2ViewEvent viewevent;
    BG2ViewTournament viewtour;
    BG2ViewTotalChamp viewweekchamp;

    Vector4 vec_friend;

    double bg2f_y;
    double move_dif_y;

    boolean isLoaded;
    /**
     * Set when a touch begins inside the drag area. Move and release handling run only while it is
     * set.
     */
    boolean isBegin;

    /**
     * Clears isBegin, loads the shared GameData and builds the sprites. scoll is added before bg1,
     * so bg1 comes after the rows in scenes_shapes.
     */
    public BG2Mail init() {

        isBegin = false;

        // ไฟล์ Config สำหรับ เก็บค่าต่าง ๆ ที่เรียกใช้ซ้ำ ๆ
        obj = GameData.getInstance();

        EESprite sprite = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
        sprite.position = Vector2.Vector2Make(0.0, 0.0);
        scenes_shapes.add(sprite);

        spritebgback = new EESprite().initWithTexture(GameData.LoadTextureImage("bgBack.png"), 500.0);
        spritebgback.position = Vector2.Vector2Make(-0.01,-0.15);
        scenes_shapes.add(spritebgback);

        //// scroll
        scoll = new EEScene().init();
        scenes_shapes.add(scoll);

        //// bg scroll
        bg1 = new EESprite().initWithTexture(GameData.LoadTextureImage("bgMail.png"), 500.0);
        bg1.position = Vector2.Vector2Make(0.098,0.0);
        scenes_shapes.add(bg1);

        /// ปุ่ม scroll
        point = new EESprite().initWithTexture(GameData.LoadTextureImage("pvscoll.png"), 500.0);
        point.position = Vector2.Vector2Make(1.875, 0.83125);
        scenes_shapes.add(point);

        exite = new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"), 350.0);
        exite.position = Vector2.Vector2Make(2.028169, 1.1375);
        scenes_shapes.add(exite);

        // The viewers are created once and reused. A row's callbackrp shows one by adding it to
        // scenes_shapes, and its own callback removes it again, with the contains check making
        // repeated closes harmless.
        viewevent = new BG2ViewEvent().init();
        viewevent.callback = new MyCallback() {public void callbackCall() {
            if (scenes_shapes.contains(viewevent)) scenes_shapes.remove(viewevent);
        }};

        viewtour = new BG2ViewTournament().init();
        viewtour.callback = new MyCallback() {public void callbackCall() {
            if (scenes_shapes.contains(viewtour)) {scenes_shapes.remove(viewtour);}
        }};

        viewweekchamp = new BG2ViewTotalChamp().init();
        viewweekchamp.callback = new MyCallback() {public void callbackCall() {
            if (scenes_shapes.contains(viewweekchamp)) scenes_shapes.remove(viewweekchamp);
        }};

        return this;
    }




    /******************* สำหรับการ Add Image ********************/
    public void RenderImage() {
        // Resets the offset and drag gap before clearing the rows so the rebuilt list starts
        // unscrolled.
        bg2f_y = 0;
        move_dif_y = 0;
        scoll.scenePosition = Vector2.Vector2Make(0.0, bg2f_y);
        scoll.scenes_shapes.clear();

        // ตรวจสอบว่า MyInfo ข้อมูลเพื่อนว่าเป็นค่าว่างหรือไม่ ถ้าเป็นค่าว่าง จะเท่ากับ Null
        int xint = 0;
        // When myInfo is null no rows are added, and vec_friend is still measured from the empty
        // subscene.
        if (obj.myInfo != null) {
            for(FriendData p: obj.myInfo.friends) {
                Log.d("saaads", p.Status);
                // Only friends whose Status is reAdd get a row. Status is logged and compared
                // directly.
                if (p.Status.equals("reAdd")) {
                    final ListFriend lb = new ListFriend().init();
                    lb.uid = p.PlayerID;
                    lb.fname = p.PlayerName;
                    lb.xtype = "fri";
                    lb.pic = "-";
                    lb.index = xint;
                    lb.RenderImage();
                    //// เช็ค ว่าผู้เล่นไหนสามารถกดดูได้บ้าง
                    if (xint <= 5) lb.isCanLoad = true;
                    lb.scenePosition = Vector2.Vector2Make(-0.01, 0.55 - (xint * 0.35));
                    lb.callback = new MyCallback2P() { public void callbackCall(String uid, String fname) {callback2P.callbackCall(uid, fname);}};
                    // A friend row's confirm rebuilds the whole list instead of restacking it.
                    lb.callbackOKDel = new MyCallback() {public void callbackCall() {RenderImage();}};
                    scoll.scenes_shapes.add(lb);
                    xint++;
                }
            }

            // Mail rows continue the index after the friend rows, so they stack beneath them. The
            // double cast treats each element of mails as a Mail.
            for (final Mail p: (ArrayList<Mail>) (ArrayList) obj.myInfo.mails) {
                String xfname = "";
                // ตรวจสอบหา ชื่อของเพื่อน ที่เป็นเจ้าของ ข้อความ Mail Private
                for(int i = 0; i < obj.friends.length(); i++) {
                    try {
                        JSONObject lObj = obj.friends.getJSONObject(i);
                        String yid = String.format("%s", lObj.getString("id"));
                        if (yid.equals(p.mailfromplayerid)) {
                            xfname = String.format("%s", lObj.getString("first_name"));
                            break;
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Private and request mails build identical rows. A mail type outside the checked
                // ones gets no row and does not advance xint.
                if (p.mailtype.equals("private")){
                    final ListMail lb = new ListMail().init();
                    lb.uid = p.mailfromplayerid;
                    lb.fname = xfname;
                    lb.pic = "";
                    lb.subject = p.mailsubject;
                    lb.content = p.mailcontent;
                    lb.mailid = p.mailid;
                    lb.mailtype = p.mailtype;
                    lb.index = xint;
                    lb.RenderImage();

                    // Deleting removes this row and restacks the rest without a rebuild, and
                    // vec_friend is not remeasured.
                    lb.callback = new MyCallback() {public void callbackCall() {scoll.scenes_shapes.remove(lb); newRender();}};
                    lb.scenePosition = Vector2.Vector2Make(-0.01, 0.55 - (xint * 0.35));
                    scoll.scenes_shapes.add(lb);
                    xint++;
                }
                else if (p.mailtype.equals("request")) {
                    final ListMail lb = new ListMail().init();
                    lb.uid = p.mailfromplayerid;
                    lb.fname = xfname;
                    lb.pic = "";
                    lb.subject = p.mailsubject;
                    lb.content = p.mailcontent;
                    lb.mailid = p.mailid;
                    lb.mailtype = p.mailtype;
                    lb.index = xint;
                    lb.RenderImage();

                    lb.callback = new MyCallback() {public void callbackCall() {scoll.scenes_shapes.remove(lb); newRender();}};
                    lb.scenePosition = Vector2.Vector2Make(-0.01, 0.55 - (xint * 0.35));
                    scoll.scenes_shapes.add(lb);
                    xint++;
                }
                else if (p.mailtype.equals("endWin") ||
                        p.mailtype.equals("endWinx") ||
                        p.mailtype.equals("endNgo") ||
                        p.mailtype.equals("endEvent") ||
                        p.mailtype.equals("endChip") ||
                        p.mailtype.equals("endTotalRanking") ||
                        p.mailtype.equals("endFriendRanking")){
                    final ListMail lb = new ListMail().init();
                    lb.uid = p.mailfromplayerid;
                    // Result mails show a fixed sender name instead of a looked-up one.
                    lb.fname = "Dummy Hero";
                    lb.pic = "";
                    lb.subject = p.mailsubject;
                    lb.content = p.mailcontent;
                    lb.mailid = p.mailid;
                    lb.mailtype = p.mailtype;
                    lb.index = xint;
                    lb.RenderImage();

                    lb.callback = new MyCallback() {public void callbackCall() {scoll.scenes_shapes.remove(lb); newRender();}};
                    // Routes a result mail to a viewer: endEvent goes to viewevent, the two
                    // ranking types go to viewweekchamp, and endWin, endWinx, endNgo and endChip
                    // go to viewtour. The chosen viewer is filled and re-rendered before being
                    // added on top.
                    lb.callbackrp = new MyCallback3P() {public void callbackCall(String mailtype, String subject, String content) {
                        if (mailtype.equals("endEvent")) {
                            viewevent.mailtype = mailtype;
                            viewevent.subject = subject;
                            viewevent.content = content;
                            viewevent.RenderImage();
                            scenes_shapes.add(viewevent);
                        }
                        else if (mailtype.equals("endTotalRanking") ||
                                mailtype.equals("endFriendRanking")) {
                            viewweekchamp.mailtype = mailtype;
                            viewweekchamp.subject = subject;
                            viewweekchamp.content = content;
                            viewweekchamp.RenderImage();
                            scenes_shapes.add(viewweekchamp);
                        }
                        else {
                            viewtour.mailtype = mailtype;
                            viewtour.subject = subject;
                            viewtour.content = content;
                            viewtour.RenderImage();
                            scenes_shapes.add(viewtour);
                        }
                    }};

                    lb.scenePosition = Vector2.Vector2Make(-0.01, 0.55 - (xint * 0.35));
                    scoll.scenes_shapes.add(lb);
                    xint++;
                }
            }
        }

        // The z and w of this size set the scroll limits used by the touch handlers.
        vec_friend = scoll.GetSize();
    }

    /**
     * Restacks ListMail rows 0.35 apart from 0.55, in list order, below the ListFriend rows,
     * which are counted but not moved.
     */
    public void newRender() {
    	 int y = 0;
         // Depends on the subscene's list order, with friend rows first as RenderImage adds them.
         // vec_friend keeps its earlier value, so the scroll limits still reflect the row count
         // from before any removal.
         for(Object p: scoll.scenes_shapes) {
             if(ListFriend.class.isInstance(p)) y++;
             if(ListMail.class.isInstance(p)) {
                 ListMail block = (ListMail) p;
                 block.scenePosition = Vector2.Vector2Make(-0.01, 0.55 - (y * 0.35));
                 y++;
             }
         }
    }


    public void update(double dt){
        super.update(dt);

        // Fires callback on every update while both ids are non-empty, not just once.
        if(obj.game_id != null && obj.city_id != null && !obj.game_id.equals("") && !obj.city_id.equals("")) callback.callbackCall();

        // Hides mail rows whose y plus the scroll offset falls outside (-1.2, 1.05). Example: a
        // row at index 6 sits at -1.55, hidden at offset 0 but shown at offset 0.7 (-0.85). Friend
        // rows are never hidden here.
        for(Object p: scoll.scenes_shapes) {
            if(ListMail.class.isInstance(p)) {
                ListMail block = (ListMail) p;
                if(block.scenePosition.y < 1.05-scoll.scenePosition.y && block.scenePosition.y > -1.2-scoll.scenePosition.y){
                    block.visible = true;
                }
                else{
                    block.visible = false;
                }
            }
        }

    }

    public void touchesBegan(Vector2 vec2, PointF point) {
        super.touchesBegan(vec2, point);
        // isClicked is set for every touch, before any hit test.
        obj.isClicked = true;

        //// EFFECT SOUND
        SoundPlay sound = SoundPlay.getInstance();

        // The drag area is spritebgback's bounds, tested with position rather than the drawn
        // position the close test uses. A touch outside zeroes the gap and leaves isBegin
        // unchanged.
        if((spritebgback.position.x - spritebgback.width/2.0 <= vec2.x) && (spritebgback.position.x + spritebgback.width/2.0 >= vec2.x) &&
                (spritebgback.position.y + spritebgback.height/2.0 >= vec2.y) && (spritebgback.position.y - spritebgback.height/2.0 <= vec2.y))
        {
            move_dif_y = vec2.y - bg2f_y;
            isBegin = true;
        }
        else
        {
            move_dif_y = 0;
        }

        if((exite.positionOriginalDraw.x - exite.width/2.0 <= vec2.x) && (exite.positionOriginalDraw.x + exite.width/2.0 >= vec2.x) &&
                (exite.positionOriginalDraw.y + exite.height/2.0 >= vec2.y) && (exite.positionOriginalDraw.y - exite.height/2.0 <= vec2.y)) {
            sound.PlaySound(sound.discard, 1.0f);
            callback.callbackCall();
        }

    }

    public void touchesMoved(Vector2 vec2, PointF point) {
        super.touchesMoved(vec2, point);
        if(isBegin && vec_friend != null) {
            // While the finger stays in the area the offset follows it, raised to -z if below that
            // or else lowered to -w if above it.
            if((spritebgback.position.x - spritebgback.width/2.0 <= vec2.x) && (spritebgback.position.x + spritebgback.width/2.0 >= vec2.x) && // ตอนเลื่อนสครีน
                    (spritebgback.position.y + spritebgback.height/2.0 >= vec2.y) && (spritebgback.position.y - spritebgback.height/2.0 <= vec2.y) &&
                    move_dif_y != 0.0) {
                bg2f_y = vec2.y - move_dif_y;
                if (bg2f_y < vec_friend.z * -1) { // ด้านล่าง
                    bg2f_y = vec_friend.z * -1;
                } else if (bg2f_y > vec_friend.w * -1) { // ด้านบน
                    bg2f_y = vec_friend.w * -1;
                }
                scoll.scenePosition = Vector2.Vector2Make(0.0, bg2f_y);
            }
            else {
                // Leaving the area ends the drag. An offset at or below z-0.726 snaps up to it, or
                // one at or above -w-1.076 snaps down to it, each with a 0.25 s animation by the
                // difference from the current position; between these bounds nothing is queued.
                if (bg2f_y <= vec_friend.z - 0.726) {// រឹម
                    bg2f_y = vec_friend.z - 0.726;
                    EEAnimation a1 = new EEAnimation().init();
                    a1.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(0.0, bg2f_y), scoll.scenePosition);
                    a1.duration = 0.25;
                    scoll.animations.clear();
                    scoll.animations.add(a1);
                } else if (bg2f_y >= vec_friend.w * -1 - 1.076) {
                    bg2f_y = vec_friend.w * -1 - 1.076;
                    EEAnimation a1 = new EEAnimation().init();
                    a1.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(0.0, bg2f_y), scoll.scenePosition);
                    a1.duration = 0.25;
                    scoll.animations.clear();
                    scoll.animations.add(a1);
                }

                move_dif_y = 0.0;
            }
            // Computes d = x2 - x1 from the measured size and scales the offset by d/-1.8375 when
            // d ≤ -1.8375, or by -1.8375/d otherwise. It then adds 0.83125 and clamps to
            // [-1.00625, 0.83125]. Example: z=2, w=-1 gives x1=0.771429, x2=-0.85 and d=-1.621429,
            // which selects the second scale of 1.13326, so offset -0.5 yields 0.83125-0.5666 =
            // 0.2646.
            double x1 = vec_friend.z - 1.228571;
            double y1 = 0.831250;
            double x2 = vec_friend.w * -1 - 1.85;
            double y2 = -0.831250 - 0.175;

            double pos_y = 0.831250;
            if (x2 - x1 <= -1.8375) {
                double d = x2 - x1;
                pos_y = bg2f_y * (d / -1.8375);
                pos_y += y1;
            } else {
                double d = x2 - x1;
                pos_y = bg2f_y * (-1.8375 / d);
                pos_y += y1;
            }

            if (pos_y > y1) {
                pos_y = y1;
            } else if (pos_y < y2) {
                pos_y = y2;
            }

            this.point.position = Vector2.Vector2Make(1.875, pos_y);
        }

    }

    public void touchesEnded(Vector2 vec2, PointF point) {
        super.touchesEnded(vec2, point);
        if(isBegin && vec_friend != null) {
            // On release the low snap also fires whenever w > -0.726, setting the offset to
            // z-0.726 wherever it was. Otherwise the high snap matches touchesMoved.
            if(bg2f_y <= vec_friend.z - 0.726 || vec_friend.w > -0.726) {// រឹម
                bg2f_y = vec_friend.z - 0.726;
                EEAnimation a1 = new EEAnimation().init();
                a1.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(0.0, bg2f_y), scoll.scenePosition);
                a1.duration = 0.25;
                scoll.animations.clear();
                scoll.animations.add(a1);
            }
            else if(bg2f_y >= vec_friend.w * -1 - 1.076) {
                bg2f_y = vec_friend.w * -1 - 1.076;
                EEAnimation a1 = new EEAnimation().init();
                a1.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(0.0, bg2f_y), scoll.scenePosition);
                a1.duration = 0.25;
                scoll.animations.clear();
                scoll.animations.add(a1);
            }

            // Clearing the gap and isBegin means the next drag needs a fresh touchesBegan inside
            // the area.
            move_dif_y = 0.0;

            // Same indicator mapping as in touchesMoved.
            double x1 =  vec_friend.z - 1.228571;
            double y1 =  0.831250;
            double x2 =  vec_friend.w * -1 - 1.85;
            double y2 =  -0.831250 - 0.175;

            double pos_y = 0.831250;
            if(x2-x1 <= -1.8375) {
                double d = x2-x1;
                pos_y = bg2f_y * (d/-1.8375);
                pos_y += y1;
            }
            else {
                double d = x2-x1;
                pos_y = bg2f_y * (-1.8375 / d);
                pos_y += y1;
            }

            if(pos_y > y1) {
                pos_y = y1;
            }
            else if(pos_y < y2) {
                pos_y = y2;
            }

            this.point.position = Vector2.Vector2Make(1.875, pos_y);
            isBegin = false;
        }
    }

}
