package com.quavezo.dummyhero;

import static com.quavezo.dummyhero.Start.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import BG2.BG2HelpInPlay;
import EE.EEScene;
import EE.EESprite;
import GameClass.Card;
import GameClass.MyCardBorn;
import GameClass.Player;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.TableOps;

@RunWith(RobolectricTestRunner.class)
public class TableTest {
	static final String BOT = "dh9000000001";
	Start s;
	TableOps.Table t;
	String me;

	@After
	public void clear() {
		if (Start.server != null) synchronized (Start.server) {
			Start.server.tables.clear();
			Start.server.accounts.values().forEach(a -> a.chips = Start.server.startChips);
		}
	}

	/** Signs in and closes the promotions popup the lobby opens. */
	void lobby() {
		s.toLobbyAsGuest();
		Object news = field(s.run.lobby, "bg2news");
		s.until(() -> s.run.lobby.scenes_shapes.contains(news), 5);
		s.tap(2, 1.55);
		assertFalse(s.run.lobby.scenes_shapes.contains(news));
	}

	/** Signs in, taps the 10-chip city and waits for the table scene. */
	void join() {
		lobby();
		me = s.obj.player_id;
		s.tap(-0.29, -0.85);
		assertTrue(s.until(() -> s.run.play != null && "play".equals(s.obj.loop_name), 10));
		synchronized (Start.server) {
			t = Start.server.tables.values().iterator().next();
		}
	}

	/** A GameRunning operation over HTTP, as another player's client would send it. */
	static String http(String op, String query) throws Exception {
		try (InputStream in = new URL("http://" + Start.server.host() + "/GameRunning.asmx/" + op + "?" + query).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	void seatBot() throws Exception {
		http("CheckinNewGame2", "playerid=" + BOT + "&cityid=city10&gameid=" + t.id + "&playername=Bot&vipid=");
	}

	/** Deals by hand: my turn at the step, these hands, stock and pile (head card first). */
	void deal(int step, int[] hand, int[] botHand, int[] stock, int... pile) {
		synchronized (Start.server) {
			t.status = "Playing";
			t.turn = me;
			t.step = step;
			t.deadline = System.currentTimeMillis() + 600_000;
			t.header = pile.length > 0 ? pile[0] : 0;
			fill(t.seat(me).hand, hand);
			if (t.seat(BOT) != null) fill(t.seat(BOT).hand, botHand);
			fill(t.stock, stock);
			fill(t.pile, pile);
			t.melds.clear();
		}
		assertTrue(s.until(() -> "Playing".equals(s.obj.gamestatus) && hand().size() == hand.length
				&& s.obj.showcards.size() == pile.length && s.obj.hidecards.size() == stock.length, 8));
		s.frames(0.5);
	}

	static void fill(List<Integer> list, int[] cards) {
		list.clear();
		for (int c : cards) list.add(c);
	}

	Player mine() {
		for (Object o : s.run.play.player) if (me.equals(((Player) o).playerid)) return (Player) o;
		return null;
	}

	List<Card> hand() {
		Player p = mine();
		return p == null ? new ArrayList<>() : p.cards;
	}

	Card card(int no) {
		for (Card c : hand()) if (c.cardno == no) return c;
		for (Object c : s.obj.showcards) if (((Card) c).cardno == no) return (Card) c;
		return null;
	}

	List<Integer> pile() {
		List<Integer> r = new ArrayList<>();
		for (Object c : s.obj.showcards) r.add(((Card) c).cardno);
		return r;
	}

	void tapCard(int no) {
		Card c = card(no);
		s.tap(c.position.x, c.position.y);
	}

	void tapSprite(String name) {
		EESprite e = (EESprite) field(s.run.play, name);
		s.tap(e.position.x, e.position.y);
	}

	String help() {
		BG2HelpInPlay h = (BG2HelpInPlay) field(s.run.play, "bg2helpinplay");
		return ((EEScene) field(s.run.play, "scene4")).scenes_shapes.contains(h) ? h.indexpage : null;
	}

	/** Waits for the server to hold this (after a request the client sent). */
	boolean server(java.util.function.BooleanSupplier c, double seconds) {
		return s.until(() -> { synchronized (Start.server) { return c.getAsBoolean(); } }, seconds);
	}

	@Test
	public void aCityTileJoinsAPublicTable() throws Exception {
		s = Start.launch();
		join();
		assertEquals("city10", t.city);
		assertFalse(t.isPrivate);
		assertNotNull(t.seat(me));
		assertTrue(s.until(() -> mine() != null, 5));
	}

	@Test
	public void tooFewChipsForTheCityShowsTheAlertAndSendsNothing() throws Exception {
		s = Start.launch();
		lobby();
		s.obj.myInfo.chips = 249;
		s.tap(-0.29, -0.85);
		s.frames(1);
		assertEquals("ห้องนี้  250 ชิป", Start.text(s.dialog(), android.R.id.message));
		assertTrue(Start.server.tables.isEmpty());
		assertEquals("lobby", s.obj.loop_name);
	}

	@Test
	public void theTableFollowsTheGameOverUdpThenOverHttp() throws Exception {
		s = Start.launch();
		join();
		seatBot();
		deal(0, new int[] {21, 32, 43}, new int[] {51, 52}, new int[] {61, 62, 63, 64}, 71, 72);
		Player bot = null;
		for (Object o : s.run.play.player) if (BOT.equals(((Player) o).playerid)) bot = (Player) o;
		assertEquals("Bot", bot.playername);
		assertEquals(2, bot.cards.size());
		assertEquals(Start.server.startChips, mine().chips);
		assertEquals(Arrays.asList(21, 32, 43), hand().stream().map(c -> c.cardno).sorted().toList());
		assertEquals(me, s.obj.player_id_play);
		assertEquals(71, s.obj.headcard);
		assertTrue(s.obj.player_play_time > 500_000);
		assertTrue(s.obj.isUserUDP);
		// UDP stops answering: three lost polls, then HTTP carries the game on.
		t.udp = false;
		assertTrue(s.until(() -> !s.obj.isUserUDP, 12));
		synchronized (Start.server) {
			t.turn = BOT;
			t.pile.add(81);
		}
		assertTrue(s.until(() -> BOT.equals(s.obj.player_id_play) && s.obj.showcards.size() == 3, 6));
	}

	@Test
	public void tappingTheStockAtStepZeroDrawsACard() throws Exception {
		s = Start.launch();
		join();
		deal(0, new int[] {21, 32, 43}, null, new int[] {61, 62}, 71);
		EESprite stock = (EESprite) field(s.run.play, "hidecard");
		s.tap(stock.position.x, stock.position.y);
		assertTrue(s.until(() -> hand().size() == 4 && card(61) != null && s.obj.hidecards.size() == 1, 5));
		assertEquals(1, t.step);
	}

	@Test
	public void theDiscardButtonPutsTheOneSelectedCardOnThePile() throws Exception {
		s = Start.launch();
		join();
		seatBot();
		deal(1, new int[] {21, 32, 43}, new int[] {51, 52}, new int[] {61, 62}, 71);
		// None selected: the help page, nothing sent.
		tapSprite("deal");
		assertEquals("help_i.png", help());
		s.frames(2.5);
		assertEquals(1, s.obj.showcards.size());
		s.tap(2.1, 1.4);   // the help page's close
		assertNull(help());
		tapCard(32);
		tapSprite("deal");
		assertTrue(s.until(() -> s.obj.showcards.size() == 2 && pile().contains(32) && hand().size() == 2, 5));
		assertEquals(BOT, s.obj.player_id_play);
	}
}
