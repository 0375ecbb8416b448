/*
 * Each instance is one row in a mail list: it draws the message, the sender's name and picture,
 * and two buttons, then handles taps on them. RenderImage builds the sprites and picks their
 * textures and text from mailtype and content, so uid, fname, mailtype, content, subject, mailid
 * and the callbacks must be set before it runs. update loads the sender's avatar once on a
 * background thread for private and request mail. The touch methods form a tap gesture:
 * touchesBegan arms isClickProfile, touchesMoved disarms it, and touchesEnded acts only if it is
 * still armed. Accepting or rejecting a request posts to the player server and then notifies the
 * owner through callback; the finished-event mail types report through callbackrp.
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.MyCallback;
import Util.MyCallback3P;
import Util.Vector2;
import Util.httpsData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;

/**
 * One row of the mail list, drawn as a scene and fed touches by its owner.
 */
public class ListMail extends EEScene {

    public String uid;
    public int index;
    public MyCallback callback;
    public MyCallback3P callbackrp;
    public String pic;
    public String fname;
    public long level;
    /**
     * Sent as the mailid parameter of AcceptReq and RejectReq. When it is empty, the reject button
     * does nothing.
     */
    public String mailid;
    public String mailtype;
    /**
     * Caches the content value whose chip texture rCity last received, so RenderImage reloads the
     * texture only when the room changes.
     */
    public String rCityID;
    /**
     * For private mail this is a room id such as "city10", used to pick the chip image and the
     * chip minimum. For the end types it is only passed on to callbackrp.
     */
    public String content;
    /**
     * For private mail this is split on '#' into the game id and the game server. For the end
     * types it is only passed on to callbackrp.
     */
    public String subject;
    EESprite rCity;
    EESprite sprite2;
    EESprite sprite;
    EESprite picture;
    EESprite acc;
    EESprite noacc;
    /**
     * Set to false in RenderImage and never read by the code shown here.
     */
    public boolean isCheck;

    GameData obj;
    httpsData getdata;
    /**
     * Marks a finished avatar load: the loader thread sets it to "x" and a later update clears it.
     * The accept and reject threads send their request only while it is null.
     */
    String data;
    /**
     * Becomes true when update first starts the avatar thread, so each row starts at most one
     * load.
     */
    boolean isLoaded;
    /**
     * True only between a press that lands on the row background and the matching release, as long
     * as no move happened in between.
     */
    boolean isClickProfile;
    EESprite txtcontact;
    PlayerInfo plyx;

    public ListMail() {
        // getdata is created here, before any touch can start a thread that uses it.
        getdata = new httpsData();

    }

