// Stand-in for the game's server (not the real one): game tables (contract §8). GetNewGamePrivate3 hands out a table,
// CheckinNewGame2 seats the caller, ZUpdateGame2 and every GameRunning action answer with the whole table state
// (base64 of gzip; a SOAP envelope over UDP, a base64Binary document over HTTP). The state moves by itself on each
// request (Waiting -> Starting -> Playing -> PreEnding -> Ending -> Starting); it applies each action as §8.7 says and
// judges the card game only as far as the client shows it. Tables live in GameServer.tables.
// The extras: ChatMessage (text and stickers), GameStart and KickPlayer (private-room owner), ZUseItemCheck2 and PlusTime
// (items), and InviteFollow: GameRunning's follow request and ServerOnline's invite (one op name serves both).
//
// Settings (Java system properties, seconds): stub.waitSeconds (a public table's wait before it starts, 2),
// stub.startSeconds (5), stub.turnSeconds (30; then the stand-in draws and discards for the player),
// stub.preEndSeconds (5), stub.endSeconds (20), stub.chatSeconds (a chat line's time, 5), stub.plusSeconds (PlusTime, 15).
package stub.server;

import java.util.*;

public final class TableOps {
    private TableOps() {}

    /** A seated player. */
    public static class Seat {
        public final String id;
        public String name, vip;
        public int sit;
        public boolean first = true, kickExit, show2q;         // isFristPlay, isKickExit, showed 2 and Q this round
        public boolean inRound;                                 // dealt into the current round (a later arrival waits for the next)
        public final List<Integer> hand = new ArrayList<>();   // Cards
        public final List<Result> results = new ArrayList<>(); // ActionChip lines of the round (PreEnding, Ending)
        public final List<Chat> chats = new ArrayList<>();      // ChatMessages still showing
        public String followId = "-", followName = "-", followHost = "-";   // a pending follow request (GameRunning InviteFollow)
        public long followAt;                                   // epoch ms when it came
        public boolean plus;                                    // paid for one PlusTime (ZUseItemCheck2 i002)
        Seat(String id) { this.id = id; }
    }

    /** One round-result line (ActionChip). */
    public static class Result {
        public final String name;
        public final boolean borned;
        public final int multiply;
        public final long chips;
        Result(String name, boolean borned, int multiply, long chips) { this.name = name; this.borned = borned; this.multiply = multiply; this.chips = chips; }
    }

    /** One chat line: text, or "-" and a sticker id "<ItemsID>.<n>"; shown until the epoch ms until. */
    public static class Chat {
        public final String id, msg, stk;
        public final long until;
        Chat(String id, String msg, String stk, long until) { this.id = id; this.msg = msg; this.stk = stk; this.until = until; }
    }

    /** A meld: its cards in order; each card keeps its own owner and hidden flag. */
    public static class Meld {
        public final String owner;
        public final List<int[]> cards = new ArrayList<>();   // {card number, hidden 0/1}
        public final Map<Integer, String> cardOwner = new HashMap<>();
        public Meld(String owner) { this.owner = owner; }
        public boolean has(int c) { for (int[] x : cards) if (x[0] == c) return true; return false; }
        public void add(int c, String by, boolean hidden) { cards.add(new int[]{c, hidden ? 1 : 0}); cardOwner.put(c, by); }
    }

    public static class Table {
        public final String id, city;
        public final long stake;
        public final boolean isPrivate;
        public final String owner;                                // PrivateOwner_PlayerID, "-" for public tables
        public String status = "Waiting", turn = "-";
        public int step = 2, header = 0, loop = 1;
        public long deadline, version = 1;                       // deadline: epoch ms when the phase or turn ends (0 = none)
        public String winner;                                     // who emptied the hand this round, if any
        public final List<Seat> seats = new ArrayList<>();
        public final List<Integer> stock = new ArrayList<>(), pile = new ArrayList<>();   // HideCards, ShowCards
        public final List<Meld> melds = new ArrayList<>();        // CardBornAll
        public boolean udp = true;                                // false: its datagrams go unanswered (a lost UDP link)
        public long waitMs = secs("stub.waitSeconds", 2), startMs = secs("stub.startSeconds", 5),
                turnMs = secs("stub.turnSeconds", 30), preEndMs = secs("stub.preEndSeconds", 5), endMs = secs("stub.endSeconds", 20);
        final Random random = new Random();

