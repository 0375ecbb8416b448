// Stand-in for the game's server (not the real one): one entry of the promotion list (contract §6 NewsInfo, §7.3).
package stub.server;

public class Promotion {
    public final String id, type;       // type: promotion (buy) | gift | applink | news | extra
    public final int golds, chips;      // price (promotion): gold if > 0, else chips
    public final String gift;           // what a buy/claim gives: "chips,spins,keys,time,brain" (§7.2)
    public final String condition;      // §7.3 clauses, or null = none
    public final String link;           // applink target, or null
    public final boolean onlyOne;
    public final int color;             // RGB of the generated picture

    public Promotion(String id, String type, int golds, int chips, String gift, String condition, String link, boolean onlyOne, int color) {
        this.id = id; this.type = type; this.golds = golds; this.chips = chips; this.gift = gift;
        this.condition = condition; this.link = link; this.onlyOne = onlyOne; this.color = color;
    }

    public String xml(GameServer s) {
        return "<Promotion>" + GameServer.el("PromotionID", id) + GameServer.el("PromotionType", type)
                + GameServer.el("PromotionGolds", golds) + GameServer.el("PromotionChips", chips)
                + GameServer.el("PromotionGift", gift) + GameServer.el("PromotionTimeInterval", 604800)
                + (condition == null ? "" : GameServer.el("PromotionConditon", condition))
                + (link == null ? "" : GameServer.el("PromotionLinkURL", link))
                + GameServer.el("PromotionImageURL", "http://" + s.publicHost() + "/promo/" + id + ".png")
                + GameServer.el("isOnlyOne", onlyOne) + "</Promotion>";
    }
}
