/*
 * Shows one news or promotion entry as a scene: a background image loaded from a URL, an action
 * button whose texture and price label depend on nw.PromotionType, and a sold-out sprite for
 * one-time promotions the player already owns. RenderImage loads the image on a worker thread and
 * raises isdata, and the next update call sees that flag on the drawing thread and runs
 * reRenderImage, which lays out the button and price and then fires callbackIsLoad. A touch on the
 * visible button either opens a link or, after a confirmation dialog, sends a request to the
 * player server on a worker thread. On success that request replaces the shared GameData player
 * record, and every outcome ends in a dialog whose OK fires callback. nw, callback and
 * callbackIsLoad must all be set before RenderImage runs or the button can be touched.
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.MyCallback;
import Util.Vector2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;

import com.quavezo.dummyhero.R;
import com.quavezo.dummyhero.Run;

import static Util.Vector2.Vector2Make;

public class NewsDetail extends EEScene {
    /**
     * bg holds the downloaded promotion image, button is the tappable action sprite, and btBuyed
     * is the sold-out sprite placed at the same spot so it can stand in for the button.
     */
    EESprite bg, button, btBuyed;
    GameData obj = GameData.getInstance();
    /**
     * The entry being shown; every method reads it without a null check, so callers assign it
     * before RenderImage, update or a touch.
     */
    public NewsData nw;
    /**
     * Set from outside; when false, reRenderImage hides the button and leaves the price label
     * empty, which also makes touches ignore the button, because the hit test requires
     * button.visible.
     */
    public boolean isCondition = true;
    /**
     * Child scene holding the currency icon and the price text, so both can be centred together by
     * moving one scenePosition.
     */
    EEScene priceSC;
    /**
     * callback is fired by the OK button of every result dialog after a purchase or gift request,
     * and callbackIsLoad is fired at the end of every reRenderImage pass.
     */
    public MyCallback callback, callbackIsLoad;
    /**
     * Created lazily on the first confirmed request and reused afterwards; it is not cancelable,
     * so the user cannot dismiss it while the server call is running.
     */
    ProgressDialog progress;
    
    public NewsDetail() {
        bg = new EESprite();
        bg.position = Vector2Make(0, 0);
        scenes_shapes.add(bg);
        
        button = new EESprite();
        button.position = Vector2Make(0, -1.15);
        scenes_shapes.add(button);
        
        // The sold-out sprite is built once with a fixed 1.4 by 0.5 size and starts hidden;
        // reRenderImage shows it only for one-time promotions that the player already owns.
        btBuyed = new EESprite().initWithTextureWH(GameData.LoadTextureImage("soldout.png"), 1.4, 0.5);
        btBuyed.position = Vector2Make(0, -1.15);
        scenes_shapes.add(btBuyed);
        btBuyed.visible = false;
        
        // Starts empty; reRenderImage fills it only for the "promotion" type when a price applies.
        priceSC = new EEScene();
        scenes_shapes.add(priceSC);
    }
    
    /**
     * Hand-off flag between threads: the image loader and the request threads set it, and update
     * clears it after redrawing once, so each set leads to a single reRenderImage call.
     */
    boolean isdata;
    /**
     * Must run after nw is set; it also hides the sold-out sprite, so a reused scene does not keep
     * showing it for a different entry.
     */
    public void RenderImage() {
        btBuyed.visible = false;
        isdata = false;
        // The image is fetched off the calling thread, so RenderImage returns at once, and the
        // button layout waits until update sees isdata.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isdata) {
                        String[] ss = nw.PromotionImageURL.split("/");
                        String s = ss[ss.length - 1];
                        // The background is fixed at 3.825 by 2.94 units whatever the image size;
                        // isdata is raised only after the texture is assigned, so a failed load
                        // never triggers reRenderImage.
                        bg.setWithTextureWH(obj.LoadTextureUrl(nw.PromotionImageURL, s), 3.825, 2.94);
                        isdata = true;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * Runs on the drawing thread through update, both after the image first loads and after a
     * successful request, so the sold-out check below sees the refreshed player record.
     */
    public void reRenderImage() {
        // News and extra entries are read-only and get no button at all; every other type shows
        // the button only while isCondition holds.
        if (nw.PromotionType.equals("news") || nw.PromotionType.equals("extra")) {
            button.visible = false;
        } else {
            button.visible = isCondition;
            if (nw.PromotionType.equals("promotion")) {
                EESprite sp;
                // Old price sprites are cleared first, because repeated calls would otherwise
                // stack icon and text sprites on top of each other.
                priceSC.scenes_shapes.clear();
                // A width of 0 is passed together with a height of 0.5 for the button texture, and
                // the same size is used for the link and gift buttons.
                button.setWithTextureWH(GameData.LoadTextureImage("btbuypromotion.png"), 0, 0.5);
                // The chip price is checked first, so an entry with both prices shows only the
                // chip price; the gold icon and text are used only when no chip price applies.
                if (nw.PromotionChip > 0 && isCondition) {
                    sp = new EESprite().initWithTextureWH(GameData.LoadTextureImage("xchip.png"), 0.15, 0);
                    sp.position = Vector2Make(0, -1.25);
                    priceSC.scenes_shapes.add(sp);
                    // The price is formatted with grouping separators, for example 12500 becomes
                    // "12,500", rendered in black at size 64, and then scaled to 0.2 units high.
                    EESprite sp2 = new EESprite().initWithTextureWH(obj.LoadTextureFromText(String.format("%,d", nw.PromotionChip), "AvenirNext-Heavy", 64, Color.BLACK), 0, 0.2);
                    // The icon sits at x 0 and the text centre sits half its own width plus 0.1 to
                    // the right, so the text starts just past the icon.
                    sp2.position = Vector2Make(sp2.width / 2 + 0.1, -1.25);
                    priceSC.scenes_shapes.add(sp2);
                    // The pair is centred by shifting the scene left by half their combined width
                    // less 0.1; with an icon 0.15 wide and text 0.5 wide, the shift is -0.275,
                    // which puts the icon at -0.275 and the text centre at 0.075.
                    priceSC.scenePosition = Vector2Make((sp2.width + sp.width - 0.1) / 2 * (-1), 0);
                } else if (nw.PromotionGold > 0 && isCondition) {
                    sp = new EESprite().initWithTextureWH(GameData.LoadTextureImage("xgold.png"), 0.15, 0);
                    sp.position = Vector2Make(0, -1.25);
                    priceSC.scenes_shapes.add(sp);
                    EESprite sp2 = new EESprite().initWithTextureWH(obj.LoadTextureFromText(String.format("%,d", nw.PromotionGold), "AvenirNext-Heavy", 64, Color.BLACK), 0, 0.2);
                    sp2.position = Vector2Make(sp2.width / 2 + 0.1, -1.25);
                    priceSC.scenes_shapes.add(sp2);
                    priceSC.scenePosition = Vector2Make((sp2.width + sp.width - 0.1) / 2 * (-1), 0);
                }
            } else if (nw.PromotionType.equals("applink")) {
                // Link and gift entries get only a button texture; the price scene is not cleared
                // on these branches.
                button.setWithTextureWH(GameData.LoadTextureImage("btlinkpromotion.png"), 0, 0.5);
            } else if (nw.PromotionType.equals("gift")) {
                button.setWithTextureWH(GameData.LoadTextureImage("btgetgifts.png"), 0, 0.5);
            }
        }
        // A one-time promotion found in the player's ProBuys list overrides everything above, so
        // the button and price disappear and the sold-out sprite shows instead.
        if (nw.isOnlyOne) {
            if (obj.myInfo.ProBuys.contains(nw.PromotionID)) {
                button.visible = false;
                btBuyed.visible = true;
                priceSC.scenes_shapes.clear();
            }
        }
        // Fired on every pass, including for news and extra entries, so the owner learns that the
        // layout is ready each time isdata is processed.
        callbackIsLoad.callbackCall();
    }
    
    @Override
    public void update(double delta) {
        super.update(delta);
        // reRenderImage creates sprites and textures, so it runs here on the drawing thread
        // instead of on the worker threads that only raise the flag.
        if (isdata) {
            reRenderImage();
            
            // The flag is reset after the redraw, so the layout is rebuilt once per signal and not
            // on every frame.
            isdata = false;
        }
    }
    
    @Override
    public void touchesBegan(Vector2 vec, PointF pt) {
        super.touchesBegan(vec, pt);
        // Set on every touch, even one outside the button, before any hit test.
        obj.isClicked = true;
        SoundPlay sound = SoundPlay.getInstance();
        // Hit test against an axis-aligned box centred on the button's drawn position; a 1.4 by
        // 0.5 button at (0, -1.15) accepts x from -0.7 to 0.7 and y from -1.4 to -0.9, and a
        // hidden button never matches.
        if (button.positionOriginalDraw.x - button.width / 2 <= vec.x && button.positionOriginalDraw.x + button.width / 2 >= vec.x &&
                button.positionOriginalDraw.y + button.height / 2 >= vec.y && button.positionOriginalDraw.y - button.height / 2 <= vec.y &&
                button.visible) {
            // The sound plays for every accepted tap, before the type is checked, so even a
            // promotion the player cannot afford makes the sound.
            sound.PlaySound(sound.discard, 1.0f);
            if (nw.PromotionType.equals("promotion")) {
                // a gold price takes precedence; otherwise a chip price must be set and affordable
                boolean m = nw.PromotionGold > 0 ? obj.myInfo.Golds >= nw.PromotionGold :
                    (nw.PromotionChip <= 0 ? false : obj.myInfo.chips >= nw.PromotionChip);
                // With a gold price of 100 and 80 gold, the check fails even if chips would cover
                // a chip price; an entry with neither price set is never purchasable.
                if (m) {
                    // Dialogs are built on obj.context; the OK handler of this confirmation starts
                    // the request, and dismissing the dialog sends nothing.
                    AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
                    alertDialog.setTitle("ยืนยันการซื้อ");
                    alertDialog.setMessage("คุณต้องการที่จะซื้อ Promotion นี้");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ((Run)obj.context).runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // The progress dialog is shown through runOnUiThread,
                                        // while the request below runs on its own thread, so the
                                        // two start independently of each other.
                                        if (progress == null) {
                                            progress = new ProgressDialog((Run)obj.context, R.style.StyledDialog);
                                            progress.setCancelable(false);
                                        }
                                        progress.show();
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // The network call runs on a separate thread so the UI thread is not
                            // blocked; every branch below dismisses the progress dialog and posts
                            // its result dialog back to the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        PlayerInfo pl = new PlayerInfo();
                                        // The player id and promotion id are sent as a form-style
                                        // parameter string to the ZBuyPromotion endpoint on the
                                        // configured player server.
                                        String s = String.format("playerid=%s&promotionid=%s", obj.player_id, nw.PromotionID);
                                        pl.getDataFromUrl(String.format("http://%s/ServerPlayer.asmx/ZBuyPromotion", obj.server_playerinfo), s);
                                        // The reply is parsed into a fresh PlayerInfo; a non-blank
                                        // PlayerID counts as success, and a null or blank one
                                        // counts as a failed purchase.
                                        if (pl.PlayerID != null) {
                                            if (!pl.PlayerID.trim().equals("")) {
                                                // The shared player record is replaced wholesale by
                                                // the server's reply, and isNewMyInfo signals other
                                                // code that it changed, so balances and ProBuys come
                                                // from the server, not from local arithmetic.
                                                obj.isNewMyInfo = true;
                                                obj.myInfo = pl;
                                                if (progress != null) progress.dismiss();
                                                ((Run)obj.context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
                                                        alertDialog.setTitle("การสั่งซื้อเสร็จสมบูรณ์");
                                                        alertDialog.setMessage("ขอขอบคุณสำหรับการสั่งซื้อ.");
                                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                callback.callbackCall();
                                                            }
                                                        });
                                                        alertDialog.show();
                                                    }
                                                });
                                                // update redraws on the drawing thread
                                                isdata = true;
                                            } else {
                                                // A blank PlayerID leaves obj.myInfo untouched and
                                                // shows the retry dialog, whose OK still fires
                                                // callback.
                                                if (progress != null) progress.dismiss();
                                                ((Run)obj.context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
                                                        alertDialog.setTitle("การสั่งซื้อมีข้อผิดพลาด");
                                                        alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง.");
                                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                callback.callbackCall();
                                                            }
                                                        });
                                                        alertDialog.show();
                                                    }
                                                });
                                            }
                                        } else {
                                            // The null PlayerID case shows the same dialog as the
                                            // blank case, so the user cannot tell these two apart.
                                            if (progress != null) progress.dismiss();
                                            ((Run)obj.context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
                                                    alertDialog.setTitle("การสั่งซื้อมีข้อผิดพลาด");
                                                    alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง.");
                                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            callback.callbackCall();
                                                        }
                                                    });
                                                    alertDialog.show();
                                                }
                                            });
                                        }
                                    } catch(Exception e) {
                                        // Any exception, such as a network or parsing failure, is
                                        // logged and reported with the same retry dialog, so the
                                        // progress dialog is never left on screen by a throw
                                        // inside the try.
                                        e.printStackTrace();
                                        if (progress != null) progress.dismiss();
                                        ((Run)obj.context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
                                                alertDialog.setTitle("การสั่งซื้อมีข้อผิดพลาด");
                                                alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง.");
                                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        callback.callbackCall();
                                                    }
                                                });
                                                alertDialog.show();
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    });
                    alertDialog.show();
                } else {
                    // This dialog only informs the player; its OK handler does nothing and
                    // callback is not fired on this path.
                    AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
                    alertDialog.setTitle("ไม่สามารถซื้อได้");
                    alertDialog.setMessage("กรุณาตรวจสอบ Gold หรือ Chip ของคุณ.");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            } else if (nw.PromotionType.equals("applink")) {
                ((Run)obj.context).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(nw.PromotionLinkURL)));
            } else if (nw.PromotionType.equals("gift")) {
                // Gift claims follow the same flow as a purchase and call the same endpoint, but
                // they have no affordability check and use their own dialog texts.
                AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
                alertDialog.setTitle("ยืนยันการรับของขวัญ");
                alertDialog.setMessage("คุณต้องการที่จะรับ ของขวัญ นี้");
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((Run)obj.context).runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    if (progress == null) {
                                        progress = new ProgressDialog((Run)obj.context, R.style.StyledDialog);
                                        progress.setCancelable(false);
                                    }
                                    progress.show();
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    PlayerInfo pl = new PlayerInfo();
                                    String s = String.format("playerid=%s&promotionid=%s", obj.player_id, nw.PromotionID);
                                    pl.getDataFromUrl(String.format("http://%s/ServerPlayer.asmx/ZBuyPromotion", obj.server_playerinfo), s);
                                    // As with purchases, a non-blank PlayerID replaces the shared
                                    // player record and raises isdata, so a one-time gift then
                                    // shows as sold out.
                                    if (pl.PlayerID != null) {
                                        if (!pl.PlayerID.trim().equals("")) {
                                            obj.isNewMyInfo = true;
                                            obj.myInfo = pl;
                                            if (progress != null) progress.dismiss();
                                            ((Run)obj.context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
                                                    alertDialog.setTitle("รับของขวัญเสร็จสมบูรณ์");
                                                    alertDialog.setMessage("ขอขอบคุณที่เข้าร่วมกิจกรรม.");
                                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            callback.callbackCall();
                                                        }
                                                    });
                                                    alertDialog.show();
                                                }
                                            });
                                            // update redraws on the drawing thread
                                            isdata = true;
                                        } else {
                                            // Null and blank PlayerID replies share one dialog
                                            // text here, while the exception branch below shows a
                                            // different message.
                                            if (progress != null) progress.dismiss();
                                            ((Run)obj.context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
                                                    alertDialog.setTitle("มีข้อผิดพลาด");
                                                    alertDialog.setMessage("ของขวัญนี้คุณได้รับแล้ว.");
                                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            callback.callbackCall();
                                                        }
                                                    });
                                                    alertDialog.show();
                                                }
                                            });
                                        }
                                    } else {
                                        if (progress != null) progress.dismiss();
                                        ((Run)obj.context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
                                                alertDialog.setTitle("มีข้อผิดพลาด");
                                                alertDialog.setMessage("ของขวัญนี้คุณได้รับแล้ว.");
                                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        callback.callbackCall();
                                                    }
                                                });
                                                alertDialog.show();
                                            }
                                        });
                                    }
                                } catch(Exception e) {
                                    // Exceptions are logged, the progress dialog is dismissed, and
                                    // a retry dialog appears whose OK fires callback, as in every
                                    // other result path.
                                    e.printStackTrace();
                                    if (progress != null) progress.dismiss();
                                    ((Run)obj.context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
                                            alertDialog.setTitle("มีข้อผิดพลาด");
                                            alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง.");
                                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    callback.callbackCall();
                                                }
                                            });
                                            alertDialog.show();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                });
                alertDialog.show();
            }
        }
    }
    
    /**
     * The touch move and touch end overrides only delegate to EEScene; all button handling happens
     * when the touch begins.
     */
    @Override
    public void touchesMoved(Vector2 vec, PointF pt) {
        super.touchesMoved(vec, pt);
    }
    
    @Override
    public void touchesEnded(Vector2 vec, PointF pt) {
        super.touchesEnded(vec, pt);
    }
}
