// Stand-in for the game's server (not the real one): friends, profiles, blocking, mail and invitations.
// GetPlayerInfo / ZCheckPlayerInfo (another player's public profile), ZAddFriend, ZReFriend, ZBuyBlockUser,
// ZBuyUnblockUser, FriendReq (request / private-room mails), AcceptReq, RejectReq, and ServerOnline's
// AnswerFollow (InviteFollow, both forms, is in TableOps) (contract §9, §10 #8-13, #25-27, #33-34).
package stub.server;

final class SocialOps {
    private SocialOps() {}

    private static long mailSeq;

    static void register(GameServer s) {
        // §10 #8: the viewed player's public numbers, VIP items and PlayerID last; unknown id -> no PlayerID.
        s.on("GetPlayerInfo", p -> publicInfo(s, s.account(p.get("playerid"))));
        // §10 #9: the typed id, found or not.
        s.on("ZCheckPlayerInfo", p -> publicInfo(s, s.account(p.get("playerid", "").trim())));

        // §9: a request shows as reAdd in the target's profile; mine keeps "add" (known, not a friend).
        // Asking one who already asked me makes both friends.
        s.on("ZAddFriend", p -> {
            Account a = s.accountOrNew(p.get("PlayerID"));
            if (a == null) return empty();
            Account t = s.account(p.get("AddPlayerID"));
            if (t != null && !t.id.equals(a.id) && !"ok".equals(a.friends.get(t.id))) {
                if ("reAdd".equals(a.friends.get(t.id))) { a.friends.put(t.id, "ok"); t.friends.put(a.id, "ok"); }
                else { a.friends.put(t.id, "add"); t.friends.put(a.id, "reAdd"); }
                a.touch();
                t.touch();
            }
            return a.playerInfo(s);
        });

        // §9: Type=ok accepts a request (both ok), no drops it, del ends the friendship on both sides.
        s.on("ZReFriend", p -> {
            Account a = s.accountOrNew(p.get("PlayerID"));
            if (a == null) return empty();
            String other = p.get("RePlayerID", "").trim();
            Account t = s.account(other);
            String type = p.get("Type", "");
            if (type.equals("ok") && "reAdd".equals(a.friends.get(other)) && t != null) {
                a.friends.put(other, "ok");
                t.friends.put(a.id, "ok");
            } else if (type.equals("no") && "reAdd".equals(a.friends.get(other))) {
                a.friends.remove(other);
                if (t != null) t.friends.remove(a.id);
            } else if (type.equals("del")) {
                a.friends.remove(other);
                if (t != null) t.friends.remove(a.id);
            } else return a.playerInfo(s);
            a.touch();
            if (t != null) t.touch();
            return a.playerInfo(s);
        });

        // §9: free while fewer than 3 are blocked, then 1 gold each; without the gold the profile stays as it was.
        s.on("ZBuyBlockUser", p -> {
            Account a = s.accountOrNew(p.get("playerid"));
            if (a == null) return empty();
            String b = p.get("blockplayerid", "").trim();
            if (b.isEmpty() || b.equals(a.id) || a.blocked.contains(b)) return a.playerInfo(s);
            if (a.blocked.size() > 2) {
                if (a.gold < 1) return a.playerInfo(s);
                a.gold--;
            }
            a.blocked.add(b);
            a.touch();
            return a.playerInfo(s);
        });
        s.on("ZBuyUnblockUser", p -> {
            Account a = s.accountOrNew(p.get("playerid"));
            if (a == null) return empty();
            if (a.blocked.remove(p.get("blockplayerid", "").trim())) a.touch();
            return a.playerInfo(s);
        });

        // §7.1, §9: one mail per recipient. type=request: spin help (subject/content ignored); type=private: a
        // room invitation, Subject gameId#host:port and Content the city id as the inviting client sends them.
        s.on("FriendReq", p -> {
            Account a = s.accountOrNew(p.get("playerid"));
            String type = p.get("type", "");
            if (a == null || !(type.equals("request") || type.equals("private"))) return GameServer.str("false");
            String subject = p.get("subject", "-"), content = p.get("content", "-");
            if (type.equals("private") && !subject.contains("#")) return GameServer.str("false");
            int n = 0;
            for (String id : p.get("toplayerid", "").split(",")) {
                Account t = s.accountOrNew(id.trim());
                if (t == null || t.id.equals(a.id)) continue;
                t.mails.add(type.equals("request")
                        ? new Account.Mail("s" + ++mailSeq, type, a.id, t.id, "-", "-")
                        : new Account.Mail("s" + ++mailSeq, type, a.id, t.id, subject, content));
                t.touch();
                n++;
            }
            return GameServer.str(n > 0);
        });

        // §9: helping fills the asker's next ReqSpinPlayer slot; the third helper turns the three into a special spin.
        s.on("AcceptReq", p -> {
            Account a = s.accountOrNew(p.get("playerid"));
            Account.Mail m = a == null ? null : mail(a, p.get("mailid"));
            if (m == null || !m.type.equals("request")) return GameServer.str("false");
            a.mails.remove(m);
            a.touch();
            Account r = s.account(m.from);
            if (r != null && !a.id.equals(r.req1) && !a.id.equals(r.req2)) {
                if (r.req1 == null) r.req1 = a.id;
                else if (r.req2 == null) r.req2 = a.id;
                else { r.req1 = r.req2 = null; r.spinX++; }
                r.touch();
            }
            return GameServer.str("true");
        });
        s.on("RejectReq", p -> {
            Account a = s.accountOrNew(p.get("playerid"));
            Account.Mail m = a == null ? null : mail(a, p.get("mailid"));
            if (m == null) return GameServer.str("false");
            a.mails.remove(m);
            a.touch();
            return GameServer.str("true");
        });

        // §9 follow: the friend (playerid) accepted at the table; the follower's record gets "ok" to join them.
        s.on("AnswerFollow", p -> {
            Account o = s.account(p.get("playerid")), f = s.account(p.get("playeridfollow"));
            if (o == null || f == null) return GameServer.str("false");
            s.presence(f.id).follow(o.id, "ok");
            return GameServer.str("true");
        });
    }