        Table(String id, String city, boolean isPrivate, String owner) {
            this.id = id; this.city = city; this.isPrivate = isPrivate; this.owner = owner; stake = stake(city);
        }

        public Seat seat(String playerId) { for (Seat x : seats) if (x.id.equals(playerId)) return x; return null; }
    }

    static long secs(String prop, long def) { return Long.getLong(prop, def) * 1000; }

    /** §7.4: the stake of a city id. */
    static long stake(String city) {
        switch (city) {
            case "city100": return 100;
            case "city1k": return 1000;
            case "city10k": return 10000;
            case "city50k": return 50000;
            case "city100k": return 100000;
            case "city500k": return 500000;
            case "city1m": return 1000000;
            case "city10m": return 10000000;
            default: return 10;
        }
    }

    static void register(GameServer s) {
        // §9 Tables: public -> an open table of that city (apart from blocked players) or a new one; private -> a new one.
        s.on("GetNewGamePrivate3", p -> {
            Account a = s.accountOrNew(p.get("PlayerID"));
            String city = p.get("CityID", "").trim();
            if (a == null || city.isEmpty()) return GameServer.str("false");
            boolean priv = "true".equalsIgnoreCase(p.get("isPrivate", "false").trim());
            Table t = null;
            if (!priv)
                for (Table x : s.tables.values())
                    if (!x.isPrivate && x.city.equals(city) && x.seats.size() < 4 && apart(s, a, x)
                            && !x.status.equals("Playing") && !x.status.equals("PreEnding")) { t = x; break; }
            if (t == null) {
                String id = String.format("g%06d", s.tables.size() + 1);
                while (s.tables.containsKey(id)) id = id + "x";
                s.tables.put(id, t = new Table(id, city, priv, priv ? a.id : "-"));
            }
            return GameServer.str(t.id + "#" + s.publicHost());
        });

        // §8.1: seats the caller (lowest free seat); "true" enters the table, "false" aborts the join.
        s.on("CheckinNewGame2", p -> {
            Account a = s.accountOrNew(p.get("playerid"));
            Table t = s.tables.get(p.get("gameid", ""));
            if (a == null || t == null) return GameServer.str("false");
            Seat me = t.seat(a.id);
            if (me == null) {
                if (t.seats.size() >= 4) return GameServer.str("false");
                me = new Seat(a.id);
                for (me.sit = 1; ; me.sit++) { int n = me.sit; if (t.seats.stream().noneMatch(x -> x.sit == n)) break; }
                t.seats.add(me);
                t.seats.sort(Comparator.comparingInt(x -> x.sit));
                if (t.status.equals("Waiting") && !t.isPrivate) t.deadline = System.currentTimeMillis() + t.waitMs;
            }
            String name = p.get("playername", "").trim();
            me.name = name.isEmpty() || name.equals("null") ? a.name : name;
            me.vip = p.get("vipid", "").trim();
            me.kickExit = false;
            Presence pr = s.presence.get(a.id);
            if (pr != null) pr.clearFollow();   // §9: AnswerFollow back to "-" at check-in
            t.version++;
            return GameServer.str("true");
        });

        for (String op : new String[]{"ZUpdateGame2", "ZDealGame", "ZDiscardGame", "ZBornGame", "ZShowGame", "ZShowHideGame",
                "ZDummyGame", "ZDummyHideGame", "ZOpenHideGame", "ZShow2QGame", "DeleteTime", "KickExitRoom", "QuitGame"})
            s.on(op, p -> {
                Table t = s.tables.get(p.get("gameid", ""));
                String me = p.get("playerid", "");
                if (t == null) return closed(p);
                if (p.udp && !t.udp) return null;
                tick(s, t, System.currentTimeMillis());
                act(s, t, p.op, me, p);
                tick(s, t, System.currentTimeMillis());
                if (t.seats.isEmpty()) { s.tables.remove(t.id); return closed(p); }
                return reply(p, state(s, t));
            });
        registerExtras(s);
    }

