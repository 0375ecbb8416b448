// Stand-in for the game's server (not the real one): tournaments and events (contract §5, §7.1, §7.2, §10 #7, #22, #27, #28).
// It keeps tournaments (type Win, Winx, Ngo, Chip) and events (type Event) with their fee, targets, prizes and end time, and
// the players who joined them; a player's score is what their counts (wins, winx, ngo, chips) grew by since joining.
// ZGetTournamentEvent3 lists them, ZJoinTournamentEvent3 joins one for its fee, ZGetPlayerInfoRealTime answers the profile,
// RejectReq deletes a mail. Once a second it ends what ran out, and the ranking week when a new one has begun, mailing the
// results (endWin/endWinx/endNgo/endChip, endEvent, endTotalRanking/endFriendRanking) and crediting the prizes.
// Setting: stub.tournaments=true starts with three tournaments and an event running (default: none).
package stub.server;

import java.util.*;

public final class TournamentOps {
    private TournamentOps() {}

    /** One tournament or event. */
    public static class Tour {
        public final String id, type;       // Win | Winx | Ngo | Chip | Event
        public final int priceChip, priceKey;   // fee in chips, else in keys (i003)
        public final long[] targets;        // Event: wins, winx, ngo, chips to reach
        public final String[] rewards;      // §7.2 prize of rank 1..3, "no" = none; an Event's reward is the first
        public long endsAt;                 // epoch ms
        public final Map<String, long[]> joined = new LinkedHashMap<>();   // player id -> wins, winx, ngo, chips at joining

        public Tour(String id, String type, int priceChip, int priceKey, long[] targets, String[] rewards, long seconds) {
            this.id = id; this.type = type; this.priceChip = priceChip; this.priceKey = priceKey;
            this.targets = targets; this.rewards = rewards; endsAt = System.currentTimeMillis() + seconds * 1000;
        }
    }

    public static final List<Tour> tours = new ArrayList<>();
    /** Epoch day of the Monday of the ranking week in progress. */
    public static long week = Account.weekStart().toEpochDay();
    static long version = 1, mailSeq;
    static String shown = "";

    static final String[] WEEK_TOTAL = {"xchip=1000000,xspecialspin=3", "xchip=500000,xspecialspin=2", "xchip=200000,xspecialspin=1"};
    static final String[] WEEK_FRIEND = {"xchip=30000", "xchip=20000", "xchip=10000"};

