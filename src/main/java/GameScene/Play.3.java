package GameScene;
import EE.EEScene;
import EE.EESprite;

import GameClass.ActionChip;
import GameClass.Card;
import GameClass.CardBorn;
import GameClass.ChatBallon;
import GameClass.GameData;
import GameClass.MyCardBorn;
import GameClass.PlayActionCard;
import GameClass.Player;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Applies each game-update document onto the player list and obj. Lists such as hands, shows,
 * table cards and melds are reconciled against the server's copy, not rebuilt from scratch.
 */
public class Play extends EEScene {

    EESprite chip;
    EESprite born;

    private String LastUpdateData;

    private String xData = "";

    ArrayList<Object> cards_tmp;
    boolean isRoomCloses;

    ArrayList<Object> cards_del;

    ActionChip actionchip_tmp;
    CardBorn cardborn_tmp;
    ChatBallon chatballon_tmp;
    int countError;
    String elem;
    String finaldata;
    boolean isPublic;
    MyCardBorn mycardborn_tmp;
    GameData obj;
    ArrayList<Object> playactioncard;
    PlayActionCard playactioncard_tmp;
    public ArrayList<Object> player;
    Player ply;
    ArrayList<Object> ply_tmp;
    public EEScene scene1;

    /**
     * Walks the whole update document once and applies it to the players and to obj. Start tags
     * set up scratch objects and set elem, text events keep the latest text, and end tags write
     * that text into the field their tag names. Any exception, such as parseInt on empty text or a
     * null ply, ends the walk silently. Whatever was applied before that point stays applied.
     */
    public void parseXMLAndStoreIt(XmlPullParser myParser) {
        int event;
        String text = "";
        try {
            event = myParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // For text events getName returns null. name is read only in the tag branches.
                String name=myParser.getName();
                switch (event){
                    case XmlPullParser.START_TAG:
                        // countError is a field, so it carries across calls. A response wrapper
                        // adds one, a result tag resets it, and a nil MyGameRunning or anyType
                        // adds one. For example: Response gives 1, Result gives 0, nil gives 1,
                        // and the next call's Response gives 2, which closes the room. So two nil
                        // responses in a row trip it.
                        if(name.equals("ZUpdateGame2Response"))
                            countError++;
                        else if(name.equals("ZUpdateGame2Result"))
                            countError = 0;
                        else if(name.equals("MyGameRunning") || name.equals("anyType")){

                            String s = myParser.getAttributeValue(null, "xsi:nil");
                            if(s!=null) {
                                if(s.equals("true"))
                                    countError++;
                            }
                            else
                                countError = 0;
                        }
                        // This is checked on every start tag, so the room can be flagged as closed
                        // partway through a document.
                        if(countError>=2){
                            isRoomCloses = true;
                            countError =0;
                        }
                        if(name.equals("MyPlayer")){
                        }else if(name.equals("players")){
                            ply_tmp = new ArrayList<Object>();
                        }else if(name.equals("PlayerID")){
                            xData = "true";
                        }else if(name.equals("PlayerName")){

                        }else if(name.equals("Cards")){
                            // Each list start gets a fresh cards_tmp, which the nested int or
                            // CardNo tags fill and the matching end tag reconciles.
                            elem = "Cards";
                            cards_tmp = new ArrayList<Object>();
                        }else if(name.equals("Deals")){
                            elem = "Deals";
                            cards_tmp = new ArrayList<Object>();
                        }else if(name.equals("LastDeals")){
                            elem = "LastDeals";
                            cards_tmp = new ArrayList<Object>();
                        }else if(name.equals("ShowCards")){
                            elem = "ShowCards";
                            cards_tmp = new ArrayList<Object>();
                        }else if(name.equals("HideCards")){
                            elem = "HideCards";
                            cards_tmp = new ArrayList<Object>();
                        }else if(name.equals("CardBornAll")){
                            elem = "CardBornAll";
                            cards_tmp = new ArrayList<Object>();
                        }else if(name.equals("MyCardBorn")){
                            // The group gets its own list so the CardBorn end tags have somewhere
                            // to append.
                            elem = "MyCardBorn";
                            mycardborn_tmp = new MyCardBorn();
                            mycardborn_tmp.cardborn = new ArrayList<>();
                        }else if(name.equals("CardBorn")){
                            elem = "CardBorn";
                            cardborn_tmp = new CardBorn();
                        }else if(name.equals("ActionChip")){
                            elem = "ActionChip";
                            actionchip_tmp = new ActionChip();
                        }else if(name.equals("PlayActionChip")){
                            elem = "PlayActionChip";
                            playactioncard_tmp = new PlayActionCard();
                        }else if(name.equals("ChatMessage")){
                            elem = "ChatMessage";
                            chatballon_tmp = new ChatBallon();
                        }else if(name.equals("ChatMessages")){
                            // This is a mark-and-sweep. Every current message is marked here, each
                            // ChatMessage end tag unmarks the one it matches, and the ChatMessages
                            // end tag drops whatever is still marked. It needs ply to be set.
                            elem = "ChatMessages";
                            //CLEARING CHAT
                            for (Object chatballon : ply.chatMessages) {
                                ((ChatBallon) chatballon).isRemove = true;
                            }
                        }
                        // Resetting text here means an empty element reaches its end tag with "".
                        // A parent's end tag still sees the last text read inside it, which may be
                        // only whitespace.
                        text = "";
                        break;
                    case XmlPullParser.TEXT:
                        text = myParser.getText();
                        if(text==null)
                            text = "";
                        break;
                    case XmlPullParser.END_TAG:
                        // finaldata takes the text seen last before one of these result wrapper
                        // tags closes.
                        if(name.equals("base64Binary") || name.equals("ZUpdateGame2Result") || name.equals("ZDiscardGameResult")||
                                name.equals("ZDummyGameResult") || name.equals("ZDummyHideGameResult") || name.equals("ZDealGameResult") ||
                                name.equals("ZBornGameResult") || name.equals("ZShowGameResult") || name.equals("ZShowHideGameResult")||
                                name.equals("ZOpenHideGameResult") || name.equals("ZShow2QGameResult")){
                            finaldata = text;
                        }
                        if(name.equals("MyPlayer")){
                            // Leaving MyPlayer ends the player scope. The int, Status and
                            // SitPosition handlers then fall to their table-level or no-op paths.
                            // The PlayerID handler also relies on ply being null here so it can
                            // look up the next player afresh.
                            ply=null;
                        }else if(name.equals("CardBornAll")){
                            // cards_tmp holds every CardNo read inside CardBornAll. Any stored
                            // card whose number is missing from it is removed from its group and
                            // from every player's scene. Groups that end up empty are then
                            // dropped.
                            elem = ""; //Clear event
                            cards_del.clear();
                            //Get Delete Card
                            for (MyCardBorn born : (List<MyCardBorn>) obj.cardbornall) {
                                for (CardBorn born2 : (List<CardBorn>) born.cardborn) {
                                    // cardno is boxed to Integer, so contains matches by value
                                    // against the Integer entries in cards_tmp.
                                    if(!cards_tmp.contains(born2.cardno)){
                                        cards_del.add(born2);
                                    }
                                }
                            }
                            //Delete Cards
                            for (CardBorn obj1: (ArrayList<CardBorn>) (ArrayList) cards_del) {
                                //Delete in MyCardBornAll
                                for (MyCardBorn born2 : (List<MyCardBorn>) obj.cardbornall) {
                                    if(born2.cardborn.contains(obj1))
                                        born2.cardborn.remove(obj1);
                                }
                                //Delete in EEScene
                                for (Player player : (ArrayList<Player>) (ArrayList) this.player) {
                                    if(player.mailscene.scenes_shapes.contains(obj1))
                                        player.mailscene.scenes_shapes.remove(obj1);
                                }
                            }

                            //Clear Storage Deleted MyCardBorn
                            cards_del.clear();
                            // This second pass runs after the removals, so it also catches groups
                            // that the removals just emptied.
                            for (MyCardBorn born2 : (List<MyCardBorn>) obj.cardbornall) {
                                if(born2.cardborn.size()==0)
                                    cards_del.add(born2);
                            }
                            //Delete in MyCardBornAll
                            for (MyCardBorn obj1: (ArrayList<MyCardBorn>) (ArrayList) cards_del) {
                                if(obj.cardbornall.contains(obj1))
                                    obj.cardbornall.remove(obj1);
                            }
                        }else if(name.equals("CardBorn")){
                            // Appends the finished card to the group opened by the enclosing
                            // MyCardBorn start tag.
                            mycardborn_tmp.cardborn.add(cardborn_tmp);
                        }else if(name.equals("MyCardBorn")){
                            //Does a group in obj.cardbornall already hold one of these cards?
                            int isInOBJ = 0;
                            for(MyCardBorn born : (List<MyCardBorn>) obj.cardbornall){
                                for (CardBorn product : (List<CardBorn>) born.cardborn) {
                                    for (CardBorn product_obj : (List<CardBorn>) mycardborn_tmp.cardborn) {
                                        if(product.cardno == product_obj.cardno) {
                                            isInOBJ = 1;
                                            break;
                                        }
                                    }
                                    if(isInOBJ == 1)
                                        break;
                                }
                                if(isInOBJ==1){
                                    if(born.cardborn.size()!=mycardborn_tmp.cardborn.size()){
                                        for (CardBorn product_obj : (List<CardBorn>) mycardborn_tmp.cardborn) {
                                            int isInsert = 1;
                                            for (CardBorn product : (List<CardBorn>) born.cardborn) {
                                                if(product_obj.cardno == product.cardno){
                                                    isInsert = 0;
                                                    break;
                                                }
                                            }
                                            if(isInsert==1){
                                                born.cardborn.add(product_obj);
                                            }
                                        }
                                    }else{
                                        //Replace Hidden
                                        for (CardBorn product_obj : (List<CardBorn>) mycardborn_tmp.cardborn) {
                                            for (CardBorn product : (List<CardBorn>) born.cardborn) {
                                                if(product_obj.cardno == product.cardno){
                                                    product.is_hidden = product_obj.is_hidden;
                                                }
                                            }
                                        }
                                    }
                                    // Only the first overlapping group is merged. Any later group
                                    // is left untouched.
                                    break;
                                }
                            }
                            if(isInOBJ == 0 ){
                                // An empty group is never stored. New groups are sorted by card
                                // number, highest first: 5, 12, 9 becomes 12, 9, 5.
                                if(mycardborn_tmp.cardborn.size()>0){
                                    //Sort by card number, descending
                                    Collections.sort(mycardborn_tmp.cardborn, new Comparator<CardBorn>() {
                                        public int compare(CardBorn lhs, CardBorn rhs) {
                                            return Integer.valueOf(rhs.cardno).compareTo(lhs.cardno);
                                        }
                                    });
                                    obj.cardbornall.add(mycardborn_tmp);
                                }

                            }
                        }else if(name.equals("ActionChip")){
                            ActionChip actionchip_delete = null;
                            // A chip with the same actionName is replaced, not updated. The old
                            // one is removed and the new one is appended, so an updated chip moves
                            // to the end of the list.
                            for (ActionChip actionchip : (ArrayList<ActionChip>) (ArrayList) ply.actionchip) {
                                if(actionchip.actionName.equals(actionchip_tmp.actionName)){
                                    new ActionChip();
                                    actionchip_delete = actionchip;
                                    break;
                                }
                            }
                            if(actionchip_delete == null){
                                ply.actionchip.add(actionchip_tmp);
                            }else{
                                ply.actionchip.remove(actionchip_delete);
                                ply.actionchip.add(actionchip_tmp);
                            }
                        }else if(name.equals("PlayActionChip")){
                            //Prevent Duplicate Action Card
                            boolean isDelete = false;
                            // Deduplicates by actionID. The first card with an ID is kept, and
                            // later ones with the same ID are ignored, so their field values never
                            // overwrite it.
                            for (PlayActionCard actionchip: (ArrayList<PlayActionCard>) (ArrayList) playactioncard){
                                if(actionchip.actionID.equals(playactioncard_tmp.actionID)){
                                    isDelete = true;
                                    break;
                                }
                            }

                            if(!isDelete)
                                playactioncard.add(playactioncard_tmp);
                        }else if(name.equals("ChatMessage")){
                            // A known messageID keeps the existing balloon and only unmarks it.
                            // The incoming text is not copied onto it.
                            ChatBallon chatballon_del = null;
                            for (ChatBallon cchatballon: (ArrayList<ChatBallon>) (ArrayList) ply.chatMessages){
                                if(cchatballon.messageID.equals(chatballon_tmp.messageID)){
                                    new ChatBallon();
                                    chatballon_del = cchatballon;
                                    chatballon_del.isRemove = false;
                                    break;
                                }
                            }
                            if(chatballon_del==null){
                                chatballon_tmp.isRemove = false;
                                // New messages go to index 0, so the list runs newest first.
                                ply.chatMessages.add(0,chatballon_tmp);
                            }
                        }else if(name.equals("ChatMessages")){
                            //Remove ChatMessage is Deleted
                             ArrayList<ChatBallon> chatball = new ArrayList<ChatBallon>();
                             // Removal is collected first and applied in a second loop, because
                             // removing from chatMessages while iterating it would throw
                             // ConcurrentModificationException.
                             for (ChatBallon cchatballon: (ArrayList<ChatBallon>) (ArrayList) ply.chatMessages){
                                 if(cchatballon.isRemove == true){
                                     if(ply.mailscene.scenes_shapes.contains(cchatballon))
                                         ply.mailscene.scenes_shapes.remove(cchatballon);
                                     chatball.add(cchatballon);
                                 }
                             }
                             for (ChatBallon cchatballon1: chatball){
                                 if(ply.chatMessages.contains(cchatballon1)){
                                     ply.chatMessages.remove(cchatballon1);
                                     // Each balloon is released only after it has left both the
                                     // scene and the list.
                                     cchatballon1.dealloc();
                                 }
                             }
                        }else if(name.equals("MessageID")){
                            chatballon_tmp.messageID = text;
                        }else if(name.equals("Message")){
                            chatballon_tmp.msg = text;
                        }else if(name.equals("Stricker")){
                            chatballon_tmp.stk = text;
                        }else if(name.equals("MessageOnTimeInterval")){
                            // Empty or non-numeric text throws here, which ends the parse.
                            chatballon_tmp.messageOnTimeInterval = Double.parseDouble(text);
                        }else if(name.equals("PlayerID_Play")){
                            obj.player_id_play = text;
                        }else if(name.equals("CityID")){
                            if(!obj.city_id.trim().equals("")){
                                obj.city_id = text;
                            }
                        }else if(name.equals("PlayerStep")){
                            // Same rule as above: empty text throws and ends the parse.
                            obj.player_step = Integer.parseInt(text);
                        }else if(name.equals("PlayerTimeInterval")){
                            obj.player_play_time = Double.parseDouble(text);
                        }else if(name.equals("HeaderCard")){
                            obj.headcard = Integer.parseInt(text);
                        }else if(name.equals("PlayerID_MyCardBorn")){
                            mycardborn_tmp.owner_player_id = text;
                        }else if(name.equals("GameStatus")){
                            obj.gamestatus = text;
                        }else if(name.equals("GameLoopLR")){
                            obj.gameloop_lr = Integer.parseInt(text);
                        }else if(name.equals("LastUpdateData")){
                            LastUpdateData = text;
                        }else if(name.equals("PlayerID_CardBorn")){
                            cardborn_tmp.owner_player_id = text;
                        }else if(name.equals("CardNo")){
                            // The number goes both into the card and into cards_tmp, so the
                            // CardBornAll end tag can see every card the server listed.
                            cardborn_tmp.cardno = Integer.parseInt(text);
                            int cardStr = Integer.parseInt(text);
                            cards_tmp.add(cardStr);
                        }else if(name.equals("isDummy")){
                            cardborn_tmp.dummy = Boolean.parseBoolean(text);
                        }else if(name.equals("isFristPlay")){
                            ply.isFristPlay = Boolean.parseBoolean(text);
                        }else if(name.equals("isPrivateOpenPublic")){
                            isPublic = Boolean.parseBoolean(text);
                        }else if(name.equals("isPrivate")){
                            obj.isPrivete = Boolean.parseBoolean(text);
                        }else if(name.equals("PrivateOwner_PlayerID")){
                            obj.PrivateOwner_PlayerID = text;
                        }else if(name.equals("isHidden")){
                            cardborn_tmp.is_hidden = Boolean.parseBoolean(text);
                        }else if(name.equals("ActionName")){
                            actionchip_tmp.actionName = text;
                        }else if(name.equals("ActionisBorned")){
                            actionchip_tmp.isBorned = Boolean.parseBoolean(text);
                        }else if(name.equals("Multiply")){
                            actionchip_tmp.multiply = Integer.parseInt(text);
                        }else if(name.equals("ActionChips")){
                            actionchip_tmp.chip = Integer.parseInt(text);
                        }else if(name.equals("PlayActionChipID")){
                            playactioncard_tmp.actionID = text;
                        }else if(name.equals("PlayActionName")){
                            playactioncard_tmp.actionName = text;
                        }else if(name.equals("PlayActionisBorned")){
                            playactioncard_tmp.isBorned = Boolean.parseBoolean(text);
                        }else if(name.equals("PlayPlayerSit")){
                            playactioncard_tmp.sitposition = Integer.parseInt(text);
                        }else if(name.equals("PlayPlayerID")){
                            playactioncard_tmp.player_id = text;
                        }else if(name.equals("PlayActionisPlus")){
                            playactioncard_tmp.isPlus = Boolean.parseBoolean(text);
                        }else if(name.equals("PlayerID")){
                            if(text==null)
                                text = "";
                            // A later id match overrides an earlier one. eblankplayer ends up as
                            // the last blank slot found.
                            Player eblankplayer = null;
                            for (Object obj:player) {
                                Player ee = (Player)obj;
                                if(ee.playerid.equals(text)){
                                    ply = ee;
                                }
                                if(ee.playerid==null || ee.playerid == ""){
                                    eblankplayer = ee;
                                }
                            }
                            // An unknown id claims the last blank slot and takes that id. If there
                            // is no blank slot, ply stays null and the next line throws, which
                            // ends the parse.
                            if(ply==null){
                                ply = eblankplayer;

                                ply.playerid = text;
                            }
                            // Records each listed id so the players end tag can tell which seats
                            // are gone.
                            ply_tmp.add(text);
                        }else if(name.equals("players")){
                            //Reset players that are no longer listed
                            for (Object obj:player) {
                                Player ee = (Player)obj;
                                boolean isRemove = true;
                                for (Object obj_tmp:ply_tmp) {
                                    String ee_tmp = (String)obj_tmp;
                                    if(ee.playerid.equals(ee_tmp)){
                                        isRemove = false;
                                        break;
                                    }
                                }
                                if(isRemove){
                                    if(ee.playerid!= ""){
                                        //Remove Score
                                        if(scene1.scenes_shapes.contains(ee.score))
                                            scene1.scenes_shapes.remove(ee.score);
                                        ee.clearInit();
                                    }
                                }
                            }
                        }else if(name.equals("PlayerName")){
                            ply.playername = text;
                        }else if(name.equals("PlayerIDFollow")){
                            ply.PlayerIDFollow = text;
                        }else if(name.equals("PlayerNameFollow")){
                            ply.PlayerNameFollow = text;
                        }else if(name.equals("PlayerFollow_Server_PlayerInfo")){
                            ply.PlayerFollow_Server_PlayerInfo = text;
                        }else if(name.equals("VipID")){
                            ply.strVIP = text;
                        }else if(name.equals("chip")){
                            ply.chips = Long.parseLong(text);
                        }else if(name.equals("isKickExit")){
                            ply.isKickExit = Boolean.parseBoolean(text);
                        }else if(name.equals("Cards")){
                            // Reconciles the player's hand with the listed numbers. Cards not
                            // listed are removed from the hand and the scene, and numbers not yet
                            // held are added as new cards. The own player's cards start at y 250
                            // and everyone else's at 450.
                            elem = ""; //Clear event
                            int starty = 450;
                            // The player whose id equals obj.player_id is treated as the local
                            // player.
                            if(ply.playerid.equals(obj.player_id)){
                                starty = 250;
                            }
                            cards_del.clear();
                            //Get Delete Card
                            for (Card obj1 : ply.cards) {
                                if(!cards_tmp.contains(obj1.cardno)){
                                	cards_del.add(obj1);
                            	}
                            }
                            //Delete Cards
                            for (Card obj1: (ArrayList<Card>) (ArrayList) cards_del) {
                                if(ply.cards.contains(obj1))
                                    ply.cards.remove(obj1);

                                if(ply.mailscene.scenes_shapes.contains(obj1))
                                    ply.mailscene.scenes_shapes.remove(obj1);
                            }
                            int isAddCard = 0;
                            for(Object cardStr:cards_tmp){
                                int isInsert = 0;
                                // cards_tmp holds Integer objects, so each entry goes through
                                // toString and is parsed back to an int.
                                int cs = Integer.parseInt(cardStr.toString());
                                //Prevent Duplicate CArds
                                for (Card ccard: ply.cards){
                                    if(cs == ccard.cardno){
                                        isInsert = 1;
                                        break;
                                    }
                                }
                                if(isInsert == 0){
                                    isAddCard++;
                                    // The texture is named after the card number, so card 23 loads
                                    // "23.png".
                                    Card card = new Card().initWithImage(GameData.LoadTextureImage(String.format("%d.png",cs)),starty,cs);
                                    ply.cards.add(card);
                                }
                            }

                            //If Player is me Order
                            if(ply.playerid.equals(obj.player_id)){
                                // The own hand is re-ordered only when a card was removed or
                                // added.
                                if(cards_del.size()>0 || isAddCard>0)
                                    OrderNewCard(ply);
                            }
                        }else if(name.equals("Deals")){
                            elem = ""; //Clear event
                            //Get Delete Card
                            for (Card obj1 : new ArrayList<Card>((ArrayList<Card>) (ArrayList) ply.shows)) {
                                if(!cards_tmp.contains(obj1.cardno)){
                                    if(ply.mailscene.scenes_shapes.contains(obj1))
                                        ply.mailscene.scenes_shapes.remove(obj1);
                                    ply.shows.remove(obj1);
                                }
                            }
                            for(Object cardStr:cards_tmp){
                                boolean isInsert = false;
                                int cs = Integer.parseInt(cardStr.toString());
                                //Prevent Duplicate CArds
                                for (Card ccard: (ArrayList<Card>) (ArrayList) ply.shows){
                                    if(cs == ccard.cardno){
                                        isInsert = true;
                                        break;
                                    }
                                }
                                if(!isInsert){
                                    Card card0 = new Card().initWithImage(GameData.LoadTextureImage(String.format("%d.png",cs)),250,cs);
                                    ply.shows.add(card0);
                                }
                            }
                        }else if(name.equals("LastDeals")){
                            elem = ""; //Clear event
                        }else if(name.equals("ShowCards")){
                            elem = ""; //Clear event
                            //Get Delete Card
                            cards_del.clear();
                            // The same reconcile as Cards, applied to the table-level show cards
                            // at y 350, with the scene shapes taken from scene1.
                            for (Card obj1 : (List<Card>) obj.showcards) {
                                if(!cards_tmp.contains(obj1.cardno)){
                                    cards_del.add(obj1);
                                }
                            }
                            //Remove Cards
                            for (Card obj1: (ArrayList<Card>) (ArrayList) cards_del) {
                                if(obj.showcards.contains(obj1))
                                    obj.showcards.remove(obj1);
                                if(scene1.scenes_shapes.contains(obj1))
                                    scene1.scenes_shapes.remove(obj1);
                            }
                            for(Object cardStr:cards_tmp){
                                boolean isInsert = false;
                                int cs = Integer.parseInt(cardStr.toString());
                                //Prevent Duplicate Card
                                for (Card ccard: (List<Card>) obj.showcards){
                                    if(cs == ccard.cardno){
                                        isInsert = true;
                                        break;
                                    }
                                }
                                if(!isInsert){
                                    Card card0 = new Card().initWithImage(GameData.LoadTextureImage(String.format("%d.png",cs)),350,cs);
                                    obj.showcards.add(card0);
                                }
                            }
                        }else if(name.equals("HideCards")){
                            elem = ""; //Clear event
                            //Get Delete Card
                            cards_del.clear();
                            // The same reconcile as ShowCards, applied to the hidden cards.
                            for (Card obj1 : (List<Card>) obj.hidecards) {
                                if(!cards_tmp.contains(obj1.cardno)){
                                    cards_del.add(obj1);
                                }
                            }
                            //Remove Cards
                            for (Card obj1: (ArrayList<Card>) (ArrayList) cards_del) {
                                if(obj.hidecards.contains(obj1))
                                    obj.hidecards.remove(obj1);
                                if(scene1.scenes_shapes.contains(obj1))
                                    scene1.scenes_shapes.remove(obj1);
                            }
                            for(Object cardStr:cards_tmp){
                                boolean isInsert = false;
                                int cs = Integer.parseInt(cardStr.toString());
                                //Prevent Duplicate Card
                                for (Card ccard: (List<Card>) obj.hidecards){
                                    if(cs == ccard.cardno){
                                        isInsert = true;
                                        break;
                                    }
                                }
                                if(!isInsert){
                                    Card card0 = new Card().initWithImage(GameData.LoadTextureImage(String.format("%d.png",cs)),350,cs);
                                    obj.hidecards.add(card0);
                                }
                            }
                        }else if(name.equals("int")){
                            // Bare int items are routed by scope. Inside a player (ply set), only
                            // the Cards, Deals and LastDeals lists collect them. Outside a player,
                            // only ShowCards and HideCards do. The list end tags reset elem to "",
                            // so an int after a list has closed is ignored.
                            if(ply!=null){
                                if(elem.equals("Cards")){
                                    int cs = Integer.parseInt(text);
                                    cards_tmp.add(cs);
                                }else if(elem.equals("Deals")){
                                    int cs = Integer.parseInt(text);
                                    cards_tmp.add(cs);
                                }else if(elem.equals("LastDeals")){
                                    int cs = Integer.parseInt(text);
                                    cards_tmp.add(cs);
                                }
                            }else{
                                if(elem.equals("ShowCards")){
                                    int cs = Integer.parseInt(text);
                                    cards_tmp.add(cs);
                                    //Brain
                                    int cardinsert = Integer.parseInt(text);
                                    // showcards_brain only grows. Each number is added once and is
                                    // never removed here.
                                    if(!obj.showcards_brain.contains(cardinsert)){
                                        obj.showcards_brain.add(cardinsert);
                                    }
                                }else if(elem.equals("HideCards")){
                                    int cs = Integer.parseInt(text);
                                    cards_tmp.add(cs);
                                }
                            }
                        }else if(name.equals("Status")){
                            // Status is ignored outside a player scope.
                            if(ply!=null){
                                int statuss = Integer.parseInt(text);
                                ply.status_val = statuss;
                            }
                        }else if(name.equals("SitPosition")){
                            if(ply!=null){
                                int icon = Integer.parseInt(text);
                                ply.sitposition = icon;
                                // When this is the local player, the seat is mirrored into
                                // obj.my_sitposition.
                                if(ply.playerid.equals(obj.player_id)){
                                    obj.my_sitposition = ply.sitposition;
                                }
                            }
                        }
                        break;
                }
                event = myParser.next();
            }
        } catch (Exception e) {
        }
    }


}