    /** No seated player of t blocks a or is blocked by a. */
    static boolean apart(GameServer s, Account a, Table t) {
        for (Seat x : t.seats) {
            Account b = s.account(x.id);
            if (a.blocked.contains(x.id) || b != null && b.blocked.contains(a.id)) return false;
        }
        return true;
    }

    /** §8.2 "to close a room". */
    static String closed(Params p) {
        return p.udp ? "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body>"
                + "<ZUpdateGame2Response xmlns=\"http://tempuri.org/\"/><ZUpdateGame2Response xmlns=\"http://tempuri.org/\"/></s:Body></s:Envelope>" : "";
    }

    /** §8.2 reply forms. */
    static String reply(Params p, String xml) {
        if (!p.udp) return GameServer.b64(xml);
        String op = p.op;
        if (op.equalsIgnoreCase("DeleteTime") || op.equalsIgnoreCase("KickExitRoom") || op.equalsIgnoreCase("QuitGame")
                || op.equalsIgnoreCase("ChatMessage")) op = "ZUpdateGame2";
        return "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body><" + op + "Response xmlns=\"http://tempuri.org/\"><"
                + op + "Result>" + GameServer.gz64(xml) + "</" + op + "Result></" + op + "Response></s:Body></s:Envelope>";
    }

    static List<Integer> cards(String list) {
        List<Integer> r = new ArrayList<>();
        for (String x : (list == null ? "" : list).split(","))
            try { r.add(Integer.parseInt(x.trim())); } catch (NumberFormatException e) { /* skip */ }
        return r;
    }

    /** §8.7: applies one action of player me. */
    static void act(GameServer s, Table t, String op, String me, Params p) {
        Seat x = t.seat(me);
        if (x == null) return;
        op = op.toLowerCase(Locale.ROOT);
        long now = System.currentTimeMillis();
        if (op.equals("kickexitroom")) {
            x.kickExit = !x.kickExit;
            if (x.kickExit && (t.status.equals("Waiting") || t.status.equals("Starting"))) drop(t, x, now);
        } else if (op.equals("quitgame")) {
            drop(t, x, now);
        } else if (op.equals("zopenhidegame")) {
            List<Integer> cen = cards(p.get("cardcen"));
            for (Meld m : t.melds) for (int[] c : m.cards) if (cen.contains(c[0]) && me.equals(m.cardOwner.get(c[0]))) c[1] = 0;
        } else if (!t.status.equals("Playing") || !t.turn.equals(me) || op.equals("zupdategame2")) {
            return;
        } else if (op.equals("zdealgame")) {
            if (t.step != 0 || t.stock.isEmpty()) return;
            x.hand.add(t.stock.remove(0));
            t.step = 1;
        } else if (op.equals("zborngame")) {
            List<Integer> own = cards(p.get("cardown")), cen = cards(p.get("cardcen"));
            int i = t.pile.size();
            for (int c : cen) if (t.pile.contains(c)) i = Math.min(i, t.pile.indexOf(c));
            if (t.step != 0 || cen.isEmpty() || i == t.pile.size() || !x.hand.containsAll(own)) return;
            List<Integer> taken = new ArrayList<>(t.pile.subList(i, t.pile.size()));
            t.pile.subList(i, t.pile.size()).clear();
            Meld m = new Meld(me);
            for (int c : cen) if (taken.contains(c)) m.add(c, me, false);
            for (int c : own) m.add(c, me, false);
            t.melds.add(m);
            x.hand.removeAll(own);
            for (int c : taken) if (!m.has(c)) x.hand.add(c);
            t.step = 1;
        } else if (op.equals("zshowgame") || op.equals("zshowhidegame")) {
            List<Integer> own = cards(p.get("cardown"));
            if (t.step != 1 || own.isEmpty() || !x.hand.containsAll(own)) return;
            Meld m = new Meld(me);
            for (int c : own) m.add(c, me, op.equals("zshowhidegame"));
            t.melds.add(m);
            x.hand.removeAll(own);
        } else if (op.equals("zdummygame") || op.equals("zdummyhidegame")) {
            List<Integer> own = cards(p.get("cardown")), cen = cards(p.get("cardcen"));
            if (t.step != 1 || own.isEmpty() || !x.hand.containsAll(own)) return;
            for (Meld m : t.melds)
                if (cen.stream().anyMatch(m::has)) {
                    for (int c : own) m.add(c, me, op.equals("zdummyhidegame"));
                    x.hand.removeAll(own);
                    break;
                }
        } else if (op.equals("zdiscardgame")) {
            List<Integer> d = cards(p.get("discard"));
            if (t.step != 1 || d.size() != 1 || !x.hand.contains(d.get(0))) return;
            discard(t, x, d.get(0), now);
        } else if (op.equals("zshow2qgame")) {
            if (t.step != 0 || !x.first || !x.hand.contains(21) || !x.hand.contains(124)) return;
            x.show2q = true;
            x.first = false;
        } else if (op.equals("deletetime")) {
            if (t.step != 0 || !t.stock.isEmpty()) return;
            endRound(s, t, now);
        } else return;
        t.version++;
    }

