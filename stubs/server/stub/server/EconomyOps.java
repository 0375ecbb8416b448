// Stand-in for the game's server (not the real one): shop, chips, gold, items, VIP and the spin wheels.
// ZBuyChip2 (gold -> chips), ZBuyGoldVerifyGoogle2 (a Play Billing receipt -> gold and VIP points), ZGetItemData (the
// catalogue), ZBuyItemStk (sticker packs for chips or gold, item packs for gold), ZBuyVIP (points -> VIP),
// ZBonusChip2 (free chip wheel), ZBonusX2 (special wheel). Contract §7.4, §7.5, §10 #14-19, #30.
package stub.server;

import java.util.*;
import java.util.regex.*;

final class EconomyOps {
    private EconomyOps() {}

    static final long HOUR = 3_600_000L, DAY = 24 * HOUR;

    /** Chips for gold: productid -> {gold price, chips}. */
    static final Map<String, long[]> CHIPS = new LinkedHashMap<>();
    /** Gold for money: productid (as sent) -> gold; VIP points are gold / 5 (the VIP panel's "5 Gold = 1 Point"). */
    static final Map<String, Long> GOLD = new LinkedHashMap<>();
    /** Item packs for gold: "<item>.<gold price>" -> count, or hours for the timed i001. */
    static final Map<String, Integer> PACKS = new LinkedHashMap<>();
    /** VIP levels: id -> points; each lasts VIP_DAYS. */
    static final Map<String, Long> VIP = new LinkedHashMap<>();
    static final int VIP_DAYS = 30;
    static final long[] CHIP_SPIN = {1000, 750, 500, 250};

    /** A sticker pack of the catalogue. */
    record Pack(String id, int days, int priceChip, int priceGold, int stickers) {}
    static final List<Pack> STICKERS = List.of(new Pack("stk001", 30, 20000, 0, 6),
            new Pack("stk002", 30, 0, 10, 6), new Pack("stk003", 7, 50000, 0, 6));

    static {
        long[][] chips = {{5, 50_000}, {10, 110_000}, {25, 300_000}, {50, 650_000}, {100, 1_400_000}, {250, 3_750_000}};
        for (int i = 0; i < chips.length; i++) CHIPS.put("Chip" + (i + 1), chips[i]);
        GOLD.put("Dummy.Gold099", 10L);
        GOLD.put("Dummy.Gold499", 55L);
        GOLD.put("Dummy.Gold2499", 300L);
        GOLD.put("Dummy.Gold4999", 650L);
        GOLD.put("Dummy.Gold9999", 1400L);
        Object[] packs = {"i001.20", 24, "i001.100", 7 * 24, "i001.180", 15 * 24, "i001.300", 30 * 24,
                "i002.5", 1, "i002.20", 5, "i002.35", 10, "i003.5", 1, "i003.20", 5, "i003.35", 10,
                "i004.20", 1, "i004.90", 5, "i004.160", 10};
        for (int i = 0; i < packs.length; i += 2) PACKS.put((String) packs[i], (Integer) packs[i + 1]);
        VIP.put("v001", 1000L);
        VIP.put("v002", 500L);
        VIP.put("v003", 200L);
        VIP.put("v004", 100L);
    }

