/*
 * Drives the game client under Robolectric against an in-process stub server to check table
 * features beyond basic play: chat, stickers, paid items, hint marks, profiles, the owner's start
 * and kick, friend invitations and low-chip exits. Each test gets a fresh launch, and start()
 * resets my guest account and the table map. The test then reaches a table through lobby(), join()
 * or privateRoom(), all of which set t to the server's only table. Server state is read and
 * written inside synchronized (Start.server) blocks, while the client is polled with s.until until
 * it catches up. seat() and the invitation calls act as another player's client would over HTTP.
 */
package com.quavezo.dummyhero;

import static com.quavezo.dummyhero.Start.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import BG2.BG2Player;
import BG2.BG2PopAlertAnswer;
import BG2.BG2UseSticker;
import EE.EEScene;
import EE.EESprite;
import GameClass.Card;
import GameClass.ChatBallon;
import GameClass.FBFriend;
import GameClass.GameData;
import GameClass.MyItem;
import GameClass.Player;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.Account;
import stub.server.Presence;
import stub.server.TableOps;

@RunWith(RobolectricTestRunner.class)
public class TableExtrasTest {
	/**
	 * Fixed ids for the extra seats; deal() fills BOT's hand only when that seat exists.
	 */
	static final String BOT = "dh9000000011", BOT2 = "dh9000000012";
	Start s;
	TableOps.Table t;
	String me;

	/** A fresh launch and my guest account reset: chips, no items, friends or pending follow. */
	@Before
	public void start() throws Exception {
		s = Start.launch();
		// LoginGuest answers with an XML string element whose text is my player id; the
		// replacement keeps only that text, and a reply without such an element comes back
		// unchanged.
		me = call("ServerLogin.asmx/LoginGuest", "uid=" + Start.ANDROID_ID).replaceAll("(?s).*<string[^>]*>(.*)</string>.*", "$1");
		synchronized (Start.server) {
			// Emptying the table map first lets entered() take the only table on the server as the
			// one my join created.
			Start.server.tables.clear();
			Account a = Start.server.account(me);
			a.chips = Start.server.startChips;
			a.items.clear();
			a.friends.clear();
			a.touch();
			Start.server.presence(me).clearFollow();
		}
	}

	@After
	public void clear() {
		// The null check lets cleanup run even when no server was ever set up.
		if (Start.server != null) synchronized (Start.server) {
			Start.server.tables.clear();
		}
	}

	static String call(String path, String query) throws Exception {
		return Start.http(path, query);
	}

	/** A GameRunning operation over HTTP, as another player's client would send it. */
	static String http(String op, String query) throws Exception {
		return call("GameRunning.asmx/" + op, query);
	}

	/**
	 * Ids starting with stk are stored as stickers, any other id as a plain item; the clock and
	 * brain tests pass an expiry of 0.
	 */
	void give(String item, int volume, long expiresAt) {
		synchronized (Start.server) {
			Start.server.account(me).items.add(new Account.Item(item, item.startsWith("stk") ? "stk" : "item", volume, expiresAt));
		}
	}

	void lobby() {
		s.obj.isShowNews = true;
		s.toLobbyAsGuest();
		assertEquals(me, s.obj.player_id);
	}

	/** Signs in, taps the 10-chip city and waits for the table scene. */
	void join() {
		lobby();
		s.tap(-0.29, -0.85);
		entered();
		// Waiting for my own seat object means the client has drawn me at the table, not just
		// switched scene.
		assertTrue(s.until(() -> mine() != null, 6));
	}

	/** Signs in and opens a private room at the 100-chip stake. */
	void privateRoom() {
		lobby();
		s.tap(-0.29, -1.6);
		s.tap(0, 0.57);
		s.tap(0, -1.1);
		entered();
		assertTrue(t.isPrivate);
		assertTrue(s.until(() -> "Waiting".equals(s.obj.gamestatus) && mine() != null, 6));
	}

	void entered() {
		assertTrue(s.until(() -> s.run.play != null && "play".equals(s.obj.loop_name), 10));
		synchronized (Start.server) {
			// Takes the first table in the map; this is the only one there because start() cleared
			// it.
			t = Start.server.tables.values().iterator().next();
		}
	}