    static void discard(Table t, Seat x, int card, long now) {
        x.hand.remove(Integer.valueOf(card));
        t.pile.add(card);
        x.first = false;
        if (x.hand.isEmpty()) { t.winner = x.id; endRound(null, t, now); return; }
        t.turn = next(t, x).id;
        t.step = 0;
        t.deadline = now + t.turnMs;
    }

    /** Unseats x; in Playing, the turn passes on first. */
    static void drop(Table t, Seat x, long now) {
        if (t.status.equals("Playing") && t.turn.equals(x.id) && next(t, x) != x) {
            t.turn = next(t, x).id;
            t.step = 0;
            t.deadline = now + t.turnMs;
        }
        t.seats.remove(x);
        t.version++;
    }

    /** The seat after x (GameLoopLR 1) that is in the round; x itself if none. */
    static Seat next(Table t, Seat x) {
        for (int i = 1; i < t.seats.size(); i++) {
            Seat y = t.seats.get((t.seats.indexOf(x) + i) % t.seats.size());
            if (y.inRound) return y;
        }
        return x;
    }

    /** Playing -> PreEnding: each seat's result lines (§8.3 ActionChip), zero-sum at the table's stake. */
    static void endRound(GameServer s, Table t, long now) {
        int n = (int) t.seats.stream().filter(x -> x.inRound).count();
        Seat win = t.seat(t.winner == null ? "" : t.winner);
        if (win == null)
            for (Seat x : t.seats) if (x.inRound && (win == null || points(t, x) > points(t, win))) win = x;
        for (Seat x : t.seats) {
            x.results.clear();
            if (!x.inRound) x.results.add(new Result("Win", true, 0, 0));
            else if (x == win) x.results.add(new Result("Win", true, n - 1, t.stake * (n - 1)));
            else x.results.add(new Result("Win", true, -1, -t.stake));
        }
        for (Seat q : t.seats)
            if (q.show2q && n > 1)
                for (Seat x : t.seats)
                    if (x.inRound) x.results.add(x == q ? new Result("Show2Q", true, n - 1, t.stake * (n - 1)) : new Result("Show2Q", true, -1, -t.stake));
        t.status = "PreEnding";
        t.turn = "-";
        t.step = 2;
        t.deadline = now + t.preEndMs;
        t.version++;
    }

    /** Meld points minus hand points: 2-9 5, 10-K 10, A 15, 2 of clubs and Q of spades 50. */
    static int points(Table t, Seat x) {
        int r = 0;
        for (Meld m : t.melds) for (int[] c : m.cards) if (x.id.equals(m.cardOwner.get(c[0]))) r += value(c[0]);
        for (int c : x.hand) r -= value(c);
        return r;
    }

    static int value(int c) { return c == 21 || c == 124 ? 50 : c / 10 == 14 ? 15 : c / 10 >= 10 ? 10 : 5; }