    static void register(GameServer s) {
        if (Boolean.getBoolean("stub.tournaments") && tours.isEmpty()) tours.addAll(List.of(
                new Tour("t1", "Win", 1000, 0, new long[4], new String[]{"100000,0,0,0,0", "50000,0,0,0,0", "20000,0,0,0,0"}, 3 * 86400),
                new Tour("t2", "Chip", 0, 1, new long[4], new String[]{"0,3,0,0,0", "0,2,0,0,0", "0,1,0,0,0"}, 2 * 86400),
                new Tour("t3", "Ngo", 5000, 0, new long[4], new String[]{"0,0,3,0,0", "0,0,2,0,0", "no"}, 86400),
                new Tour("e1", "Event", 2000, 0, new long[]{3, 1, 1, 10000}, new String[]{"50000,0,0,0,0", "no", "no"}, 2 * 86400)));
        Timer timer = new Timer("stub-tournaments", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try { synchronized (s) { settle(s); } } catch (Exception e) { e.printStackTrace(); }
            }
        }, 1000, 1000);

        // §10 #28: every running tournament and event; UpdateTime changes whenever the list does.
        s.on("ZGetTournamentEvent3", p -> {
            settle(s);
            return list(s);
        });

        // §10 #22: the fee leaves the account and the caller joins; refused (the list unchanged) when they cannot pay,
        // have joined already or the tournament is over.
        s.on("ZJoinTournamentEvent3", p -> {
            settle(s);
            Account a = s.accountOrNew(p.get("playerid"));
            Tour t = null;
            for (Tour x : tours) if (x.id.equals(p.get("tourneventid", "").trim())) t = x;
            Account.Item key = a == null ? null : a.item("i003");
            int keys = key == null ? 0 : key.volume;
            if (a != null && t != null && !t.joined.containsKey(a.id) && a.chips >= t.priceChip && keys >= t.priceKey) {
                a.chips -= t.priceChip;
                if (t.priceKey > 0) key.volume -= t.priceKey;
                a.touch();
                join(t, a);
            }
            return list(s);
        });

        // §10 #7: the caller's whole profile, as ZGetPlayerInfo3 answers it.
        s.on("ZGetPlayerInfoRealTime", p -> {
            Account a = s.accountOrNew(p.get("playerid"));
            return a == null ? GameServer.XML + "<PlayerInfo xmlns=\"http://tempuri.org/\"/>" : a.playerInfo(s);
        });
    }

    /** Adds the player to the tournament, counting their score from now. */
    public static void join(Tour t, Account a) { t.joined.put(a.id, new long[]{a.gameWin, a.gameWinx, a.gameNgo, a.chips}); }

    /** What the player's wins, winx, ngo and chips grew by since joining (0..2^31-1 each). */
    static long[] score(GameServer s, Tour t, String id) {
        Account a = s.account(id);
        long[] base = t.joined.get(id), now = {a.gameWin, a.gameWinx, a.gameNgo, a.chips}, v = new long[4];
        for (int i = 0; i < 4; i++) v[i] = Math.max(0, Math.min(Integer.MAX_VALUE, now[i] - base[i]));
        return v;
    }

    /** The joined players, best first: by the type's score (an Event by wins). */
    static List<String> ranked(GameServer s, Tour t) {
        int k = Math.max(0, List.of("Win", "Winx", "Ngo", "Chip").indexOf(t.type));
        List<String> l = new ArrayList<>();
        for (String id : t.joined.keySet()) if (s.account(id) != null) l.add(id);
        l.sort((x, y) -> Long.compare(score(s, t, y)[k], score(s, t, x)[k]));
        return l;
    }

    /** The §5 list; the version moves on when anything but the time left has changed since the last list. */
    static String list(GameServer s) {
        StringBuilder out = new StringBuilder(), sig = new StringBuilder();
        for (Tour t : tours) {
            String head = "<AllTournamentEvent>" + GameServer.el("TournEventID", t.id) + GameServer.el("TournEventType", t.type)
                    + GameServer.el("TargetGameWinCount", t.targets[0]) + GameServer.el("TargetGameWinxCount", t.targets[1])
                    + GameServer.el("TargetGameNgo", t.targets[2]) + GameServer.el("TargetGameChip", t.targets[3])
                    + GameServer.el("PriceChip", t.priceChip) + GameServer.el("PriceKey", t.priceKey)
                    + GameServer.el("JoinCount", t.joined.size()) + GameServer.el("Reward1", t.rewards[0])
                    + GameServer.el("Reward2", t.rewards[1]) + GameServer.el("Reward3", t.rewards[2]);
            StringBuilder joins = new StringBuilder();
            List<String> r = ranked(s, t);
            for (int i = 0; i < r.size(); i++) {
                Account a = s.account(r.get(i));
                long[] v = score(s, t, a.id);
                String vip = a.vip();
                joins.append("<JoinedTournamentEvent>").append(GameServer.el("PlayerID", a.id)).append(GameServer.el("Level", a.level))
                     .append(GameServer.el("Level_Point", a.levelPoint)).append(GameServer.el("No", i + 1))
                     .append(GameServer.el("GameWinCount", v[0])).append(GameServer.el("GameWinxCount", v[1]))
                     .append(GameServer.el("GameNgo", v[2])).append(GameServer.el("GameChip", v[3]))
                     .append(GameServer.el("VipID", vip == null ? "none" : vip)).append("</JoinedTournamentEvent>");
            }
            double left = Math.max(0, t.endsAt - System.currentTimeMillis()) / 1000.0;
            out.append(head).append(GameServer.el("TournTimeInterval", left)).append(joins).append("</AllTournamentEvent>");
            sig.append(head).append(joins);
        }
        if (!sig.toString().equals(shown)) { shown = sig.toString(); version++; }
        return GameServer.XML + "<TournamentEvents xmlns=\"http://tempuri.org/\">" + GameServer.el("UpdateTime", version)
                + out + "</TournamentEvents>";
    }

    /** Ends the tournaments and events that ran out, and the ranking week once a new one has begun; mails the results. */
    public static void settle(GameServer s) {
        long now = System.currentTimeMillis();
        for (Iterator<Tour> it = tours.iterator(); it.hasNext(); ) {
            Tour t = it.next();
            if (t.endsAt > now) continue;
            it.remove();
            List<String> r = ranked(s, t);
            for (int i = 0; i < r.size(); i++) {
                Account a = s.account(r.get(i));
                long[] v = score(s, t, a.id);
                if (t.type.equals("Event")) {
                    boolean pass = v[0] >= t.targets[0] && v[1] >= t.targets[1] && v[2] >= t.targets[2] && v[3] >= t.targets[3];
                    String subject = t.targets[0] + "," + t.targets[1] + "," + t.targets[2] + "," + t.targets[3]
                            + "," + v[0] + "," + v[1] + "," + v[2] + "," + v[3];
                    mail(a, "endEvent", subject, pass ? t.rewards[0] : "0,0,0,0,0");
                } else {
                    String prize = i < 3 && !t.rewards[i].equals("no") ? t.rewards[i] : "0,0,0,0,0";
                    if (i == 0) a.tour1++;
                    if (i == 1) a.tour2++;
                    if (i == 2) a.tour3++;
                    mail(a, "end" + t.type, String.valueOf(i + 1), prize);
                }
            }
        }
        long w = Account.weekStart().toEpochDay();
        if (w != week) {
            long ended = week;
            week = w;
            List<Account> l = new ArrayList<>();
            for (Account a : s.accounts.values()) if (a.weekOf == ended && a.weekWin > 0) l.add(a);
            l.sort((x, y) -> Long.compare(y.weekWin, x.weekWin));
            for (int i = 0; i < 3 && i < l.size(); i++) mail(l.get(i), "endTotalRanking", "No. " + (i + 1), WEEK_TOTAL[i]);
            for (Account a : l) {
                List<Account> g = new ArrayList<>(List.of(a));
                a.friends.forEach((f, st) -> { if (st.equals("ok") && l.contains(s.account(f))) g.add(s.account(f)); });
                g.sort((x, y) -> Long.compare(y.weekWin, x.weekWin));
                int i = g.indexOf(a);
                if (g.size() > 1 && i < 3) mail(a, "endFriendRanking", "No. " + (i + 1), WEEK_FRIEND[i]);
            }
        }
    }

    /** Mails a result and credits its prize: "chips,spins,keys,time,brain" (§7.2) or "xchip=N,…" (§7.1). */
    static void mail(Account a, String type, String subject, String content) {
        a.mails.add(new Account.Mail("tr" + ++mailSeq, type, "system", a.id, subject, content));
        List<String> kinds = List.of("xchip", "xspecialspin", "xkey", "xtime", "xbrain");
        String[] f = content.split(",");
        for (int i = 0; i < f.length; i++) {
            String[] kv = f[i].split("=");
            int k = kv.length == 2 ? kinds.indexOf(kv[0]) : i;
            long n = Long.parseLong(kv[kv.length - 1]);
            if (k == 0) a.chips += n;
            else if (k == 1) a.spinX += n;
            else if (n > 0) {
                String id = k == 2 ? "i003" : k == 3 ? "i002" : "i004";
                Account.Item it = a.item(id);
                if (it == null) a.items.add(new Account.Item(id, "item", (int) n, 0));
                else it.volume += n;
            }
        }
        a.touch();
    }
}
