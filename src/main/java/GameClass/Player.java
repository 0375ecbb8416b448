/*
 * Draws one seat at a four-seat card table and keeps it in step with the shared GameData state on
 * every frame. The constructor and clearInit build a fixed tree of sprites: mailscene holds the
 * avatar, name, chip count, timers, hand indicator and this player's table cards, showlookkok
 * holds per-card hint labels, and showpai holds a revealed hand. update turns the server seat
 * number into a screen slot with GetSitPosition, then places and attaches or detaches sprites for
 * that slot, consulting checkTemDummyPee to label the local player's cards when the hint item is
 * active. The touch handlers open the profile, send a kick request, or spend the hand-reveal and
 * extra-time items on background threads, whose results feed back into update through brain_time,
 * isPlusTime and obj.myInfo. render draws nothing while playerid is empty, so an unused seat stays
 * invisible.
 */
package GameClass;

import BG2.BG2PopAlertAnswer;
import BG2.BG2Score;

import EE.EEAnimation;
import EE.EEScene;
import EE.EESprite;

import Util.MyCallback;
import Util.MyCallback2P;
import Util.Vector2;
import Util.httpsData;

import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Everything this seat shows hangs under the inherited scenes_shapes list, mostly through
 * mailscene; update keeps that tree current by adding a sprite only if it is missing and removing
 * it only if it is present, so calling it every frame never duplicates entries.
 */
public class Player extends EEScene {

    /**
     * Shared GameData singleton; table status, cards on the table, the local player's id and item
     * inventory are all read from it, so this class keeps only the per-seat view state.
     */
    GameData obj = GameData.getInstance();
    /**
     * True while the extra-time item may still be used this turn; a tap in touchesEnded clears it
     * at once, and update sets it back to true on every frame in which this seat is not the one
     * playing.
     */
    boolean isPlusTime = true;

    /**
     * Y coordinate of the local player's hand row in slot 1; clearInit puts both this and
     * y_deal_pai_x back to these starting values.
     */
    public double y_pai_x =  -1.6;
    public double y_deal_pai_x =  -0.25;

    // check card last 10 sec.
    public int time_sec_now;

    /**
     * The player's hand. In slot 1 the cards are laid out face up; in the other slots they only
     * add to cardonhand, or are laid out in showpai during PreEnding or while brain_time runs.
     */
    public List<Card> cards;
    /**
     * Cards laid out as a centred row in slots 3 and 4; each one gets a position only on the frame
     * it is first attached.
     */
    public ArrayList<Object> shows;
    public ArrayList<Object> actionchip;

    public String playerid;
    public String playername;
    public int status_val;

    /**
     * Cached total of hand cards plus hidden table cards owned by this player; update rebuilds the
     * count texture only when that total changes, so an unchanged count costs no texture work.
     */
    public int cardonhand;

    /**
     * chips is set from outside; chips_now is the value last drawn, and a mismatch between the two
     * makes update redraw the chip text.
     */
    public long chips;
    public long chips_now;

    /**
     * Absolute seat number; GetSitPosition turns it into the screen slot 1 to 4 that picks the
     * layout branch in update.
     */
    public int sitposition;

    public boolean isFristPlay;
    public boolean isKickExit;

    public String name;

    // profile click
    public MyCallback2P callback;

    /**
     * Button for item "i004". update shows it only while the item list holds that item with
     * itemvolumn above zero, and a tap on it or on cardhand spends the item.
     */
    EESprite brain;
    /**
     * Button for item "i002"; it is attached to mailscene only during the local player's own turn.
     */
    EESprite plusclock;

    // chat
    public ArrayList<Object> chatMessages;

    /**
     * Stays null until update sees a logged-in game and a non-empty id and name; that null test is
     * what makes update build the name and picture only once per occupant.
     */
    public EESprite ply_name;

    /**
     * Avatar sprite. For ids other than guests its texture is filled in by a background thread, so
     * it can be attached a few frames before it has an image.
     */
    public EESprite ply_pic;

    /**
     * Suffix for the VIP icon file name; an empty value means no icon is attached.
     */
    public String strVIP;

    /**
     * isLoaded ensures the picture thread starts once per occupant; data is set to "x" by that
     * thread and cleared again on the next frame of update.
     */
    boolean isLoaded;
    String data;

    /**
     * Mirrors whether item "i001" has time left; while true, slot 1 labels every hand card with
     * the result of checkTemDummyPee.
     */
    boolean hasLookkok;

    /**
     * Set when a touch begins on the avatar, so touchesEnded opens the profile only when both the
     * press and the release land on it.
     */
    boolean isClickProfile;

    // request follow
    public String PlayerFollow_Server_PlayerInfo;
    /**
     * Id and name of the player who sent a follow request, shown in the popup together with
     * PlayerFollow_Server_PlayerInfo; the value "-" on the local seat means no request is pending.
     */
    public String PlayerIDFollow;
    public String PlayerNameFollow;
    /**
     * Last request id that has been answered; update shows the popup only while PlayerIDFollow
     * differs from this value.
     */
    public String AnswerPlayerID;