    /** Moves the table on by time (§8.6). */
    static void tick(GameServer s, Table t, long now) {
        for (int guard = 0; guard < 8 && t.deadline > 0 && now >= t.deadline; guard++) {
            switch (t.status) {
                case "Waiting":
                    if (t.isPrivate || t.seats.isEmpty()) { t.deadline = 0; break; }
                    t.status = "Starting";
                    t.deadline = now + t.startMs;
                    break;
                case "Starting":
                    if (t.seats.isEmpty()) { t.status = "Waiting"; t.deadline = 0; break; }
                    deal(t, now);
                    break;
                case "Playing": {
                    Seat x = t.seat(t.turn);
                    if (x == null) { endRound(s, t, now); break; }
                    if (t.step == 0) {
                        if (t.stock.isEmpty()) { endRound(s, t, now); break; }
                        x.hand.add(t.stock.remove(0));
                    }
                    discard(t, x, x.hand.get(x.hand.size() - 1), now);
                    break;
                }
                case "PreEnding":
                    settle(s, t);
                    t.status = "Ending";
                    t.deadline = now + t.endMs;
                    break;
                default:   // Ending
                    for (Seat x : new ArrayList<>(t.seats)) if (x.kickExit) t.seats.remove(x);
                    for (Seat x : t.seats) x.results.clear();
                    t.status = t.seats.isEmpty() || t.isPrivate ? "Waiting" : "Starting";
                    t.deadline = t.status.equals("Starting") ? now + t.startMs : 0;
                    t.turn = "-";
            }
            t.version++;
        }
    }

    /** Starting -> Playing: a shuffled 52-card deck, 11 cards each for 1-2 players, 9 for 3, 7 for 4; the head card on the pile. */
    static void deal(Table t, long now) {
        List<Integer> deck = new ArrayList<>();
        for (int r = 2; r <= 14; r++) for (int u = 1; u <= 4; u++) deck.add(r * 10 + u);
        Collections.shuffle(deck, t.random);
        int n = t.seats.size(), size = n <= 2 ? 11 : n == 3 ? 9 : 7;
        t.melds.clear();
        t.pile.clear();
        t.winner = null;
        for (Seat x : t.seats) {
            x.hand.clear();
            x.results.clear();
            x.first = true;
            x.show2q = false;
            x.inRound = true;
            for (int i = 0; i < size; i++) x.hand.add(deck.remove(0));
        }
        t.header = deck.remove(0);
        t.pile.add(t.header);
        t.stock.clear();
        t.stock.addAll(deck);
        t.status = "Playing";
        t.turn = t.seats.get(0).id;
        t.step = 0;
        t.deadline = now + t.turnMs;
    }

    /** PreEnding -> Ending: each seat's net into its account, positive ×0.9 and negative in full, as the client shows it. */
    static void settle(GameServer s, Table t) {
        for (Seat x : t.seats) {
            Account a = s.account(x.id);
            long net = 0;
            for (Result r : x.results) if (r.multiply != 0) net += r.chips;
            if (a == null) continue;
            a.chips += net > 0 ? (long) (net * 0.9) : net;
            a.gamePlay++;
            if (net > 0) { a.gameWin++; a.weekWin++; }
            a.touch();
        }
    }

