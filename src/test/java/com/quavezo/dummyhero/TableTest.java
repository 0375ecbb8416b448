/*
 * Plays the basic table flow through the client against the stub server: joining a city or a
 * private room, the fallback from UDP to HTTP, drawing, discarding by button or drag, melding,
 * laying off, showing, sorting, scoring and leaving. Each test launches the app itself and joins
 * through lobby() and join(). It then uses deal() to set hands, stock and pile on the server and
 * waits for the client to show them. Selections are made with tapCard and tapMeld and acted on
 * with tapSprite; a refused action opens a help page that closeHelp checks and closes. clear()
 * empties the tables and resets every account's chips after each test, so chip totals never carry
 * over.
 */
package com.quavezo.dummyhero;

import static com.quavezo.dummyhero.Start.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import BG2.BG2HelpInPlay;
import EE.EEScene;
import EE.EESprite;
import GameClass.Card;
import GameClass.GameData;
import GameClass.MyCardBorn;
import GameClass.Player;
import Util.UDPConnect;
import Util.httpsData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.BindException;
import java.net.DatagramSocket;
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
			// Chips moved by scoring are put back, so later checks against startChips hold.
			Start.server.accounts.values().forEach(a -> a.chips = Start.server.startChips);
		}
	}

	/** Signs in and closes the promotions popup the lobby opens. */
	void lobby() {
		s.toLobbyAsGuest();
		Object news = field(s.run.lobby, "bg2news");
		// The wait is not asserted; the tap and the assertion after it prove the popup was there
		// and closed.
		s.until(() -> s.run.lobby.scenes_shapes.contains(news), 5);
		s.tap(2, 1.55);
		assertFalse(s.run.lobby.scenes_shapes.contains(news));
	}

	/** Signs in, taps the 10-chip city and waits for the table scene. */
	void join() {
		lobby();
		// me is read from the client after sign-in; mine(), deal() and the server seat lookups
		// need it.
		me = s.obj.player_id;
		s.tap(-0.29, -0.85);
		assertTrue(s.until(() -> s.run.play != null && "play".equals(s.obj.loop_name), 10));
		synchronized (Start.server) {
			t = Start.server.tables.values().iterator().next();
		}
	}

	/** A GameRunning operation over HTTP, as another player's client would send it. */
	static String http(String op, String query) throws Exception {
		return Start.http("GameRunning.asmx/" + op, query);
	}

	void seatBot() throws Exception {
		// Checks BOT in as Bot at city10, the table's city after join().
		http("CheckinNewGame2", "playerid=" + BOT + "&cityid=city10&gameid=" + t.id + "&playername=Bot&vipid=");
	}

	/** Deals by hand: my turn at the step, these hands, stock and pile (head card first). */
	void deal(int step, int[] hand, int[] botHand, int[] stock, int... pile) {
		synchronized (Start.server) {
			t.status = "Playing";
			t.turn = me;
			t.step = step;
			t.deadline = System.currentTimeMillis() + 600_000;
			// An empty pile sets header 0 instead of failing.
			t.header = pile.length > 0 ? pile[0] : 0;
			t.seats.forEach(x -> x.inRound = true);
			fill(t.seat(me).hand, hand);
			if (t.seat(BOT) != null) fill(t.seat(BOT).hand, botHand);
			fill(t.stock, stock);
			fill(t.pile, pile);
			t.melds.clear();
		}
		// The wait also compares the stock with hidecards, so an empty stock must show as zero
		// hidden cards.
		assertTrue(s.until(() -> "Playing".equals(s.obj.gamestatus) && hand().size() == hand.length
				&& s.obj.showcards.size() == pile.length && s.obj.hidecards.size() == stock.length, 8));
		s.frames(0.5);
	}

	/**
	 * Refills the list in place, so the server's table, which holds that list, sees the new cards
	 * in the given order.
	 */
	static void fill(List<Integer> list, int[] cards) {
		list.clear();
		for (int c : cards) list.add(c);
	}

	Player mine() {
		for (Object o : s.run.play.player) if (me.equals(((Player) o).playerid)) return (Player) o;
		return null;
	}

	/**
	 * An empty list while my seat is not drawn, so size checks inside waits simply keep waiting.
	 */
	List<Card> hand() {
		Player p = mine();
		return p == null ? new ArrayList<>() : p.cards;
	}

	/**
	 * Looks in my hand first, then in the pile; null for a card in neither, such as one inside a
	 * meld.
	 */
	Card card(int no) {
		for (Card c : hand()) if (c.cardno == no) return c;
		for (Object c : s.obj.showcards) if (((Card) c).cardno == no) return (Card) c;
		return null;
	}

	/**
	 * In client order; a discard lands last, as [71, 32] in the drag test shows.
	 */
	List<Integer> pile() {
		List<Integer> r = new ArrayList<>();
		for (Object c : s.obj.showcards) r.add(((Card) c).cardno);
		return r;
	}

	/** Taps a hand or pile card a little left of its centre, where the next card does not cover it. */
	void tapCard(int no) {
		Card c = card(no);
		s.tap(c.position.x - 0.03, c.position.y);
	}

	/** Taps a meld card: the whole group gets selected. */
	void tapMeld(int no) {
		for (Object g : s.obj.cardbornall)
			for (Object c : ((MyCardBorn) g).cardborn)
				if (((GameClass.CardBorn) c).cardno == no) {
					EESprite e = (EESprite) c;
					s.tap(e.position.x, e.position.y);
					return;
				}
		// No matching meld card fails the test at once instead of tapping nothing.
		throw new AssertionError("no meld card " + no);
	}

	void closeHelp(String page) {
		assertEquals(page, help());
		// The close spot must remove the page, which help() then reports as null.
		s.tap(2.1, 1.4);
		assertNull(help());
	}

	void meld(String owner, boolean hidden, int... cards) {
		synchronized (Start.server) {
			TableOps.Meld m = new TableOps.Meld(owner);
			// Each card gets the owner and the hidden flag; the wait then needs as many client
			// melds as the server holds.
			for (int c : cards) m.add(c, owner, hidden);
			t.melds.add(m);
		}
		assertTrue(s.until(() -> s.obj.cardbornall.size() == t.melds.size(), 6));
		s.frames(0.5);
	}

	List<Integer> handOrder() {
		List<Integer> r = new ArrayList<>();
		for (Card c : hand()) r.add(c.cardno);
		return r;
	}

	void tapSprite(String name) {
		// Taps at position, not positionOriginalDraw as TableExtrasTest does.
		EESprite e = (EESprite) field(s.run.play, name);
		s.tap(e.position.x, e.position.y);
	}

	String help() {
		BG2HelpInPlay h = (BG2HelpInPlay) field(s.run.play, "bg2helpinplay");
		// The page name while the help popup is in scene4, else null.
		return ((EEScene) field(s.run.play, "scene4")).scenes_shapes.contains(h) ? h.indexpage : null;
	}


	@Test
	public void aCityTileJoinsAPublicTable() throws Exception {
		s = Start.launch();
		join();
		// The 10-chip tile creates a public city10 table with my seat in it.
		assertEquals("city10", t.city);
		assertFalse(t.isPrivate);
		assertNotNull(t.seat(me));
		assertTrue(s.until(() -> mine() != null, 5));
	}

	@Test
	public void tooFewChipsForTheCityShowsTheAlertAndSendsNothing() throws Exception {
		s = Start.launch();
		lobby();
		// One chip under the 250 the alert names, so the join is refused before any request and no
		// table exists afterwards.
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
		// Step 0 with BOT seated, a four-card stock and a pile headed by 71.
		deal(0, new int[] {21, 32, 43}, new int[] {51, 52}, new int[] {61, 62, 63, 64}, 71, 72);
		Player bot = null;
		for (Object o : s.run.play.player) if (BOT.equals(((Player) o).playerid)) bot = (Player) o;
		assertEquals("Bot", bot.playername);
		assertEquals(2, bot.cards.size());
		// My chips equal startChips because clear() resets them between tests.
		assertEquals(Start.server.startChips, mine().chips);
		assertEquals(Arrays.asList(21, 32, 43), hand().stream().map(c -> c.cardno).sorted().toList());
		assertEquals(me, s.obj.player_id_play);
		assertEquals(71, s.obj.headcard);
		// Must stay above 500,000, in line with the deadline deal() sets 600,000 ms ahead.
		assertTrue(s.obj.player_play_time > 500_000);
		assertTrue(s.obj.isUserUDP);
		// UDP stops answering: three lost polls, then HTTP carries the game on.
		t.udp = false;
		assertTrue(s.until(() -> !s.obj.isUserUDP, 12));
		// A turn change and a third pile card must now reach the client over HTTP alone.
		synchronized (Start.server) {
			t.turn = BOT;
			t.pile.add(81);
		}
		assertTrue(s.until(() -> BOT.equals(s.obj.player_id_play) && s.obj.showcards.size() == 3, 6));
	}

	@Test
	public void theTablesHelpersGiveTheReplyAsSentAndTheCheckedElementsAttribute() throws Exception {
		s = Start.launch();
		UDPConnect u = new UDPConnect();
		// A one-shot UDP request about a game that does not exist; the output must hold just the
		// envelope, nothing after its end tag.
		u.getUDP(Start.server.host(), "<s:Envelope><s:Body><ZUpdateGame2><PlayerID>p1</PlayerID><GameID>none</GameID>"
				+ "</ZUpdateGame2></s:Body></s:Envelope>");
		u.Close();
		assertTrue(u.output.startsWith("<s:Envelope") && u.output.endsWith("</s:Envelope>"));   // no tail of NULs
		// With tag string and attribute xmlns, the call returns that attribute of the reply's
		// string element; tempuri.org is the default namespace of ASP.NET web services.
		assertEquals("http://tempuri.org/", new httpsData().getDataFromUrl("http://" + Start.server.host()
				+ "/GameRunning.asmx/GameStart", "playerid=p1&gameid=none", "string", "xmlns"));
	}

	@Test
	public void aOneShotUdpRequestReadsItsWholeReplyAndFreesItsPortWhenItFails() throws Exception {
		int port;
		// Opening and closing a socket finds a port that is free at that moment.
		try (DatagramSocket d = new DatagramSocket()) {
			port = d.getLocalPort();
		}
		// Sent to its own host and port, the socket reads its own datagram back.
		GameData.getInstance().server_gamerun = "127.0.0.1:" + port;
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// getUDP prints the reply it reads, so System.out is captured; finally restores it even
		// when the call throws.
		System.setOut(new PrintStream(b, true));
		try {
			// Thai text checks that multibyte characters come back whole.
			new httpsData().getUDP("ไพ่ดัมมี่");
		} finally {
			System.setOut(out);
		}
		assertTrue(b.toString().contains("FROM SERVER:ไพ่ดัมมี่" + System.lineSeparator()));
		// A datagram too long to send fails the call; the next call can still bind the port.
		for (int i = 0; i < 2; i++) {
			try {
				new httpsData().getUDP("x".repeat(100000));
				fail();
			} catch (IOException e) {
				assertFalse(e.toString(), e instanceof BindException);
			}
		}
	}

	@Test
	public void tappingTheStockAtStepZeroDrawsACard() throws Exception {
		s = Start.launch();
		join();
		// Step 0: my turn begins with a draw, with 61 first in the stock.
		deal(0, new int[] {21, 32, 43}, null, new int[] {61, 62}, 71);
		EESprite stock = (EESprite) field(s.run.play, "hidecard");
		s.tap(stock.position.x, stock.position.y);
		// 61 joins the hand: hand 3 to 4, stock 2 to 1, and the server step moves to 1.
		assertTrue(s.until(() -> hand().size() == 4 && card(61) != null && s.obj.hidecards.size() == 1, 5));
		assertEquals(1, t.step);
		assertFalse(((EESprite) field(s.run.play, "endgame")).visible);   // the stock is not empty
	}

	@Test
	public void theDiscardButtonPutsTheOneSelectedCardOnThePile() throws Exception {
		s = Start.launch();
		join();
		seatBot();
		// Step 1, after the draw, when a discard is allowed.
		deal(1, new int[] {21, 32, 43}, new int[] {51, 52}, new int[] {61, 62}, 71);
		// None selected: the help page, nothing sent.
		tapSprite("deal");
		// After 2.5 s of frames the pile still holds only 71.
		s.frames(2.5);
		assertEquals(1, s.obj.showcards.size());
		closeHelp("help_i.png");
		// Several selected: the same.
		tapCard(21);
		tapCard(43);
		tapSprite("deal");
		closeHelp("help_i.png");
		// Tapping a selected card again clears it, so these taps leave only 32 selected.
		tapCard(21);
		tapCard(43);
		tapCard(32);
		tapSprite("deal");
		assertTrue(s.until(() -> s.obj.showcards.size() == 2 && pile().contains(32) && hand().size() == 2, 5));
		// After the discard the turn passes to BOT.
		assertEquals(BOT, s.obj.player_id_play);
	}

	@Test
	public void draggingACardOntoThePileDiscardsIt() throws Exception {
		s = Start.launch();
		join();
		deal(1, new int[] {21, 32, 43}, null, new int[] {61, 62}, 71);
		Card c = card(32), top = card(71);
		// Dragged from the card's uncovered left edge onto the pile's top card.
		s.drag(c.position.x - 0.03, c.position.y, top.position.x, top.position.y);
		assertTrue(s.until(() -> pile().equals(Arrays.asList(71, 32)) && hand().size() == 2, 5));
	}

	@Test
	public void theEndButtonEndsTheRoundScoresEachSeatAndTheNextRoundStarts() throws Exception {
		s = Start.launch();
		join();
		seatBot();
		// One card in my hand, four with BOT and an empty stock; with no stock left, the end
		// button must show.
		deal(0, new int[] {32}, new int[] {51, 52, 53, 54}, new int[0], 71);
		EESprite end = (EESprite) field(s.run.play, "endgame");
		assertTrue(s.until(() -> end.visible, 3));
		tapSprite("endgame");
		assertTrue(s.until(() -> "PreEnding".equals(s.obj.gamestatus), 5));
		synchronized (Start.server) {
			// A deadline of 1 is already past, so the server moves on at once: to Ending here,
			// then to Starting and Playing below.
			t.deadline = 1;
		}
		assertTrue(s.until(() -> "Ending".equals(s.obj.gamestatus) && mine().score.visible, 6));
		s.frames(0.5);
		// I hold 5 points against the bot's 20: I win the stake, kept at 90%.
		assertEquals(10, mine().score.profit);
		assertEquals(Start.server.startChips + 9, s.obj.myInfo.chips);
		assertEquals(Start.server.startChips + 9, Start.server.account(me).chips);
		assertEquals(Start.server.startChips - 10, Start.server.account(BOT).chips);
		synchronized (Start.server) {
			t.deadline = 1;
		}
		assertTrue(s.until(() -> "Starting".equals(s.obj.gamestatus) && !mine().score.visible, 6));
		synchronized (Start.server) {
			t.deadline = 1;
		}
		// The new round deals 11 cards to my hand.
		assertTrue(s.until(() -> "Playing".equals(s.obj.gamestatus) && hand().size() == 11, 6));
	}

	@Test
	public void theExitButtonLeavesAtTheRoundsEndForTheLobby() throws Exception {
		s = Start.launch();
		join();
		seatBot();
		deal(1, new int[] {21, 32, 43}, new int[] {51, 52}, new int[] {61, 62}, 71);
		// The exit button only marks my seat kickExit; the client stays at the table until the
		// round ends.
		tapSprite("golobby");
		assertTrue(s.server(() -> t.seat(me).kickExit, 5));
		assertEquals("play", s.obj.loop_name);
		synchronized (Start.server) {
			t.status = "Ending";
			t.deadline = 1;
		}
		assertTrue(s.until(() -> "lobby".equals(s.obj.loop_name), 6));
		// Only my seat is removed; BOT stays at the table.
		assertNull(t.seat(me));
		assertNotNull(t.seat(BOT));
	}

	@Test
	public void aPrivateRoomAtAChosenStakeShowsInviteAndStartToItsOwner() throws Exception {
		s = Start.launch();
		lobby();
		me = s.obj.player_id;
		// One under the 2,500 this stake needs, so the three taps end in the alert and no table.
		s.obj.myInfo.chips = 2499;
		s.tap(-0.29, -1.6);
		s.tap(0, 0.57);
		s.tap(0, -1.1);
		s.frames(1);
		assertEquals("ห้องนี้ 2,500 ชิป", Start.text(s.dialog(), android.R.id.message));
		s.dialog().dismiss();
		assertTrue(Start.server.tables.isEmpty());
		s.obj.myInfo.chips = 2500;
		// The same taps with 2,500 chips create the room.
		s.tap(-0.29, -1.6);
		s.tap(0, 0.57);
		s.tap(0, -1.1);
		assertTrue(s.until(() -> s.run.play != null && "play".equals(s.obj.loop_name), 10));
		t = Start.server.tables.values().iterator().next();
		assertTrue(t.isPrivate);
		assertEquals(me, t.owner);
		assertEquals("city100", t.city);
		EEScene scene2 = (EEScene) field(s.run.play, "scene2");
		assertTrue(s.until(() -> scene2.scenes_shapes.contains(field(s.run.play, "bInvite"))
				&& scene2.scenes_shapes.contains(field(s.run.play, "bStart")), 6));
	}

	@Test
	public void collectingPileCardsWithHandCardsMakesAMeldAndTakesTheCardsAbove() throws Exception {
		s = Start.launch();
		join();
		// Step 0 with the pile 71, 52, 81: 81 lies above 52, so collecting 52 should bring 81 into
		// the hand.
		deal(0, new int[] {53, 54, 62, 63}, null, new int[] {91, 92}, 71, 52, 81);
		// Three cards that are neither a set nor a run: the help page.
		tapCard(52);
		tapCard(62);
		tapCard(63);
		tapSprite("born");
		closeHelp("help_d.png");
		// Tapping 62 and 63 again clears them, leaving 52; 53 and 54 complete the group that is
		// melded below.
		tapCard(62);
		tapCard(63);
		tapCard(53);
		tapCard(54);
		tapSprite("born");
		// Hand 4, less 53 and 54, plus 81 from above 52, gives 3; the pile keeps only 71 and the
		// step moves to 1.
		assertTrue(s.until(() -> s.obj.cardbornall.size() == 1 && card(81) != null && hand().size() == 3, 5));
		assertEquals(me, ((MyCardBorn) s.obj.cardbornall.get(0)).owner_player_id);
		assertEquals(Arrays.asList(71), pile());
		assertEquals(1, t.step);
	}

	@Test
	public void showingThreeOfAKindLaysThemDownHiddenUntilAMeldIsVisible() throws Exception {
		s = Start.launch();
		join();
		deal(1, new int[] {51, 52, 53, 54}, null, new int[] {91}, 71);
		// The whole hand, though a set: the help page (the hand empties only by a discard).
		for (int c = 51; c <= 54; c++) tapCard(c);
		tapSprite("show");
		closeHelp("help_f.png");
		// Clearing 54 leaves three cards to show, so one card stays in hand.
		tapCard(54);
		tapSprite("show");
		assertTrue(s.until(() -> s.obj.cardbornall.size() == 1 && hand().size() == 1, 5));
		// Checked as 1 in the second entry of the server meld's first card record.
		assertTrue(s.server(() -> t.melds.get(0).cards.get(0)[1] == 1, 1));
	}

	@Test
	public void layingOffOntoAMeldByButtonOrByDragAddsTheCard() throws Exception {
		s = Start.launch();
		join();
		seatBot();
		deal(1, new int[] {81, 33, 91, 42}, new int[] {52, 53}, new int[] {92}, 72);
		// BOT's visible meld 51, 61, 71 is added on the server.
		meld(BOT, false, 51, 61, 71);
		// 33 with the meld is refused with help_g; the next taps clear 33 and pick 81 instead.
		tapCard(33);
		tapMeld(61);
		tapSprite("dummy");
		closeHelp("help_g.png");
		tapCard(33);
		tapCard(81);
		tapMeld(61);
		tapSprite("dummy");
		// 81 joins the meld: 4 cards there, 3 in hand.
		assertTrue(s.until(() -> ((MyCardBorn) s.obj.cardbornall.get(0)).cardborn.size() == 4 && hand().size() == 3, 8));
		s.frames(0.5);
		Card c = card(91);
		EESprite target = (EESprite) ((MyCardBorn) s.obj.cardbornall.get(0)).cardborn.get(0);
		// Dragging 91 onto the meld's first card lays it off too: 5 meld cards, 2 in hand.
		s.drag(c.position.x - 0.03, c.position.y, target.position.x, target.position.y);
		assertTrue(s.server(() -> t.melds.get(0).cards.size() == 5 && t.seat(me).hand.size() == 2, 5));
	}

	@Test
	public void theShow2QButtonNeedsTwoOfClubsAndQueenOfSpadesAtTheFirstTurn() throws Exception {
		s = Start.launch();
		join();
		// Step 0 and a hand without 124, so show_2q is refused with help_e.
		deal(0, new int[] {21, 33, 44}, null, new int[] {91}, 71);
		tapSprite("show_2q");
		closeHelp("help_e.png");
		synchronized (Start.server) {
			// 33 at index 1 becomes 124 on the server, and the client must show it before the
			// retry.
			t.seat(me).hand.set(1, 124);
		}
		assertTrue(s.until(() -> card(124) != null, 5));
		tapSprite("show_2q");
		// Accepted: the seat is marked show2q and no longer first.
		assertTrue(s.server(() -> t.seat(me).show2q && !t.seat(me).first, 5));
	}

	@Test
	public void aSwipeAcrossTheHandSortsItUpOrDown() throws Exception {
		s = Start.launch();
		join();
		deal(0, new int[] {43, 21, 32}, null, new int[] {91}, 71);
		assertEquals(Arrays.asList(43, 21, 32), handOrder());
		// A drag at the hand's height from left to right sorts ascending; from right to left,
		// descending.
		s.drag(0.2, -1.75, 2.0, -1.75);
		assertEquals(Arrays.asList(21, 32, 43), handOrder());
		s.drag(2.0, -1.75, 0.2, -1.75);
		assertEquals(Arrays.asList(43, 32, 21), handOrder());
	}

	@Test
	public void theLastPlayerLeavingFindsTheRoomClosed() throws Exception {
		s = Start.launch();
		join();
		// No other player is seated, so my leaving ends with the table removed.
		deal(1, new int[] {21, 32, 43}, null, new int[] {61, 62}, 71);
		tapSprite("golobby");
		assertTrue(s.server(() -> t.seat(me).kickExit, 5));
		synchronized (Start.server) {
			t.status = "Ending";
			t.deadline = 1;
		}
		assertTrue(s.until(() -> "lobby".equals(s.obj.loop_name), 8));
		s.frames(0.5);
		// Back in the lobby, the dialog carries the closed-room message and the server holds no
		// tables.
		assertEquals("เนื่องจากห้องถูกปิด", Start.text(s.dialog(), android.R.id.message));
		assertTrue(Start.server.tables.isEmpty());
	}

	@Test
	public void tooFewChipsNearTheRoundsEndQuitsTheTable() throws Exception {
		s = Start.launch();
		join();
		seatBot();
		deal(1, new int[] {21, 32, 43}, new int[] {51, 52}, new int[] {61, 62}, 71);
		// One chip under this city's 250; with Ending and ten seconds left, the client leaves
		// before the next round.
		s.obj.myInfo.chips = 249;
		synchronized (Start.server) {
			t.status = "Ending";
			t.deadline = System.currentTimeMillis() + 10_000;
		}
		assertTrue(s.until(() -> "lobby".equals(s.obj.loop_name), 8));
		s.frames(0.5);
		assertEquals("ชิปไม่เพียงพอ หรือห้องถูกปิด", Start.text(s.dialog(), android.R.id.message));
		assertTrue(s.server(() -> t.seat(me) == null, 3));
	}
}
