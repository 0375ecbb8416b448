// Stand-in for the game's server (not the real one): sign-in and the caller's profile.
// GetGateWay, LoginGuest (guest device id or Play Games id), CheckOut (Facebook logout), ZGetPlayerInfo3.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class PlayerOps {
    private PlayerOps() {}

    static void register(GameServer s) {
        // §4: PlayerID = lowest accepted app version, ReqSpinPlayer1 = the player-info host (this server).
        s.on("GetGateWay", p -> GameServer.XML + "<PlayerInfo xmlns=\"http://tempuri.org/\">"
                + GameServer.el("ReqSpinPlayer1", s.publicHost()) + GameServer.el("PlayerID", s.minVersion) + "</PlayerInfo>");

        // §3/§7.4: the same uid always gets the same id, "dh" + 10 digits; blank uid -> "false".
        s.on("LoginGuest", p -> {
            String uid = p.get("uid", "").trim();
            if (uid.isEmpty() || uid.equals("null")) return GameServer.str("false");
            String id = s.uids.get(uid);
            if (id == null) {
                byte[] h = MessageDigest.getInstance("SHA-256").digest(uid.getBytes(StandardCharsets.UTF_8));
                long n = 0;
                for (int i = 0; i < 8; i++) n = n << 8 | (h[i] & 0xff);
                n = Math.floorMod(n, 10_000_000_000L);
                while (s.accounts.containsKey(id = String.format("dh%010d", n))) n = (n + 1) % 10_000_000_000L;
                s.uids.put(uid, id);
            }
            Account a = s.accountOrNew(id);
            a.uid = uid;
            a.login();
            return GameServer.str(id);
        });

        // Facebook logout: nothing kept about notification ids, so nothing to undo.
        s.on("CheckOut", p -> GameServer.str("true"));

        // §4, §10 #6: the caller's whole profile; unknown ids (Facebook players) get a new account.
        s.on("ZGetPlayerInfo3", p -> {
            Account a = s.accountOrNew(p.get("playerid"));
            if (a == null) return GameServer.XML + "<PlayerInfo xmlns=\"http://tempuri.org/\"/>";
            long now = System.currentTimeMillis();
            if ("0".equals(p.get("updatetime")) && now - a.seenAt > 600_000) a.login();   // a new session
            a.seenAt = now;
            return a.playerInfo(s);
        });
    }
}