    /** §8.3: the whole table, on one line. */
    static String state(GameServer s, Table t) {
        StringBuilder b = new StringBuilder("<MyGameRunning>");
        b.append(GameServer.el("GameStatus", t.status));
        b.append(GameServer.el("PlayerID_Play", t.turn));
        b.append(GameServer.el("PlayerStep", t.step));
        b.append(GameServer.el("PlayerTimeInterval", Math.max(0, t.deadline - System.currentTimeMillis())));
        b.append(GameServer.el("HeaderCard", t.header));
        b.append(GameServer.el("GameLoopLR", t.loop));
        b.append(GameServer.el("CityID", t.city));
        b.append(GameServer.el("isPrivate", t.isPrivate));
        b.append(GameServer.el("PrivateOwner_PlayerID", t.owner));
        b.append(GameServer.el("isPrivateOpenPublic", false));
        b.append(GameServer.el("LastUpdateData", t.version));
        b.append("<players>");
        boolean results = t.status.equals("PreEnding") || t.status.equals("Ending");
        for (Seat x : t.seats) {
            Account a = s.account(x.id);
            b.append("<MyPlayer>").append(GameServer.el("PlayerID", x.id)).append(GameServer.el("PlayerName", x.name))
             .append(GameServer.el("SitPosition", x.sit)).append(GameServer.el("Status", 0))
             .append(GameServer.el("chip", a == null ? 0 : a.chips))
             .append("<VipID>").append(GameServer.esc(x.vip)).append("</VipID>")
             .append(GameServer.el("isFristPlay", x.first)).append(GameServer.el("isKickExit", x.kickExit))
             .append(follow(s, t, x)).append(ints("Cards", x.hand));
            if (results)
                for (Result r : x.results)
                    b.append("<ActionChip>").append(GameServer.el("ActionName", r.name)).append(GameServer.el("ActionisBorned", r.borned))
                     .append(GameServer.el("Multiply", r.multiply)).append(GameServer.el("ActionChips", r.chips)).append("</ActionChip>");
            b.append(chats(x)).append("</MyPlayer>");
        }
        b.append("</players>").append(ints("ShowCards", t.pile)).append(ints("HideCards", t.stock)).append("<CardBornAll>");
        for (Meld m : t.melds) {
            b.append("<MyCardBorn>").append(GameServer.el("PlayerID_MyCardBorn", m.owner));
            for (int[] c : m.cards)
                b.append("<CardBorn>").append(GameServer.el("CardNo", c[0])).append(GameServer.el("PlayerID_CardBorn", m.cardOwner.get(c[0])))
                 .append(GameServer.el("isHidden", c[1] == 1)).append(GameServer.el("isDummy", false)).append("</CardBorn>");
            b.append("</MyCardBorn>");
        }
        return b.append("</CardBornAll><PlayActionChips></PlayActionChips></MyGameRunning>").toString();
    }

    static String ints(String tag, List<Integer> list) {
        StringBuilder b = new StringBuilder("<" + tag + ">");
        for (int c : list) b.append("<int>").append(c).append("</int>");
        return b.append("</").append(tag).append(">").toString();
    }

    // ---- the table's extras (issue 10): chat and stickers, private-room owner, items, follow requests ----

    static long chatSeq;