    static Account.Mail mail(Account a, String id) {
        for (Account.Mail m : a.mails) if (m.id.equals(id)) return m;
        return null;
    }

    static String empty() { return GameServer.XML + "<PlayerInfo xmlns=\"http://tempuri.org/\"/>"; }

    /** Another player's profile card (§10 #8): numbers, stars, active VIP item, PlayerID last. */
    static String publicInfo(GameServer s, Account a) {
        if (a == null) return empty();
        StringBuilder b = new StringBuilder(GameServer.XML).append("<PlayerInfo xmlns=\"http://tempuri.org/\">");
        Object[] kv = {"Chips", a.chips, "Levels", a.level, "LevelsPoint", a.levelPoint, "GamePlayCount", a.gamePlay,
                "GameWinCount", a.gameWin, "GameWinxCount", a.gameWinx, "GameNgo", a.gameNgo,
                "TourNo1Count", a.tour1, "TourNo2Count", a.tour2, "TourNo3Count", a.tour3};
        for (int i = 0; i < kv.length; i += 2) b.append(GameServer.el((String) kv[i], kv[i + 1]));
        String vip = a.vip();
        b.append("<Items>");
        if (vip != null) {
            Account.Item v = a.item(vip);
            b.append("<Item>").append(GameServer.el("ItemID", v.id)).append(GameServer.el("ItemPlayerID", a.id))
             .append(GameServer.el("ItemType", v.type)).append(GameServer.el("ItemVolumn", v.volume))
             .append(GameServer.el("ItemTimeInterval", Math.max(1, (v.expiresAt - System.currentTimeMillis()) / 1000)))
             .append("</Item>");
        }
        return b.append("</Items>").append(GameServer.el("PlayerID", a.id)).append("</PlayerInfo>").toString();
    }
}