    /**
     * Rebuilds every sprite for the current field values and resets the load and tap flags. The
     * row stays invisible, because nothing in this class sets visible back to true.
     */
    public void RenderImage() {

        obj = GameData.getInstance();
        level = 0;
        super.visible = false;
        isLoaded = false;
        isCheck = false;
        data = null;
        isClickProfile = false;
        plyx = new PlayerInfo();
        // Any exception, for example a null mailtype or content, stops setup silently at that
        // point. Sprites added before it stay in scenes_shapes.
        try {

            sprite2 = new EESprite().initWithTexture(GameData.LoadTextureImage("bgmailrequest.png"), 500);

            sprite2.position = Vector2.Vector2Make(0, 0);
            scenes_shapes.add(sprite2);

            acc = new EESprite()
                    .initWithTexture(GameData.LoadTextureImage("accMail.png"), 350);
            acc.position = Vector2.Vector2Make(0.860915, 0);
            scenes_shapes.add(acc);

            noacc = new EESprite()
                    .initWithTexture(GameData.LoadTextureImage("noaccMail.png"), 350);
            noacc.position = Vector2.Vector2Make(1.357394, 0);
            scenes_shapes.add(noacc);

            picture = new EESprite()
                    .initWithTexture(GameData.LoadTextureImage("Icon-120.png"), 900);

            picture.position = Vector2.Vector2Make(-1.420000, 0);
            scenes_shapes.add(picture);

            // Starts with the chip10 texture, so a private mail whose content matches no known
            // room still shows a chip.
            rCity = new EESprite()
                    .initWithTexture(GameData.LoadTextureImage("chip10.png"), 500);
            rCity.position = Vector2.Vector2Make(0.3, 0);
            scenes_shapes.add(rCity);

            txtcontact = new EESprite();
            txtcontact.position = Vector2.Vector2Make(-0.65, -0.05);
            scenes_shapes.add(txtcontact);

            // mailtype picks the icon, the message line and the button images. A type that matches
            // no branch keeps the default accept and reject images and leaves txtcontact without
            // text.
            if (mailtype.equals("private")) {
                // Example: content "city1k" with rCityID still null gets chip1k.png, and rCityID
                // becomes "city1k". An unknown room id keeps the current texture, but rCityID is
                // still updated.
                if (!content.equals(rCityID)) {

                    if (content.equals("city10")) {
                        rCity.setWithTexture(
                                GameData.LoadTextureImage("chip10.png"), 500);
                    } else if (content.equals("city100")) {
                        rCity.setWithTexture(
                                GameData.LoadTextureImage("chip100.png"), 500);
                    } else if (content.equals("city1k")) {
                        rCity.setWithTexture(
                                GameData.LoadTextureImage("chip1k.png"), 500);
                    } else if (content.equals("city10k")) {
                        rCity.setWithTexture(
                                GameData.LoadTextureImage("chip10k.png"), 500);
                    } else if (content.equals("city50k")) {
                        rCity.setWithTexture(
                                GameData.LoadTextureImage("chip50k.png"), 500);
                    } else if (content.equals("city100k")) {
                        rCity.setWithTexture(
                                GameData.LoadTextureImage("chip100k.png"), 500);
                    }
                    rCityID = content;

                }

                acc.setWithTexture(GameData.LoadTextureImage("accMail.png"),
                        350);
                noacc.setWithTexture(
                        GameData.LoadTextureImage("noaccMail.png"), 350);
                txtcontact
                        .setWithTexture(
                                obj.LoadTextureFromText(
                                        "ได้เชิญคุญเข้าเล่นในห้องส่วนตัว",
                                        "Courier-Bold", 64,
                                        Color.BLACK), 600);
                // Positions the text by its left edge: x = width/2 − 1.241197 puts the left edge
                // at −1.241197. A text 1.0 wide is centred at −0.741197. The same formula is used
                // for every message and for the name.
                txtcontact.position = Vector2.Vector2Make(
                        txtcontact.width / 2.0 - 1.241197, -0.06);

            } else if (mailtype.equals("request")) {

                // A bonus-spin request shows the spin image, and its buttons become send and
                // reject.
                rCity.setWithTexture(
                        GameData.LoadTextureImage("xspecialspin.png"), 500);
                txtcontact
                        .setWithTexture(
                                obj.LoadTextureFromText("ได้ขอ Bonus Spin จากคุณ", "Courier-Bold", 64, Color.BLACK),
                                600);
                txtcontact.position = Vector2.Vector2Make(
                        txtcontact.width / 2.0 - 1.241197, -0.06);
                acc.setWithTexture(GameData.LoadTextureImage("sendreq.png"),
                        350);
                noacc.setWithTexture(
                        GameData.LoadTextureImage("rejectreq.png"), 350);
            }
            else if (mailtype.equals("endTotalRanking")) {

                // The finished-event types clear the icon texture by passing null, and their
                // buttons become review and remove.
                rCity.setWithTexture(
                       null, 500);
                txtcontact
                        .setWithTexture(
                                obj.LoadTextureFromText("Week Total Ranking ได้สิ้นสุดแล้ว", "Courier-Bold", 64, Color.BLACK),
                                600);
                txtcontact.position = Vector2.Vector2Make(
                        txtcontact.width / 2.0 - 1.241197, -0.06);
                acc.setWithTexture(GameData.LoadTextureImage("mailreview.png"),
                        350);
                noacc.setWithTexture(
                        GameData.LoadTextureImage("mailremove.png"), 350);
            } else if (mailtype.equals("endFriendRanking")) {

                rCity.setWithTexture(
                        null, 500);
                txtcontact
                        .setWithTexture(
                                obj.LoadTextureFromText("Week Friend Ranking ได้สิ้นสุดแล้ว", "Courier-Bold", 64, Color.BLACK),
                                600);
                txtcontact.position = Vector2.Vector2Make(
                        txtcontact.width / 2.0 - 1.241197, -0.06);
                acc.setWithTexture(GameData.LoadTextureImage("mailreview.png"),
                        350);
                noacc.setWithTexture(
                        GameData.LoadTextureImage("mailremove.png"), 350);
            } else if (mailtype.equals("endEvent")) {

                rCity.setWithTexture(
                        null, 500);
                txtcontact
                        .setWithTexture(
                                obj.LoadTextureFromText("Special Event ได้สิ้นสุดแล้ว", "Courier-Bold", 64, Color.BLACK),
                                600);
                txtcontact.position = Vector2.Vector2Make(
                        txtcontact.width / 2.0 - 1.241197, -0.06);
                acc.setWithTexture(GameData.LoadTextureImage("mailreview.png"),
                        350);
                noacc.setWithTexture(
                        GameData.LoadTextureImage("mailremove.png"), 350);
            }
            else if (mailtype.equals("endWin")) {

                rCity.setWithTexture(
                        null, 500);
                txtcontact
                        .setWithTexture(
                                obj.LoadTextureFromText("Tournament แชมป์น็อค ได้สิ้นสุดแล้ว", "Courier-Bold", 64, Color.BLACK),
                                600);
                txtcontact.position = Vector2.Vector2Make(
                        txtcontact.width / 2.0 - 1.241197, -0.06);
                acc.setWithTexture(GameData.LoadTextureImage("mailreview.png"),
                        350);
                noacc.setWithTexture(
                        GameData.LoadTextureImage("mailremove.png"), 350);
            }
            else if (mailtype.equals("endWinx")) {

                rCity.setWithTexture(
                        null, 500);
                txtcontact
                        .setWithTexture(
                                obj.LoadTextureFromText("Tournament แชมป์น็อคมืด ได้สิ้นสุดแล้ว", "Courier-Bold", 64, Color.BLACK),
                                600);
                txtcontact.position = Vector2.Vector2Make(
                        txtcontact.width / 2.0 - 1.241197, -0.06);
                acc.setWithTexture(GameData.LoadTextureImage("mailreview.png"),
                        350);
                noacc.setWithTexture(
                        GameData.LoadTextureImage("mailremove.png"), 350);
            }
            else if (mailtype.equals("endNgo")) {

                rCity.setWithTexture(
                        null, 500);
                txtcontact
                        .setWithTexture(
                                obj.LoadTextureFromText("Tournament แชมป์น็อคโง่ ได้สิ้นสุดแล้ว", "Courier-Bold", 64, Color.BLACK),
                                600);
                txtcontact.position = Vector2.Vector2Make(
                        txtcontact.width / 2.0 - 1.241197, -0.06);
                acc.setWithTexture(GameData.LoadTextureImage("mailreview.png"),
                        350);
                noacc.setWithTexture(
                        GameData.LoadTextureImage("mailremove.png"), 350);
            }
            else if (mailtype.equals("endChip")) {

                rCity.setWithTexture(
                        null, 500);
                txtcontact
                        .setWithTexture(
                                obj.LoadTextureFromText("Tournament แชมป์ซิพ ได้สิ้นสุดแล้ว", "Courier-Bold", 64, Color.BLACK),
                                600);
                txtcontact.position = Vector2.Vector2Make(
                        txtcontact.width / 2.0 - 1.241197, -0.06);
                acc.setWithTexture(GameData.LoadTextureImage("mailreview.png"),
                        350);
                noacc.setWithTexture(
                        GameData.LoadTextureImage("mailremove.png"), 350);
            }

            // Shows the sender's name at y 0.06, with the same left edge as the message line below
            // it at −0.06.
            EESprite sprite = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format(
                    "%s", fname), "Courier-Bold", 64, Color.BLACK), 800);
            sprite.position = Vector2.Vector2Make(
                    sprite.width / 2.0 - 1.241197, 0.06);
            scenes_shapes.add(sprite);

        } catch (Exception ex) {


        }
    }

    /**
     * Only private and request mail load a sender picture. The other types keep the bundled icon.
     */
    @Override
    public void update(double dt) {
        super.update(dt);
        if (mailtype.equals("private") || mailtype.equals("request")) {
            if (!isLoaded) {
                // The flag is set before the thread starts, so later frames never start a second
                // load.
                isLoaded = true;
                new Thread(new Runnable() {
                    public void run() {
                        try {

                            if (data == null) {
                                // Guest accounts get a bundled avatar picked by the last character of the id
                                if (uid.startsWith("dh")) {
                                    // Example: uid "dh123" gives "3", so Guest50_3.png is loaded.
                                    String str = uid
                                            .substring(uid.length() - 1);

                                    picture.setWithTextureWH(
                                            GameData.LoadTextureImage(String
                                                    .format("Guest50_%s.png",
                                                            str)), 0.779,
                                            0.779);
                                } else {
                                    // Other ids load a 50×50 picture from the uid-based URL and
                                    // pass uid + ".png" as the second argument.
                                    picture.setWithTextureWH(obj.LoadTextureUrl(
                                            String.format("https://graph.facebook.com/%s/picture?width=50&height=50", uid), uid + ".png"), 0.779,
                                            0.779);
                                }

                                // The value itself is never read; only whether data is null
                                // matters.
                                data = "x";

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }

                    }
                }).start();

            }


            // Once the loader has set data, the next frame clears it back to null. The non-null
            // marker therefore lasts at most one frame.
            if (isLoaded && data != null) {
                data = null;
            }
        }
    }

    /**
     * Both buttons are hit-tested as rectangles centred on positionOriginalDraw. For example, acc
     * with width 0.4 centred at x 0.86 accepts x from 0.66 to 1.06. A release acts only if
     * isClickProfile is still set from touchesBegan.
     */
    @Override
    public void touchesEnded(Vector2 pt, PointF uiPt) {

        super.touchesEnded(pt, uiPt);

        SoundPlay sound = SoundPlay.getInstance();
        if (acc.positionOriginalDraw.x - acc.width / 2.0 <= pt.x
                && acc.positionOriginalDraw.x + acc.width / 2.0 >= pt.x
                && acc.positionOriginalDraw.y + acc.height / 2.0 >= pt.y
                && acc.positionOriginalDraw.y - acc.height / 2.0 <= pt.y) {

            if (isClickProfile) {
                sound.PlaySound(sound.discard, 1.0f);

                if (mailtype.equals("private")) {

                    // isPrivete is cleared on every accept of a private invite, before the chip
                    // check runs.
                    obj.isPrivete = false;
                    // Each room needs 25 times its stake: city10 needs 250 chips, city100 needs
                    // 2,500, city1k 25,000, city10k 250,000, city50k 1,250,000 and city100k
                    // 2,500,000. Too few chips shows an alert and leaves the game fields
                    // unchanged. A room id outside this list skips the check.
                    if ((obj.myInfo.chips < 250 && content.equals("city10"))) {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                obj.context).create();

                        alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");

                        alertDialog
                                .setMessage("ห้องนี้ คุณต้องมีชิปขั้นต่ำ 250 ชิป");
                        // The OK listener is empty, so the button only closes the dialog.
                        alertDialog.setButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {


                                    }
                                });
                        alertDialog.show();
                    } else if ((obj.myInfo.chips < 2500 && content
                            .equals("city100"))) {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                obj.context).create();

                        alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");

                        alertDialog
                                .setMessage("ห้องนี้ คุณต้องมีชิปขั้นต่ำ 2,500 ชิป");
                        alertDialog.setButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {


                                    }
                                });
                        alertDialog.show();
                    } else if ((obj.myInfo.chips < 25000 && content
                            .equals("city1k"))) {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                obj.context).create();

                        alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");

                        alertDialog
                                .setMessage("ห้องนี้ คุณต้องมีชิปขั้นต่ำ 25,000 ชิป");
                        alertDialog.setButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {


                                    }
                                });
                        alertDialog.show();
                    } else if ((obj.myInfo.chips < 250000 && content
                            .equals("city10k"))) {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                obj.context).create();

                        alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");

                        alertDialog
                                .setMessage("ห้องนี้ คุณต้องมีชิปขั้นต่ำ 250,000 ชิป");
                        alertDialog.setButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {


                                    }
                                });
                        alertDialog.show();
                    } else if ((obj.myInfo.chips < 1250000 && content
                            .equals("city50k"))) {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                obj.context).create();

                        alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");

                        alertDialog
                                .setMessage("ห้องนี้ คุณต้องมีชิปขั้นต่ำ 1,250,000 ชิป");
                        alertDialog.setButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {


                                    }
                                });
                        alertDialog.show();
                    } else if ((obj.myInfo.chips < 2500000 && content
                            .equals("city100k"))) {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                obj.context).create();

                        alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");

                        alertDialog
                                .setMessage("ห้องนี้ คุณต้องมีชิปขั้นต่ำ 2,500,000 ชิป");
                        alertDialog.setButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {


                                    }
                                });
                        alertDialog.show();
                    } else {
                        // subject must contain '#'. For example, "g7#s2" sets game_id to "g7" and
                        // server_gamerun to "s2".
                        obj.city_id = content;
                        obj.game_id = subject.split("#")[0];
                        obj.server_gamerun = subject.split("#")[1];

                    }

                } else if (mailtype.equals("request")) {

                    // Accepting a request posts playerid and mailid to AcceptReq on a background
                    // thread. Any failure is only printed.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                if (data == null) {
                                    String para = String.format(
                                            "playerid=%s&mailid=%s",
                                            obj.player_id, mailid);
                                    getdata.getData(String.format("http://%s/ServerPlayer.asmx/AcceptReq", obj.server_playerinfo), para);


                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();


                            }

                        }
                    }).start();
                    // The callback runs at once on the touch thread. It does not wait for the
                    // request, so the owner may react before the server has processed the accept.
                    callback.callbackCall();
                }
                else if (mailtype.equals("endWin")||mailtype.equals("endWinx")
                        ||mailtype.equals("endNgo")  ||mailtype.equals("endEvent")
                        ||mailtype.equals("endChip")       ||mailtype.equals("endTotalRanking")
                        ||mailtype.equals("endFriendRanking")) {

                    // Finished-event mail only hands its type, subject and content to the owner
                    // and sends nothing to the server.
                    callbackrp.callbackCall(mailtype, subject, content);



                }


            }
            // Clearing the flag means the next release needs a fresh press on the row.
            isClickProfile = false;
        } else {
            if (noacc.positionOriginalDraw.x - noacc.width / 2.0 <= pt.x
                    && noacc.positionOriginalDraw.x + noacc.width / 2.0 >= pt.x
                    && noacc.positionOriginalDraw.y + noacc.height / 2.0 >= pt.y
                    && noacc.positionOriginalDraw.y - noacc.height / 2.0 <= pt.y) {

                // The reject button does not check mailtype, so it posts RejectReq for any mail
                // with a non-empty mailid.
                if (isClickProfile) {

                    sound.PlaySound(sound.discard, 1.0f);
                    if (!mailid.equals("")) {


                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    if (data == null) {
                                        String para = String.format(
                                                "playerid=%s&mailid=%s",
                                                obj.player_id, mailid);
                                        getdata.getData(String.format(
                                                        "http://%s/ServerPlayer.asmx/RejectReq",
                                                        obj.server_playerinfo),
                                                para);

                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();


                                }

                            }
                        }).start();
                        // As with accept, the owner is notified without waiting for the RejectReq
                        // thread.
                        callback.callbackCall();
                    }

                }
                // This is reset only when the release lands on noacc. A release outside both
                // buttons leaves the flag as it was until the next press or move.
                isClickProfile = false;
            }
        }
    }

    /**
     * A press arms the tap only when it lands inside the row background sprite2, so presses
     * elsewhere cannot trigger a button.
     */
    @Override
    public void touchesBegan(Vector2 pt, PointF uiPt) {
        super.touchesBegan(pt, uiPt);
        isClickProfile = false;

        if (sprite2.positionOriginalDraw.x - sprite2.width / 2.0 <= pt.x
                && sprite2.positionOriginalDraw.x + sprite2.width / 2.0 >= pt.x
                && sprite2.positionOriginalDraw.y + sprite2.height / 2.0 >= pt.y
                && sprite2.positionOriginalDraw.y - sprite2.height / 2.0 <= pt.y) {

            isClickProfile = true;

        }
    }

    /**
     * Any movement cancels the tap. This lets a drag over the list scroll without accepting or
     * rejecting.
     */
    @Override
    public void touchesMoved(Vector2 pt, PointF uiPt) {
        super.touchesMoved(pt, uiPt);
        isClickProfile = false;
    }

    /**
     * init does no setup and only returns this for chaining. The sprites are built by RenderImage.
     */
    @Override
    public ListMail init() {
        return this;
    }

}
