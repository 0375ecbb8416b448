/*
 * Builds and drives a tournament-event screen: the constructor lays out background, countdown,
 * reward, price and four target/progress rows with placeholder "0" text, and RenderImage later
 * fills them from the Tournaments object in tel. Because tel is read by RenderImage, update and
 * JoinTourEvent, it must be assigned before any of them runs. update redraws the countdown about
 * once per Time_Update_Server interval of dt. touchesBegan closes the screen through callback, or,
 * for a player not yet joined, starts JoinTourEvent and a separate background refresh of the
 * player's info into the shared GameData singleton.
 */
package BG2;

import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.JoinTournEvent;
import GameClass.MyItem;
import GameClass.PlayerInfo;
import GameClass.SoundPlay;
import GameClass.TournEventInfo;
import GameClass.Tournaments;

import Util.MyCallback;
import Util.Vector2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;

import com.quavezo.dummyhero.Run;

import java.util.ArrayList;

public class BG2Events extends EEScene {
    /**
     * Event data the screen shows; assigned from outside after construction, since the constructor
     * never sets it.
     */
    public Tournaments tel;
    /**
     * Called both when the close sprite is touched and after a join request finishes on its worker
     * thread, so the implementation must cope with being run off the UI thread.
     */
    public MyCallback callback;
    /**
     * Redraw interval for the countdown, in the same units as the dt passed to update.
     */
    double Time_Update_Server = 1;
    /**
     * Countdown to the next redraw; starting at 0 makes the very first update redraw at once.
     */
    double get_update_server;
    /**
     * Last countdown string drawn; "x" can never match the "00:00:00:00" format, so the first
     * formatted time always replaces the texture.
     */
    String timetxt = "x";

    GameData obj = GameData.getInstance();
    EESprite spritebg, sprite, Time, Gilfimg1, Gilf1,
            Gilfimg2, Gilf2, Gilfimg3, Gilf3, Gilfimg4, Gilf4, spareSprite1, spareSprite2, spareSprite3, spareSprite4, spareSprite5,buyBackground,key,
            amountkey,targetWinCount,myWinCount,ontn,targetWinXCount,myWinXCount,ontnm,targetNGo,
            myNGo,passNGo,targetChip,myChip,ontnc,exite;