	void seat(String id) throws Exception {
		// The seat name is P plus the id's last four characters, so BOT checks in as P0011; t must
		// already be set by entered().
		http("CheckinNewGame2", "playerid=" + id + "&cityid=" + t.city + "&gameid=" + t.id + "&playername=P" + id.substring(id.length() - 4) + "&vipid=");
		assertTrue(s.until(() -> player(id) != null, 6));
	}

	/** Deals by hand: my turn at the step, these hands and pile (head card first); the stock holds two cards. */
	void deal(int step, int[] hand, int[] botHand, int... pile) {
		// Editing under the server's monitor keeps requests from seeing a half-dealt table.
		synchronized (Start.server) {
			t.status = "Playing";
			t.turn = me;
			t.step = step;
			// Ten minutes ahead, so the turn cannot time out while the test runs.
			t.deadline = System.currentTimeMillis() + 600_000;
			// pile[0] requires at least one pile card in every call.
			t.header = pile[0];
			t.seats.forEach(x -> x.inRound = true);
			TableTest.fill(t.seat(me).hand, hand);
			if (t.seat(BOT) != null) TableTest.fill(t.seat(BOT).hand, botHand);
			// The stock is always 141 and 142 here; tests needing a specific stock use
			// TableTest.deal.
			TableTest.fill(t.stock, new int[] {141, 142});
			TableTest.fill(t.pile, pile);
			t.melds.clear();
		}
		// Waits until the client shows Playing with my hand and the pile at the dealt sizes, then
		// runs half a second of frames before the caller taps.
		assertTrue(s.until(() -> "Playing".equals(s.obj.gamestatus) && mine() != null && mine().cards.size() == hand.length
				&& s.obj.showcards.size() == pile.length, 8));
		s.frames(0.5);
	}

	Player player(String id) {
		// Searches the play scene's seats by id; null while that player is not seated or not yet
		// drawn.
		for (Object o : s.run.play.player) if (id.equals(((Player) o).playerid)) return (Player) o;
		return null;
	}

	Player mine() {
		return player(me);
	}

	static EEScene scene(Object o, String name) {
		return (EEScene) field(o, name);
	}

	static EESprite sprite(Object o, String name) {
		return (EESprite) field(o, name);
	}

	/**
	 * Taps where the sprite was last drawn (positionOriginalDraw), whereas TableTest.tapSprite
	 * uses position.
	 */
	void tap(EESprite e) {
		s.tap(e.positionOriginalDraw.x, e.positionOriginalDraw.y);
	}

	/** Shown on the seat: the sprite is in its main scene, visible and drawn. */
	boolean shows(Player p, String name) {
		EESprite e = sprite(p, name);
		// All three must hold: a sprite left in the scene but hidden, or with zero width, is not
		// shown.
		return scene(p, "mailscene").scenes_shapes.contains(e) && e.visible && e.width > 0;
	}

	/**
	 * Matches the first chat entry by text or sticker id; if that entry is not in the seat's main
	 * scene the result is null, with no search past it.
	 */
	ChatBallon balloon(Player p, String text) {
		for (Object o : p.chatMessages) {
			ChatBallon b = (ChatBallon) o;
			if (text.equals(b.msg) || text.equals(b.stk)) return scene(p, "mailscene").scenes_shapes.contains(b) ? b : null;
		}
		return null;
	}

	int count(String item) {
		for (Object o : s.obj.myInfo.items) if (((MyItem) o).itemid.equals(item)) return ((MyItem) o).itemvolumn;
		return 0;
	}

	@Test
	public void chatSendsMyLineToMySeatAndOthersLinesShowByTheirs() throws Exception {
		join();
		seat(BOT);
		// This spot opens the chat input, as isChating confirms.
		s.tap(-1.72, -1.8);
		EditText input = (EditText) field(s.run.play, "input");
		assertNotNull(input);
		assertTrue(s.obj.isChating);
		// Nothing typed: nothing is sent.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		s.frames(1);
		assertFalse(s.obj.isChating);
		assertTrue(t.seat(me).chats.isEmpty());
		// The empty send closed the input, so it is opened again.
		s.tap(-1.72, -1.8);
		// The balloon must show the angle brackets exactly as typed after the round trip through
		// the server.
		input.setText("hi <all>");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(s.until(() -> balloon(mine(), "hi <all>") != null, 6));
		// The form-encoded + becomes a space, so the bot's balloon reads hello there; stk=- sends
		// no sticker.
		http("ChatMessage", "playerid=" + BOT + "&gameid=" + t.id + "&msg=hello+there&stk=-");
		assertTrue(s.until(() -> balloon(player(BOT), "hello there") != null, 6));
		// A line shows for its time, then goes.
		assertTrue(s.until(() -> mine().chatMessages.isEmpty(), 10));
	}

