// Stand-in for the game's server (not the real one): what the lobby polls. CheckFriendOnline (presence), SetFriendList,
// ZGetPlayerInfoAllByPlayer / ZGetPlayerRankingAll (weekly-win rankings), ZGetPromotions (+ the promotion pictures),
// ZBuyPromotion (buy a promotion, claim a gift), and an empty ZGetTournamentEvent3 until TournamentOps replaces it.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.*;
import javax.imageio.ImageIO;

final class LobbyOps {
    private LobbyOps() {}

    static void register(GameServer s) {
        if (s.promotions.isEmpty()) s.promotions.addAll(List.of(
                new Promotion("pro01", "promotion", 5, 0, "300000,0,0,0,0", null, null, false, 0x2E7D32),
                new Promotion("pro02", "promotion", 0, 20000, "0,0,3,0,0", "view=all,countbuychips:==:0:&&", null, true, 0x1565C0),
                new Promotion("pro03", "gift", 0, 0, "20000,0,0,0,0", null, null, true, 0xC62828),
                new Promotion("pro04", "applink", 0, 0, "0,0,0,0,0", null,
                        "https://play.google.com/store/apps/details?id=com.quavezo.dummyhero", false, 0x6A1B9A)));

        // §6: records the caller's state, answers the caller, online friends and the pending follow target.
        s.on("CheckFriendOnline", p -> {
            Account a = s.accountOrNew(p.get("PlayerID"));
            StringBuilder b = new StringBuilder(GameServer.XML).append("<ArrayOfPlayerOnlineStatus xmlns=\"http://tempuri.org/\">");
            if (a == null) return b.append("</ArrayOfPlayerOnlineStatus>").toString();
            Presence me = s.presence(a.id);
            me.seenAt = System.currentTimeMillis();
            me.gameId = p.get("GameID", me.gameId);
            me.server5 = p.get("Server5IP", me.server5);
            me.cityId = p.get("CityID", me.cityId);
            me.isPrivate = p.get("isPrivate", me.isPrivate);
            me.gameStatus = p.get("GameStatus", me.gameStatus);
            me.server3 = p.get("Server3IP", me.server3);
            String name = p.get("playername", "").trim();
            if (!name.isEmpty() && !name.equals("null")) a.name = name;
            me.name = a.name;
            Set<String> ids = new LinkedHashSet<>(List.of(a.id));
            for (String f : a.friendList) if (s.presence.containsKey(f) && s.presence.get(f).online(s)) ids.add(f);
            a.friends.forEach((f, st) -> { if (st.equals("ok") && s.presence.containsKey(f) && s.presence.get(f).online(s)) ids.add(f); });
            expire(s, me);
            if (!me.follow.equals("-") && s.presence.containsKey(me.follow)) ids.add(me.follow);
            for (String id : ids) { Presence x = s.presence.get(id); expire(s, x); b.append(x.xml()); }
            return b.append("</ArrayOfPlayerOnlineStatus>").toString();
        });

        // §10 #32: the ids (Facebook friends + ok friends) whose presence the caller sees.
        s.on("SetFriendList", p -> {
            Account a = s.accountOrNew(p.get("playerid"));
            if (a == null) return GameServer.str("false");
            a.friendList.clear();
            for (String f : p.get("ListFriendID", "").split(",")) if (!f.isBlank() && !f.equals(a.id)) a.friendList.add(f.trim());
            return GameServer.str("true");
        });

        // §5 ranking lists: one row per known player, by weekly wins.
        s.on("ZGetPlayerInfoAllByPlayer", p -> {
            Set<String> ids = new LinkedHashSet<>();
            for (String f : p.get("players", "").split(",")) if (!f.isBlank()) ids.add(f.trim());
            Account me = s.accountOrNew(p.get("byplayerid"));
            if (me != null) ids.add(me.id);
            List<Account> l = new ArrayList<>();
            for (String id : ids) if (s.accounts.containsKey(id)) l.add(s.accounts.get(id));
            return ranking(l);
        });
        s.on("ZGetPlayerRankingAll", p -> {
            s.accountOrNew(p.get("playerid"));
            return ranking(new ArrayList<>(s.accounts.values()));
        });

        // Placeholder: no tournaments (TournamentOps registers the real one later).
        s.on("ZGetTournamentEvent3", p -> GameServer.XML + "<TournamentEvents xmlns=\"http://tempuri.org/\">"
                + GameServer.el("UpdateTime", "1") + "</TournamentEvents>");

        s.on("ZGetPromotions", p -> {
            StringBuilder b = new StringBuilder(GameServer.XML).append("<ArrayOfPromotion xmlns=\"http://tempuri.org/\">");
            for (Promotion x : s.promotions) b.append(x.xml(s));
            return b.append("</ArrayOfPromotion>").toString();
        });

        // §10 #20: a promotion is paid in gold if it has a gold price, else in chips; a gift is free. Either gives its
        // PromotionGift (§7.2: chips, special spins, keys, time items, brain items) and is recorded as bought.
        // Refused (no PlayerID): unknown id or type, short of the price, or a one-only item already bought.
        s.on("ZBuyPromotion", p -> {
            Account a = s.accountOrNew(p.get("playerid"));
            Promotion pr = null;
            for (Promotion q : s.promotions) if (q.id.equals(p.get("promotionid"))) pr = q;
            String refused = GameServer.XML + "<PlayerInfo xmlns=\"http://tempuri.org/\"/>";
            if (a == null || pr == null || !(pr.type.equals("promotion") || pr.type.equals("gift"))) return refused;
            if (pr.onlyOne && a.promotions.contains(pr.id)) return refused;
            if (pr.type.equals("promotion")) {
                if (pr.golds > 0 ? a.gold < pr.golds : pr.chips <= 0 || a.chips < pr.chips) return refused;
                if (pr.golds > 0) a.gold -= pr.golds; else a.chips -= pr.chips;
            }
            String[] g = pr.gift.split(",");
            a.chips += Long.parseLong(g[0]);
            a.spinX += Long.parseLong(g[1]);
            String[] items = {"i003", "i002", "i004"};
            for (int i = 0; i < 3; i++) {
                int n = Integer.parseInt(g[i + 2]);
                if (n <= 0) continue;
                Account.Item it = a.item(items[i]);
                if (it == null) a.items.add(new Account.Item(items[i], "item", n, 0));
                else it.volume += n;
            }
            a.promotions.add(pr.id);
            a.touch();
            return a.playerInfo(s);
        });
    }