    /**
     * Set by RenderImage when tel.join holds an entry for obj.player_id; touchesBegan reads it to
     * skip the join path.
     */
    boolean isJoin;
    public BG2Events() {
        super();
        // Every sprite is appended to scenes_shapes, and text sprites start as "0" until
        // RenderImage replaces their textures.
        spritebg = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
        spritebg.position = Vector2.Vector2Make(0, 0);
        scenes_shapes.add(spritebg);

        sprite = new EESprite().initWithTexture(GameData.LoadTextureImage("eventsbg.png"), 450);
        sprite.position = Vector2.Vector2Make(0, 0);
        scenes_shapes.add(sprite);

        Time = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "Courier-Bold", 80, Color.BLACK), 800);
        Time.position = Vector2.Vector2Make(1.114437, 1.25);
        scenes_shapes.add(Time);

        Gilfimg1 =  new EESprite().initWithTexture(GameData.LoadTextureImage("xchip.png"), 700);
        Gilfimg1.position = Vector2.Vector2Make(-0.2, 0.91625);
        scenes_shapes.add(Gilfimg1);

        Gilf1 = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "Courier-Bold", 80, Color.BLACK), 800);
        Gilf1.position = Vector2.Vector2Make(0.25, 0.91625);
        scenes_shapes.add(Gilf1);

        buyBackground = new EESprite().initWithTexture(GameData.LoadTextureImage("bgbuy.png"), 450);
        buyBackground.position = Vector2.Vector2Make(0.231268, -1.16875);
        scenes_shapes.add(buyBackground);

        key = new EESprite().initWithTexture(GameData.LoadTextureImage("key.png"), 700);
        key.position = Vector2.Vector2Make(-0.047535, -1.15625);
        scenes_shapes.add(key);

        // Shows the entry price; RenderImage swaps its text and the key icon for the chip or key
        // price.
        amountkey  = new EESprite().initWithTexture(obj.LoadTextureFromText("1", "ChalkboardSE-Light", 64, Color.BLACK), 300);
        amountkey.position = Vector2.Vector2Make(0.301056, -1.16875);
        scenes_shapes.add(amountkey);

        targetWinCount  = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "Courier-Bold", 80, Color.BLACK), 800);
        targetWinCount.position = Vector2.Vector2Make(-0.364437, 0.28625);
        scenes_shapes.add(targetWinCount);

        myWinCount = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "Courier-Bold", 80, Color.BLACK), 800);
        myWinCount.position = Vector2.Vector2Make(-0.364437, -0.17375);
        scenes_shapes.add(myWinCount);

        // Each of the four rows has a target, the player's value and a pass marker at the same x
        // coordinate; the marker starts as not passed.
        ontn= new EESprite().initWithTexture(GameData.LoadTextureImage("eventnotpass.png"), 500);
        ontn.position = Vector2.Vector2Make(-0.364437, -0.6);
        scenes_shapes.add(ontn);

        targetWinXCount  = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "Courier-Bold", 80, Color.BLACK), 800);
        targetWinXCount.position = Vector2.Vector2Make(0.12, 0.28625);
        scenes_shapes.add(targetWinXCount);

        myWinXCount = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "Courier-Bold", 80, Color.BLACK), 800);
        myWinXCount.position = Vector2.Vector2Make(0.12, -0.17375);
        scenes_shapes.add(myWinXCount);

        ontnm= new EESprite().initWithTexture(GameData.LoadTextureImage("eventnotpass.png"), 500);
        ontnm.position = Vector2.Vector2Make(0.12, -0.6);
        scenes_shapes.add(ontnm);

        targetNGo  = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "Courier-Bold", 80, Color.BLACK), 800);
        targetNGo.position = Vector2.Vector2Make(0.62, 0.28625);
        scenes_shapes.add(targetNGo);

        myNGo = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "Courier-Bold", 80, Color.BLACK), 800);
        myNGo.position = Vector2.Vector2Make(0.62, -0.17375);
        scenes_shapes.add(myNGo);

        passNGo= new EESprite().initWithTexture(GameData.LoadTextureImage("eventnotpass.png"), 500);
        passNGo.position = Vector2.Vector2Make(0.62, -0.6);
        scenes_shapes.add(passNGo);

        targetChip  = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d", 0), "Courier-Bold", 80, Color.BLACK), 800);
        targetChip.position = Vector2.Vector2Make(1.082747, 0.28625);
        scenes_shapes.add(targetChip);

        myChip = new EESprite().initWithTexture( obj.LoadTextureFromText(String.format("%d", 0), "Courier-Bold", 80, Color.BLACK), 800);
        myChip.position = Vector2.Vector2Make(1.082747, -0.17375);
        scenes_shapes.add(myChip);

        ontnc= new EESprite().initWithTexture(GameData.LoadTextureImage("eventnotpass.png"), 500);
        ontnc.position = Vector2.Vector2Make(1.082747, -0.6);
        scenes_shapes.add(ontnc);

        // Close button; touchesBegan hit-tests it by its position, width and height.
        exite= new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"), 350);
        exite.position = Vector2.Vector2Make(1.56338, 1.425);
        scenes_shapes.add(exite);
    }

    /**
     * Shortens a number by truncating integer division: 999 gives "999", 1500 gives "1k", 2500000
     * gives "2m", -1500 gives "-1k". The value must parse as a long, otherwise Long.parseLong
     * throws NumberFormatException.
     */
    public String getchip(String value){
        long count  = Long.parseLong(value);
        if(count < 1000000 && count > -1000000	) { if (count < 1000 && count > -1000) value = String.format("%d", count); else value =String.format("%dk", count / 1000);	}
        else value =	String.format("%dm", count / 1000000);
        return value;
    }

    /**
     * Fills every sprite from tel, so tel must be non-null here even though a null check appears
     * further down.
     */
    public void RenderImage(){
        String chipReward,spinReward,keyReward,timeReward,brainReward;

        // A chip price takes priority; only when pricechip is 0 is pricekey shown, and if both are
        // 0 the price sprites keep their earlier textures.
        if(tel.pricechip!=0) {
            key.setWithTexture(GameData.LoadTextureImage("xchip.png"), 500);

            amountkey.setWithTexture(obj.LoadTextureFromText(getchip(String.format("%d", tel.pricechip)), "ChalkboardSE-Light", 64, Color.BLACK), 300);
        }else if(tel.pricekey!=0) {
            key.setWithTexture(GameData.LoadTextureImage("xkey.png"), 500);

            amountkey.setWithTexture(obj.LoadTextureFromText(getchip(String.format("%d", tel.pricekey)), "ChalkboardSE-Light", 64, Color.BLACK), 300);
        }

        // reward1 must hold at least five comma-separated fields in the order chip, spin, key,
        // time, brain, or the indexing below throws ArrayIndexOutOfBoundsException.
        String[] array=tel.reward1.split(",");
        chipReward=array[0];spinReward=array[1];keyReward=array[2];timeReward=array[3];brainReward=array[4];

        // Only the first reward that is not the exact string "0" is shown, checked in the order
        // chip, spin, key, time, brain; if all are "0" the reward sprites are left unchanged.
        if(!chipReward.equals("0")){
            Gilfimg1.setWithTexture(GameData.LoadTextureImage("xchip.png"), 350);
            Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s", getchip(chipReward)), "Courier-Bold", 80, Color.BLACK), 400);
        }else if(!spinReward.equals("0")){
            Gilfimg1.setWithTexture(GameData.LoadTextureImage("xspecialspin.png"), 350);
            Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s", getchip(spinReward)), "Courier-Bold", 80, Color.BLACK), 400);
        }else if(!keyReward.equals("0")){
            Gilfimg1.setWithTexture(GameData.LoadTextureImage("xkey.png"), 350);
            Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s", getchip(keyReward)), "Courier-Bold", 80, Color.BLACK), 400);
        }else if(!timeReward.equals("0")){
            Gilfimg1.setWithTexture(GameData.LoadTextureImage("xtime.png"), 350);
            Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s", getchip(timeReward)), "Courier-Bold", 80, Color.BLACK), 400);
        }else if(!brainReward.equals("0")){
            Gilfimg1.setWithTexture(GameData.LoadTextureImage("xbrain.png"), 350);
            Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s", getchip(brainReward)), "Courier-Bold", 80, Color.BLACK), 400);
        }


        targetWinCount.setWithTexture(obj.LoadTextureFromText(String.format("%d", tel.targetgamewincount), "Courier-Bold", 80, Color.BLACK), 800);
        targetWinXCount.setWithTexture(obj.LoadTextureFromText(String.format("%d", tel.targetgamewinxcount), "Courier-Bold", 80, Color.BLACK), 800);
        targetNGo.setWithTexture(obj.LoadTextureFromText(String.format("%d", tel.targetgamengo), "Courier-Bold", 80, Color.BLACK), 800);
        targetChip.setWithTexture(obj.LoadTextureFromText(String.format("%d", tel.targetgamechip), "Courier-Bold", 80, Color.BLACK), 800);

        // Reset on each call so a stale join state from an earlier render does not carry over.
        isJoin=false;
        // The player's progress defaults to 0 when no join entry matches, so each row below passes
        // only when its target is 0 or less.
        int  wncc=0,xncc=0,gngo=0,ggchip=0;
        if(tel !=null) {
            // If several entries carry the player's id, the last one's values are the ones
            // displayed and compared.
            for (JoinTournEvent j : (ArrayList<JoinTournEvent>) (ArrayList) tel.join) {
                if (j.playerid.equals(obj.player_id)) {
                    myWinCount.setWithTexture(obj.LoadTextureFromText(String.format("%d", j.gamewincount), "Courier-Bold", 80, Color.BLACK), 800);
                    myWinXCount.setWithTexture(obj.LoadTextureFromText(String.format("%d", j.gamewinxcount), "Courier-Bold", 80, Color.BLACK), 800);
                    myNGo.setWithTexture(obj.LoadTextureFromText(String.format("%d",j.gamengo), "Courier-Bold", 80, Color.BLACK), 800);
                    myChip.setWithTexture(obj.LoadTextureFromText(String.format("%d", j.gamechip), "Courier-Bold", 80, Color.BLACK), 800);
                    wncc=j.gamewincount;
                    xncc=j.gamewinxcount;
                    gngo=j.gamengo;
                    ggchip=j.gamechip;
                    if (!isJoin)
                        isJoin = true;
                }

            }
        }

        // Once joined, the buy area switches to the joined image and the price sprites are removed
        // from scenes_shapes, so they are no longer in the scene's shape list.
        if(isJoin){
            buyBackground.setWithTexture(GameData.LoadTextureImage("jointourevent.png"),450);
            scenes_shapes.remove(key);
            scenes_shapes.remove(amountkey);
        }

        // Each marker shows passed when the player's value reaches or exceeds its target, e.g. 5
        // wins against a target of 5 passes.
        if(wncc>=tel.targetgamewincount){
            ontn.setWithTexture(GameData.LoadTextureImage("eventpass.png"), 500);
        }else{
            ontn.setWithTexture(GameData.LoadTextureImage("eventnotpass.png"), 500);
        }

        if(xncc>=tel.targetgamewinxcount){
            ontnm.setWithTexture(GameData.LoadTextureImage("eventpass.png"), 500);
        }else{
            ontnm.setWithTexture(GameData.LoadTextureImage("eventnotpass.png"), 500);
        }

        if(gngo>=tel.targetgamengo){
            passNGo.setWithTexture(GameData.LoadTextureImage("eventpass.png"), 500);
        }else{
            passNGo.setWithTexture(GameData.LoadTextureImage("eventnotpass.png"), 500);
        }

        if(ggchip>=tel.targetgamechip){
            ontnc.setWithTexture(GameData.LoadTextureImage("eventpass.png"), 500);
        }else{
            ontnc.setWithTexture(GameData.LoadTextureImage("eventnotpass.png"), 500);
        }

    }

    @Override
    public void update(double dt) {
        super.update(dt);
        // Counts down by dt and, once below zero, resets to the interval and redraws, so the work
        // below runs about once per interval however often update is called.
        if (get_update_server >= 0) {
            get_update_server -= dt;
        }
        if (get_update_server < 0) {
            get_update_server = Time_Update_Server;

            // A zero interval leaves the previously drawn text in place.
            if(tel.timeinterval!=0) {

                // remaining time shown as days:hours:minutes:seconds
                double num = tel.timeinterval;
                // The cast applies before the division, so each step is integer arithmetic: 90061
                // gives 1 day, 3661 left, 1 hour, 61 left, 1 minute, 1 second, drawn as
                // "01:01:01:01".
                long days=(long) num/86400;
                long hours = (long) (num - days * 86400)/3600;
                long mins = (long) (num - days * 86400 - hours * 3600)/60 ;
                long secs = (long) (num - days * 86400 - hours * 3600 - mins * 60);
                String time =   String.format("%02d:%02d:%02d:%02d", days,hours, mins, secs);
                // The texture is rebuilt only when the text changes, avoiding a new text texture
                // on every tick.
                if (!timetxt.equals(time)) {

                    timetxt = time;
                    Time.clearTexture();
                    Time.setWithTexture(obj.LoadTextureFromText(String.format("%s", timetxt), "ChalkboardSE-Light", 64, Color.BLACK), 700);


                }
            }

        }

    }
    /**
     * Checks the entry price locally, then either warns the player or sends the join request on a
     * worker thread; the count of item "i003" is what is compared with pricekey.
     */
    public void JoinTourEvent(){
        int k = 0;
        // If several items share that id, the last one's volume is used.
        for(MyItem it: (ArrayList<MyItem>) (ArrayList) obj.myInfo.items)
        {
            if(it.itemid.equals("i003"))
            {
                k = it.itemvolumn;
            }
        }

        // Failing either price blocks the join, even when the other price is 0.
        if( obj.myInfo.chips< tel.pricechip ||k < tel.pricekey)
        {
            ((Run)obj.context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
                    alertDialog.setTitle("คุณมีชิพหรือกุญแจไม่เพียงพอ");
                    alertDialog.setMessage("กรุณาตรวจสอบชิพและกุญแจของคุณ");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });
                    alertDialog.show();
                }
            });
        }
        else new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    TournEventInfo pl = new TournEventInfo();
                    String param = String.format("playerid=%s&tourneventid=%s",
                            obj.player_id, tel.tourneventid);

                    // Runs off the UI thread because it waits on the network;
                    // obj.server_playerinfo supplies the host.
                    pl.getDataFromUrl(
                            String.format("http://%s/ServerPlayer.asmx/ZJoinTournamentEvent3", obj.server_playerinfo), param);

                    // Stored tournament info is replaced only when the reply carries a real update
                    // time ("-1" is rejected) that differs from the one already held, and
                    // isNewMyTourInfo flags the change for other code.
                    if (!pl.updatetime.equals("-1") && !pl.updatetime.equals(obj.TournamentUpdateTime)) {
                        obj.myTourInfo = pl;
                        obj.isNewMyTourInfo = true;
                        obj.TournamentUpdateTime = pl.updatetime;

                    }
                    // Runs only when the request and the checks above finish without throwing; any
                    // exception ends the thread quietly without calling the callback.
                    callback.callbackCall();
                }catch(Exception ex){}
            }
        }).start();



    }
    @Override
    public void touchesBegan(Vector2 location, PointF pointPortrust) {
        super.touchesBegan(location, pointPortrust);
        // Marked for every touch, whether or not it hits a button.
        obj.isClicked = true;

        SoundPlay snd = SoundPlay.getInstance();
        // Inclusive box test centred on the sprite: a touch exactly on an edge still counts as a
        // hit.
        if( (exite.position.x - exite.width /2 <= location.x && exite.position.x + exite.width /2 >= (location.x) )&&
                (exite.position.y + exite.height /2 >= location.y && exite.position.y - exite.height /2 <= location.y) ) {
            snd.PlaySound(snd.discard, 1.0f);
            callback.callbackCall();
        }else if( (buyBackground.positionOriginalDraw.x - buyBackground.width /2 <= location.x && buyBackground.positionOriginalDraw .x + buyBackground.width /2>= (location.x) )&&
                (buyBackground.positionOriginalDraw.y + buyBackground.height /2 >= location.y && buyBackground.positionOriginalDraw.y - buyBackground.height /2 <= location.y) ) {
            snd.PlaySound(snd.discard, 1.0f);

            // A joined player's touch on this area only plays the sound.
            if(!isJoin){
                JoinTourEvent();
                // Runs alongside JoinTourEvent rather than after it, so the refreshed player info
                // may be read before or after the join is processed.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            PlayerInfo pl = new PlayerInfo();

                            String param = String.format("playerid=%s",
                                    obj.player_id);
                            pl.getDataFromUrl(
                                    String.format("http://%s/ServerPlayer.asmx/ZGetPlayerInfoRealTime", obj.server_playerinfo),
                                    param);
                            // A reply with an empty or missing PlayerID leaves the stored player
                            // info untouched.
                            if (pl.PlayerID != null && !pl.PlayerID.trim().equals("")) {
                                obj.isNewMyInfo = true;
                                obj.myInfo = pl;
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }

                    }
                }).start();
            }
        }
    }

    @Override
    public BG2Events init() {
        return this;
    }
}