	@Test
	public void aStickerFromMyPacksShowsByMySeat() throws Exception {
		// A volume of 0 with an expiry a day ahead must still offer the pack.
		give("stk002", 0, System.currentTimeMillis() + 86_400_000L);
		join();
		s.tap(-2.07, -1.8);
		BG2UseSticker pop = (BG2UseSticker) field(s.run.play, "bg2usesticker");
		EEScene details = scene(pop, "sticd");
		// The popup counts as open once it is in scene4 and its detail scene holds six entries.
		assertTrue(s.until(() -> scene(s.run.play, "scene4").scenes_shapes.contains(pop) && details.scenes_shapes.size() == 6, 6));
		s.frame();
		// The image of the second entry sends stk002.2 as the balloon's sticker id.
		tap(sprite(details.scenes_shapes.get(1), "itemimg"));
		assertTrue(s.until(() -> balloon(mine(), "stk002.2") != null, 8));
		assertEquals("-", balloon(mine(), "stk002.2").msg);
		assertFalse(scene(s.run.play, "scene4").scenes_shapes.contains(pop));
		assertFalse(sprite(mine(), "pic").visible);   // the sticker stands in for the picture
	}

	@Test
	public void theClockItemAddsTimeOnMyTurnOnlyWhenTheServerHasOne() throws Exception {
		give("i002", 2, 0);
		join();
		seat(BOT);
		deal(1, new int[] {21, 32, 43}, new int[] {51, 52}, 71);
		assertTrue(s.until(() -> shows(mine(), "plusclock"), 5));
		// Kept to prove below that a refused use leaves the server's deadline unchanged.
		long deadline = t.deadline;
		// The server finds none left: no time is added, and the clock item is spent for this turn.
		synchronized (Start.server) {
			Start.server.account(me).items.clear();
		}
		tap(sprite(mine(), "plusclock"));
		// isPlusTime clears once the client has handled the server's refusal.
		assertTrue(s.until(() -> !(boolean) field(mine(), "isPlusTime"), 3));
		s.frames(1.5);
		assertEquals(deadline, t.deadline);
		assertFalse(shows(mine(), "plusclock"));
		// The next turn of mine, the server holding two: time is added and the count falls.
		give("i002", 2, 0);
		// Passing the turn to BOT and back gives me a new turn, the only way the clock shows again
		// after being spent.
		synchronized (Start.server) {
			t.turn = BOT;
		}
		// Waits until the client sees BOT's turn, otherwise the switch back could go unnoticed.
		assertTrue(s.until(() -> BOT.equals(s.obj.player_id_play), 5));
		synchronized (Start.server) {
			t.turn = me;
		}
		assertTrue(s.until(() -> shows(mine(), "plusclock"), 5));
		tap(sprite(mine(), "plusclock"));
		// The deadline must move back by at least 15,000 ms and the count fall from 2 to 1, on the
		// server and then in the client.
		assertTrue(s.server(() -> t.deadline >= deadline + 15_000, 5));
		assertEquals(1, Start.server.account(me).item("i002").volume);
		assertTrue(s.until(() -> count("i002") == 1, 5));
	}