    static void register(GameServer s) {
        Set<String> tokens = new HashSet<>();   // purchase tokens already credited

        // §10 #16: gold -> chips by the table above; too little gold -> the unchanged profile.
        s.on("ZBuyChip2", p -> {
            Account a = s.accountOrNew(p.get("playerid"));
            if (a == null) return noPlayer();
            long[] c = CHIPS.get(p.get("productid", ""));
            if (c != null && a.gold >= c[0]) {
                a.gold -= c[0];
                a.chips += c[1];
                a.countBuyChips++;
                a.buyChipsAt = System.currentTimeMillis();
                a.touch();
            }
            return a.playerInfo(s);
        });

        // §10 #17: the receipt must name the product and be new; then gold and VIP points are credited.
        s.on("ZBuyGoldVerifyGoogle2", p -> {
            Account a = s.accountOrNew(p.get("playerid"));
            if (a == null) return noPlayer();
            String id = p.get("productid", ""), receipt = p.get("receiptdata", "");
            Long gold = GOLD.get(id);
            String token = json(receipt, "purchaseToken");
            if (gold != null && id.equalsIgnoreCase(json(receipt, "productId")) && "0".equals(json(receipt, "purchaseState"))
                    && token != null && !p.get("datasignature", "").isBlank() && tokens.add(token)) {
                a.gold += gold;
                a.vipPoint += gold / 5;
                a.countBuyGolds++;
                a.buyGoldAt = System.currentTimeMillis();
                a.touch();
            }
            return a.playerInfo(s);
        });

        // §6 ItemsInfo: the sticker packs on sale (the client lists only type stk), the item packs and the VIP levels.
        s.on("ZGetItemData", p -> {
            StringBuilder b = new StringBuilder(GameServer.XML).append("<ArrayOfAllItems xmlns=\"http://tempuri.org/\">");
            for (Pack k : STICKERS)
                b.append(item(k.id, "stk", k.days, k.priceChip, k.priceGold, k.stickers));
            Set<String> listed = new HashSet<>();
            for (String k : PACKS.keySet())   // each item once, at its lowest gold price
                if (listed.add(k.substring(0, 4))) b.append(item(k.substring(0, 4), "item", 0, 0, Integer.parseInt(k.substring(5)), 0));
            VIP.forEach((v, pts) -> b.append(item(v, "vip", VIP_DAYS, 0, 0, 0)));
            return b.append("</ArrayOfAllItems>").toString();
        });

        // §7.5: a sticker pack (its chip price, else its gold price) or "<item>.<gold price>"; refused -> unchanged profile.
        s.on("ZBuyItemStk", p -> {
            Account a = s.accountOrNew(p.get("playerid"));
            if (a == null) return noPlayer();
            String id = p.get("productid", "");
            long now = System.currentTimeMillis();
            Pack k = null;
            for (Pack x : STICKERS) if (x.id.equals(id)) k = x;
            if (k != null && (k.priceChip > 0 ? a.chips >= k.priceChip : a.gold >= k.priceGold)) {
                if (k.priceChip > 0) a.chips -= k.priceChip; else a.gold -= k.priceGold;
                Account.Item i = a.item(k.id);   // volume 0: the shop's first tab shows a pack's time left, not a count
                if (i == null) a.items.add(new Account.Item(k.id, "stk", 0, now + k.days * DAY));
                else i.expiresAt += k.days * DAY;
                a.touch();
            }
            Integer n = PACKS.get(id);
            long price = n == null ? 0 : Long.parseLong(id.substring(5));
            if (n != null && a.gold >= price) {
                a.gold -= price;
                credit(a, id.substring(0, 4), n);
                a.touch();
            }
            return a.playerInfo(s);
        });

        // §10 #18: points -> VIP for VIP_DAYS; already VIP or too few points -> no PlayerID ("already VIP").
        s.on("ZBuyVIP", p -> {
            Account a = s.accountOrNew(p.get("playerid"));
            if (a == null) return noPlayer();
            String v = p.get("productid", "");
            Long pts = VIP.get(v);
            if (pts == null || a.vip() != null || a.vipPoint < pts) return noPlayer();
            a.vipPoint -= pts;
            a.items.add(new Account.Item(v, "vip", 0, System.currentTimeMillis() + VIP_DAYS * DAY));
            a.touch();
            return a.playerInfo(s);
        });

        // §10 #14: a due free spin (Spin > 0, else the timer run out) credits Chips x the VIP multiplier; not due -> unchanged.
        s.on("ZBonusChip2", p -> {
            Account a = s.accountOrNew(p.get("PlayerID"));
            if (a == null) return noPlayer();
            long chips = p.l("Chips"), now = System.currentTimeMillis();
            boolean valid = false;
            for (long c : CHIP_SPIN) valid |= c == chips;
            if (valid && (a.spin > 0 || a.bonusAt <= now)) {
                if (a.spin > 0) a.spin--; else a.bonusAt = now + s.bonusSeconds * 1000;
                String v = a.vip();
                a.chips += chips * (v == null ? 1 : v.equals("v001") ? 100 : v.equals("v002") ? 50 : v.equals("v003") ? 20 : 10);
                a.touch();
            }
            return a.playerInfo(s);
        });

        // §10 #15: with SpinX > 0 the prize "<item>.<n>" (n hours for i001) x the VIP multiplier; the last one restarts the
        // countdown. No spin left or an unknown prize -> unchanged.
        s.on("ZBonusX2", p -> {
            Account a = s.accountOrNew(p.get("PlayerID"));
            if (a == null) return noPlayer();
            Matcher m = Pattern.compile("(i00[1-4])\\.(\\d+)").matcher(p.get("bonusproductid", ""));
            if (a.spinX > 0 && m.matches()) {
                int n = Integer.parseInt(m.group(2));
                if (Set.of(1, 3).contains(n) || m.group(1).equals("i001") && Set.of(12, 24).contains(n)) {
                    String v = a.vip();
                    credit(a, m.group(1), n * (v == null ? 1 : v.equals("v001") ? 10 : v.equals("v002") ? 5 : v.equals("v003") ? 2 : 1));
                    if (--a.spinX == 0) a.bonusXAt = System.currentTimeMillis() + s.bonusXSeconds * 1000;
                    a.touch();
                }
            }
            return a.playerInfo(s);
        });
    }

    /** Adds n to an item count, or n hours to the timed i001. */
    static void credit(Account a, String item, int n) {
        long now = System.currentTimeMillis();
        Account.Item i = a.item(item);
        boolean timed = item.equals("i001");
        if (i == null) a.items.add(new Account.Item(item, "item", timed ? 1 : n, timed ? now + n * HOUR : 0));
        else if (timed) i.expiresAt += n * HOUR;
        else i.volume += n;
    }

    static String item(String id, String type, int days, int priceChip, int priceGold, int stickers) {
        return "<AllItems>" + GameServer.el("ItemsID", id) + GameServer.el("ItemsType", type) + GameServer.el("isSaleEnable", true)
                + GameServer.el("ItemsExpireDay", days) + GameServer.el("PriceChip", priceChip) + GameServer.el("PriceGold", priceGold)
                + GameServer.el("ItemsSubVolumn", stickers) + "</AllItems>";
    }

    /** A PlayerInfo without PlayerID: the client's "not ok". */
    static String noPlayer() { return GameServer.XML + "<PlayerInfo xmlns=\"http://tempuri.org/\"/>"; }

    /** A top-level string or number value of a flat JSON object, or null. */
    static String json(String j, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(?:\"([^\"]*)\"|(-?\\d+))").matcher(j);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }
}