    /** Drops an invite/follow older than stub.followSeconds. */
    static void expire(GameServer s, Presence x) {
        if (!x.answer.equals("-") && System.currentTimeMillis() - x.followAt > s.followSeconds * 1000) x.clearFollow();
    }

    static String ranking(List<Account> l) {
        l.forEach(Account::rollWeek);
        l.sort((x, y) -> Long.compare(y.weekWin, x.weekWin));
        StringBuilder b = new StringBuilder(GameServer.XML).append("<TournamentEvents xmlns=\"http://tempuri.org/\">")
                .append(GameServer.el("UpdateTime", System.currentTimeMillis()));
        for (int i = 0; i < l.size() && i < 100; i++) {
            Account a = l.get(i);
            String vip = a.vip();
            b.append("<AllTournamentEvent>").append(GameServer.el("TournEventID", a.id)).append(GameServer.el("TournEventType", "Rank"))
             .append(GameServer.el("TargetGameWinCount", a.weekWin)).append(GameServer.el("PriceChip", i + 1))
             .append(GameServer.el("Reward1", vip == null ? "none" : vip)).append("</AllTournamentEvent>");
        }
        return b.append("</TournamentEvents>").toString();
    }

    /** GET /promo/<id>.png: a plain picture in the promotion's colour (the client caches it by file name). */
    static void image(GameServer s, HttpExchange x, String path) throws IOException {
        String id = path.substring(7).replace(".png", "");
        Promotion pr = null;
        synchronized (s) { for (Promotion q : s.promotions) if (q.id.equals(id)) pr = q; }
        if (pr == null) { x.sendResponseHeaders(404, -1); return; }
        BufferedImage img = new BufferedImage(510, 392, BufferedImage.TYPE_INT_RGB);
        for (int yy = 0; yy < 392; yy++)
            for (int xx = 0; xx < 510; xx++) img.setRGB(xx, yy, yy > 300 ? 0xFFFFFF : pr.color);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        x.getResponseHeaders().set("Content-Type", "image/png");
        x.sendResponseHeaders(200, bo.size());
        x.getResponseBody().write(bo.toByteArray());
    }
}