    /**
     * Creates every sprite up front, so update only moves sprites and attaches or detaches them;
     * textures are loaded by file name through GameData.
     */
    public Player() {

        cards = new ArrayList<Card>();
        shows = new ArrayList<Object>();
        actionchip = new ArrayList<Object>();

        chatMessages = new ArrayList<Object>();

        // These hidden sprites are replaced further down by textured ones; from then on update
        // sets their visibility on every frame in which the item list is present.
        brain = new EESprite();
        brain.visible = false;

        plusclock = new EESprite();
        plusclock.visible = false;

        // Both must start cleared, or update would never start the avatar loader for the first
        // occupant.
        isLoaded = false;
        data = null;

        playerid = "";
        playername = "";

        cardonhand = 0;

        isFristPlay = false;
        isKickExit = false;

        ply_name = null;

        ply_pic = new EESprite();

        strVIP = "";

        // mailscene carries nearly every seat sprite, showlookkok the hint labels, and showpai the
        // revealed hand; showpai is attached to mailscene only while a reveal is showing.
        showpai = new EEScene();
        showlookkok = new EEScene();
        mailscene = new EEScene();

        pic = new EESprite().initWithTexture(GameData.LoadTextureImage("19.png"), 300);
        pic.position = Vector2.Vector2Make(0,0);

        // Starts tiny and without a texture; update loads the real icon once strVIP is known for
        // the occupant.
        iconVIP = new EESprite().initWithTextureWH(null, 0.01, 0.01);
        iconVIP.position = Vector2.Vector2Make(0,0);

        cards_volumn = new EESprite().initWithTexture(GameData.LoadTextureImage("coin.png"), 200);
        cards_volumn.position = Vector2.Vector2Make(0,0);

        status = new EESprite().initWithTexture(GameData.LoadTextureImage("coin.png"), 200);
        status.position = Vector2.Vector2Make(0,0);

        clock = new EESprite().initWithTexture(GameData.LoadTextureImage("coin.png"), 150);

        clock2 = new EESprite().initWithTexture(GameData.LoadTextureImage("time.png"), 150);

        // This textured sprite takes the place of the hidden one made above, so plusclock's
        // visibility is decided later by update and not by the earlier false setting.
        plusclock = new EESprite().initWithTexture(GameData.LoadTextureImage("xtime.png"), 200);

        brain = new EESprite().initWithTexture(GameData.LoadTextureImage("xbrain.png"), 350);

        cardhand = new EESprite().initWithTexture(GameData.LoadTextureImage("backcard.png"), 900);
        // Has no texture until cardonhand changes; since cardonhand starts at 0, an empty hand
        // never triggers a rebuild, which is harmless because update detaches this sprite whenever
        // the hand is empty.
        cardhandcount = new EESprite();

        score = new BG2Score();

        headmark = new EESprite().initWithTexture(GameData.LoadTextureImage("headmark.png"), 1100);

        // Starts by showing "0"; chips and chips_now both start at 0, so this text stays until
        // chips is given another value.
        chip = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("0"), "ChalkboardSE-Light", 64, Color.BLACK), 750);

        bKick = new EESprite().initWithTexture(GameData.LoadTextureImage("bKick.png"), 1000);

        // add
        mailscene.scenes_shapes.add(pic);
        // Only pic and chip are attached now; the name, avatar, timers, hand indicator and cards
        // are attached by update once the seat has an occupant.
        mailscene.scenes_shapes.add(chip);
        scenes_shapes.add(mailscene);

        // The hint labels sit directly under this scene, not under mailscene.
        scenes_shapes.add(showlookkok);

        // popalert
        popAlertAnswer = new BG2PopAlertAnswer();
        // Answering the popup brings AnswerPlayerID up to PlayerIDFollow, so update stops
        // attaching the popup again until a request with a different id arrives.
        popAlertAnswer.callback = new MyCallback() {
            @Override
            public void callbackCall() {
                // Must come before the removal so the next update frame already sees the request
                // as answered.
                AnswerPlayerID = PlayerIDFollow;
                scenes_shapes.remove(popAlertAnswer);
            }
        };
    }

    // init for restart empty.
    public void clearInit()
    {
        // Returns the seat to the state the constructor leaves it in, ready for the next occupant;
        // clearing ply_name, isLoaded and data makes update build the name and picture again.
        y_pai_x =  -1.6;
        y_deal_pai_x =  -0.25;

        // check card last 10 sec.
        time_sec_now = 0;

        // The hand, the shown cards and chat are emptied, so no card or message from the previous
        // occupant is attached again on the next frame.
        cards.clear();
        shows.clear();
        actionchip.clear();

        // chat
        chatMessages.clear();

        playerid = "";
        playername = "";
        cardonhand = 0;

        isFristPlay = false;
        isKickExit = false;

        ply_name = null;

        isLoaded = false;
        data = null;

        // New blank sprites are made instead of clearing the old ones; update gives them textures
        // again once the new occupant is known.
        ply_pic = new EESprite();

        iconVIP = new EESprite();
        strVIP = "";

        // re-touch
        isClickProfile = false;

        // Empties every child list, which also detaches any popup, timers, cards and chat
        // balloons; pic and chip are then attached again just as in the constructor, so clearInit
        // leaves the same tree that construction does.
        showpai.scenes_shapes.clear();
        showlookkok.scenes_shapes.clear();
        mailscene.scenes_shapes.clear();
        scenes_shapes.clear();

        // add
        mailscene.scenes_shapes.add(pic);
        // The same order as the constructor, so pic comes before chip in the list again.
        mailscene.scenes_shapes.add(chip);
        scenes_shapes.add(mailscene);

        scenes_shapes.add(showlookkok);
    }

    // player pos
    public int GetSitPosition(int psitposition)
    {
        int v = 0;

        // Rotates seats so the local player is always slot 1, wrapping into 1 to 4. Example:
        // my_sitposition 3 and psitposition 1 gives 1-3+1 = -1, plus 4 = 3; psitposition 3 gives
        // 1; psitposition 4 gives 2.
        v = psitposition-obj.my_sitposition+1;

        // A single +4 wrap covers seat numbers that differ by at most 3; a result outside 1 to 4
        // matches no branch in update, so nothing is laid out for the seat.
        if (v<=0)
        {
            v = v+4;
        }

        return v;
    }

    // show lookkok
    public String checkTemDummyPee(int pcardno)
    {
        // Classifies the card number pcardno for the hint labels and returns "Dummy", "Tem", "Pee"
        // or "-". The checks run in that order and the first match returns, so a card that matches
        // several rules gets the earliest label. All tests use only integer division by 10, which
        // puts cards into groups, and differences of exactly 10 or 20 between card numbers.
        int temp_val = 0;
        int val_r;
        // Scratch list that is refilled for each check: first with each meld's open cards, then
        // with the floor cards.
        List<Integer> aa = new ArrayList<Integer>();

        // Check Dummy.
        for (MyCardBorn cardborn:(List<MyCardBorn>)obj.cardbornall)
        {
            // One table meld at a time: only its open cards are collected and then sorted, so
            // index 0 and 1 are its two lowest numbers and the last two indexes its two highest.
            aa.clear();

            for (CardBorn cb:(List<CardBorn>)cardborn.cardborn)
            {
                if (cb.is_hidden == false)
                {
                    aa.add(cb.cardno);
                }
            }

            Collections.sort(aa);

            // Melds with fewer than three open cards are never tested.
            if (aa.size() >= 3)
            {
                // First rule: the two lowest open cards of the meld fall in pcardno's group.
                // Example: meld 31, 33, 35 and pcardno 37 gives 33/10 = 31/10 = 37/10 = 3, so the
                // result is "Dummy".
                if (Integer.parseInt(aa.get(1).toString())/10 == Integer.parseInt(aa.get(0).toString())/10 && Integer.parseInt(aa.get(1).toString())/10 == pcardno/10)
                {
                    return "Dummy";
                }
                else if(Math.abs(pcardno - Integer.parseInt(aa.get(0).toString())) == 10
                        && Math.abs(pcardno - Integer.parseInt(aa.get(1).toString())) == 20 ||
                        Math.abs(pcardno - Integer.parseInt(aa.get(aa.size()-1).toString())) == 10
                                && Math.abs(pcardno - Integer.parseInt(aa.get(aa.size()-2).toString())) == 20)
                {
                    // Second rule: pcardno lies 10 and 20 away from the two lowest open cards, or
                    // from the two highest. Example: meld 24, 34, 44 with pcardno 14 gives |14-24|
                    // = 10 and |14-34| = 20, so "Dummy"; pcardno 54 matches through 44 and 34 at
                    // the top end instead.
                    return "Dummy";
                }
            }
        }

        // check floor card.
        aa.clear();
        // Floor check, run only if no meld matched: the numbers of obj.showcards are gathered and
        // sorted.
        for (Card bc:(List<Card>)obj.showcards)
        {
            aa.add(bc.cardno);
        }

        // With the floor list sorted, the flags below record whether a floor card sits exactly 20
        // or 10 below, or 10 or 20 above, pcardno.
        Collections.sort(aa);
        int is_found_samecolor = 0;
        boolean is_found_F10 = false;
        boolean is_found_F20 = false;
        boolean is_found_10 = false;
        boolean is_found_20 = false;

        for (Object ab: aa)
        {
            // Elements are Integer objects; the toString and parseInt round trip just gets back
            // the int.
            temp_val = Integer.parseInt(ab.toString());
            // same pee
            if (temp_val/10 == pcardno/10)
                is_found_samecolor++;

            // normal pee
            val_r = temp_val - pcardno;
            // val_r is the floor card minus pcardno, so F20 and F10 mean a card 20 or 10 below,
            // and 10 and 20 a card above.
            if (val_r == -20)
            {
                is_found_F20 = true;
            }
            else if (val_r == -10)
            {
                is_found_F10 = true;
            }
            else if (val_r == 10)
            {
                is_found_10 = true;
            }
            else if (val_r == 20)
            {
                is_found_20 = true;
            }
        }

        // "Tem" when at least two floor cards share pcardno's group, or two floor cards make a run
        // of step 10 with pcardno at one end or in the middle. Examples: floor 15, 25 with pcardno
        // 35 gives -20 and -10; floor 25, 45 with pcardno 35 gives -10 and +10; both are "Tem".
        if (is_found_samecolor >= 2 || (is_found_F20 && is_found_F10) || (is_found_F10 && is_found_10) || (is_found_10 && is_found_20))
        {
            return "Tem";
        }
        else
        {
            // normal chinese card.
            aa.clear();
            // Not "Tem": the same sorted floor list is built again for the three "Pee" checks.
            // Each check works around one fixed anchor value, taken in turn as 21, then
            // obj.headcard, then 124.
            for (Card bc:(List<Card>)obj.showcards)
            {
                aa.add(bc.cardno);
            }

            Collections.sort(aa);

            // Counters for the anchor 21: Pee_End counts seen cards in group 2 (21/10), Pee_Plus
            // marks 21 itself as seen, Plus_F20 to Plus_20 mark seen cards 20 or 10 below or above
            // 21, the pcardno flags are filled from floor cards, and End_Floor counts floor cards
            // in group 2.
            int is_found_Pee_End = 0;
            boolean is_find_Pee_Plus_F20 = false;
            boolean is_find_Pee_Plus_F10 = false;
            boolean is_find_Pee_Plus = false;
            boolean is_find_Pee_Plus_10 = false;
            boolean is_find_Pee_Plus_20 = false;
            boolean is_find_Pee_Plus_0 = false;
            boolean is_find_Pee_pcardno_F20 = false;
            boolean is_find_Pee_pcardno_F10 = false;
            boolean is_find_Pee_pcardno_10 = false;
            boolean is_find_Pee_pcardno_20 = false;
            int is_found_Pee_End_Floor = 0;

            // Check pee
            for (MyCardBorn cardborn:(List<MyCardBorn>)obj.cardbornall)
            {
                // open card
                for (CardBorn cb:(List<CardBorn>)cardborn.cardborn)
                {
                    // Only open meld cards count as seen; hidden ones are skipped.
                    if (cb.is_hidden == false)
                    {
                        // Counts every seen card whose group matches the anchor's, 21/10 = 2.
                        if (cb.cardno/10 == 2)
                            is_found_Pee_End++;

                        if (cb.cardno == 21)
                            is_find_Pee_Plus = true;

                        // Offset of the seen card from the anchor: -20 means card 1, -10 card 11,
                        // 10 card 31, 20 card 41.
                        val_r = cb.cardno - 21;

                        if (val_r == -20)
                            is_find_Pee_Plus_F20 = true;
                        else if (val_r == -10)
                            is_find_Pee_Plus_F10 = true;
                        else if (val_r == 10)
                            is_find_Pee_Plus_10 = true;
                        else if (val_r == 20)
                            is_find_Pee_Plus_20 = true;
                    }
                }
            }

            // The player's own hand also counts as seen, except pcardno itself; because the test
            // compares numbers, every hand card with that number is skipped.
            for (Card c:cards)
            {
                // Skipping the tested card keeps it from counting as seen evidence against itself.
                if (c.cardno == pcardno)
                    continue;

                if (c.cardno/10 == 2)
                    is_found_Pee_End++;

                if (c.cardno == 21)
                    is_find_Pee_Plus = true;

                val_r = c.cardno - 21;

                if (val_r == -20)
                    is_find_Pee_Plus_F20 = true;
                else if (val_r == -10)
                    is_find_Pee_Plus_F10 = true;
                else if (val_r == 10)
                    is_find_Pee_Plus_10 = true;
                else if (val_r == 20)
                    is_find_Pee_Plus_20 = true;
            }

            // The whole anchor check runs only if 21 itself has not been seen in open melds or the
            // hand. Inside this block is_find_Pee_Plus is therefore false, so every branch below
            // that assigns !is_find_Pee_Plus always sets true. A "Pee" comes back if the End_Floor
            // count is at least 1 and End_Floor plus Pee_End is at most 2, or if any of the
            // pcardno flags is set.
            if (!is_find_Pee_Plus)
            {
                // The loop goes over the sorted floor list once; when several floor cards take the
                // same branch, the last one in that order decides the flag, because the branches
                // assign and do not OR.
                for (Object ab: aa)
                {
                    temp_val = Integer.parseInt(ab.toString());

                    // find Pee last card
                    if (temp_val/10 == 2 && pcardno/10 == 2)
                    {
                        // Counts floor cards in group 2, but only when pcardno is also in group 2;
                        // otherwise this stays 0 and the group test in the return condition cannot
                        // pass.
                        is_found_Pee_End_Floor++;
                    }

                    // normal pee
                    val_r = temp_val - 21;
                    // Each branch picks a floor card at one offset from the anchor, provided
                    // pcardno is within 20 of 21, and then looks at the distance from pcardno to
                    // that floor card. This one covers floor card 1: pcardno 11 or 31 (distance 10
                    // in absolute value) sets the flag, while pcardno 41 is more than 20 from 21
                    // and is ruled out by the range test.
                    if (val_r == -20 && Math.abs(pcardno-21) <= 20)
                    {
                        val_r = pcardno - temp_val;
                        if (Math.abs(val_r) == 10)
                            is_find_Pee_pcardno_F20 = !is_find_Pee_Plus;
                        else if (Math.abs(val_r) == 20)
                            is_find_Pee_pcardno_F20 = !is_find_Pee_Plus_F10;
                    }
                    else if (val_r == -10 && Math.abs(pcardno-21) <= 20)
                    {
                        val_r = pcardno - temp_val;
                        if (val_r == -10)
                            is_find_Pee_pcardno_F10 = !is_find_Pee_Plus;
                        else if (val_r == 10)
                            is_find_Pee_pcardno_F10 = !(is_find_Pee_Plus_F20 && is_find_Pee_Plus_10);
                        else if (val_r == 20)
                            is_find_Pee_pcardno_F10 = !is_find_Pee_Plus;
                    }
                    else if (val_r == 0 && Math.abs(pcardno-21) <= 20)
                    {
                        // Floor card equal to the anchor itself. Example: floor 21 and pcardno 31
                        // gives val_r 10, so the flag becomes !(Plus_20 && Plus_F10), which is
                        // true unless both 41 and 11 have been seen.
                        val_r = pcardno - temp_val;
                        if (val_r == -10)
                            is_find_Pee_Plus_0 = !(is_find_Pee_Plus_F20 && is_find_Pee_Plus_10);
                        else if (val_r == -20)
                            is_find_Pee_Plus_0 = !is_find_Pee_Plus_F10;
                        else if (val_r == 10)
                            is_find_Pee_Plus_0 = !(is_find_Pee_Plus_20 && is_find_Pee_Plus_F10);
                        else if (val_r == 20)
                            is_find_Pee_Plus_0 = !is_find_Pee_Plus_10;
                    }
                    else if (val_r == 10 && Math.abs(pcardno-21) <= 20)
                    {
                        val_r = pcardno - temp_val;
                        if (val_r == -10)
                            is_find_Pee_pcardno_10 = !(is_find_Pee_Plus_F10 && is_find_Pee_Plus_20);
                        else if (val_r == 10)
                            is_find_Pee_pcardno_10 = !is_find_Pee_Plus;
                        else if (val_r == -20)
                            is_find_Pee_pcardno_10 = !is_find_Pee_Plus;
                    }
                    else if (val_r == 20 && Math.abs(pcardno-21) <= 20)
                    {
                        val_r = pcardno - temp_val;
                        if (Math.abs(val_r) == 10)
                            is_find_Pee_pcardno_20 = !is_find_Pee_Plus;
                        else if (Math.abs(val_r) == 20)
                            is_find_Pee_pcardno_20 = !is_find_Pee_Plus_10;
                    }
                }

                // 20x
                if (is_found_Pee_End_Floor >= 1 && is_found_Pee_End_Floor + is_found_Pee_End <= 2 || is_find_Pee_pcardno_F10 || is_find_Pee_pcardno_F20
                        || is_find_Pee_Plus_0 || is_find_Pee_pcardno_10 || is_find_Pee_pcardno_20)
                    return "Pee";
            }

            // check 50x
            temp_val = obj.headcard;

            // Second anchor: obj.headcard, read into temp_val, with the same scheme as for 21 but
            // with the group taken as headcard/10.
            int is_find_Pee_End_Hed = 0;
            boolean is_find_Pee_Plus_Head = false;
            boolean is_find_Pee_Plus_F10_Head = false;
            boolean is_find_Pee_Plus_10_Head = false;
            boolean is_find_Pee_Plus_F20_Head = false;
            boolean is_find_Pee_Plus_20_Head = false;
            boolean is_find_Pee_Plus_0_Head = false;
            boolean is_find_Pee_pcardno_head_F20 = false;
            boolean is_find_Pee_pcardno_head_F10 = false;
            boolean is_find_Pee_pcardno_head_10 = false;
            boolean is_find_Pee_pcardno_head_20 = false;
            int is_find_Pee_End_Hed_Floor = 0;

            // Check pee color head
            for (MyCardBorn cardborn:(List<MyCardBorn>)obj.cardbornall)
            {
                // open card
                for (CardBorn cb:(List<CardBorn>)cardborn.cardborn)
                {
                    if (cb.is_hidden == false)
                    {
                        // Counts seen cards in the head card's group; temp_val still holds
                        // obj.headcard at this point.
                        if ((cb.cardno/10) == (temp_val/10))
                        {
                            is_find_Pee_End_Hed++;
                        }

                        if (cb.cardno == temp_val)
                            is_find_Pee_Plus_Head = true;

                        val_r = cb.cardno - temp_val;

                        if (val_r == -20)
                        {
                            is_find_Pee_Plus_F20_Head = true;
                        }
                        else if (val_r == -10)
                        {
                            is_find_Pee_Plus_F10_Head = true;
                        }
                        else if (val_r == 10)
                        {
                            is_find_Pee_Plus_10_Head = true;
                        }
                        else if (val_r == 20)
                        {
                            is_find_Pee_Plus_20_Head = true;
                        }
                    }
                }
            }

            // The hand is scanned again, with pcardno left out just as in the anchor 21 check.
            for (Card c:cards)
            {
                if (c.cardno == pcardno)
                    continue;

                if ((c.cardno/10) == (temp_val/10))
                {
                    is_find_Pee_End_Hed++;
                }

                if (c.cardno == temp_val)
                    is_find_Pee_Plus_Head = true;

                val_r = c.cardno - temp_val;

                if (val_r == -20)
                {
                    is_find_Pee_Plus_F20_Head = true;
                }
                else if (val_r == -10)
                {
                    is_find_Pee_Plus_F10_Head = true;
                }
                else if (val_r == 10)
                {
                    is_find_Pee_Plus_10_Head = true;
                }
                else if (val_r == 20)
                {
                    is_find_Pee_Plus_20_Head = true;
                }
            }

            // Skipped if the head card itself has been seen. Inside the block
            // is_find_Pee_Plus_Head is false, so the branches that assign its negation always set
            // true.
            if (!is_find_Pee_Plus_Head)
            {
                for (Object ab: aa)
                {
                    // temp_val now holds each floor card in turn, which is why the tests below
                    // read the anchor from obj.headcard rather than from temp_val.
                    temp_val = Integer.parseInt(ab.toString());

                    // find Pee last card
                    if (temp_val/10 == obj.headcard/10 && pcardno/10 == obj.headcard/10)
                    {
                        // Counts floor cards in the head card's group, only when pcardno is in
                        // that group too.
                        is_find_Pee_End_Hed_Floor++;
                    }

                    // normal pee
                    val_r = temp_val - obj.headcard;
                    // Floor card 20 below the head card. Example: headcard 53, floor 33, pcardno
                    // 43 gives distance 10, so the flag is set; pcardno 13 gives distance 20 but
                    // is 40 from 53, so the range test rules it out.
                    if (val_r == -20 && Math.abs(pcardno-obj.headcard) <= 20)
                    {
                        val_r = pcardno - temp_val;
                        if (Math.abs(val_r) == 10)
                            is_find_Pee_pcardno_head_F20 = !is_find_Pee_Plus_Head;
                        else if (Math.abs(val_r) == 20)
                            is_find_Pee_pcardno_head_F20 = !is_find_Pee_Plus_F10_Head;
                    }
                    else if (val_r == -10 && Math.abs(pcardno-obj.headcard) <= 20)
                    {
                        val_r = pcardno - temp_val;
                        if (val_r == -10)
                            is_find_Pee_pcardno_head_F10 = !is_find_Pee_Plus_Head;
                        else if (val_r == 10)
                            is_find_Pee_pcardno_head_F10 = !(is_find_Pee_Plus_F20_Head && is_find_Pee_Plus_10_Head);
                        else if (val_r == 20)
                            is_find_Pee_pcardno_head_F10 = !is_find_Pee_Plus_Head;
                    }
                    else if (val_r == 0 && Math.abs(pcardno-obj.headcard) <= 20)
                    {
                        val_r = pcardno - temp_val;
                        if (val_r == -10)
                            is_find_Pee_Plus_0_Head = !(is_find_Pee_Plus_F20_Head && is_find_Pee_Plus_10_Head);
                        else if (val_r == -20)
                            is_find_Pee_Plus_0_Head = !is_find_Pee_Plus_F10_Head;
                        else if (val_r == 10)
                            is_find_Pee_Plus_0_Head = !(is_find_Pee_Plus_20_Head && is_find_Pee_Plus_F10_Head);
                        else if (val_r == 20)
                            is_find_Pee_Plus_0_Head = !is_find_Pee_Plus_10_Head;
                    }
                    else if (val_r == 10 && Math.abs(pcardno-obj.headcard) <= 20)
                    {
                        val_r = pcardno - temp_val;
                        if (val_r == -10)
                            is_find_Pee_pcardno_head_10 = !(is_find_Pee_Plus_F10_Head && is_find_Pee_Plus_20_Head);
                        else if (val_r == 10)
                            is_find_Pee_pcardno_head_10 = !is_find_Pee_Plus_Head;
                        else if (val_r == -20)
                            is_find_Pee_pcardno_head_10 = !is_find_Pee_Plus_Head;
                    }
                    else if (val_r == 20 && Math.abs(pcardno-obj.headcard) <= 20)
                    {
                        val_r = pcardno - temp_val;
                        if (Math.abs(val_r) == 10)
                            is_find_Pee_pcardno_head_20 = !is_find_Pee_Plus_Head;
                        else if (Math.abs(val_r) == 20)
                            is_find_Pee_pcardno_head_20 = !is_find_Pee_Plus_10_Head;
                    }
                }

                // 20x
                if (is_find_Pee_End_Hed_Floor >= 1 && is_find_Pee_End_Hed_Floor + is_find_Pee_End_Hed <= 2 || is_find_Pee_pcardno_head_F10 || is_find_Pee_pcardno_head_F20
                        || is_find_Pee_Plus_0_Head || is_find_Pee_pcardno_head_10 || is_find_Pee_pcardno_head_20)
                    return "Pee";
            }

            // Check pee color last card
            temp_val = 124;

            // Third anchor, the fixed value 124, whose group is 124/10 = 12; the same scheme runs
            // once more.
            int is_find_Pee_End_Hed_124 = 0;
            boolean is_find_Pee_Plus_Head_124 = false;
            boolean is_find_Pee_Plus_F10_Head_124 = false;
            boolean is_find_Pee_Plus_10_Head_124 = false;
            boolean is_find_Pee_Plus_F20_Head_124 = false;
            boolean is_find_Pee_Plus_20_Head_124 = false;
            boolean is_find_Pee_Plus_0_Head_124 = false;
            boolean is_find_Pee_pcardno_head_F20_124 = false;
            boolean is_find_Pee_pcardno_head_F10_124 = false;
            boolean is_find_Pee_pcardno_head_10_124 = false;
            boolean is_find_Pee_pcardno_head_20_124 = false;
            int is_find_Pee_End_Hed_124_Floor = 0;

            // Check pee color head
            for (MyCardBorn cardborn:(List<MyCardBorn>)obj.cardbornall)
            {
                // open card
                for (CardBorn cb:(List<CardBorn>)cardborn.cardborn)
                {
                    if (cb.is_hidden == false)
                    {
                        // Counts seen cards in group 12; temp_val is still 124 here.
                        if (cb.cardno/10 == temp_val/10)
                        {
                            is_find_Pee_End_Hed_124++;
                        }

                        if (cb.cardno == temp_val)
                            is_find_Pee_Plus_Head_124 = true;

                        val_r = cb.cardno - temp_val;

                        if (val_r == -20)
                        {
                            is_find_Pee_Plus_F20_Head_124 = true;
                        }
                        else if (val_r == -10)
                        {
                            is_find_Pee_Plus_F10_Head_124 = true;
                        }
                        else if (val_r == 10)
                        {
                            is_find_Pee_Plus_10_Head_124 = true;
                        }
                        else if (val_r == 20)
                        {
                            is_find_Pee_Plus_20_Head_124 = true;
                        }
                    }
                }
            }

            // The size test only skips an empty loop; without it the counters would come out the
            // same.
            if (cards.size()>0)
            {
                for(Card c:cards)
                {
                    if (c.cardno == pcardno)
                        continue;

                    if ((c.cardno/10) == (temp_val/10))
                    {
                        is_find_Pee_End_Hed_124++;
                    }

                    if (c.cardno == temp_val)
                        is_find_Pee_Plus_Head_124 = true;

                    val_r = c.cardno - temp_val;

                    if (val_r == -20)
                    {
                        is_find_Pee_Plus_F20_Head_124 = true;
                    }
                    else if (val_r == -10)
                    {
                        is_find_Pee_Plus_F10_Head_124 = true;
                    }
                    else if (val_r == 10)
                    {
                        is_find_Pee_Plus_10_Head_124 = true;
                    }
                    else if (val_r == 20)
                    {
                        is_find_Pee_Plus_20_Head_124 = true;
                    }
                }
            }

            // Runs only if 124 itself has not been seen; as in the other two checks, a negated
            // Plus_Head_124 inside this block is always true.
            if (!is_find_Pee_Plus_Head_124)
            {
                for (Object ab: aa)
                {
                    temp_val = Integer.parseInt(ab.toString());

                    // find Pee last card
                    if (temp_val/10 == 12 && pcardno/10 == 12)
                    {
                        // Floor cards in group 12 are counted only when pcardno is also in group
                        // 12.
                        is_find_Pee_End_Hed_124_Floor++;
                    }

                    // normal pee
                    val_r = temp_val - 124;
                    // Floor card 104, which is 20 below the anchor; pcardno must lie within 20 of
                    // 124, that is between 104 and 144.
                    if (val_r == -20 && Math.abs(pcardno-124) <= 20)
                    {
                        val_r = pcardno - temp_val;
                        if (Math.abs(val_r) == 10)
                            is_find_Pee_pcardno_head_F20_124 = !is_find_Pee_Plus_Head_124;
                        else if (Math.abs(val_r) == 20)
                            is_find_Pee_pcardno_head_F20_124 = !is_find_Pee_Plus_F10_Head_124;
                    }
                    else if (val_r == -10 && Math.abs(pcardno-124) <= 20)
                    {
                        val_r = pcardno - temp_val;
                        if (val_r == -10)
                            is_find_Pee_pcardno_head_F10_124 = !is_find_Pee_Plus_Head_124;
                        else if (val_r == 10)
                            is_find_Pee_pcardno_head_F10_124 = !(is_find_Pee_Plus_F20_Head_124 && is_find_Pee_Plus_10_Head_124);
                        else if (val_r == 20)
                            is_find_Pee_pcardno_head_F10_124 = !is_find_Pee_Plus_Head_124;
                    }
                    else if (val_r == 0 && Math.abs(pcardno-124) <= 20)
                    {
                        val_r = pcardno - temp_val;
                        if (val_r == -10)
                            is_find_Pee_Plus_0_Head_124 = !(is_find_Pee_Plus_F20_Head_124 && is_find_Pee_Plus_10_Head_124);
                        else if (val_r == -20)
                            is_find_Pee_Plus_0_Head_124 = !is_find_Pee_Plus_F10_Head_124;
                        else if (val_r == 10)
                            is_find_Pee_Plus_0_Head_124 = !(is_find_Pee_Plus_20_Head_124 && is_find_Pee_Plus_F10_Head_124);
                        else if (val_r == 20)
                            is_find_Pee_Plus_0_Head_124 = !is_find_Pee_Plus_10_Head_124;
                    }
                    else if (val_r == 10 && Math.abs(pcardno-124) <= 20)
                    {
                        val_r = pcardno - temp_val;
                        if (val_r == -10)
                            is_find_Pee_pcardno_head_10_124 = !(is_find_Pee_Plus_F10_Head_124 && is_find_Pee_Plus_20_Head_124);
                        else if (val_r == 10)
                            is_find_Pee_pcardno_head_10_124 = !is_find_Pee_Plus_Head_124;
                        else if (val_r == -20)
                            is_find_Pee_pcardno_head_10_124 = !is_find_Pee_Plus_Head_124;
                    }
                    else if (val_r == 20 && Math.abs(pcardno-124) <= 20)
                    {
                        val_r = pcardno - temp_val;
                        if (Math.abs(val_r) == 10)
                            is_find_Pee_pcardno_head_20_124 = !is_find_Pee_Plus_Head_124;
                        else if (Math.abs(val_r) == 20)
                            is_find_Pee_pcardno_head_20_124 = !is_find_Pee_Plus_10_Head_124;
                    }
                }

                // 20x
                if (is_find_Pee_End_Hed_124_Floor >= 1 && is_find_Pee_End_Hed_124_Floor + is_find_Pee_End_Hed_124 <= 2 || is_find_Pee_pcardno_head_F10_124 || is_find_Pee_pcardno_head_F20_124
                        || is_find_Pee_Plus_0_Head_124 || is_find_Pee_pcardno_head_10_124 || is_find_Pee_pcardno_head_20_124)
                    return "Pee";
            }
        }

        // Reached when no rule matched, including when there are no melds, no floor cards and no
        // other hand cards to compare with.
        return "-";
    }

    // update
    @Override
    public void update(double elapsed) {
        // Per-frame pass; its order is timers, then name and picture setup, item buttons, the
        // follow popup, the turn timer, the chip text, and last the slot layout chosen by
        // GetSitPosition.
        super.update(elapsed);

        // item
        if (brain_time > 0)
        {
            // brain_time is in milliseconds and elapsed is scaled by 1000, so the 10000 set by the
            // item thread lasts ten units of elapsed. It may end slightly below zero; every test
            // treats a value of zero or less as expired.
            double elapsedMilSec = -(1000 * elapsed);
            brain_time += elapsedMilSec;
        }

        // Runs once per occupant, because ply_name is null only after construction or clearInit
        // and is set right here.
        if (ply_name == null && obj.player_login)
        {
            if (playerid != "" && playername != "")
            {
                Log.d("test", String.format("xx:%s", playerid));
                ply_name = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%s", playername), "ChalkboardSE-Light", 64, Color.BLACK), 750);
                ply_name.position = Vector2.Vector2Make(0,0);
                mailscene.scenes_shapes.add(ply_name);

                // Ids containing "guest" get an empty picture sprite and no VIP icon.
                if (!playerid.contains("guest"))
                {
                    // load image
                    if (!isLoaded)
                    {
                        // Set before the thread starts, so the next frame cannot start a second
                        // loader.
                        isLoaded = true;

                        // Texture loading, which may go over the network, runs off the frame loop.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    if (data == null)
                                    {
                                        Log.i("Jack", "Load...");

                                        // Ids starting with "dh" use a bundled image picked by the
                                        // last character of the id. Example: id "dh123" loads
                                        // "Guest50_3.png".
                                        if (playerid.startsWith("dh"))
                                        {
                                            String guestid = playerid.substring(playerid.length()-1);
                                            ply_pic.setWithTextureWH(obj.LoadTextureImage(String.format("Guest50_%s.png", guestid)), 0.39, 0.365);
                                        }
                                        else
                                        {
                                            // Other ids load a remote picture whose address is
                                            // built from the id, with the id plus ".png" passed as
                                            // the file name.
                                            ply_pic.setWithTextureWH(obj.LoadTextureUrl(String.format("https://graph.facebook.com/%s/picture?width=50&height=50", playerid), playerid+".png"), 0.39, 0.365);
                                        }

                                        // Marks the load as done; update clears the marker on the
                                        // next frame.
                                        data = "x";

                                        Log.i("Jack", "End...");
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    // show new player x,y
                    ply_pic.position = Vector2.Vector2Make(0,0);
                    // Attached at once, even while its texture may still be loading on the thread.
                    mailscene.scenes_shapes.add(ply_pic);

                    // The VIP icon is attached only for an occupant with a non-empty strVIP.
                    if (!strVIP.equals(""))
                    {
                        iconVIP.position = Vector2.Vector2Make(0,0);
                        mailscene.scenes_shapes.add(iconVIP);

                        // The file name is "icon" plus strVIP plus ".png"; for example strVIP "2"
                        // gives "icon2.png".
                        iconVIP.setWithTextureWH(GameData.LoadTextureImage("icon"+strVIP+".png"), 0.12, 0.12);
                    }
                }
                else
                {
                    // show new player x,y
                    ply_pic.position = Vector2.Vector2Make(0,0);
                    mailscene.scenes_shapes.add(ply_pic);
                }
            }
        }

        // Clears the loader's "x" marker on the frame after it was set.
        if (data!=null)
        {
            data = null;
        }

        // add to player
        if (obj.myInfo.items != null)
        {
            // set clock plus
            plusclock.visible = false;
            // Both item buttons are hidden first and turned on again only when a matching item is
            // found, so an item that runs out hides its button on the next frame.
            brain.visible = false;

            for (MyItem myitem:(ArrayList<MyItem>)(ArrayList)obj.myInfo.items)
            {
                // Item "i001" turns the card hints on while its itemtimeinterval is above zero.
                if (myitem.itemid.equals("i001"))
                {
                    if ((long)myitem.itemtimeinterval>0)
                        hasLookkok = true;
                    else
                        hasLookkok = false;
                }

                // plus clock
                if (myitem.itemid.equals("i002"))
                {
                    // Shown only while the player owns item "i002" and has not used it yet this
                    // turn.
                    if (myitem.itemvolumn>0 && isPlusTime)
                    {
                        plusclock.visible = true;
                    }
                    else
                    {
                        plusclock.visible = false;
                    }
                }

                // windopen
                if (myitem.itemid.equals("i004"))
                {
                    // Item "i004" shows the hand-reveal button while any are left.
                    if (myitem.itemvolumn>0)
                    {
                        brain.visible = true;
                    }
                    else
                    {
                        brain.visible = false;
                    }
                }
            }
        }

        // request
        if (obj.gamestatus.equals("Waiting") && PlayerIDFollow!=null)
        {
            // trigger game
            if (PlayerIDFollow.equals("-") && obj.player_id.equals(playerid))
            {
                // "-" on the local seat means no request is pending; copying it into
                // AnswerPlayerID makes the two values equal, so the popup stays hidden.
                AnswerPlayerID = PlayerIDFollow;
            }

            // player
            if (!PlayerIDFollow.equals(AnswerPlayerID))
            {
                // out yes/no
                if(obj.player_id.equals(playerid) && !PlayerIDFollow.equals("-"))
                {
                    // The popup belongs only on the local player's own seat and is filled and
                    // attached once per appearance; RanderImage runs before it is attached so it
                    // draws the new id and name.
                    if (!scenes_shapes.contains(popAlertAnswer))
                    {
                        popAlertAnswer.PlayerID = PlayerIDFollow;
                        popAlertAnswer.PlayerName = PlayerNameFollow;
                        popAlertAnswer.Server3IP = PlayerFollow_Server_PlayerInfo;
                        popAlertAnswer.PopType = "follow";
                        // Must follow the field assignments above, since the image is rendered
                        // from those values.
                        popAlertAnswer.RanderImage();

                        scenes_shapes.add(popAlertAnswer);
                    }
                }
                else
                {
                    // hide
                    if (scenes_shapes.contains(popAlertAnswer))
                    {
                        // A pending request that belongs to another seat, or a "-" value, keeps
                        // the popup detached.
                        scenes_shapes.remove(popAlertAnswer);
                    }
                }
            }
            else
            {
                // hide
                if (scenes_shapes.contains(popAlertAnswer))
                {
                    // Request already answered: the popup is detached.
                    scenes_shapes.remove(popAlertAnswer);
                }
            }
        }
        else
        {
            // hide
            if (scenes_shapes.contains(popAlertAnswer))
            {
                // Outside the "Waiting" state, or with no request set, the popup is never shown.
                scenes_shapes.remove(popAlertAnswer);
            }
        }

        // The turn timer appears only on the seat whose id is player_id_play while the game is
        // "Playing".
        if (playerid.equals(obj.player_id_play) && obj.gamestatus.equals("Playing"))
        {
            // update clock
            if (time_sec_now != (int)obj.player_play_time/1000)
            {
                // The cast applies before the division, and the text texture is rebuilt only when
                // the whole second changes. Example: player_play_time 7450 gives 7, so frames at
                // 7450 and 7100 share one texture.
                time_sec_now = (int)obj.player_play_time/1000;

                // check if in progress
                if (time_sec_now>=0)
                {
                    // Negative seconds keep the last texture; the old texture is cleared before
                    // the new one is set.
                    clock.clearTexture();
                    // Colour from integer math: for 0 < t < 30 both terms come out 0, so the
                    // digits are black; t = 30 gives (0,255,0) and t = 0 gives (255,0,0).
                    clock.setWithTexture(obj.LoadTextureFromText(String.format("%d", time_sec_now), "Courier-Bold", 44, Color.rgb(( 30-time_sec_now)/30*255, time_sec_now/30*255, 0)), 200);
                }
            }

            // Attached once per turn; the else branch further down detaches it when the turn ends.
            if(!mailscene.scenes_shapes.contains(clock))
            {
                mailscene.scenes_shapes.add(clock);
            }

            if(!mailscene.scenes_shapes.contains(clock2))
            {
                // On first attachment clock2 gets one full 360-degree rotation with duration 10.
                mailscene.scenes_shapes.add(clock2);

                EEAnimation a = new EEAnimation().init();
                a.rotationDelta = 360;
                a.duration = 10;

                clock2.animations.clear();
                clock2.animations.add(a);
            }
            else
            {
                // Another rotation is queued whenever clock2's animation list is empty, which
                // keeps it turning for the whole turn.
                if (clock2.animations.size()==0)
                {
                    EEAnimation a = new EEAnimation().init();
                    a.rotationDelta = 360;
                    a.duration = 10;

                    clock2.animations.add(a);
                }
            }

            // check turn self and plus time not complete
            if (obj.player_id.equals(obj.player_id_play) && isPlusTime && plusclock.visible)
            {
                // The extra-time button is attached only when it is the local player's turn, the
                // item is unused this turn and update found the item above.
                if (!mailscene.scenes_shapes.contains(plusclock))
                {
                    mailscene.scenes_shapes.add(plusclock);
                }

                plusclock.visible = true;
            }
        }
        else
        {
            // Not this seat's turn: the timer and extra-time sprites are detached, and isPlusTime
            // is set again at the end so the item can be used next turn.
            if(mailscene.scenes_shapes.contains(clock))
            {
                mailscene.scenes_shapes.remove(clock);
            }

            if(mailscene.scenes_shapes.contains(clock2))
            {
                mailscene.scenes_shapes.remove(clock2);
            }

            // remove clock plus.
            if (mailscene.scenes_shapes.contains(plusclock))
            {
                mailscene.scenes_shapes.remove(plusclock);
            }

            // set for new turn
            isPlusTime = true;
        }

        /////////////chips////////
        if (chips_now != chips)
        {
            // Recorded first, so the text is rebuilt only once per change.
            chips_now = chips;

            int r = 9;
            int g = 134;

            // Negative balances swap the red and green amounts, so the text turns reddish instead
            // of greenish.
            if (chips<0)
            {
                r = 134;
                g = 9;
            }

            chip.clearTexture();
            // The chip count is formatted by getchip. Example: chips -2500 gives "-2.5k" in colour
            // (134,9,9).
            chip.setWithTexture(obj.LoadTextureFromText(getchip(String.format("%d", chips)), "ChalkboardSE-Light", 64, Color.rgb(r, g, 9)), 750);
        }

        // Slot 1 is the local player's own seat; only here are hand cards drawn face up and given
        // hint labels.
        if (GetSitPosition(sitposition) == 1 && playerid!="")
        {
            pic.position = Vector2.Vector2Make(-1.25,-1.6);
            status.position = Vector2.Vector2Make(-1.2,-1.5);
            cards_volumn.position = Vector2.Vector2Make(-1.45,-1.25);
            // In this slot score is moved to the bottom centre.
            score.scenePosition = Vector2.Vector2Make(0,-1.3);

            ply_pic.position = Vector2.Vector2Make(-1.255,-1.47);
            // The VIP icon sits at the avatar's upper-left corner, offset by 0.125 on each axis;
            // the same offset is used in every slot.
            iconVIP.position = Vector2.Vector2Make(ply_pic.position.x-0.125,ply_pic.position.y+0.125);

            if (ply_name!=null)
                ply_name.position = Vector2.Vector2Make(-1.25,-1.75);

            chip.position = Vector2.Vector2Make(-1.25,-1.85);

            clock2.position = Vector2.Vector2Make(-1.25,-0.85);
            clock.position = Vector2.Vector2Make(-1.25,-1.15);

            plusclock.position = Vector2.Vector2Make(-1.25,-0.5);

            // The hand-reveal button is never offered on the player's own seat.
            brain.visible = false;

            //////// lookkok //////
            for(EESprite s:(List<EESprite>)(List)showlookkok.scenes_shapes)
            {
                // Hint labels are rebuilt on every frame: old textures are freed, the list is
                // emptied, and the card loop below refills it.
                s.clearTexture();
            }

            showlookkok.scenes_shapes.clear();

            // Counts from 1, so the first card is one step to the right of the row's left offset.
            int ax = 1;

            try {
                // Player my.
                for(Card c:cards)
                {
                    // A card gets its position only on the frame it is first attached, so cards
                    // already on screen do not move when new ones arrive.
                    if(!mailscene.scenes_shapes.contains(c))
                    {
                        // Example: 5 cards with ax 1 gives -(5/2.0)*0.22 + 0.22 + 0.8 = 0.47, and
                        // each following card sits 0.22 further right.
                        c.position = Vector2.Vector2Make(-(cards.size()/2.0)*0.22+(double)ax*0.22+0.8,y_pai_x);
                        mailscene.scenes_shapes.add(c);
                    }

                    // Goes up for every card, attached or not, so the position follows the card's
                    // index in cards.
                    ax++;

                    if (hasLookkok)
                    {
                        // With the hint item active, each card is classified again on every frame,
                        // because the table may have changed.
                        String ret = checkTemDummyPee(c.cardno);

                        if (ret.equals("Dummy"))
                        {
                            // The label sits below and to the left of its card, at the card's
                            // current position.
                            EESprite dm = new EESprite().initWithTexture(GameData.LoadTextureImage("txtdummy.png"), 650);
                            dm.position = Vector2.Vector2Make(c.position.x-0.16,c.position.y-0.28);

                            showlookkok.scenes_shapes.add(dm);
                        }
                        else if (ret.equals("Tem"))
                        {
                            EESprite dm = new EESprite().initWithTexture(GameData.LoadTextureImage("txttem.png"), 650);
                            dm.position = Vector2.Vector2Make(c.position.x-0.16,c.position.y-0.28);

                            showlookkok.scenes_shapes.add(dm);
                        }
                        else if (ret.equals("Pee"))
                        {
                            EESprite dm = new EESprite().initWithTexture(GameData.LoadTextureImage("txtpee.png"), 650);
                            dm.position = Vector2.Vector2Make(c.position.x-0.16,c.position.y-0.28);

                            showlookkok.scenes_shapes.add(dm);
                        }
                    }
                }

                // remove card.
                List<Object> removeList = new ArrayList<Object>();
                // Cards that have left the hand but are still attached are gathered here and
                // removed after the loop, so the list is not changed while it is being walked. The
                // loop variable obj here hides the GameData field of the same name.
                for(Object obj:mailscene.scenes_shapes)
                {
                    if(Card.class.isInstance(obj))
                    {
                        Card c = (Card)obj;

                        // Only instances of Card are tested; sprites of other types are kept.
                        if(!cards.contains(c))
                        {
                            removeList.add(c);
                        }
                    }
                }

                // remove card.
                if (removeList.size()>0)
                {
                    // Removal happens in one call after the loop.
                    mailscene.scenes_shapes.removeAll(removeList);
                }

            }catch (Exception e) {
            }

            // Lays out the cards this player has put on the table, one meld after another, from x
            // -0.8 in steps of 0.1.
            int numberofcard = 0;
            boolean isPlayCard = false;
            boolean isHeadMark = false;
            int end_X = 0;
            double init_Y = -0.8;

            // Player
            for (MyCardBorn cardborn:(List<MyCardBorn>)obj.cardbornall)
            {
                // Reset for each meld: numberofcard is the count of this player's cards in it, and
                // isPlayCard says whether any were placed.
                numberofcard = 0;
                isPlayCard = false;

                for (CardBorn cb:(List<CardBorn>)cardborn.cardborn)
                {
                    if (playerid.equals(cb.owner_player_id))
                    {
                        numberofcard++;
                    }

                }

                // If this meld would take the row past 24 slots, a second row starts at y -0.35
                // from x 0. Example: end_X 20 and a meld of 5 gives 25 > 24, so it wraps.
                if ((numberofcard+end_X) > 24)
                {
                    init_Y = -0.35;
                    end_X = 0;
                }

                for (CardBorn cb:(List<CardBorn>)cardborn.cardborn)
                {
                    if (playerid.equals(cb.owner_player_id))
                    {
                        isPlayCard = true;

                        // x = end_X*0.1 - 0.8, so slot 0 is at -0.8 and slot 24 at 1.6.
                        cb.position = Vector2.Vector2Make(end_X*0.1-0.8, init_Y);

                        // Texture setup happens only when the card is first attached; its file
                        // name is the card number, for example 35 gives "35.png".
                        if(!mailscene.scenes_shapes.contains(cb))
                        {
                            if (cb.is_hidden)
                            {
                                cb.initWithImage(GameData.LoadTextureImage(String.format("%d.png", cb.cardno)), 450, cb.cardno);
                            }
                            else
                            {
                                cb.initWithImage(GameData.LoadTextureImage(String.format("%d.png", cb.cardno)), 450, cb.cardno);
                            }

                            mailscene.scenes_shapes.add(cb);
                        }

                        // The head mark follows wherever this seat's copy of obj.headcard lands,
                        // placed before the increment with a -0.085 offset.
                        if (cb.cardno == obj.headcard)
                        {
                            headmark.position = Vector2.Vector2Make(end_X*0.1 - 0.8-0.085,init_Y-0.14);

                            if (!mailscene.scenes_shapes.contains(headmark))
                            {
                                mailscene.scenes_shapes.add(headmark);
                            }

                            isHeadMark = true;
                        }

                        end_X++;
                    }
                }

                // Two empty slots separate melds; a meld with none of this player's cards adds no
                // gap.
                if (isPlayCard)
                    end_X+=2;
            }

            // The head mark is detached when the head card is not among this player's table cards.
            if (!isHeadMark && mailscene.scenes_shapes.contains(headmark))
            {
                mailscene.scenes_shapes.remove(headmark);
            }

            // chat
            int count = 0;

            // Text balloons (msg not "-") stack into up to three places, in list order; an active
            // message beyond the third keeps whatever position it had before.
            for(ChatBallon msg:(ArrayList<ChatBallon>)(ArrayList)chatMessages)
            {
                // A msg of "-" marks a sticker entry, handled in the else branch through stk.
                if (!msg.msg.equals("-"))
                {
                    if (msg.messageOnTimeInterval>0)
                    {
                        // Only messages still on screen advance count, so expired ones leave no
                        // gap.
                        if (count == 0)
                            msg.scenePosition = Vector2.Vector2Make(-0.715,-1.1);
                        else if(count == 1)
                            msg.scenePosition = Vector2.Vector2Make(-0.715,-1.45);
                        else if(count == 2)
                            msg.scenePosition = Vector2.Vector2Make(-0.715,-1.8);

                        // add event
                        if (!mailscene.scenes_shapes.contains(msg))
                        {
                            // isLeft is set before RenderImage, since the image is drawn with it.
                            msg.isLeft = true;
                            msg.RenderImage();

                            mailscene.scenes_shapes.add(msg);
                        }

                        count++;
                    }
                    else
                    {
                        // remove event
                        if (mailscene.scenes_shapes.contains(msg))
                        {
                            mailscene.scenes_shapes.remove(msg);
                        }
                    }
                }
                else
                {
                    // A sticker takes the avatar's place: while it shows, the frame, picture,
                    // name, chips and VIP icon are hidden, and they come back when it expires.
                    if (!msg.stk.equals("-"))
                    {
                        if (msg.messageOnTimeInterval>0)
                        {
                            // All stickers in this slot share one fixed position.
                            msg.scenePosition = Vector2.Vector2Make(-1.056338,-1.29375);

                            // add event
                            if (!mailscene.scenes_shapes.contains(msg))
                            {
                                msg.RenderImage();
                                mailscene.scenes_shapes.add(msg);

                                // off
                                pic.visible = false;
                                ply_pic.visible = false;

                                if (ply_name!=null)
                                    ply_name.visible = false;

                                chip.visible = false;
                                iconVIP.visible = false;
                            }
                        }
                        else
                        {
                            // remove event
                            if (mailscene.scenes_shapes.contains(msg))
                            {
                                // The avatar sprites are shown again only when the sticker is
                                // actually detached, so this runs once per sticker.
                                mailscene.scenes_shapes.remove(msg);

                                // on
                                pic.visible = true;
                                ply_pic.visible = true;

                                if (ply_name!=null)
                                    ply_name.visible = true;

                                chip.visible = true;
                                iconVIP.visible = true;
                            }
                        }
                    }
                }
            }

            // With no messages at all, the avatar sprites are always shown, which undoes a hide
            // left over from a cleared chat list.
            if (chatMessages.size()<=0)
            {
                // on
                pic.visible = true;
                ply_pic.visible = true;

                if (ply_name!=null)
                    ply_name.visible = true;

                chip.visible = true;
                iconVIP.visible = true;
            }
        }
        else if (GetSitPosition(sitposition) == 2 && playerid!="")
        {
            // Slot 2 is the seat to the left; its hand shows as a back card with a count unless it
            // is revealed.
            pic.position = Vector2.Vector2Make(-2.7,0.35);
            status.position = Vector2.Vector2Make(-2.5,0.6);
            cards_volumn.position = Vector2.Vector2Make(-2.25,0.35);
            score.scenePosition = Vector2.Vector2Make(-1.5,0);

            ply_pic.position = Vector2.Vector2Make(-2.705,0.48);
            // Same VIP offset as in slot 1, taken from this slot's avatar position.
            iconVIP.position = Vector2.Vector2Make(ply_pic.position.x-0.125,ply_pic.position.y+0.125);

            if (ply_name!=null)
                ply_name.position = Vector2.Vector2Make(-2.7,0.2);

            chip.position = Vector2.Vector2Make(-2.7,0.1);

            cardhand.position = Vector2.Vector2Make(-2.7,-0.25);
            cardhandcount.position = Vector2.Vector2Make(-2.7,-0.25);
            brain.position = Vector2.Vector2Make(-2.7,-0.45);

            clock2.position = Vector2.Vector2Make(-2.29,0.5);
            clock.position = Vector2.Vector2Make(-2.29,0.2);

            // check kick ex.
            if (obj.isPrivete && obj.gamestatus.equals("Waiting") && obj.PrivateOwner_PlayerID.equals(obj.player_id))
            {
                // kick
                bKick.position = Vector2.Vector2Make(-2.705,-0.1);
                // The kick button appears only for the owner of a private room while it is
                // "Waiting", and never on the owner's own seat, since slot 1 has no such check.
                if (!mailscene.scenes_shapes.contains(bKick))
                {
                    mailscene.scenes_shapes.add(bKick);
                }
            }
            else
            {
                if (mailscene.scenes_shapes.contains(bKick))
                {
                    mailscene.scenes_shapes.remove(bKick);
                }
            }

            // Two rows of table cards: init_left_x and init_right_x hold the slots used on the y 1
            // row and the y 1.45 row.
            int init_left_x = 0;
            int init_right_x = 0;
            int end_X = 0;
            double init_Y = -0.35;
            double init_Y_off = 0.45;

            boolean isPlayCard = false;
            boolean isHeadMark = false;
            int countcardonhand = 0;

            // Player
            for (MyCardBorn cardborn:(List<MyCardBorn>)obj.cardbornall)
            {
                // Reset for each meld; a gap is added below only when this player owns an open
                // card in it.
                isPlayCard = false;

                // fill the shorter of the two rows
                if (init_left_x<=init_right_x)
                {
                    // Each meld goes to the row that has used fewer slots, with ties going to y 1.
                    // Example: left 3 and right 0 sends the meld to y 1.45.
                    end_X = init_left_x;
                    init_Y = 1;
                }
                else
                {
                    end_X = init_right_x;
                    init_Y = 1+init_Y_off;
                }

                for (CardBorn cb:(List<CardBorn>)cardborn.cardborn)
                {
                    if (playerid.equals(cb.owner_player_id))
                    {
                        if (!cb.is_hidden)
                        {
                            isPlayCard = true;

                            // x = end_X*0.1 - 2.8, counted from the left edge of the chosen row.
                            cb.position = Vector2.Vector2Make(end_X*0.1+-2.8, init_Y);

                            if(!mailscene.scenes_shapes.contains(cb))
                            {
                                cb.initWithImage(GameData.LoadTextureImage(String.format("%d.png", cb.cardno)), 450, cb.cardno);

                                mailscene.scenes_shapes.add(cb);
                            }

                            // init_Y is set to exactly 1 or 1+0.45 above, so the equality test
                            // reliably tells the rows apart.
                            if (init_Y == 1)
                                init_left_x++;
                            else
                                init_right_x++;

                            end_X++;

                            if (cb.cardno == obj.headcard)
                            {
                                // end_X has already been incremented, so the offset is -0.185
                                // instead of slot 1's -0.085; both put the mark at the card's x
                                // minus 0.085.
                                headmark.position = Vector2.Vector2Make(end_X*0.1+-2.8-0.185,init_Y-0.14);

                                if (!mailscene.scenes_shapes.contains(headmark))
                                {
                                    mailscene.scenes_shapes.add(headmark);
                                }

                                isHeadMark = true;
                            }
                        }
                    }

                    if (playerid.equals(cb.owner_player_id))
                    {
                        // Hidden table cards owned by this player count toward the hand total
                        // shown on cardhandcount.
                        if (cb.is_hidden)
                            countcardonhand++;
                    }
                }

                // The two-slot gap after a meld goes to the row it was placed in.
                if (isPlayCard)
                {
                    if (init_Y == 1)
                    {
                        init_left_x += 2;
                    }
                    else
                    {
                        init_right_x += 2;
                    }
                }
            }

            if (!isHeadMark && mailscene.scenes_shapes.contains(headmark))
            {
                mailscene.scenes_shapes.remove(headmark);
            }

            // Example: 3 cards in hand and 2 hidden table cards gives 5; the text is redrawn only
            // if the cached value was something else.
            if (cardonhand != cards.size() + countcardonhand)
            {
                cardonhand = cards.size() + countcardonhand;

                cardhandcount.setWithTexture(obj.LoadTextureFromText(String.format("%d", cardonhand), "Courier-Bold", 32, Color.BLACK), 200);
            }

            // Normally the hand shows as cardhand, the count and the brain button; during
            // "PreEnding" or while brain_time runs, showpai lays out the actual cards instead.
            if (!obj.gamestatus.equals("PreEnding") && !(brain_time > 0))
            {
                // showpai is emptied on every frame in this branch, so the reveal branch builds it
                // from scratch each time it is entered.
                showpai.scenes_shapes.clear();

                // An empty hand hides the indicator, the count and the brain button.
                if ((countcardonhand + cards.size()) == 0)
                {
                    // del
                    if(mailscene.scenes_shapes.contains(cardhand))
                    {
                        mailscene.scenes_shapes.remove(cardhand);
                    }

                    if(mailscene.scenes_shapes.contains(cardhandcount))
                    {
                        mailscene.scenes_shapes.remove(cardhandcount);
                    }

                    if(mailscene.scenes_shapes.contains(brain))
                    {
                        mailscene.scenes_shapes.remove(brain);
                    }
                }
                else
                {
                    if(!mailscene.scenes_shapes.contains(cardhand))
                    {
                        mailscene.scenes_shapes.add(cardhand);
                    }

                    if(!mailscene.scenes_shapes.contains(cardhandcount))
                    {
                        mailscene.scenes_shapes.add(cardhandcount);
                    }

                    if(!mailscene.scenes_shapes.contains(brain))
                    {
                        mailscene.scenes_shapes.add(brain);
                    }
                }
            }
            else
            {
                // Built only when showpai is empty, so it is filled once per reveal and not on
                // every frame.
                if (showpai.scenes_shapes.size() == 0)
                {
                    int ax = 0;

                    for(Card c:cards)
                    {
                        int cardno = c.cardno;

                        // Cards not listed in showcards_brain are drawn as a back card while
                        // brain_time runs and face up otherwise; listed cards are always face up.
                        if (!obj.showcards_brain.contains(cardno))
                        {
                            if (!(brain_time <= 0))
                            {
                                // This local ply_pic hides the avatar field; it is only a
                                // back-card sprite for showpai.
                                EESprite ply_pic = new EESprite().initWithTexture(GameData.LoadTextureImage(String.format("backcard.png")), 900);
                                ply_pic.position = Vector2.Vector2Make(ax*0.1+-2.7,-0.25);
                                showpai.scenes_shapes.add(ply_pic);
                            }
                            else if(!showpai.scenes_shapes.contains(c))
                            {
                                c.position = Vector2.Vector2Make(ax*0.1+-2.7,-0.25);
                                showpai.scenes_shapes.add(c);
                            }
                        }
                        else if(!showpai.scenes_shapes.contains(c))
                        {
                            c.position = Vector2.Vector2Make(ax*0.1+-2.7,-0.25);
                            showpai.scenes_shapes.add(c);
                        }
                        ax++;
                    }
                }

                // While revealing, the indicator sprites are detached and showpai is attached in
                // their place.
                if(mailscene.scenes_shapes.contains(cardhand))
                {
                    mailscene.scenes_shapes.remove(cardhand);
                }

                if(mailscene.scenes_shapes.contains(cardhandcount))
                {
                    mailscene.scenes_shapes.remove(cardhandcount);
                }

                if(mailscene.scenes_shapes.contains(brain))
                {
                    mailscene.scenes_shapes.remove(brain);
                }

                // showpai stays attached after the reveal; in the normal branch it is only
                // emptied, which leaves nothing of it to draw.
                if (!mailscene.scenes_shapes.contains(showpai))
                {
                    mailscene.scenes_shapes.add(showpai);
                }
            }

            // chat
            int count = 0;

            // Same chat handling as slot 1, with balloons stacked from y 0.5 downward beside this
            // seat.
            for(ChatBallon msg:(ArrayList<ChatBallon>)(ArrayList)chatMessages)
            {
                if (!msg.msg.equals("-"))
                {
                    if (msg.messageOnTimeInterval>0)
                    {
                        if (count == 0)
                            msg.scenePosition = Vector2.Vector2Make(-2.2,0.5);
                        else if(count == 1)
                            msg.scenePosition = Vector2.Vector2Make(-2.2,0.15);
                        else if(count == 2)
                            msg.scenePosition = Vector2.Vector2Make(-2.2,-0.2);

                        // add event
                        if (!mailscene.scenes_shapes.contains(msg))
                        {
                            // In slots 1 and 2 balloons use isLeft true; slots 3 and 4 use false.
                            msg.isLeft = true;
                            msg.RenderImage();

                            mailscene.scenes_shapes.add(msg);
                        }

                        count++;
                    }
                    else
                    {
                        // remove event
                        if (mailscene.scenes_shapes.contains(msg))
                        {
                            mailscene.scenes_shapes.remove(msg);
                        }
                    }
                }
                else
                {
                    if (!msg.stk.equals("-"))
                    {
                        if (msg.messageOnTimeInterval>0)
                        {
                            msg.scenePosition = Vector2.Vector2Make(-2.482394,0.4);

                            // add event
                            if (!mailscene.scenes_shapes.contains(msg))
                            {
                                msg.RenderImage();
                                mailscene.scenes_shapes.add(msg);

                                // off
                                pic.visible = false;
                                ply_pic.visible = false;

                                if (ply_name!=null)
                                    ply_name.visible = false;

                                chip.visible = false;
                                iconVIP.visible = false;
                            }
                        }
                        else
                        {
                            // remove event
                            if (mailscene.scenes_shapes.contains(msg))
                            {
                                mailscene.scenes_shapes.remove(msg);

                                // on
                                pic.visible = true;
                                ply_pic.visible = true;

                                if (ply_name!=null)
                                    ply_name.visible = true;

                                chip.visible = true;
                                iconVIP.visible = true;
                            }
                        }
                    }
                }
            }

            if (chatMessages.size()<=0)
            {
                // on
                pic.visible = true;
                ply_pic.visible = true;

                if (ply_name!=null)
                    ply_name.visible = true;

                chip.visible = true;
                iconVIP.visible = true;
            }
        }
        else if (GetSitPosition(sitposition) == 3 && playerid!="")
        {
            // Slot 3 is the seat across at the top; it has the same indicators and kick rule as
            // slot 2, with table cards centred on one row.
            pic.position = Vector2.Vector2Make(0,1.6);
            status.position = Vector2.Vector2Make(-0.25,1.5);
            cards_volumn.position = Vector2.Vector2Make(0,1.25);
            score.scenePosition = Vector2.Vector2Make(0,1.3);

            ply_pic.position = Vector2.Vector2Make(-0.005,1.73);
            iconVIP.position = Vector2.Vector2Make(ply_pic.position.x-0.125,ply_pic.position.y+0.125);

            if (ply_name!=null)
                ply_name.position = Vector2.Vector2Make(0,1.45);

            chip.position = Vector2.Vector2Make(0,1.35);

            cardhand.position = Vector2.Vector2Make(0.41,1.72);
            cardhandcount.position = Vector2.Vector2Make(0.41,1.72);
            brain.position = Vector2.Vector2Make(0.41,1.52);

            clock2.position = Vector2.Vector2Make(-0.41,1.75);
            clock.position = Vector2.Vector2Make(-0.41,1.45);

            // check kick ex.
            if (obj.isPrivete && obj.gamestatus.equals("Waiting") && obj.PrivateOwner_PlayerID.equals(obj.player_id))
            {
                // kick
                bKick.position = Vector2.Vector2Make(-0.005,1.15);
                if (!mailscene.scenes_shapes.contains(bKick))
                {
                    mailscene.scenes_shapes.add(bKick);
                }
            }
            else
            {
                if (mailscene.scenes_shapes.contains(bKick))
                {
                    mailscene.scenes_shapes.remove(bKick);
                }
            }

            // ax counts only cards attached on this frame, so positions are assigned in the order
            // the cards first appear.
            int ax = 1;

            // Player my guess
            for(Card c: (ArrayList<Card>)(ArrayList)shows)
            {
                if (!mailscene.scenes_shapes.contains(c))
                {
                    // Example: 3 shows with ax 1 gives -0.3 + 0.2 = -0.1, then 0.1 and 0.3.
                    c.position = Vector2.Vector2Make(-(shows.size()/2.0)*0.2+(double)ax*0.2,0.25);
                    mailscene.scenes_shapes.add(c);
                    ax++;
                }
            }

            // First pass measures the width of the row so the second pass can centre it.
            int end_X = 0;
            double init_Y = 1;
            boolean isPlayCard = false;
            boolean isHeadMark = false;

            // total width of the played cards, used to center them
            for (MyCardBorn cardborn:(List<MyCardBorn>)obj.cardbornall)
            {
                // The gap of 2 goes in before each following meld, so no gap trails the last one.
                if (isPlayCard)
                    end_X+=2;

                isPlayCard = false;

                for (CardBorn cb:(List<CardBorn>)cardborn.cardborn)
                {
                    if (playerid.equals(cb.owner_player_id) && !cb.is_hidden)
                    {
                        end_X++;
                        isPlayCard = true;
                    }
                }
            }

            // The width becomes the span between the first and last card. Example: melds of 3 and
            // 2 give 3+2+2 = 7, minus 1 = 6, so the cards run from -0.3 to 0.3.
            if (end_X>0)
                end_X--;

            int countcardonhand = 0;
            int pos_X = 0;

            // Player
            for (MyCardBorn cardborn:(List<MyCardBorn>)obj.cardbornall)
            {
                isPlayCard = false;

                for (CardBorn cb:(List<CardBorn>)cardborn.cardborn)
                {
                    if (playerid.equals(cb.owner_player_id))
                    {
                        if (!cb.is_hidden)
                        {
                            isPlayCard = true;

                            // x = pos_X*0.1 - end_X*0.05, which centres the row on x 0 at y 1.
                            cb.position = Vector2.Vector2Make(pos_X*0.1-(end_X*0.1/2.0), init_Y);

                            if(!mailscene.scenes_shapes.contains(cb))
                            {
                                cb.initWithImage(GameData.LoadTextureImage(String.format("%d.png", cb.cardno)), 450, cb.cardno);

                                mailscene.scenes_shapes.add(cb);
                            }

                            pos_X++;

                            if (cb.cardno == obj.headcard)
                            {
                                // pos_X has already been incremented, so -0.185 leaves the mark
                                // 0.085 left of the card.
                                double headmark_x = (pos_X*0.1 - (end_X*0.1/2.0))-0.185;

                                // Fixed y 0.86, which is 0.14 below the row at y 1, matching the
                                // offset used in the other slots.
                                headmark.position = Vector2.Vector2Make(headmark_x,0.86);

                                if (!mailscene.scenes_shapes.contains(headmark))
                                {
                                    mailscene.scenes_shapes.add(headmark);
                                }

                                isHeadMark = true;
                            }
                        }
                    }

                    // Hidden cards are counted toward the hand total even though they are never
                    // laid out.
                    if (playerid.equals(cb.owner_player_id))
                    {
                        if (cb.is_hidden)
                        {
                            countcardonhand++;
                        }
                    }
                }

                if (isPlayCard)
                {
                    pos_X+=2;
                }
            }

            if (!isHeadMark && mailscene.scenes_shapes.contains(headmark))
            {
                mailscene.scenes_shapes.remove(headmark);
            }

            // Same cached hand total as in slot 2.
            if (cardonhand != cards.size() + countcardonhand)
            {
                cardonhand = cards.size() + countcardonhand;

                cardhandcount.setWithTexture(obj.LoadTextureFromText(String.format("%d", cardonhand), "Courier-Bold", 32, Color.BLACK), 200);
            }

            // check show guess
            if (!obj.gamestatus.equals("PreEnding") && !(brain_time>0))
            {
                showpai.scenes_shapes.clear();

                if ((countcardonhand + cards.size()) == 0)
                {
                    // del
                    if(mailscene.scenes_shapes.contains(cardhand))
                    {
                        mailscene.scenes_shapes.remove(cardhand);
                    }

                    if(mailscene.scenes_shapes.contains(cardhandcount))
                    {
                        mailscene.scenes_shapes.remove(cardhandcount);
                    }

                    if(mailscene.scenes_shapes.contains(brain))
                    {
                        mailscene.scenes_shapes.remove(brain);
                    }
                }
                else
                {
                    if(!mailscene.scenes_shapes.contains(cardhand))
                    {
                        mailscene.scenes_shapes.add(cardhand);
                    }

                    if(!mailscene.scenes_shapes.contains(cardhandcount))
                    {
                        mailscene.scenes_shapes.add(cardhandcount);
                    }

                    if(!mailscene.scenes_shapes.contains(brain))
                    {
                        mailscene.scenes_shapes.add(brain);
                    }
                }
            }
            else
            {
                // The reveal starts at cardhand's spot, x 0.41, and runs rightward in steps of
                // 0.1.
                if (showpai.scenes_shapes.size() == 0)
                {
                    ax = 0;

                    for(Card c:cards)
                    {
                        int cardno = c.cardno;

                        if (!obj.showcards_brain.contains(cardno))
                        {
                            if (!(brain_time <= 0))
                            {
                                EESprite ply_pic = new EESprite().initWithTexture(GameData.LoadTextureImage(String.format("backcard.png")), 900);
                                // A back-card sprite is drawn here in place of a card not yet
                                // revealed.
                                ply_pic.position = Vector2.Vector2Make(ax*0.1+0.41,1.72);
                                showpai.scenes_shapes.add(ply_pic);
                            }
                            else if(!showpai.scenes_shapes.contains(c))
                            {
                                c.position = Vector2.Vector2Make(ax*0.1+0.41,1.72);
                                showpai.scenes_shapes.add(c);
                            }
                        }
                        else if(!showpai.scenes_shapes.contains(c))
                        {
                            c.position = Vector2.Vector2Make(ax*0.1+0.41,1.72);
                            showpai.scenes_shapes.add(c);

                        }

                        ax++;
                    }
                }

                if(mailscene.scenes_shapes.contains(cardhand))
                {
                    mailscene.scenes_shapes.remove(cardhand);
                }

                if(mailscene.scenes_shapes.contains(cardhandcount))
                {
                    mailscene.scenes_shapes.remove(cardhandcount);
                }

                if(mailscene.scenes_shapes.contains(brain))
                {
                    mailscene.scenes_shapes.remove(brain);
                }

                if (!mailscene.scenes_shapes.contains(showpai))
                {
                    mailscene.scenes_shapes.add(showpai);
                }
            }

            // chat
            int count = 0;

            for(ChatBallon msg:(ArrayList<ChatBallon>)(ArrayList)chatMessages)
            {
                if (!msg.msg.equals("-"))
                {
                    if (msg.messageOnTimeInterval>0)
                    {
                        if (count == 0)
                            msg.scenePosition = Vector2.Vector2Make(-0.525,1.8);
                        else if(count == 1)
                            msg.scenePosition = Vector2.Vector2Make(-0.525,1.45);
                        else if(count == 2)
                            msg.scenePosition = Vector2.Vector2Make(-0.525,1.1);

                        // add event
                        if (!mailscene.scenes_shapes.contains(msg))
                        {
                            // isLeft false for the seats at the top and on the right.
                            msg.isLeft = false;
                            msg.RenderImage();

                            mailscene.scenes_shapes.add(msg);
                        }

                        count++;
                    }
                    else
                    {
                        // remove event
                        if (mailscene.scenes_shapes.contains(msg))
                        {
                            mailscene.scenes_shapes.remove(msg);
                        }
                    }
                }
                else
                {
                    if (!msg.stk.equals("-"))
                    {
                        if (msg.messageOnTimeInterval>0)
                        {
                            msg.scenePosition = Vector2.Vector2Make(0,1.50625);

                            // add event
                            if (!mailscene.scenes_shapes.contains(msg))
                            {
                                msg.RenderImage();
                                mailscene.scenes_shapes.add(msg);
                                // off
                                pic.visible = false;

                                ply_pic.visible = false;

                                if (ply_name!=null)
                                    ply_name.visible = false;

                                chip.visible = false;
                                iconVIP.visible = false;
                            }
                        }
                        else
                        {
                            // remove event
                            if (mailscene.scenes_shapes.contains(msg))
                            {
                                mailscene.scenes_shapes.remove(msg);

                                // on
                                pic.visible = true;
                                ply_pic.visible = true;

                                if (ply_name!=null)
                                    ply_name.visible = true;

                                chip.visible = true;
                                iconVIP.visible = true;
                            }
                        }
                    }
                }
            }

            if (chatMessages.size()<=0)
            {
                // on
                pic.visible = true;
                ply_pic.visible = true;

                if (ply_name!=null)
                    ply_name.visible = true;

                chip.visible = true;
                iconVIP.visible = true;
            }
        }
        else if (GetSitPosition(sitposition) == 4 && playerid!="")
        {
            // Slot 4 is the seat to the right; its table cards are aligned to the right edge in
            // two rows.
            pic.position = Vector2.Vector2Make(2.7,0.35);
            status.position = Vector2.Vector2Make(2.5,0.6);
            cards_volumn.position = Vector2.Vector2Make(2.25,0.35);
            score.scenePosition = Vector2.Vector2Make(1.5,0);

            ply_pic.position = Vector2.Vector2Make(2.695,0.48);
            iconVIP.position = Vector2.Vector2Make(ply_pic.position.x-0.125,ply_pic.position.y+0.125);

            if (ply_name!=null)
                ply_name.position = Vector2.Vector2Make(2.7,0.2);

            chip.position = Vector2.Vector2Make(2.7,0.1);

            cardhand.position = Vector2.Vector2Make(2.7,-0.25);
            cardhandcount.position = Vector2.Vector2Make(2.7,-0.25);
            brain.position = Vector2.Vector2Make(2.7,-0.45);

            clock2.position = Vector2.Vector2Make(2.29,0.5);
            clock.position = Vector2.Vector2Make(2.29,0.2);

            // check kick ex.
            if (obj.isPrivete && obj.gamestatus.equals("Waiting") && obj.PrivateOwner_PlayerID.equals(obj.player_id))
            {
                // kick
                bKick.position = Vector2.Vector2Make(2.695,-0.1);
                if (!mailscene.scenes_shapes.contains(bKick))
                {
                    mailscene.scenes_shapes.add(bKick);
                }
            }
            else
            {
                if (mailscene.scenes_shapes.contains(bKick))
                {
                    mailscene.scenes_shapes.remove(bKick);
                }
            }

            // As in slot 3, ax goes up only for newly attached cards.
            int ax = 1;

            // Player my guess
            for(Card c: (ArrayList<Card>)(ArrayList)shows)
            {
                if (!mailscene.scenes_shapes.contains(c))
                {
                    // Same centred row as slot 3, moved 1 to the right and placed at y 0.
                    c.position = Vector2.Vector2Make(1+(-(shows.size()/2.0)*0.2+(double)ax*0.2),0);
                    mailscene.scenes_shapes.add(c);
                    ax++;
                }
            }

            int end_X = 0;
            int end_Y = 0;
            double init_Y;
            boolean isPlayCard = false;
            boolean isHeadMark = false;

            // First pass: xa and xb total each row's width, trailing gaps included, with the same
            // rule for choosing a row as the second pass, so both passes put every meld in the
            // same row.
            int xa = 0;
            int xb = 0;

            // count
            for (MyCardBorn cardborn:(List<MyCardBorn>)obj.cardbornall)
            {
                // Rows are chosen by the running totals, with ties going to y 1.
                if (xa<=xb)
                    init_Y = 1;
                else
                    init_Y = 1+0.45;

                isPlayCard = false;

                for (CardBorn cb:(List<CardBorn>)cardborn.cardborn)
                {
                    if (playerid.equals(cb.owner_player_id))
                    {
                        if (!cb.is_hidden)
                        {
                            if (init_Y == 1)
                                xa++;
                            else
                                xb++;

                            isPlayCard = true;
                        }
                    }
                }

                // next.
                if (isPlayCard)
                {
                    // Gap of 2 after each meld, counted into the row's total.
                    if (init_Y == 1)
                        xa+=2;
                    else
                        xb+=2;
                }
            }

            // Second pass: ya and yb count the slots placed so far in each row.
            int ya = 0;
            int yb = 0;

            // Player
            for (MyCardBorn cardborn:(List<MyCardBorn>)obj.cardbornall)
            {
                // end_X takes the row's total width and end_Y the start position in it.
                if (ya<=yb)
                {
                    // row width and position in the row
                    end_X = xa;
                    end_Y = ya;

                    init_Y = 1;
                }
                else
                {
                    end_X = xb;
                    end_Y = yb;
                    init_Y = 1+0.45;
                }

                isPlayCard = false;

                for (CardBorn cb:(List<CardBorn>)cardborn.cardborn)
                {
                    if (playerid.equals(cb.owner_player_id))
                    {
                        if (!cb.is_hidden)
                        {
                            // x = end_Y*0.1 + 3 - end_X*0.1 + 0.1, which right-aligns each row.
                            // Example: one meld of 3 gives xa 5, so the cards land at 2.6, 2.7 and
                            // 2.8.
                            cb.position = Vector2.Vector2Make(end_Y*0.1+(3-end_X*0.1)+0.1, init_Y);

                            if(!mailscene.scenes_shapes.contains(cb))
                            {
                                cb.initWithImage(GameData.LoadTextureImage(String.format("%d.png", cb.cardno)), 450, cb.cardno);

                                mailscene.scenes_shapes.add(cb);
                            }

                            isPlayCard = true;

                            // normal
                            if (init_Y == 1)
                                ya++;
                            else
                                yb++;

                            // Advanced before the head mark is placed, so its -0.185 offset leaves
                            // the mark 0.085 left of the card.
                            end_Y++;

                            if (cb.cardno == obj.headcard)
                            {
                                // Same formula as the card's x after the increment, minus 0.185.
                                double headmark_x = end_Y*0.1+(3-end_X*0.1)+0.1-0.185;

                                headmark.position = Vector2.Vector2Make(headmark_x,init_Y-0.14);

                                if (!mailscene.scenes_shapes.contains(headmark))
                                {
                                    mailscene.scenes_shapes.add(headmark);
                                }

                                isHeadMark = true;
                            }
                        }
                    }
                }

                // next.
                if (isPlayCard)
                {
                    if (init_Y == 1)
                        ya+=2;
                    else
                        yb+=2;
                }
            }

            if (!isHeadMark && mailscene.scenes_shapes.contains(headmark))
            {
                mailscene.scenes_shapes.remove(headmark);
            }

            // Here hidden cards are counted in a separate pass over the table cards.
            int countcardonhand = 0;

            // Player
            for (MyCardBorn cardborn:(List<MyCardBorn>)obj.cardbornall)
            {
                for (CardBorn cb:(List<CardBorn>)cardborn.cardborn)
                {
                    if (playerid.equals(cb.owner_player_id))
                    {
                        if (cb.is_hidden)
                            countcardonhand++;
                    }
                }
            }

            // Same cached hand total as in the other slots.
            if (cardonhand != cards.size() + countcardonhand)
            {
                cardonhand = cards.size() + countcardonhand;

                cardhandcount.setWithTexture(obj.LoadTextureFromText(String.format("%d", cardonhand), "Courier-Bold", 32, Color.BLACK), 200);
            }

            // check show guess 2
            if (!obj.gamestatus.equals("PreEnding") && !(brain_time>0))
            {
                showpai.scenes_shapes.clear();

                if ((countcardonhand + cards.size()) == 0)
                {
                    // del
                    if(mailscene.scenes_shapes.contains(cardhand))
                    {
                        mailscene.scenes_shapes.remove(cardhand);
                    }

                    if(mailscene.scenes_shapes.contains(cardhandcount))
                    {
                        mailscene.scenes_shapes.remove(cardhandcount);
                    }

                    if(mailscene.scenes_shapes.contains(brain))
                    {
                        mailscene.scenes_shapes.remove(brain);
                    }
                }
                else
                {
                    if(!mailscene.scenes_shapes.contains(cardhand))
                    {
                        mailscene.scenes_shapes.add(cardhand);
                    }

                    if(!mailscene.scenes_shapes.contains(cardhandcount))
                    {
                        mailscene.scenes_shapes.add(cardhandcount);
                    }

                    if(!mailscene.scenes_shapes.contains(brain))
                    {
                        mailscene.scenes_shapes.add(brain);
                    }
                }
            }
            else
            {
                // Reveal built once, when showpai is empty.
                if (showpai.scenes_shapes.size() == 0)
                {
                    ax = 0;

                    for(Card c:cards)
                    {
                        int cardno = c.cardno;

                        if (!obj.showcards_brain.contains(cardno))
                        {
                            if (!(brain_time <= 0))
                            {
                                EESprite ply_pic = new EESprite().initWithTexture(GameData.LoadTextureImage(String.format("backcard.png")), 900);
                                // Right-aligned so the last card sits at x 2.7. Example: 4 cards
                                // gives 2.4, 2.5, 2.6, 2.7.
                                ply_pic.position = Vector2.Vector2Make(ax*0.1+2.7-(double)(cards.size()-1)*0.1,-0.25);
                                showpai.scenes_shapes.add(ply_pic);
                            }
                            else if(!showpai.scenes_shapes.contains(c))
                            {
                                c.position = Vector2.Vector2Make(ax*0.1+2.7-(double)(cards.size()-1)*0.1,-0.25);
                                showpai.scenes_shapes.add(c);
                            }
                        }
                        else if(!showpai.scenes_shapes.contains(c))
                        {
                            c.position = Vector2.Vector2Make(ax*0.1+2.7-(double)(cards.size()-1)*0.1,-0.25);
                            showpai.scenes_shapes.add(c);
                        }

                        ax++;
                    }
                }

                if(mailscene.scenes_shapes.contains(cardhand))
                {
                    mailscene.scenes_shapes.remove(cardhand);
                }

                if(mailscene.scenes_shapes.contains(cardhandcount))
                {
                    mailscene.scenes_shapes.remove(cardhandcount);
                }

                if(mailscene.scenes_shapes.contains(brain))
                {
                    mailscene.scenes_shapes.remove(brain);
                }

                if (!mailscene.scenes_shapes.contains(showpai))
                {
                    mailscene.scenes_shapes.add(showpai);
                }
            }

            // chat
            int count = 0;

            for(ChatBallon msg:(ArrayList<ChatBallon>)(ArrayList)chatMessages)
            {
                if (!msg.msg.equals("-"))
                {
                    if (msg.messageOnTimeInterval>0)
                    {
                        if (count == 0)
                            msg.scenePosition = Vector2.Vector2Make(2.2,0.5);
                        else if(count == 1)
                            msg.scenePosition = Vector2.Vector2Make(2.2,0.15);
                        else if(count == 2)
                            msg.scenePosition = Vector2.Vector2Make(2.2,-0.2);

                        // add event
                        if (!mailscene.scenes_shapes.contains(msg))
                        {
                            // Balloons on this right-hand seat use isLeft false.
                            msg.isLeft = false;
                            msg.RenderImage();

                            mailscene.scenes_shapes.add(msg);
                        }

                        count++;
                    }
                    else
                    {
                        // remove event
                        if (mailscene.scenes_shapes.contains(msg))
                        {
                            mailscene.scenes_shapes.remove(msg);
                        }
                    }
                }
                else
                {
                    if (!msg.stk.equals("-"))
                    {
                        if (msg.messageOnTimeInterval>0)
                        {
                            msg.scenePosition = Vector2.Vector2Make(2.49824,0.41875);

                            // add event
                            if (!mailscene.scenes_shapes.contains(msg))
                            {
                                msg.RenderImage();
                                mailscene.scenes_shapes.add(msg);

                                // off
                                pic.visible = false;
                                ply_pic.visible = false;

                                if (ply_name!=null)
                                    ply_name.visible = false;

                                chip.visible = false;
                                iconVIP.visible = false;
                            }
                        }
                        else
                        {
                            // remove event
                            if (mailscene.scenes_shapes.contains(msg))
                            {
                                mailscene.scenes_shapes.remove(msg);

                                // on
                                pic.visible = true;
                                ply_pic.visible = true;

                                if (ply_name!=null)
                                    ply_name.visible = true;

                                chip.visible = true;
                                iconVIP.visible = true;
                            }
                        }
                    }
                }
            }

            if (chatMessages.size()<=0)
            {
                // on
                pic.visible = true;
                ply_pic.visible = true;

                if (ply_name!=null)
                    ply_name.visible = true;

                chip.visible = true;
                iconVIP.visible = true;
            }
        }

    }

    // render
    @Override
    public void render(GL10 gl10) {
        // An empty playerid marks an unused seat, so nothing under it is drawn.
        if (playerid!="")
        {
            super.render(gl10);
        }
    }

    // click
    @Override
    public void touchesBegan(Vector2 v2, PointF pf) {
        // The base class handles the touch first; this seat then records whether the press landed
        // on the avatar and handles the kick button.
        super.touchesBegan(v2, pf);

        // Unused seats ignore touches.
        if (playerid == "")
            return;

        if (ply_pic == null)
            return;

        // Every hit test in both touch handlers is a box around positionOriginalDraw reaching half
        // the sprite's width and height each way, compared with the point v2.
        SoundPlay playSound = SoundPlay.getInstance();

        // profile
        isClickProfile = false;

        // check profile picture.
        if (ply_pic.positionOriginalDraw.x - ply_pic.width/2.0 <= v2.x && ply_pic.positionOriginalDraw.x + ply_pic.width/2.0 >= v2.x &&
                ply_pic.positionOriginalDraw.y + ply_pic.height/2.0 >= v2.y && ply_pic.positionOriginalDraw.y - ply_pic.height/2.0 <= v2.y)
        {
            // Only a press that starts on the avatar may open the profile on release.
            isClickProfile = true;
        }

        // check kick ex.
        if (obj.isPrivete && mailscene.scenes_shapes.contains(bKick))
        {
            // kick
            if (bKick.positionOriginalDraw.x - bKick.width/2.0 <= v2.x && bKick.positionOriginalDraw.x + bKick.width/2.0 >= v2.x &&
                    bKick.positionOriginalDraw.y + bKick.height/2.0 >= v2.y && bKick.positionOriginalDraw.y - bKick.height/2.0 <= v2.y && bKick.visible == true)
            {
                // The kick button is live only while update keeps it attached, that is for the
                // private-room owner while "Waiting".
                playSound.PlaySound(playSound.click, 1);

                // The kick request runs off the frame loop; its reply is not read here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            httpsData mData = new httpsData();
                            // Each form field is URL-encoded in UTF-8.
                            String postData = String.format("PlayerID=%s&kickplayerid=%s&gameid=%s",
                                    URLEncoder.encode(obj.player_id, "UTF-8"),
                                    URLEncoder.encode(playerid, "UTF-8"),
                                    URLEncoder.encode(obj.game_id, "UTF-8"));

                            String strURL = String.format("http://%s/GameRunning.asmx/KickPlayer", obj.server_gamerun);

                            // The fourth argument is passed as an empty string.
                            mData.getDataFromUrl(strURL, postData, "string", "");
                        }catch(Exception ex){
                            // print exception
                            ex.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    // item: brain_time is written by the item thread and counted down by update; brain_using stays set
    // from the tap until that thread ends, so a second tap cannot use a second item
    volatile long brain_time;
    volatile boolean brain_using;

    @Override
    public void touchesEnded(Vector2 v2, PointF pf) {
        // Release handling: the profile is tested first, then the hand-reveal item, then the
        // extra-time item, and only one of them runs per release.
        super.touchesEnded(v2, pf);

        // Unused seats ignore touches.
        if (playerid == "")
            return;

        if (ply_pic == null)
            return;

        // Used only by the extra-time branch for its sound.
        SoundPlay playSound = SoundPlay.getInstance();

        // check profile click
        if (ply_pic.positionOriginalDraw.x - ply_pic.width/2.0 <= v2.x && ply_pic.positionOriginalDraw.x + ply_pic.width/2.0 >= v2.x &&
                ply_pic.positionOriginalDraw.y + ply_pic.height/2.0 >= v2.y && ply_pic.positionOriginalDraw.y - ply_pic.height/2.0 <= v2.y)
        {
            // callback must be set by the owner before a profile tap, since it is called without a
            // null test.
            if (isClickProfile)
            {
                // load profile
                callback.callbackCall(playerid, playername);
            }

            // Cleared after every release on the avatar, so a later release cannot reuse an old
            // press.
            isClickProfile = false;
        }
        else if (((brain.positionOriginalDraw.x - brain.width/2.0 <= v2.x && brain.positionOriginalDraw.x + brain.width/2.0 >= v2.x &&
                brain.positionOriginalDraw.y + brain.height/2.0 >= v2.y && brain.positionOriginalDraw.y - brain.height/2.0 <= v2.y) ||
                (cardhand.positionOriginalDraw.x - cardhand.width/2.0 <= v2.x && cardhand.positionOriginalDraw.x + cardhand.width/2.0 >= v2.x &&
                        cardhand.positionOriginalDraw.y + cardhand.height/2.0 >= v2.y && cardhand.positionOriginalDraw.y - cardhand.height/2.0 <= v2.y))
                && brain.visible && brain_time<=0 && !brain_using)
        {
            // open hand cards item
            if (brain.visible && mailscene.scenes_shapes.contains(brain))
            {
                // Set before the thread starts, so the test above blocks a second tap until the
                // thread ends.
                brain_using = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            // All three must be present before the item list is walked.
                            if (obj.player_id!="" && obj.game_id!="" && obj.myInfo.items!=null)
                            {
                                for(MyItem item:(ArrayList<MyItem>)(ArrayList)obj.myInfo.items)
                                {
                                    if (item.itemid.equals("i004") && item.itemvolumn>0)
                                    {
                                        // Hidden at once so the button cannot be pressed again
                                        // while the request is under way.
                                        brain.visible = false;

                                        // use item, server returns the updated player info
                                        String postData = String.format("PlayerID=%s&productid=%s", obj.player_id, "i004");

                                        PlayerInfo PL = new PlayerInfo();

                                        // The server is expected to reply with the updated player
                                        // info, which PL parses.
                                        PL.getDataFromUrl(String.format("http://%s/ServerPlayer.asmx/ZUseItemCheck2", obj.server_playerinfo), postData);

                                        // A non-blank PlayerID in the reply counts as success:
                                        // myInfo is replaced and flagged as new, and brain_time
                                        // starts the reveal that update counts down.
                                        if (PL.PlayerID !=null && !PL.PlayerID.trim().equals(""))
                                        {
                                            obj.isNewMyInfo = true;
                                            obj.myInfo = PL;

                                            // 10000 ms; while it is above zero, update shows the
                                            // real hand of slots 2 to 4 in showpai.
                                            brain_time = 10000;
                                        }

                                        // Only the first matching item is used.
                                        break;
                                    }
                                }
                            }
                        }catch(Exception ex){
                            // print exception
                            ex.printStackTrace();
                        }
                        // Placed after the try and catch, so the flag is released whether the
                        // request succeeds, fails or finds no item.
                        brain_using = false;
                    }
                }).start();
            }
        }
        else
        {
            // plus clock
            if (plusclock.positionOriginalDraw.x - plusclock.width/2.0 <= v2.x && plusclock.positionOriginalDraw.x + plusclock.width/2.0 >= v2.x &&
                    plusclock.positionOriginalDraw.y + plusclock.height/2.0 >= v2.y && plusclock.positionOriginalDraw.y - plusclock.height/2.0 <= v2.y && plusclock.visible)
            {
                // The item is spent only on the local player's own turn, once per turn, and only
                // while the button is attached.
                if (plusclock.visible && isPlusTime && obj.player_id.equals(obj.player_id_play) && mailscene.scenes_shapes.contains(plusclock))
                {
                    playSound.PlaySound(playSound.discard, 1);
                    // spent for this turn from the tap on, so a second tap cannot use a second item
                    isPlusTime = false;

                    // Two requests run in order on one thread: first the item is used, then extra
                    // time is requested, and only if the first reply shows success.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                if (obj.player_id!="" && obj.game_id!="" && obj.myInfo.items!=null)
                                {
                                    for(MyItem item:(ArrayList<MyItem>)(ArrayList)obj.myInfo.items)
                                    {
                                        if (item.itemid.equals("i002") && item.itemvolumn>0)
                                        {
                                            // off
                                            isPlusTime = false;
                                            // Hidden so update does not attach it again for the
                                            // rest of this turn.
                                            plusclock.visible = false;

                                            // use item, server returns the updated player info
                                            String postData = String.format("PlayerID=%s&productid=%s", obj.player_id, "i002");

                                            PlayerInfo PL = new PlayerInfo();

                                            // Same item request as the hand-reveal item, with
                                            // productid "i002".
                                            PL.getDataFromUrl(String.format("http://%s/ServerPlayer.asmx/ZUseItemCheck2", obj.server_playerinfo), postData);

                                            // On success myInfo is replaced, then the extra-time
                                            // request is sent to the game server.
                                            if (PL.PlayerID !=null && !PL.PlayerID.trim().equals(""))
                                            {
                                                obj.isNewMyInfo = true;
                                                obj.myInfo = PL;

                                                // The second request encodes its fields in UTF-8 and
                                                // its reply is not read.
                                                httpsData mData = new httpsData();
                                                postData = String.format("PlayerID=%s&gameid=%s",
                                                        URLEncoder.encode(obj.player_id, "UTF-8"),
                                                        URLEncoder.encode(obj.game_id, "UTF-8"));

                                                String strURL = String.format("http://%s/GameRunning.asmx/PlusTime", obj.server_gamerun);
                                                mData.getDataFromUrl(strURL, postData, "string", "");
                                            }

                                            // One matching item is enough; the loop stops.
                                            break;
                                        }
                                    }
                                }
                            }catch(Exception ex){
                                // print exception
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Revealed-hand container; emptied by update in the normal state and filled again during a
     * reveal.
     */
    public EEScene showpai;
    public EEScene showlookkok;
    /**
     * Main container for nearly all of this seat's sprites; its list is what update checks with
     * contains before each add or remove.
     */
    public EEScene mailscene;

    /**
     * Seat frame behind the avatar; hidden while a sticker is shown.
     */
    public EESprite pic;
    EESprite iconVIP;
    public EESprite cards_volumn;
    public EESprite status;
    public EESprite clock;
    public EESprite clock2 ;
    public EESprite cardhand;
    public EESprite cardhandcount;

    public BG2Score score;

    /**
     * Marks the head card among this player's table cards; detached when that card is not among
     * them.
     */
    EESprite headmark;

    public EESprite chip;
    /**
     * Kick button, attached only by update in slots 2 to 4.
     */
    EESprite bKick;

    /**
     * Follow-request popup, attached directly to this scene instead of mailscene.
     */
    BG2PopAlertAnswer popAlertAnswer;

    /**
     * Returns this seat unchanged; all setup happens in the constructor.
     */
    @Override
    public Player init() {
        return this;
    }

    /**
     * Shortens a number string with a k or m suffix, thousands grouping and at most one decimal.
     * Examples: "1234567" gives "1.2m", "-2500" gives "-2.5k", "999" gives "999".
     */
    public String getchip(String v)
    {
        String str = null;

        // The text is parsed as a float, so very large values keep only about seven significant
        // digits, which is enough for one shown decimal; text that is not a number throws
        // NumberFormatException.
        float tempf = Float.parseFloat(v);

        // Bounds are checked in both directions so negative balances get the same suffixes.
        if (tempf >= 1000000 || tempf <= -1000000)
        {
            str = String.format("%sm", new DecimalFormat( "#,##0.#" ).format(tempf/(float)1000000));
        }
        else if (tempf >= 1000 || tempf <= -1000)
        {
            str = String.format("%sk", new DecimalFormat( "#,##0.#" ).format(tempf/(float)1000));
        }
        else
        {
            // Below 1000 in size the number is shown with at most one decimal and no suffix.
            str = String.format("%s", new DecimalFormat( "#,##0.#" ).format(tempf));
        }

        return str;
    }
}
