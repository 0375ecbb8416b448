// Stand-in for the game's server (not the real one): one player account in memory, and its PlayerInfo document (contract §4).
package stub.server;

import java.time.*;
import java.time.temporal.TemporalAdjusters;
import java.util.*;

public class Account {
    public static class Item {
        public String id, type;   // i001..i004 (type "item"), v001..v004 (type "vip"), sticker packs (type "stk")
        public int volume;        // count (i002, i003, i004); 1 for timed items
        public long expiresAt;    // epoch ms for timed items (i001, VIP, stickers); 0 = not timed
        public Item(String id, String type, int volume, long expiresAt) { this.id = id; this.type = type; this.volume = volume; this.expiresAt = expiresAt; }
    }

    public static class Mail {
        public String id, type, from, to, subject, content;   // formats: contract §7.1
        public Mail(String id, String type, String from, String to, String subject, String content) {
            this.id = id; this.type = type; this.from = from; this.to = to; this.subject = subject; this.content = content;
        }
    }

    public final String id;
    public String name, uid;                       // uid: the LoginGuest key, if any
    public long chips, gold, vipPoint, level = 1, levelPoint;
    public long gamePlay, gameWin, gameWinx, gameNgo, weekWin, weekWinx, weekNgo, weekOf;   // weekOf: epoch day of the week's Monday
    public long spin, spinX, bonusAt, bonusXAt;    // free spins; epoch ms when the next free chip / special spin opens
    public long tour1, tour2, tour3;               // tournament 1st/2nd/3rd places
    public long countBuyGolds, countBuyChips, buyGoldAt, buyChipsAt;   // buy*At: epoch ms, 0 = never
    public long loginAt, prevLoginAt, changedAt, seenAt;
    public String req1, req2, req3;                // ReqSpinPlayer1..3: friends who helped with the special spin (null = none)
    public long version = 1;                       // UpdateTime
    public final List<Item> items = new ArrayList<>();
    public final List<Mail> mails = new ArrayList<>();
    public final Map<String, String> friends = new LinkedHashMap<>();   // friend id -> ok | reAdd | other
    public final Set<String> friendList = new LinkedHashSet<>();        // ids sent by SetFriendList (presence)
    public final Set<String> blocked = new LinkedHashSet<>();
    public final Set<String> promotions = new LinkedHashSet<>();        // promotion ids bought

    Account(GameServer s, String id) {
        this.id = id;
        name = (id.startsWith("dh") ? "Guest" : "Player") + id.substring(id.length() - 6);
        chips = s.startChips;
        gold = s.startGold;
        loginAt = prevLoginAt = changedAt = seenAt = bonusAt = bonusXAt = System.currentTimeMillis();
        weekOf = weekStart().toEpochDay();
    }

    /** Marks a change: new UpdateTime. */
    public void touch() { version++; changedAt = System.currentTimeMillis(); }

    public void login() { prevLoginAt = loginAt; loginAt = System.currentTimeMillis(); }

    /** The item with this id that is still active (count > 0, time left), or null. Drops expired ones. */
    public Item item(String itemId) {
        long now = System.currentTimeMillis();
        items.removeIf(i -> i.expiresAt > 0 ? i.expiresAt <= now : i.volume <= 0);
        for (Item i : items) if (i.id.equals(itemId)) return i;
        return null;
    }

    /** Active VIP id (v001 highest) or null. */
    public String vip() {
        for (String v : new String[]{"v001", "v002", "v003", "v004"}) if (item(v) != null) return v;
        return null;
    }

    static LocalDate weekStart() { return LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)); }

    /** Zeroes the weekly counts when a new ranking week has begun. */
    public void rollWeek() {
        long w = weekStart().toEpochDay();
        if (w != weekOf) { weekOf = w; weekWin = weekWinx = weekNgo = 0; }
    }

    private static long secs(long untilMs) { return Math.max(0, (untilMs - System.currentTimeMillis() + 999) / 1000); }
    private static long days(long sinceMs) { return sinceMs == 0 ? 9999 : Math.max(0, (System.currentTimeMillis() - sinceMs) / 86_400_000L); }

    /** The full PlayerInfo document (contract §4): all scalars and lists, PlayerID last. */
    public String playerInfo(GameServer s) {
        rollWeek();
        item("");   // drop expired items
        long weekLeft = secs(weekStart().plusWeeks(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        StringBuilder b = new StringBuilder(GameServer.XML).append("<PlayerInfo xmlns=\"http://tempuri.org/\">");
        Object[] kv = {"Chips", chips, "Golds", gold, "VIPPoint", vipPoint, "Levels", level, "LevelsPoint", levelPoint,
                "GamePlayCount", gamePlay, "GameWinCount", gameWin, "GameWinxCount", gameWinx, "GameNgo", gameNgo,
                "WeekGameWinCount", weekWin, "WeekGameWinxCount", weekWinx, "WeekGameNgo", weekNgo,
                "WeekTimeInterval", weekLeft, "BonusNextTimeInterval", secs(bonusAt),
                "BonusXNextTimeInterval", secs(bonusXAt), "Spin", spin, "SpinX", spinX,
                "TourNo1Count", tour1, "TourNo2Count", tour2, "TourNo3Count", tour3,
                "CountBuyGolds", countBuyGolds, "CountBuyChips", countBuyChips,
                "DateBuyGoldsAgoDays", days(buyGoldAt), "DateBuyChipsAgoDays", days(buyChipsAt),
                "DateLoginAgoDays", days(prevLoginAt), "DateDataLastUpdateAgoDays", days(changedAt),
                "ReqSpinPlayer1", req1, "ReqSpinPlayer2", req2, "ReqSpinPlayer3", req3, "UpdateTime", version};
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null && !String.valueOf(kv[i + 1]).isBlank()) b.append(GameServer.el((String) kv[i], kv[i + 1]));
        b.append("<Items>");
        for (Item i : items)
            b.append("<Item>").append(GameServer.el("ItemID", i.id)).append(GameServer.el("ItemPlayerID", id))
             .append(GameServer.el("ItemType", i.type)).append(GameServer.el("ItemVolumn", i.volume))
             .append(GameServer.el("ItemTimeInterval", secs(i.expiresAt))).append("</Item>");
        b.append("</Items><Mails>");
        for (Mail m : mails)
            b.append("<Mail>").append(GameServer.el("MailID", m.id)).append(GameServer.el("MailType", m.type))
             .append(GameServer.el("FromPlayerID", m.from)).append(GameServer.el("ToPlayerID", m.to))
             .append(GameServer.el("Subject", m.subject)).append(GameServer.el("Content", m.content)).append("</Mail>");
        b.append("</Mails><ListFriends>");
        friends.forEach((f, st) -> {
            Account fa = s.accounts.get(f);
            b.append("<ListFriend>").append(GameServer.el("FriendPlayerID", f)).append(GameServer.el("FriendStatus", st))
             .append(GameServer.el("FriendPlayerName", fa == null ? f : fa.name)).append("</ListFriend>");
        });
        b.append("</ListFriends><BlockUsers>");
        for (String x : blocked) b.append(GameServer.el("string", x));
        b.append("</BlockUsers><Promotions>");
        for (String x : promotions) b.append(GameServer.el("PromotionID", x));
        return b.append("</Promotions>").append(GameServer.el("PlayerID", id)).append("</PlayerInfo>").toString();
    }
}