    static void registerExtras(GameServer s) {
        // §8.7 ChatMessage (msg, stk=-; or msg=-, stk=<ItemsID>.<n>): a new line on the caller's seat for chatMs; the full state.
        s.on("ChatMessage", p -> {
            Table t = s.tables.get(p.get("gameid", ""));
            if (t == null) return closed(p);
            if (p.udp && !t.udp) return null;
            long now = System.currentTimeMillis();
            tick(s, t, now);
            Seat x = t.seat(p.get("playerid", ""));
            String msg = p.get("msg", "-").trim(), stk = p.get("stk", "-").trim();
            if (msg.isEmpty()) msg = "-";
            if (stk.isEmpty()) stk = "-";
            if (x != null && !(msg.equals("-") && stk.equals("-"))) {
                x.chats.add(new Chat("m" + ++chatSeq, msg, stk, now + chatMs));
                t.version++;
            }
            return reply(p, state(s, t));
        });

        // §8.7 GameStart: the owner of a private room in Waiting starts the round with two players or more; else "false".
        s.on("GameStart", p -> {
            Table t = s.tables.get(p.get("gameid", ""));
            if (t == null || !t.isPrivate || !t.owner.equals(p.get("playerid", "")) || !t.status.equals("Waiting") || t.seats.size() < 2)
                return GameServer.str("false");
            t.status = "Starting";
            t.deadline = System.currentTimeMillis() + t.startMs;
            t.version++;
            return GameServer.str("true");
        });

        // §8.7 KickPlayer: the owner of a private room in Waiting removes another seated player.
        s.on("KickPlayer", p -> {
            Table t = s.tables.get(p.get("gameid", ""));
            Seat x = t == null ? null : t.seat(p.get("kickplayerid", ""));
            if (x == null || !t.isPrivate || !t.owner.equals(p.get("PlayerID", "")) || x.id.equals(t.owner) || !t.status.equals("Waiting"))
                return GameServer.str("false");
            drop(t, x, System.currentTimeMillis());
            return GameServer.str("true");
        });

        // §10 #21: one i002 or i004 of the caller's is used up -> the whole profile; none left -> no PlayerID.
        // An i002 pays for one PlusTime at the caller's table.
        s.on("ZUseItemCheck2", p -> {
            Account a = s.account(p.get("PlayerID"));
            String id = p.get("productid", "");
            Account.Item i = a == null || !(id.equals("i002") || id.equals("i004")) ? null : a.item(id);
            if (i == null || i.volume <= 0) return EconomyOps.noPlayer();
            i.volume--;
            a.touch();
            if (id.equals("i002")) for (Table t : s.tables.values()) { Seat x = t.seat(a.id); if (x != null) x.plus = true; }
            return a.playerInfo(s);
        });

        // §8.7 PlusTime: on the caller's turn, once paid for, plusMs more on the clock.
        s.on("PlusTime", p -> {
            Table t = s.tables.get(p.get("gameid", ""));
            Seat x = t == null ? null : t.seat(p.get("PlayerID", ""));
            if (x == null || !x.plus || !t.status.equals("Playing") || !t.turn.equals(x.id)) return GameServer.str("false");
            x.plus = false;
            t.deadline += plusMs;
            t.version++;
            return GameServer.str("true");
        });

        // §9 follow: GameRunning's InviteFollow (with gameid) puts the follower's request on the friend's seat. Without gameid
        // it is ServerOnline's invite (the one op name serves both): the invitee's presence gets "invite", as SocialOps did.
        s.on("InviteFollow", p -> {
            Account o = s.account(p.get("playerid")), f = s.account(p.get("playeridfollow"));
            if (o == null || f == null) return GameServer.str("false");
            if (!p.has("gameid")) {
                s.presence(f.id).follow(o.id, "invite");
                return GameServer.str("true");
            }
            Table t = s.tables.get(p.get("gameid", "").trim());
            Seat x = t == null ? null : t.seat(f.id);
            if (x == null || t.seat(o.id) != null) return GameServer.str("false");
            String name = p.get("playername", "").trim(), host = p.get("server3ip", "").trim();
            x.followId = o.id;
            x.followName = name.isEmpty() ? o.name : name;
            x.followHost = host.isEmpty() ? s.publicHost() : host;
            x.followAt = System.currentTimeMillis();
            t.version++;
            return GameServer.str("true");
        });
    }

    static long chatMs = secs("stub.chatSeconds", 5), plusMs = secs("stub.plusSeconds", 15);

    /** §8.4 rule 10: the seat's pending follow request, dropped once answered (AnswerFollow gave the follower "ok"), once
     * the follower sits here, or after followSeconds. */
    static String follow(GameServer s, Table t, Seat x) {
        Presence pr = s.presence.get(x.followId);
        if (!x.followId.equals("-") && (t.seat(x.followId) != null || System.currentTimeMillis() - x.followAt > s.followSeconds * 1000
                || pr != null && pr.follow.equals(x.id) && pr.answer.equals("ok")))
            x.followId = "-";
        boolean on = !x.followId.equals("-");
        return GameServer.el("PlayerIDFollow", x.followId) + GameServer.el("PlayerNameFollow", on ? x.followName : "-")
                + GameServer.el("PlayerFollow_Server_PlayerInfo", on ? x.followHost : "-");
    }

    /** §8.4 rules 7-8: the seat's lines still showing, each with its time left. */
    static String chats(Seat x) {
        long now = System.currentTimeMillis();
        x.chats.removeIf(c -> c.until <= now);
        StringBuilder b = new StringBuilder("<ChatMessages>");
        for (Chat c : x.chats)
            b.append("<ChatMessage>").append(GameServer.el("MessageID", c.id)).append(GameServer.el("Message", c.msg))
             .append(GameServer.el("Stricker", c.stk)).append(GameServer.el("MessageOnTimeInterval", c.until - now)).append("</ChatMessage>");
        return b.append("</ChatMessages>").toString();
    }
}