	@Test
	public void theBrainItemShowsAnotherHandForTenSeconds() throws Exception {
		// With a single item, one use removes it entirely, as the null check below shows.
		give("i004", 1, 0);
		join();
		seat(BOT);
		deal(1, new int[] {21, 32, 43}, new int[] {61, 62}, 71, 52);
		// The bot takes the 52 from the pile: a card seen on the pile shows face up, the others face down.
		synchronized (Start.server) {
			// Integer.valueOf selects remove(Object); a plain 52 would remove by index.
			t.pile.remove(Integer.valueOf(52));
			// Put first in BOT's hand as a card taken from the pile, so the hand grows from two to
			// three.
			t.seat(BOT).hand.add(0, 52);
		}
		Player bot = player(BOT);
		assertTrue(s.until(() -> bot.cards.size() == 3 && shows(bot, "brain"), 6));
		tap(sprite(bot, "brain"));
		EEScene hand = scene(bot, "showpai");
		assertTrue(s.until(() -> hand.scenes_shapes.size() == 3, 8));
		List<Integer> faces = new ArrayList<>();
		// Only Card shapes carry a face number; the other shapes count toward the size of 3 but
		// not here, so only the pile card 52 is face up.
		for (Object o : hand.scenes_shapes) if (o instanceof Card) faces.add(((Card) o).cardno);
		assertEquals(List.of(52), faces);
		assertNull(Start.server.account(me).item("i004"));
		assertTrue(s.until(() -> count("i004") == 0, 3));
		// Ten seconds on: the hand is hidden again.
		setLong(bot, "brain_time", 1);
		assertTrue(s.until(() -> hand.scenes_shapes.isEmpty() && shows(bot, "cardhand"), 3));
	}

	@Test
	public void twoQuickTapsOnTheBrainUseOneItem() throws Exception {
		// Two items, so a double use would leave 0 and a single use leaves 1.
		give("i004", 2, 0);
		join();
		seat(BOT);
		deal(1, new int[] {21, 32, 43}, new int[] {61, 62}, 71);
		Player bot = player(BOT);
		assertTrue(s.until(() -> shows(bot, "brain"), 6));
		// The server answers only after both taps.
		Thread slow = new Thread(() -> {
			// Holding the server's monitor for 1.5 s stalls the replies, so both taps happen
			// before any answer.
			synchronized (Start.server) {
				try { Thread.sleep(1500); } catch (InterruptedException e) { }
			}
		});
		slow.start();
		// Gives the thread time to take the monitor before the first tap.
		Thread.sleep(200);
		tap(sprite(bot, "brain"));
		tap(sprite(bot, "brain"));
		slow.join();
		// brain_time above 0 shows the hand was opened; the extra second lets any second use reach
		// the server before the count is read.
		assertTrue(s.until(() -> (long) field(bot, "brain_time") > 0, 6));
		s.frames(1);
		assertEquals(1, Start.server.account(me).item("i004").volume);
	}

