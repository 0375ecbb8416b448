/*
 * Drives the social features of the lobby end to end: the friends panel with its online and
 * ranking tabs, profile cards, friend requests, blocking, search, mail and room invitations. Each
 * test launches the app through Start, creates other players over HTTP on the game server, and
 * moves them through its operations, such as adding or accepting a friend or reporting a table
 * state. It then taps the screen by scene coordinates and runs frames until the app's scenes or
 * the server's accounts reach the expected state. A shared local HTTP host plays the friend's
 * table, so the client's check-in and follow requests can be read back through sent().
 */
package com.quavezo.dummyhero;

import static com.quavezo.dummyhero.Start.field;
import static com.quavezo.dummyhero.Start.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import BG2.BG2AddFriend;
import BG2.BG2Friends;
import BG2.BG2ListBlock;
import BG2.BG2Mail;
import BG2.BG2Player;
import BG2.BG2PopAlertAnswer;
import EE.EEScene;
import EE.EESprite;
import GameClass.FBFriend;
import GameClass.FBPrivateFriends;
import GameClass.ListFriend;
import GameClass.ListMail;
import GameClass.PlayerBlock;
import GameClass.PlayerInfo;
import GameClass.PlayerOnlineInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.Account;
import stub.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	/**
	 * The exact message the app's dialog is expected to show when a 10k room is entered with the
	 * 50,000 chips that reset() leaves.
	 */
	static final String NO_CHIPS_10K = "ห้องนี้ 250,000 ชิป";
	Start s;
	String me;

	/** A friend's table host: records what the client sends it and refuses each check-in ("false"). */
	static HttpServer table;
	/**
	 * Records from every test accumulate here and are never cleared, so each test uses its own
	 * game ids (g30, g40, g50, …) to keep earlier records from matching.
	 */
	static final List<String> seen = new CopyOnWriteArrayList<>();

	static String table() throws IOException {
		if (table == null) {
			table = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 8);
			table.createContext("/", x -> {
				String q = x.getRequestURI().getRawQuery();
				seen.add(x.getRequestURI().getPath().replaceAll(".*/", "") + "?" + (q == null ? "" : q) + "&"
						+ new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				byte[] out = GameServer.str("false").getBytes(StandardCharsets.UTF_8);
				x.sendResponseHeaders(200, out.length);
				x.getResponseBody().write(out);
				x.close();
			});
			table.start();
		}
		return "127.0.0.1:" + table.getAddress().getPort();
	}

	/**
	 * True when any recorded request to op contains all the given pieces. The op must be followed
	 * directly by "?", so "CheckinNewGame2" never matches a longer operation name. A piece with a
	 * trailing "&", such as "cityid=city10&", keeps city10 from also matching "cityid=city10k&".
	 */
	static boolean sent(String op, String... parts) {
		for (String r : seen) {
			boolean all = r.startsWith(op + "?");
			for (String p : parts) all &= r.contains(p);
			if (all) return true;
		}
		return false;
	}

	/** An operation of the stand-in over HTTP, as another client sends it. */
	static String call(String op, String query) throws IOException {
		return Start.http("Server.asmx/" + op, query);
	}

	/** A player signed in by another device: LoginGuest's id. */
	static String login(String uid) throws IOException {
		// The reply is XML, and the regex keeps only the text of its <string> element: "<string
		// xmlns=…>X</string>" gives X. The (?s) flag lets the pattern span the reply's line
		// breaks.
		return call("LoginGuest", "uid=" + uid).replaceAll("(?s).*<string[^>]*>(.*)</string>.*", "$1");
	}

	/**
	 * System.nanoTime makes each uid unique, so every call signs in a fresh account that no other
	 * test has touched.
	 */
	static String player() throws IOException {
		return login("social" + System.nanoTime());
	}

	/**
	 * Two calls: a asks b, then b answers "ok". Both must succeed for the tests' friend rows to
	 * appear on the next poll.
	 */
	static void befriend(String a, String b) throws IOException {
		call("ZAddFriend", "PlayerID=" + a + "&AddPlayerID=" + b);
		call("ZReFriend", "PlayerID=" + b + "&RePlayerID=" + a + "&Type=ok");
	}

	/** The player's lobby or table state, as its client reports it. */
	static void online(String id, String game, String host, String city, String priv, String status) throws IOException {
		// A value of "-" marks a field as empty. Server3IP is always this server, while Server5IP
		// is the table host the client will contact on join or check-in.
		call("CheckFriendOnline", "PlayerID=" + id + "&GameID=" + game + "&Server5IP=" + host + "&CityID=" + city
				+ "&isPrivate=" + priv + "&GameStatus=" + status + "&Server3IP=" + Start.server.host() + "&playername=-");
	}

	/**
	 * Reads the account without taking the server's lock. Callers that write to it wrap the call
	 * in synchronized (Start.server).
	 */
	static Account account(String id) {
		return Start.server.account(id);
	}

	/** Starts the app with my guest account emptied of friends,
	 * blocks, mails and invitations. */
	void launch() throws Exception {
		// The order matters. Start.launch starts the server that table(), login and reset depend
		// on, and logging in with ANDROID_ID gives the id the app itself will sign in as.
		s = Start.launch();
		table();
		me = login(Start.ANDROID_ID);
		reset(me);
	}

	/** Signs in and waits in the lobby; the news page counts as already seen this run. */
	void enter() {
		// With isShowNews already true, the lobby skips its news page, which would otherwise cover
		// the taps that follow.
		s.obj.isShowNews = true;
		s.toLobbyAsGuest();
	}

	static void reset(String id) {
		// The lock keeps the server's request threads from seeing a half-reset account. The
		// account is created if missing, so a first run starts from the same state. Every test
		// begins with 0 gold and 50,000 chips, which the chip and gold checks depend on.
		synchronized (Start.server) {
			Account a = Start.server.accountOrNew(id);
			a.friends.clear();
			a.friendList.clear();
			a.blocked.clear();
			a.mails.clear();
			a.gold = 0;
			a.chips = 50000;
			a.touch();
			Start.server.presence(id).clearFollow();
		}
	}

	/**
	 * Clears any follow request left on my presence, so the next test's online poll does not show
	 * an invitation from this one.
	 */
	@After
	public void clear() {
		if (me != null) Start.server.presence(me).clearFollow();
	}

	/**
	 * Reads a lobby field by name through reflection. A null lobby makes Start.field throw.
	 */
	Object lobby(String name) {
		return field(s.run.lobby, name);
	}

	/**
	 * A popup counts as shown only while it is a child of the lobby scene.
	 */
	boolean shows(Object popup) {
		return s.run.lobby.scenes_shapes.contains(popup);
	}

	/**
	 * Throws ClassCastException when the field holds something other than an EESprite.
	 */
	EESprite sprite(Object o, String name) {
		return (EESprite) field(o, name);
	}

	/** Taps where the sprite was last drawn. */
	void tap(EESprite sp) {
		s.tap(sp.positionOriginalDraw.x, sp.positionOriginalDraw.y);
	}

	/**
	 * Presses the positive button of the dialog now on screen, then draws one frame so the app
	 * reacts. It fails with NullPointerException when no dialog is showing.
	 */
	void ok() {
		((AlertDialog) s.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		s.frame();
	}

	/** Polls my profile now instead of in 10 s. */
	void refresh() throws Exception {
		// Reset to 0.0, the timer fires on the next frame. The check compares references, so it
		// waits for a new PlayerInfo object rather than for changed values.
		PlayerInfo old = s.obj.myInfo;
		set(s.run.lobby, "get_update_server", 0.0);
		assertTrue(s.until(() -> s.obj.myInfo != old, 10));
	}

	/**
	 * Iterates a copy of the panel's children, so frames that replace rows cannot disturb the
	 * loop. Only FBFriend rows count; other shapes in the panel are skipped.
	 */
	List<FBFriend> rows() {
		List<FBFriend> l = new ArrayList<>();
		for (Object o : new ArrayList<>(((BG2Friends) lobby("bg2f")).scenes_shapes))
			if (o instanceof FBFriend) l.add((FBFriend) o);
		return l;
	}

	/**
	 * Returns null while the player's row is not yet listed. The id is compared by equals, so a
	 * null id throws.
	 */
	FBFriend row(String id) {
		for (FBFriend f : rows()) if (id.equals(f.uid)) return f;
		return null;
	}

	<T> List<T> children(EEScene scene, Class<T> c) {
		// Checks each child against c at run time, so the returned list holds only that type and
		// keeps the scene's order.
		List<T> l = new ArrayList<>();
		for (Object o : new ArrayList<>(scene.scenes_shapes)) if (c.isInstance(o)) l.add(c.cast(o));
		return l;
	}

	/** Opens the profile card from the picture of the player's row in the lobby's panel. */
	BG2Player profile(String id) {
		// The extra frame after the row appears lets it be drawn once, because tap() aims at the
		// position recorded by the last draw. The card is ready once it is shown and its plyx
		// field is null.
		assertTrue(s.until(() -> row(id) != null, 10));
		s.frame();
		tap(sprite(row(id), "picture"));
		BG2Player p = (BG2Player) lobby("bg2player");
		assertTrue(s.until(() -> shows(p) && field(p, "plyx") == null, 10));
		return p;
	}

	/**
	 * The assertion is made straight after the tap's frames, so closing must take effect within
	 * them.
	 */
	void close(BG2Player p) {
		tap(sprite(p, "exite"));
		assertFalse(shows(p));
	}

	/** Shows the total ranking, where the player with the most weekly wins is the first row. */
	void totalRanking(String first) {
		// Setting weekWin to the current time in milliseconds puts this account ahead of the
		// others. The tap at (-1.26, -1.51) opens the ranking tab, and activefri == 2 marks that
		// it is active.
		synchronized (Start.server) { account(first).weekWin = System.currentTimeMillis(); }
		s.tap(-1.26, -1.51);
		assertTrue(s.until(() -> s.obj.activefri == 2 && row(first) != null, 10));
	}

	/**
	 * Four friends report four states: free, waiting in city100, playing in city1k, and waiting in
	 * a private room. All four rows with their state texts (xtxt) must arrive from one poll.
	 * Dragging the panel must leave its scroll offset bg2f_y at 4 × 0.485 − 1.455 = 0.485. The tab
	 * at (-1.81, -1.51) must list exactly me and the four friends. The ranking tab must list every
	 * account, up to a cap of 100 rows.
	 */
	@Test
	public void theOnlineTabShowsEveryFriendWithTheirStateAtOnceAndTheRankingTabsTheirRows() throws Exception {
		launch();
		String free = player(), waiting = player(), playing = player(), priv = player();
		for (String f : List.of(free, waiting, playing, priv)) befriend(me, f);
		online(free, "-", "-", "-", "false", "-");
		online(waiting, "g1", table(), "city100", "false", "Waiting");
		online(playing, "g2", table(), "city1k", "false", "Playing");
		online(priv, "g3", table(), "city10", "true", "Waiting");
		enter();
		BG2Friends panel = (BG2Friends) lobby("bg2f");
		assertTrue(s.until(() -> shows(panel), 10));
		// one poll lists all five (me first), not one more row each 5 s
		assertTrue(s.until(() -> rows().size() == 5, 8));
		assertEquals("ว่าง", field(row(free), "xtxt"));
		assertEquals("กำลังรออยู่ ห้อง city100", field(row(waiting), "xtxt"));
		assertEquals("กำลังเล่นอยู่ ห้อง city1k", field(row(playing), "xtxt"));
		assertEquals("กำลังเล่นห้องส่วนตัว", field(row(priv), "xtxt"));

		s.drag(-1.8, -1.0, -1.8, 0.2);
		assertEquals(4 * 0.485 - 1.455, (double) field(panel, "bg2f_y"), 1e-9);

		s.tap(-1.81, -1.51);
		assertTrue(s.until(() -> s.obj.activefri == 1 && rows().size() == 5, 10));
		Set<String> ids = new TreeSet<>();
		for (FBFriend f : rows()) ids.add(f.uid);
		assertEquals(new TreeSet<>(List.of(me, free, waiting, playing, priv)), ids);

		s.tap(-1.26, -1.51);
		assertTrue(s.until(() -> s.obj.activefri == 2, 10));
		// With 37 accounts on the server the ranking shows 37 rows; with 250 it shows 100.
		assertEquals(Math.min(100, Start.server.accounts.size()), rows().size());
	}

	/**
	 * The socket only reserves a free port and is closed when the try block ends, so the first
	 * ranking request goes to a port where nothing listens and fails. After the real host is
	 * restored, a second tap on the same tab must load the rows.
	 */
	@Test
	public void aTotalRankingThatFailedLoadsOnTheNextTap() throws Exception {
		launch();
		enter();
		String host = s.obj.server_playerinfo;
		try (ServerSocket free = new ServerSocket(0)) {
			s.obj.server_playerinfo = "127.0.0.1:" + free.getLocalPort();
		}
		s.tap(-1.26, -1.51);
		s.frames(1);
		s.obj.server_playerinfo = host;
		s.tap(-1.26, -1.51);
		assertTrue(s.until(() -> s.obj.activefri == 2 && !rows().isEmpty(), 10));
	}

	/**
	 * Needs no app. Two records: one with an empty GameID element, and one with an empty
	 * PlayerIDFollow that omits GameID altogether. Both empty fields must come out of the parser
	 * as "-" rather than as empty strings.
	 */
	@Test
	public void anEmptyOnlineFieldKeepsItsDash() throws Exception {
		PlayerOnlineInfo info = new PlayerOnlineInfo();
		info.Players = new ArrayList<>();
		info.parseXMLAndStoreIt(Start.xml("<ArrayOfPlayerOnlineStatus>\n <PlayerOnlineStatus>\n  <PlayerID>p1</PlayerID>\n  <GameID/>\n"
				+ " </PlayerOnlineStatus>\n <PlayerOnlineStatus><PlayerID>p2</PlayerID><PlayerIDFollow/></PlayerOnlineStatus>\n</ArrayOfPlayerOnlineStatus>"));
		assertEquals(2, info.Players.size());
		assertEquals("-", info.Players.get(0).GameID);
		assertEquals("-", info.Players.get(1).PlayerIDFollow);
	}

	/**
	 * The server's own CheckFriendOnline operation is saved first, under its lower-case key in the
	 * ops map. It is replaced by a handler that records the call and returns null, and it is put
	 * back in finally so later tests poll normally. Setting the poll timer below zero forces a
	 * poll, and the two rows, me and the friend, must survive the failed answer.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void aFailedOnlinePollKeepsTheFriendsShown() throws Exception {
		launch();
		String f = player();
		befriend(me, f);
		online(f, "-", "-", "-", "false", "-");
		enter();
		assertTrue(s.until(() -> rows().size() == 2, 10));
		GameServer.Op real = ((Map<String, GameServer.Op>) field(Start.server, "ops")).get("checkfriendonline");
		AtomicBoolean asked = new AtomicBoolean();
		Start.server.on("CheckFriendOnline", q -> { asked.set(true); return null; });
		try {
			s.obj.get_updateonline_server = -0.1;
			assertTrue(s.until(asked::get, 5));
			s.frames(1);
			assertEquals(2, s.obj.playerOnlines.size());
			assertEquals(2, rows().size());
		} finally {
			Start.server.on("CheckFriendOnline", real);
		}
	}

	/**
	 * The friend is given level 3 and a vip item that expires in an hour (3,600,000 ms). The card
	 * must show three stars, a VIP icon and a block icon, but no id. My own card must show my id
	 * and its background, no block icon, and no VIP icon once loaded, since reset() leaves me
	 * without the item.
	 */
	@Test
	public void aPictureOpensTheProfileWithStarsAndVipAndMineShowsMyId() throws Exception {
		launch();
		String other = player();
		befriend(me, other);
		synchronized (Start.server) {
			account(other).level = 3;
			account(other).items.add(new Account.Item("v002", "vip", 1, System.currentTimeMillis() + 3_600_000));
		}
		online(other, "-", "-", "-", "false", "-");
		enter();
		BG2Player p = profile(other);
		assertTrue(s.until(() -> ((EEScene) field(p, "level_star")).scenes_shapes.size() == 3, 10));
		assertTrue(sprite(p, "iconVIP").visible);
		assertFalse(sprite(p, "plyID").visible);
		assertTrue(sprite(p, "blockicon").visible);
		close(p);

		// The same BG2Player object is reused, so p still refers to the card that profile(me)
		// opened.
		profile(me);
		assertTrue(sprite(p, "plyID").visible && sprite(p, "bgid").visible);
		assertFalse(sprite(p, "blockicon").visible);
		assertTrue(s.until(() -> !sprite(p, "iconVIP").visible, 10));
	}

	/**
	 * The other player is not a friend, so the ranking tab is used to reach a row. Adding stores
	 * "reAdd" under my id in their friends map and hides both the add and the delete buttons. Once
	 * they accept over HTTP and my profile is refreshed, delete must close the card and empty both
	 * friends maps.
	 */
	@Test
	public void addFromAProfileSendsARequestAndRemoveEndsTheFriendship() throws Exception {
		launch();
		String other = player();
		enter();
		totalRanking(other);
		BG2Player p = profile(other);
		assertTrue(s.until(() -> sprite(p, "iaddfriend").visible, 10));
		tap(sprite(p, "iaddfriend"));
		assertTrue(s.until(() -> "reAdd".equals(account(other).friends.get(me)) && !sprite(p, "iaddfriend").visible, 10));
		assertFalse(sprite(p, "idelfriend").visible);
		close(p);

		call("ZReFriend", "PlayerID=" + other + "&RePlayerID=" + me + "&Type=ok");
		refresh();
		profile(other);
		assertTrue(s.until(() -> sprite(p, "idelfriend").visible, 10));
		tap(sprite(p, "idelfriend"));
		assertTrue(s.until(() -> !shows(p), 10));
		assertTrue(account(me).friends.isEmpty() && account(other).friends.isEmpty());
	}

	/**
	 * Each block or unblock first asks for confirmation, and nothing changes on the server before
	 * ok(). BlockType reads 3 after blocking and 1 after unblocking. With three blocks already
	 * held it reads 2, and with 0 gold a fourth block shows the not-enough-gold message and
	 * changes nothing. With 1 gold the block goes through and costs exactly that gold.
	 */
	@Test
	public void blockAsksFirstThenCostsAGoldPastThreeAndUnblockLifts() throws Exception {
		launch();
		String other = player();
		enter();
		totalRanking(other);
		BG2Player p = profile(other);
		tap(sprite(p, "blockicon"));
		assertTrue(s.until(() -> s.dialog() != null, 10));
		assertTrue(account(me).blocked.isEmpty());
		ok();
		assertTrue(s.until(() -> account(me).blocked.contains(other) && (int) field(p, "BlockType") == 3, 10));
		tap(sprite(p, "blockicon"));
		assertTrue(s.until(() -> s.dialog() != null, 10));
		ok();
		assertTrue(s.until(() -> account(me).blocked.isEmpty() && (int) field(p, "BlockType") == 1, 10));
		close(p);

		// The three ids only need to be in the set; they never belong to real accounts. refresh()
		// makes the app see the new count before the card opens.
		synchronized (Start.server) { account(me).blocked.addAll(List.of("dh0000000001", "dh0000000002", "dh0000000003")); }
		refresh();
		profile(other);
		assertEquals(2, field(p, "BlockType"));
		tap(sprite(p, "blockicon"));
		assertTrue(s.until(() -> s.dialog() != null, 10));
		assertEquals("คุณมี Gold ไม่พอสำหรับ Block ผุ้เล่น", Start.text(s.dialog(), android.R.id.message));
		ok();
		s.frames(0.5);
		assertEquals(3, account(me).blocked.size());
		close(p);

		synchronized (Start.server) { account(me).gold = 1; }
		refresh();
		profile(other);
		tap(sprite(p, "blockicon"));
		assertTrue(s.until(() -> s.dialog() != null, 10));
		ok();
		assertTrue(s.until(() -> account(me).blocked.contains(other), 10));
		assertEquals(0, account(me).gold);
	}

	/**
	 * The tap at (0, 0.85) lands on the input box. The text is set directly, without typing, and
	 * the search button is tapped where it was last drawn.
	 */
	void search(BG2AddFriend add, String id) {
		s.tap(0, 0.85);
		((EditText) field(add, "input")).setText(id);
		tap(sprite(add, "btsearch"));
	}

	/**
	 * Finding a stranger shows the add button and the picture, and add sends the request and
	 * closes the popup. An unknown id shows only the name line. Once we are friends, the delete
	 * button appears instead of add. The fourth search is ignored, so ptmp is still the same
	 * object, until timenextsearch is cut to 0.05 s and temsearch counts back to 0.
	 */
	@Test
	public void searchFindsAPlayerByIdAddsOrOffersDeleteSaysNotFoundAndWaitsAfterThree() throws Exception {
		launch();
		String other = player();
		enter();
		BG2AddFriend add = (BG2AddFriend) lobby("bg2Addfriend");
		s.tap(0, 1.475);
		assertTrue(shows(add));
		search(add, other);
		assertTrue(s.until(() -> sprite(add, "btok").visible && sprite(add, "pic").visible, 10));
		assertFalse(sprite(add, "btdel").visible);
		tap(sprite(add, "btok"));
		assertFalse(shows(add));
		assertTrue(s.until(() -> "reAdd".equals(account(other).friends.get(me)), 10));

		s.tap(0, 1.475);
		search(add, "dh9999999999x");
		assertTrue(s.until(() -> sprite(add, "txtname").visible, 10));
		assertFalse(sprite(add, "btok").visible || sprite(add, "pic").visible);

		call("ZReFriend", "PlayerID=" + other + "&RePlayerID=" + me + "&Type=ok");
		refresh();
		search(add, other);
		assertTrue(s.until(() -> sprite(add, "btdel").visible, 10));
		assertFalse(sprite(add, "btok").visible);

		PlayerInfo last = (PlayerInfo) field(add, "ptmp");
		search(add, me);
		s.frames(1);
		assertTrue(field(add, "ptmp") == last);
		set(add, "timenextsearch", 0.05);
		assertTrue(s.until(() -> (int) field(add, "temsearch") == 0, 2));
		search(add, me);
		assertTrue(s.until(() -> field(add, "ptmp") != last, 10));
	}

	/**
	 * After a successful search, a new id is typed and the back key is pressed before the search.
	 * The search must use that typed id, and the new not-found result must hide the add and cancel
	 * buttons left from the previous result.
	 */
	@Test
	public void searchSendsTheIdKeptByBackAndANewSearchHidesTheLastButtons() throws Exception {
		launch();
		String other = player();
		enter();
		BG2AddFriend add = (BG2AddFriend) lobby("bg2Addfriend");
		s.tap(0, 1.475);
		search(add, other);
		assertTrue(s.until(() -> sprite(add, "btok").visible, 10));
		s.tap(0, 0.85);
		EditText in = (EditText) field(add, "input");
		in.setText("dh9999999999x");
		in.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tap(sprite(add, "btsearch"));
		assertTrue(s.until(() -> sprite(add, "txtname").visible, 10));
		assertFalse(sprite(add, "btok").visible || sprite(add, "btcancel").visible);
	}

	/**
	 * Both blocked ids are placed on the server before the lobby opens, so the list at (0.4,
	 * 1.475) loads them as two PlayerBlock rows. The frame before the tap lets the first row be
	 * drawn. Unblock asks first, then removes exactly that row and leaves b as the only block.
	 */
	@Test
	public void theBlockListShowsMyBlocksAndUnblockAsksThenDropsTheRow() throws Exception {
		launch();
		String a = player(), b = player();
		synchronized (Start.server) { account(me).blocked.addAll(List.of(a, b)); }
		enter();
		BG2ListBlock list = (BG2ListBlock) lobby("bg2listblock");
		s.tap(0.4, 1.475);
		assertTrue(shows(list));
		EEScene scroll = (EEScene) field(list, "scoll");
		List<PlayerBlock> rows = children(scroll, PlayerBlock.class);
		assertEquals(2, rows.size());
		s.frame();
		tap(sprite(rows.get(0), "button"));
		assertTrue(s.until(() -> s.dialog() != null, 10));
		assertEquals(2, account(me).blocked.size());
		ok();
		assertTrue(s.until(() -> children(scroll, PlayerBlock.class).size() == 1, 10));
		assertEquals(Set.of(b), account(me).blocked);
		assertEquals(b, children(scroll, PlayerBlock.class).get(0).uid);
	}

	/**
	 * The tap at (2.8, 1.475) opens the mail popup. The second of frames after it appears lets its
	 * rows load and draw before the caller taps them.
	 */
	BG2Mail openMail() {
		BG2Mail mail = (BG2Mail) lobby("bg2mail");
		s.tap(2.8, 1.475);
		assertTrue(s.until(() -> shows(mail), 10));
		s.frames(1);
		return mail;
	}

	/**
	 * Two friend requests and a mail are sent in the order asker, helper, other. The requests come
	 * first, as ListFriend rows in the order they were sent, followed by the mail as a ListMail
	 * row. A request's picture opens that player's card. Accepting makes both friends maps read
	 * "ok", and deleting the remaining request leaves neither map with an entry.
	 */
	@Test
	public void requestsComeFirstInMailAcceptRejectAndTheirPictureOpensTheProfile() throws Exception {
		launch();
		String asker = player(), other = player(), helper = player();
		call("ZAddFriend", "PlayerID=" + asker + "&AddPlayerID=" + me);
		// The "#" inside subject is sent as %23 by Start.http, so the server receives "null#-"
		// rather than a URL fragment.
		call("FriendReq", "playerid=" + helper + "&toplayerid=" + me + "&type=request&subject=null#-&content=null");
		call("ZAddFriend", "PlayerID=" + other + "&AddPlayerID=" + me);
		enter();
		BG2Mail mail = openMail();
		EEScene scroll = (EEScene) field(mail, "scoll");
		List<Object> shown = new ArrayList<>(scroll.scenes_shapes);
		assertEquals(3, shown.size());
		assertEquals(asker, ((ListFriend) shown.get(0)).uid);
		assertEquals(other, ((ListFriend) shown.get(1)).uid);
		assertEquals(helper, ((ListMail) shown.get(2)).uid);

		tap(sprite(shown.get(1), "picture"));
		BG2Player p = (BG2Player) lobby("bg2player");
		assertTrue(s.until(() -> shows(p), 10));
		assertEquals(other, field(p, "uid"));
		close(p);

		tap(sprite(shown.get(0), "btok"));
		assertTrue(s.until(() -> children(scroll, ListFriend.class).size() == 1, 10));
		assertEquals("ok", account(me).friends.get(asker));
		assertEquals("ok", account(asker).friends.get(me));
		tap(sprite(children(scroll, ListFriend.class).get(0), "btdel"));
		assertTrue(s.until(() -> children(scroll, ListFriend.class).isEmpty(), 10));
		assertNull(account(me).friends.get(other));
		assertNull(account(other).friends.get(me));
	}

	/**
	 * Removing the first of two mails must move the second mail up to y 0.55 − 0.35 = 0.2.
	 */
	@Test
	public void aRemovedMailLeavesTheOthersBelowTheRequests() throws Exception {
		launch();
		String asker = player();
		call("ZAddFriend", "PlayerID=" + asker + "&AddPlayerID=" + me);
		for (String f : List.of(player(), player()))
			call("FriendReq", "playerid=" + f + "&toplayerid=" + me + "&type=request&subject=null#-&content=null");
		enter();
		EEScene scroll = (EEScene) field(openMail(), "scoll");
		List<ListMail> rows = children(scroll, ListMail.class);
		tap(sprite(rows.get(0), "noacc"));
		assertTrue(s.until(() -> children(scroll, ListMail.class).size() == 1, 10));
		assertEquals(0.55 - 0.35, rows.get(1).scenePosition.y, 1e-9);
	}

	/**
	 * Four mails, in order: a private invite to a city10k room, two requests, and a private invite
	 * to a city10 room. With 50,000 chips the first shows the minimum-chips alert and sets no game
	 * id. Accepting a request sets the asker's req1 to me and deletes that mail on the server, and
	 * rejecting another deletes it too. Accepting the city10 invite checks in at the table host
	 * with game g31 and closes the mail.
	 */
	@Test
	public void mailsJoinAPrivateRoomOrAlertForChipsAndHelpOrRejectASpinRequest() throws Exception {
		launch();
		String host = player(), rich = player(), asker = player(), pest = player();
		call("FriendReq", "playerid=" + rich + "&toplayerid=" + me + "&type=private&subject=g30#" + table() + "&content=city10k");
		call("FriendReq", "playerid=" + asker + "&toplayerid=" + me + "&type=request&subject=null#-&content=null");
		call("FriendReq", "playerid=" + pest + "&toplayerid=" + me + "&type=request&subject=null#-&content=null");
		call("FriendReq", "playerid=" + host + "&toplayerid=" + me + "&type=private&subject=g31#" + table() + "&content=city10");
		enter();
		BG2Mail mail = openMail();
		EEScene scroll = (EEScene) field(mail, "scoll");
		List<ListMail> rows = children(scroll, ListMail.class);
		assertEquals(4, rows.size());

		tap(sprite(rows.get(0), "acc"));
		assertTrue(s.until(() -> s.dialog() != null, 10));
		assertEquals("ห้องนี้ คุณต้องมีชิปขั้นต่ำ 250,000 ชิป", Start.text(s.dialog(), android.R.id.message));
		ok();
		assertEquals("", s.obj.game_id == null ? "" : s.obj.game_id);

		tap(sprite(rows.get(1), "acc"));
		assertTrue(s.until(() -> me.equals(account(asker).req1), 10));
		assertEquals(3, account(me).mails.size());
		// Each frame before a tap redraws the rows, because the list has changed and tap() aims at
		// the last drawn position.
		s.frame();
		tap(sprite(rows.get(2), "noacc"));
		assertTrue(s.until(() -> account(me).mails.size() == 2, 10));
		assertEquals(2, children(scroll, ListMail.class).size());

		s.frame();
		tap(sprite(rows.get(3), "acc"));
		assertTrue(s.until(() -> sent("CheckinNewGame2", "gameid=g31", "cityid=city10&"), 10));
		assertTrue(s.until(() -> !shows(mail), 10));
	}

	/**
	 * As with the 10k room, a city50k invite must show a minimum-chips alert for 50,000 chips, and
	 * after ok() no check-in for g32 may reach the table host.
	 */
	@Test
	public void aFiftyKInviteAlertsForChipsToo() throws Exception {
		launch();
		call("FriendReq", "playerid=" + player() + "&toplayerid=" + me + "&type=private&subject=g32#" + table() + "&content=city50k");
		enter();
		tap(sprite(children((EEScene) field(openMail(), "scoll"), ListMail.class).get(0), "acc"));
		assertTrue(s.until(() -> s.dialog() != null, 5));
		assertEquals("ห้องนี้ คุณต้องมีชิปขั้นต่ำ 1,250,000 ชิป", Start.text(s.dialog(), android.R.id.message));
		ok();
		s.frames(1);
		assertFalse(sent("CheckinNewGame2", "gameid=g32"));
	}

	/**
	 * The property lists eleven friends, built as "3100001:F1,3100002:F2,…,3100011:F11". It is set
	 * before launch and cleared in finally, together with the login session, so no later test sees
	 * it. Guest account 1000001 and all eleven friends are reset, and the special wheel is
	 * prepared with spinX 0 and a bonus time an hour ahead.
	 */
	@Test
	public void theSpecialWheelAsksUpToTenFacebookFriendsForHelp() throws Exception {
		StringBuilder fb = new StringBuilder();
		for (int i = 1; i <= 11; i++) fb.append(i > 1 ? "," : "").append(3100000 + i).append(":F").append(i);
		System.setProperty("stub.fb.friends", fb.toString());
		try {
			s = Start.launch();
			reset("1000001");
			synchronized (Start.server) {
				Account a = account("1000001");
				a.spinX = 0;
				a.bonusXAt = System.currentTimeMillis() + 3_600_000;
				a.items.clear();
				for (int i = 1; i <= 11; i++) reset(String.valueOf(3100000 + i));
			}
			s.obj.isShowNews = true;
			s.toLogin();
			s.tap(0, -0.8);
			// The lobby must exist and friends must hold twelve entries before the wheel button at
			// (2.017606, 1.475) is tapped.
			assertTrue(s.until(() -> s.run.lobby != null && s.obj.friends.length() == 12, 10));
			s.frames(1);
			s.tap(2.017606, 1.475);
			EEScene wheel = (EEScene) lobby("bg2bonusspinspe");
			assertTrue(s.until(() -> shows(wheel) && sprite(wheel, "request").width > 0, 10));
			s.frame();
			s.tap(0, -1);
			EEScene ask = (EEScene) field(wheel, "bg2fp");
			assertTrue(wheel.scenes_shapes.contains(ask));
			List<FBPrivateFriends> rows = children((EEScene) field(ask, "scoll"), FBPrivateFriends.class);
			assertEquals(11, rows.size());

			// All eleven are checked directly, one over the limit of ten, so the invite shows a
			// dialog and the first friend gets no mail.
			for (FBPrivateFriends r : rows) r.isCheck = true;
			tap(sprite(ask, "invite"));
			assertTrue(s.until(() -> s.dialog() != null, 10));
			ok();
			s.frames(0.5);
			assertTrue(account("3100001").mails.isEmpty());

			// With nothing checked, invite only closes the ask popup. It is opened again, and the
			// checkboxes of rows 0 and 2 are tapped, so exactly those two get a "request" mail
			// from 1000001 and row 1 gets none.
			for (FBPrivateFriends r : rows) r.isCheck = false;
			tap(sprite(ask, "invite"));
			assertFalse(wheel.scenes_shapes.contains(ask));
			s.tap(0, -1);
			assertTrue(wheel.scenes_shapes.contains(ask));
			tap(sprite(rows.get(0), "sprite2"));
			tap(sprite(rows.get(2), "sprite2"));
			tap(sprite(ask, "invite"));
			assertFalse(wheel.scenes_shapes.contains(ask));
			assertTrue(s.until(() -> account(rows.get(2).uid).mails.size() == 1, 10));
			Account.Mail m = account(rows.get(0).uid).mails.get(0);
			assertEquals("request", m.type);
			assertEquals("1000001", m.from);
			assertTrue(account(rows.get(1).uid).mails.isEmpty());
		} finally {
			System.clearProperty("stub.fb.friends");
			LoginManager.getInstance().logOut();
		}
	}

	/**
	 * The owner asks me to follow them, and zeroing the poll timer makes the next frame poll at
	 * once. The test waits until the answer banner shows with the owner's PlayerID, then draws one
	 * more frame so its buttons have positions.
	 */
	void invite(String owner) throws Exception {
		call("InviteFollow", "playerid=" + owner + "&playeridfollow=" + me);
		s.obj.get_updateonline_server = 0;
		BG2PopAlertAnswer pop = (BG2PopAlertAnswer) lobby("popAlertAnswer");
		assertTrue(s.until(() -> shows(pop) && owner.equals(pop.PlayerID), 6));
		s.frame();
	}

	/**
	 * Accept is at (1.0, 1.8) and decline at (1.5, 1.8). Accepting an invite to a city10k room
	 * shows the chips alert and closes the banner. A declined invite stays hidden on later polls.
	 * Accepting the owner's city10 invite checks in to g40 only.
	 */
	@Test
	public void aFriendsInviteShowsTheBannerAcceptChecksInDeclineCloses() throws Exception {
		launch();
		String owner = player(), poor = player(), other = player();
		for (String f : List.of(owner, poor, other)) befriend(me, f);
		online(owner, "g40", table(), "city10", "true", "Waiting");
		online(poor, "g41", table(), "city10k", "true", "Waiting");
		online(other, "g42", table(), "city10", "true", "Waiting");
		enter();
		BG2PopAlertAnswer pop = (BG2PopAlertAnswer) lobby("popAlertAnswer");

		invite(poor);
		s.tap(1.0, 1.8);
		assertTrue(s.until(() -> s.dialog() != null, 10));
		assertEquals(NO_CHIPS_10K, Start.text(s.dialog(), android.R.id.message));
		ok();
		assertFalse(shows(pop));

		invite(other);
		s.tap(1.5, 1.8);
		assertFalse(shows(pop));
		s.obj.get_updateonline_server = 0;   // the same invitation shows once
		s.frames(1);
		assertFalse(shows(pop));

		invite(owner);
		s.tap(1.0, 1.8);
		assertTrue(s.until(() -> sent("CheckinNewGame2", "gameid=g40"), 10));
		assertFalse(sent("CheckinNewGame2", "gameid=g41") || sent("CheckinNewGame2", "gameid=g42"));
	}

	/**
	 * Invites to a city10 room and to a city1k room are shown in turn. The txtType width of the
	 * second must stay within 20 % of the first, so both texts are of similar length.
	 */
	@Test
	public void anInviteToA1kRoomSaysTheInviteWithItsStake() throws Exception {
		launch();
		String low = player(), high = player();
		befriend(me, low);
		befriend(me, high);
		online(low, "g60", table(), "city10", "true", "Waiting");
		online(high, "g61", table(), "city1k", "true", "Waiting");
		enter();
		EESprite text = sprite(lobby("popAlertAnswer"), "txtType");
		invite(low);
		double plain = text.width;
		s.tap(1.5, 1.8);
		invite(high);
		assertEquals(plain, text.width, plain * 0.2);
	}

	@Test
	public void joinAsksAFriendInAPrivateRoomAndTheirOkChecksMeIn() throws Exception {
		launch();
		String host = player(), poor = player();
		befriend(me, host);
		befriend(me, poor);
		online(host, "g50", table(), "city10", "true", "Waiting");
		online(poor, "g51", table(), "city10k", "true", "Waiting");
		enter();
		assertTrue(s.until(() -> row(host) != null && row(poor) != null && sprite(row(host), "gotoplay").visible, 10));
		s.frame();
		tap(sprite(row(poor), "gotoplay"));
		assertTrue(s.until(() -> s.dialog() != null, 10));
		assertEquals(NO_CHIPS_10K, Start.text(s.dialog(), android.R.id.message));
		ok();

		tap(sprite(row(host), "gotoplay"));
		assertTrue(s.until(() -> sent("InviteFollow", "playerid=" + me, "playeridfollow=" + host, "gameid=g50"), 10));
		assertFalse(sent("InviteFollow", "gameid=g51"));
		tap(sprite(row(host), "gotoplay"));   // hidden while the request is pending
		assertEquals(1, seen.stream().filter(r -> r.contains("gameid=g50")).count());
		call("AnswerFollow", "playerid=" + host + "&playeridfollow=" + me);
		s.obj.get_updateonline_server = 0;
		assertTrue(s.until(() -> sent("CheckinNewGame2", "gameid=g50", "cityid=city10&"), 6));
	}
}
