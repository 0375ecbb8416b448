/*
 * A shop tile that shows an item image, an expiry caption for stickers, and a buy button with a
 * currency icon and a price. The caller sets the public fields and then calls RenderImage to build
 * the textures. The touch handlers tell a tap from a horizontal drag. A tap on the image passes
 * itemid to callback. A tap on the button passes itemid for "item" tiles, or runs buyitem for
 * "stk" tiles. buyitem checks the balance, posts the purchase from a worker thread, and then calls
 * callback with "-".
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.MyCallback1P;
import Util.Vector2;
import Util.httpsData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;

import com.quavezo.dummyhero.Run;

public class SellItems extends EEScene
{
    /**
     * Assigned only in RenderImage, so RenderImage must run before a tap reaches buyitem.
     */
    GameData obj;
    EESprite itemImage;
    EESprite daysText;

    EESprite buyButton;
    EESprite currencyIcon;
    EESprite priceText;

    /**
     * Used both as the base name of the texture file and as the product id sent to the server.
     */
    public String itemid;
    public String itemtype;
    public int expire;
    /**
     * A non-zero chip price takes precedence over pricegold. If both prices are zero, an "stk"
     * tile shows no price and its button does nothing.
     */
    public int pricechip;
    public int pricegold;
    public int itemsubvolumn;

    /**
     * touchStartX is the x where the current touch began. isMoved stays false only while the
     * finger keeps within 0.1 of it.
     */
    double touchStartX;
    boolean isMoved;
    /**
     * Receives the itemid on a tap, and "-" after every purchase attempt.
     */
    public MyCallback1P callback;
    httpsData getdata;

    /**
     * Child positions are offsets from the tile centre. The currency icon sits left of the price
     * text on the same row as the button, at y -0.55.
     */
    public SellItems()
    {
        itemImage = new EESprite();
        itemImage.position = Vector2.Vector2Make(0,0);
        this.scenes_shapes.add(itemImage);

        daysText = new EESprite();
        daysText.position = Vector2.Vector2Make(0,-0.35);
        this.scenes_shapes.add(daysText);

        buyButton = new EESprite();
        buyButton.position = Vector2.Vector2Make(0,-0.55);
        this.scenes_shapes.add(buyButton);

        currencyIcon = new EESprite();
        currencyIcon.position = Vector2.Vector2Make(-0.2,-0.55);
        this.scenes_shapes.add(currencyIcon);

        priceText = new EESprite();
        priceText.position = Vector2.Vector2Make(0.05,-0.55);
        this.scenes_shapes.add(priceText);
    }
    /**
     * isMoved starts true, so a touchesEnded with no touchesBegan before it is ignored.
     */
    public void RenderImage()
    {
        obj = GameData.getInstance();
        touchStartX = 0;
        isMoved = true;

        // "stk" tiles get a day count and a price in chips or gold. "item" tiles get only a "Buy"
        // label on the button.
        if(itemtype.equals("stk"))
        {
            itemImage.setWithTextureWH( obj.LoadTextureImage(String.format("%s.png",itemid)), 0.5, 0);
            daysText.setWithTexture(obj.LoadTextureFromText(String.format("%d days",expire), "ChalkboardSE-Light", 64, Color.BLACK), 500);

            buyButton.setWithTexture(obj.LoadTextureImage( "bgbuy.png" ), 600);

            if(pricechip!=0)
            {
                currencyIcon.setWithTexture(obj.LoadTextureImage( "xchip.png" ), 450);
                priceText.setWithTexture(obj.LoadTextureFromText(String.format("%d",pricechip), "ChalkboardSE-Light", 64, Color.BLACK), 500);
            }
            else if(pricegold!=0)
            {
                currencyIcon.setWithTexture(obj.LoadTextureImage( "xgold.png" ), 450);
                priceText.setWithTexture(obj.LoadTextureFromText(String.format("%d",pricegold), "ChalkboardSE-Light", 64, Color.BLACK), 500);
            }
        }
        else if(itemtype.equals("item"))
        {
            itemImage.setWithTexture(obj.LoadTextureImage( String.format("%s.png",itemid) ), 350);
            buyButton.setWithTexture(obj.LoadTextureImage( "bgbuy.png" ), 600);
            priceText.setWithTexture(obj.LoadTextureFromText(String.format("%s","Buy"), "ChalkboardSE-Light", 64, Color.BLACK), 500);
        }
    }

    /**
     * The currency checked comes from the pricechip and pricegold fields, not from the arguments.
     * Example: pricechip is 300 and chips is 250, so 250 < 300 shows the alert and returns without
     * a network call.
     */
    public void buyitem(final String productID, final int itemPrice)
    {
        if(pricechip!=0)
        {
            if(obj.myInfo.chips<itemPrice)
            {
                ((Run) obj.context).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlertDialog diag = new AlertDialog.Builder(obj.context).create();
                        diag.setTitle("คุณมีชิพไม่เพียงพอ");
                        diag.setMessage(String.format("Item นี้ คุณต้องมีชิพขั้นต่ำ %d ชิพ", itemPrice));
                        diag.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface arg0, int arg1)
                            {}
                        });
                        diag.show();
                    }
                });
                return;
            }
        }
        else if(pricegold!=0)
        {
            if(obj.myInfo.Golds<itemPrice)
            {
                ((Run) obj.context).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlertDialog diag = new AlertDialog.Builder(obj.context).create();
                        diag.setTitle("คุณมีทองไม่เพียงพอ");
                        diag.setMessage(String.format("Item นี้ คุณต้องมีทองขั้นต่ำ %d ทอง", itemPrice));
                        diag.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface arg0, int arg1)
                            {}
                        });
                        diag.show();
                    }
                });
                return;
            }
        }

        // The request runs on its own thread so the touch handler that called buyitem returns at
        // once.
        Thread td = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    getdata = new httpsData();

                    // Form body carrying the player id and the product being bought.
                    String data = String.format("playerid=%s&productid=%s", obj.player_id, productID );
                    final PlayerInfo result = new PlayerInfo();
                    result.getDataFromUrl(String.format("http://%s/ServerPlayer.asmx/ZBuyItemStk",obj.server_playerinfo), data);

                    // Only a response with a non-blank PlayerID replaces the shared player info
                    // and raises isNewMyInfo. An empty reply leaves the old info in place.
                    if(result.PlayerID!=null && !result.PlayerID.trim().equals(""))
                    {
                        obj.myInfo = result;
                        obj.isNewMyInfo = true;
                    }
                }
                catch (Exception ex)
                {}

                // Runs on the worker thread after a success, an empty reply, or a caught exception
                // alike.
                callback.callbackCall("-");
            }
        });
        td.start();

    }

    @Override
    public void touchesBegan(Vector2 p, PointF pt)
    {
        super.touchesBegan(p, pt);

        isMoved = false;
        touchStartX = p.x;

    }
    @Override
    public void touchesMoved(Vector2 p, PointF pt)
    {
        super.touchesMoved(p, pt);

        // Example: a touch starting at x 0.40 and now at 0.25 differs by 0.15, which marks the
        // touch as a drag.
        if(touchStartX - p.x > 0.1 || (touchStartX - p.x) < -0.1)
        {
            isMoved = true;
        }
    }
    @Override
    public void touchesEnded(Vector2 p, PointF pt)
    {
        super.touchesEnded(p, pt);

        if(!isMoved)
        {
            final  SoundPlay soundPlay = SoundPlay.getInstance();

            // Hit test against a box centred on the sprite's drawn position, with half its width
            // and height on each side. The image is tested first, so it wins where the two boxes
            // overlap.
            if (itemImage.positionOriginalDraw.x-itemImage.width/2<=p.x &&
                    itemImage.positionOriginalDraw.x+itemImage.width/2>=p.x &&
                    itemImage.positionOriginalDraw.y+itemImage.height/2>=p.y &&
                    itemImage.positionOriginalDraw.y-itemImage.height/2<=p.y)
            {
                if(this.visible==true)
                {
                    soundPlay.PlaySound(soundPlay.discard, 1);
                    callback.callbackCall(itemid);
                }
            }
            else if (buyButton.positionOriginalDraw.x-buyButton.width/2<=p.x &&
                    buyButton.positionOriginalDraw.x+buyButton.width/2>=p.x &&
                    buyButton.positionOriginalDraw.y+buyButton.height/2>=p.y &&
                    buyButton.positionOriginalDraw.y-buyButton.height/2<=p.y)
            {
                if(this.visible==true)
                {
                    soundPlay.PlaySound(soundPlay.discard, 1);

                    // "item" tiles only report their id here. Only "stk" tiles buy directly, at
                    // whichever price is non-zero.
                    if(itemtype.equals("item"))
                    {
                        callback.callbackCall(itemid);
                    }
                    else if(itemtype.equals("stk"))
                    {
                        if(pricechip!=0)
                        {
                            buyitem(itemid, pricechip);
                        }
                        else if(pricegold!=0)
                        {
                            buyitem(itemid, pricegold);
                        }
                    }
                }
            }


            // Marks the touch as consumed, so a repeated touchesEnded without a new touchesBegan
            // does nothing.
            isMoved = true;
        }

    }
    /**
     * Does no work. The sprites are built in the constructor.
     */
    @Override         public SellItems init(){ return this; }
}