	/**
	 * getDeclaredField sees private fields but only those declared on the object's own class; an
	 * inherited name throws NoSuchFieldException.
	 */
	static void setLong(Object o, String name, long v) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.setLong(o, v);
	}

	/** The hint sprites under my hand, by card number. */
	List<String> hints() {
		List<String> r = new ArrayList<>();
		Player p = mine();
		for (Card c : p.cards) {
			String h = "-";
			for (Object o : scene(p, "showlookkok").scenes_shapes) {
				EESprite e = (EESprite) o;
				// A hint sprite belongs to a card when its x sits 0.16 left of the card's x,
				// within 1e-6. Its texture is compared by reference with the one loaded for
				// txtdummy.png, txttem.png or txtpee.png. A card with no match keeps -, giving
				// entries such as 62Tem or 133-.
				if (Math.abs(e.position.x - (c.position.x - 0.16)) < 1e-6)
					for (String n : new String[] {"Dummy", "Tem", "Pee"})
						if (field(e, "textinfo") == GameData.LoadTextureImage("txt" + n.toLowerCase() + ".png")) h = n;
			}
			r.add(c.cardno + h);
		}
		return r;
	}

	@Test
	public void theLookCardMarksMyCardsThatLayOffOrTakeFromThePile() throws Exception {
		// One look-card item, valid for an hour.
		give("i001", 1, System.currentTimeMillis() + 3_600_000L);
		join();
		// No BOT here, so no bot hand is dealt; the pile head is 91.
		deal(1, new int[] {62, 44, 133}, null, 91, 52, 72);
		synchronized (Start.server) {
			TableOps.Meld m = new TableOps.Meld(me);
			for (int c : new int[] {41, 42, 43}) m.add(c, me, false);
			t.melds.add(m);
		}
		// Hints are read only after the client shows my meld.
		assertTrue(s.until(() -> s.obj.cardbornall.size() == 1, 6));
		s.frames(0.5);
		// 44 lays off on the 4s; 62 runs with 52 and 72 on the pile; 133 has no use.
		assertEquals(List.of("62Tem", "44Dummy", "133-"), hints());
	}

	@Test
	public void aSeatsPictureOpensThatPlayersProfile() throws Exception {
		join();
		seat(BOT);
		Player bot = player(BOT);
		assertTrue(s.until(() -> shows(bot, "ply_pic"), 6));
		tap(sprite(bot, "ply_pic"));
		// uid tells whose profile the popup holds once it is drawn.
		BG2Player card = (BG2Player) field(s.run.play, "bg2player");
		// The card shows once its GetPlayerInfo reply is drawn (plyx back to null).
		assertTrue(s.until(() -> scene(s.run.play, "scene4").scenes_shapes.contains(card) && field(card, "plyx") == null, 6));
		assertEquals(BOT, field(card, "uid"));
	}

	@Test
	public void theOwnerStartsWithPlayersEnoughAndKicksAnotherSeat() throws Exception {
		privateRoom();
		EEScene scene2 = scene(s.run.play, "scene2");
		EESprite start = sprite(s.run.play, "bStart");
		// Start must be in scene2 before it is tapped; one more frame follows.
		assertTrue(s.until(() -> scene2.scenes_shapes.contains(start), 5));
		s.frame();
		// Alone: the server says no and the dialog shows.
		tap(start);
		assertTrue(s.until(() -> s.dialog() != null, 5));
		// The refusal arrives as a dialog message and leaves the table Waiting.
		assertEquals("ผู้เล่นต้องครบ 4 คน", Start.text(s.dialog(), android.R.id.message));
		s.dialog().dismiss();
		assertEquals("Waiting", t.status);
		seat(BOT);
		seat(BOT2);
		Player bot = player(BOT);
		// The kick button shows on BOT's seat but not on mine.
		assertTrue(s.until(() -> shows(bot, "bKick"), 5));
		assertFalse(shows(mine(), "bKick"));
		tap(sprite(bot, "bKick"));
		// The server drops BOT's seat first, then the client removes its seat object.
		assertTrue(s.server(() -> t.seat(BOT) == null, 5));
		assertTrue(s.until(() -> player(BOT) == null, 5));
		tap(start);
		assertTrue(s.until(() -> "Starting".equals(s.obj.gamestatus), 5));
		// With me and BOT2 seated, start is accepted: Starting shows, no dialog opens, and BOT2
		// keeps its seat.
		assertNotNull(t.seat(BOT2));
		assertNull(s.dialog());
	}

	/** A player who reports itself online and idle, befriended with me. */
	String friend() throws Exception {
		// A uid of x plus nanoTime makes a new guest account on each call, so two friends in one
		// test differ.
		String f = call("ServerLogin.asmx/LoginGuest", "uid=x" + System.nanoTime()).replaceAll("(?s).*<string[^>]*>(.*)</string>.*", "$1");
		call("ServerPlayer.asmx/ZAddFriend", "PlayerID=" + me + "&AddPlayerID=" + f);
		call("ServerPlayer.asmx/ZReFriend", "PlayerID=" + f + "&RePlayerID=" + me + "&Type=ok");
		online(f, "-");
		return f;
	}

	/** The player's state as its client reports it: idle ("-") or at a table. */
	static void online(String id, String game) throws Exception {
		// GameStatus is - when idle and Playing when at any table; the stub server's host goes as
		// Server3IP, and the city and private flag are fixed.
		call("ServerOnline.asmx/CheckFriendOnline", "PlayerID=" + id + "&GameID=" + game + "&Server5IP=-&CityID=city10&isPrivate=false&GameStatus="
				+ (game.equals("-") ? "-" : "Playing") + "&Server3IP=" + Start.server.host() + "&playername=-");
	}

	FBFriend row(EEScene list, String id) {
		for (Object o : list.scenes_shapes) if (id.equals(((FBFriend) o).uid)) return (FBFriend) o;
		return null;
	}

	@Test
	public void inviteListsMyFreeFriendsAndSendsTheInvitation() throws Exception {
		String f = friend(), busy = friend();
		lobby();
		s.obj.get_updatetimemyFrinedInfo_server = -0.1;
		// Waits until my friend info lists both new friends.
		assertTrue(s.until(() -> s.obj.myFrinedInfo.tournevent.size() >= 2, 8));
		s.tap(-0.29, -1.6);
		s.tap(0, 0.57);
		s.tap(0, -1.1);
		entered();
		EESprite invite = sprite(s.run.play, "bInvite");
		assertTrue(s.until(() -> scene(s.run.play, "scene2").scenes_shapes.contains(invite), 6));
		s.frame();
		// Reported again just before the list opens: f idle, busy at table g99.
		online(f, "-");
		online(busy, "g99");
		tap(invite);
		EEScene list = scene(field(s.run.play, "bg2fp"), "scoll");
		assertTrue(s.until(() -> list.scenes_shapes.size() == 2 && sprite(row(list, f), "gotoplay").visible, 8));
		s.frame();
		assertFalse(sprite(row(list, busy), "gotoplay").visible);   // at a table: no invitation
		tap(sprite(row(list, f), "gotoplay"));
		Presence p = Start.server.presence(f);
		// Sending the invitation marks f's presence as following me, with answer invite.
		assertTrue(s.server(() -> me.equals(p.follow) && "invite".equals(p.answer), 6));
	}

	@Test
	public void aFollowRequestShowsTheBannerDeclineClosesAcceptLetsThemIn() throws Exception {
		String f = friend(), g = friend();
		privateRoom();
		BG2PopAlertAnswer pop = (BG2PopAlertAnswer) field(mine(), "popAlertAnswer");
		// f asks to follow me into my private table, as f's client would.
		http("InviteFollow", "playerid=" + f + "&playeridfollow=" + me + "&playername=Fol&gameid=" + t.id + "&server3ip=" + Start.server.host());
		assertTrue(s.until(() -> mine().scenes_shapes.contains(pop) && f.equals(pop.PlayerID), 6));
		// This spot declines: the banner closes at once and stays closed 2.5 s later, and f's
		// answer is reset to -.
		s.tap(1.5, 1.8);
		assertFalse(mine().scenes_shapes.contains(pop));
		s.frames(2.5);
		assertFalse(mine().scenes_shapes.contains(pop));
		assertEquals("-", Start.server.presence(f).answer);
		http("InviteFollow", "playerid=" + g + "&playeridfollow=" + me + "&playername=Gol&gameid=" + t.id + "&server3ip=" + Start.server.host());
		assertTrue(s.until(() -> mine().scenes_shapes.contains(pop) && g.equals(pop.PlayerID), 6));
		// This spot accepts: g's presence follows me, with answer ok.
		s.tap(1.0, 1.8);
		Presence p = Start.server.presence(g);
		assertTrue(s.server(() -> me.equals(p.follow) && "ok".equals(p.answer), 6));
		assertTrue(s.server(() -> "-".equals(t.seat(me).followId), 4));   // answered: off my seat
		// Their lobby copies my table and checks in.
		seat(g);
		// Checking in clears g's answer back to -.
		assertEquals("-", p.answer);
	}

	@Test
	public void tooFewChipsInWaitingQuitsForTheLobby() throws Exception {
		privateRoom();
		synchronized (Start.server) {
			// The table first shows Starting so that the later change back to Waiting is one the
			// client sees.
			t.status = "Starting";
			t.deadline = System.currentTimeMillis() + 600_000;
		}
		assertTrue(s.until(() -> "Starting".equals(s.obj.gamestatus), 5));
		// One chip under the 2,500 that TableTest shows this 100-chip stake requires.
		s.obj.myInfo.chips = 2499;
		synchronized (Start.server) {
			t.status = "Waiting";
			t.deadline = 0;
		}
		// On the return to Waiting the client goes to the lobby and shows the dialog, and the
		// server frees my seat.
		assertTrue(s.until(() -> "lobby".equals(s.obj.loop_name), 8));
		s.frames(0.5);
		assertEquals("ชิปไม่เพียงพอ หรือห้องถูกปิด", Start.text(s.dialog(), android.R.id.message));
		assertTrue(s.server(() -> t.seat(me) == null, 3));
	}
}
