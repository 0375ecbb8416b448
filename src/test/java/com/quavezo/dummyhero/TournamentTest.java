/*
 * Robolectric tests that run the game's lobby against the in-process server stub. They check
 * tournament and event tiles, their detail panels, paying to join with chips or keys, parsing of
 * tour lists, and mailed results. Each test seeds tours, players and my wallet on Start.server
 * while holding its monitor, forces the lobby's polls with refreshTiles or refreshProfile, taps
 * sprites at their draw positions, and reads private fields through Start.field. Server state is
 * static and shared, so setup saves and clears it before entering the lobby, and teardown restores
 * it.
 */
package com.quavezo.dummyhero;

import static com.quavezo.dummyhero.Start.field;
import static com.quavezo.dummyhero.Start.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import BG2.BG2Events;
import BG2.BG2Mail;
import BG2.BG2Tournament;
import EE.EEScene;
import EE.EESprite;
import GameClass.GameData;
import GameClass.Events;
import GameClass.JoinTournEvent;
import GameClass.ListMail;
import GameClass.ListPlayerTournament;
import GameClass.Tournament;
import GameClass.TournEventInfo;
import GameClass.Tournaments;
import Util.TextureInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.Account;
import stub.server.Promotion;
import stub.server.TournamentOps;
import stub.server.TournamentOps.Tour;

@RunWith(RobolectricTestRunner.class)
public class TournamentTest {
	Start s;
	/**
	 * Copy of the server's promotions from before the test; restore() puts them back because
	 * Start.server is static and outlives each test.
	 */
	List<Promotion> promotions;

	@Before
	public void lobbyWithoutNews() throws Exception {
		s = Start.launch();
		synchronized (Start.server) {
			// Copied before the clear below, since keeping a reference to the same list would
			// leave nothing to restore.
			promotions = new ArrayList<>(Start.server.promotions);
			Start.server.promotions.clear();
			// Each test starts with only the tours it adds itself.
			TournamentOps.tours.clear();
		}
		// Entered only after the server is cleared, so the lobby's first data already lacks the
		// cleared promotions and tours.
		s.toLobbyAsGuest();
	}

	@After
	public void restore() {
		synchronized (Start.server) {
			Start.server.promotions.addAll(promotions);
			// Tours are cleared again so ones added here never reach the next test through the
			// static list.
			TournamentOps.tours.clear();
		}
	}

	Account me() {
		return Start.server.account(s.obj.player_id);
	}

	Tour add(String id, String type, int chips, int keys, long seconds, String... rewards) {
		// Any rewards count other than three falls back to the default, where first place pays
		// "100000,0,0,0,0" and second and third are "no"; the targets are always four zeros.
		// Example: add("w1", "Win", 1000, 0, 3600) makes a tour with a 1000-chip fee whose
		// countdown starts at one hour, as the joining test shows by my chips going from 50000 to
		// 49000.
		Tour t = new Tour(id, type, chips, keys, new long[4], rewards.length == 3 ? rewards : new String[] {"100000,0,0,0,0", "no", "no"}, seconds);
		synchronized (Start.server) {
			TournamentOps.tours.add(t);
		}
		return t;
	}

	/** A player with wins/winx/ngo grown by the given counts since joining t. */
	Account player(Tour t, String id, long win, long winx, long ngo) {
		synchronized (Start.server) {
			Account a = Start.server.accountOrNew(id);
			// Joining before the counters grow is what makes them count: player(t, id, 0, 9, 0)
			// later shows as a gamewin of 9 in the Winx panel.
			TournamentOps.join(t, a);
			a.gameWin += win;
			a.gameWinx += winx;
			a.gameNgo += ngo;
			return a;
		}
	}

	/** Runs the lobby's tournament poll now and waits for the new tiles. */
	void refreshTiles() {
		String v = s.obj.TournamentUpdateTime;
		// A negative remaining time makes the poll due at once.
		s.obj.get_updatetimetourevent_server = -0.1;
		// Waits up to 5 for the reported update time to change, so the server must send an
		// UpdateTime different from the one the client holds, or this fails.
		assertTrue(s.until(() -> !v.equals(s.obj.TournamentUpdateTime), 5));
		// The short run of frames lets the lobby rebuild its tiles from the new data before tests
		// read them.
		s.frames(0.3);
	}

	/** Runs the lobby's profile poll now and waits until it carries the server's version of my profile. */
	void refreshProfile() throws Exception {
		set(s.run.lobby, "get_update_server", 0.0);
		// Compares against the account's version as a string, so the wait only proves fresh data
		// if that version moved since the client's last poll.
		assertTrue(s.until(() -> String.valueOf(me().version).equals(s.obj.myInfo.last_time_update), 5));
		s.frames(0.2);
	}

	/** My chips and keys (i003) set on the server and in the client's profile. */
	void wallet(long chips, int keys) throws Exception {
		synchronized (Start.server) {
			Account me = me();
			me.chips = chips;
			// Any existing key item is dropped first so the count is exact; with keys 0 the player
			// has no i003 item at all.
			me.items.removeIf(i -> i.id.equals("i003"));
			if (keys > 0) me.items.add(new Account.Item("i003", "item", keys, 0));
			// Runs before refreshProfile, whose wait ends on the account's version, so the client
			// picks up the chips and keys set here.
			me.touch();
		}
		refreshProfile();
	}

	List<Object> tiles() {
		// Read afresh on each call, so callers see tiles rebuilt by later polls.
		return ((EEScene) field(s.run.lobby, "itemsTourEvent")).scenes_shapes;
	}

	void tap(Object sprite) {
		EESprite e = (EESprite) sprite;
		s.tap(e.positionOriginalDraw.x, e.positionOriginalDraw.y);
	}

	/** The asset a sprite shows: the texture cache's name for its texture. */
	static String image(Object sprite) {
		TextureInfo t = (TextureInfo) field(sprite, "textinfo");
		// Compares by identity, so only the cached TextureInfo object itself matches; a texture
		// that is not in the cache falls back to its own imagename.
		for (Map.Entry<String, TextureInfo> e : GameData.getInstance().texture_card_all.entrySet())
			if (e.getValue() == t) return e.getKey();
		return t.imagename;
	}

	boolean shown(Object popup) {
		// Panels count as open while they are children of the lobby scene.
		return s.run.lobby.scenes_shapes.contains(popup);
	}

	@Test
	public void theLobbyShowsFourTilesWithCountdownsAndJoinedBadgeAndDropsOneThatRunsOut() throws Exception {
		// Lasts 3 seconds, so its tile shows a near-zero countdown and then expires during the
		// test.
		add("w1", "Win", 1000, 0, 3);
		Tour joined = add("w2", "Winx", 1000, 0, 86400);
		add("n1", "Ngo", 1000, 0, 86400);
		add("e1", "Event", 1000, 0, 86400);
		add("c1", "Chip", 1000, 0, 86400);
		synchronized (Start.server) {
			TournamentOps.join(joined, me());
		}
		refreshTiles();
		List<Object> tiles = tiles();
		// Five tours are offered but four tiles are expected: w1, the joined w2 and n1 as
		// Tournament tiles, then e1 as an Events tile.
		assertEquals(4, tiles.size());
		assertTrue(tiles.get(0) instanceof Tournament && tiles.get(2) instanceof Tournament && tiles.get(3) instanceof Events);
		// The countdown reads days:hours:minutes:seconds, so a 3-second tour shows 00:00:00:00 to
		// 00:00:00:03.
		assertTrue(((String) field(tiles.get(0), "timetxt")).matches("00:00:00:0[0-3]"));
		// 86400 seconds minus the time already passed gives 00:23:59:xx.
		assertTrue(((String) field(tiles.get(1), "timetxt")).startsWith("00:23:59:"));
		assertTrue((boolean) field(tiles.get(1), "isJoin"));
		assertTrue(((Tournament) tiles.get(1)).scenes_shapes.contains(field(tiles.get(1), "bgjoin")));
		assertFalse((boolean) field(tiles.get(0), "isJoin"));
		Object gone = tiles.get(0);
		// Waits up to 6 for w1 to run out and its tile to be dropped, leaving three.
		assertTrue(s.until(() -> tiles().size() == 3, 6));
		assertFalse(tiles().contains(gone));
	}

	@Test
	public void aTournamentsPanelShowsTrophyTimeFeeStandingsAndMyRowAndAPictureOpensTheProfile() throws Exception {
		Tour t = add("x1", "Winx", 2500, 0, 3600, "100000,0,0,0,0", "0,2,0,0,0", "0,0,3,0,0");
		Account first = player(t, "dh9000000001", 0, 9, 0);
		synchronized (Start.server) {
			first.items.add(new Account.Item("v004", "vip", 1, System.currentTimeMillis() + 86_400_000L));
			first.level = 3;
			first.levelPoint = 2;
		}
		for (int i = 2; i <= 6; i++) player(t, "dh900000000" + i, 0, 9 - i, 0);
		synchronized (Start.server) {
			TournamentOps.join(t, me());
		}
		refreshTiles();
		BG2Tournament panel = (BG2Tournament) field(s.run.lobby, "bg2tourn");
		tap(field(tiles().get(0), "bg1"));
		assertTrue(shown(panel));
		assertEquals("champwinx.png", image(field(panel, "Gilf")));
		assertEquals("xchip.png", image(field(panel, "key")));
		assertEquals(7, panel.tel.joincount);
		// More than a second must pass so the 3600-second countdown falls below one hour, to
		// 00:00:59:xx.
		s.frames(1.2);
		assertTrue(((String) field(panel, "timetxt")).startsWith("00:00:59:"));

		List<Object> rows = ((EEScene) field(panel, "scoll")).scenes_shapes;
		// Six rows: ranks 1 to 5, then my own row at rank 7; the rank-6 player with 3 wins is not
		// listed.
		assertEquals(6, rows.size());
		ListPlayerTournament top = (ListPlayerTournament) rows.get(0), second = (ListPlayerTournament) rows.get(1);
		assertEquals("dh9000000001", top.uid);
		assertEquals(1, top.index);
		assertEquals(9, top.gamewin);
		assertEquals("iconv004.png", image(field(top, "iconVIP")));
		// The slot holding the amount picks the icon: the first slot of "100000,0,0,0,0" gives
		// xchip, the second of "0,2,0,0,0" gives xspecialspin.
		assertEquals("xchip.png", image(field(top, "Gilfimg1")));
		assertEquals("xspecialspin.png", image(field(second, "Gilfimg1")));
		assertEquals(7, second.gamewin);
		assertTrue(s.until(() -> top.scenes_shapes.stream().filter(x -> "starsilver.png".equals(image(x))).count() == 3, 5));
		ListPlayerTournament fourth = (ListPlayerTournament) rows.get(3);
		assertEquals(4, fourth.index);
		// Rank 4 is past the three reward places, so its trophy sprite is absent.
		assertFalse(fourth.scenes_shapes.contains(field(fourth, "Gilf1")));
		ListPlayerTournament mine = (ListPlayerTournament) rows.get(5);
		assertEquals(s.obj.player_id, mine.uid);
		assertEquals(7, mine.index);
		assertEquals(-1.02, mine.scenePosition.y, 1e-9);

		tap(field(second, "picture"));
		// The profile opens inside the panel, not in the lobby.
		assertTrue(panel.scenes_shapes.contains(field(panel, "bg2player")));
	}

	@Test
	public void anEmptyTournamentFieldKeepsItsDefaultAndTheListGoesOn() throws Exception {
		TournEventInfo info = new TournEventInfo();
		// Empty elements are mixed in so that one entry's blanks cannot stop the next entry or the
		// trailing UpdateTime from being read.
		info.parseXMLAndStoreIt(Start.xml("<ArrayOfAllTournamentEvent>\n <AllTournamentEvent>\n  <TournEventID>t1</TournEventID>\n  <PriceKey/>\n"
				+ "  <Reward2/>\n  <JoinedTournamentEvent><PlayerID>p1</PlayerID><GameChip/></JoinedTournamentEvent>\n </AllTournamentEvent>\n"
				+ " <AllTournamentEvent><TournEventID>t2</TournEventID><JoinCount>4</JoinCount><Reward3/></AllTournamentEvent>\n"
				+ " <UpdateTime>9</UpdateTime>\n</ArrayOfAllTournamentEvent>"));
		assertEquals("9", info.updatetime);
		assertEquals(2, info.tournevent.size());
		Tournaments t1 = (Tournaments) info.tournevent.get(0), t2 = (Tournaments) info.tournevent.get(1);
		// An empty number element parses as 0, while an empty reward element leaves null, as the
		// checks on PriceKey, GameChip, Reward2 and Reward3 show.
		assertEquals(0, t1.pricekey);
		assertNull(t1.reward2);
		assertEquals(0, ((JoinTournEvent) t1.join.get(0)).gamechip);
		assertEquals(4, t2.joincount);
		assertNull(t2.reward3);
	}

	@Test
	public void joiningATournamentPaysItsFeeClosesThePanelAndMarksTheTile() throws Exception {
		Tour t = add("w1", "Win", 1000, 0, 3600);
		wallet(50000, 0);
		refreshTiles();
		BG2Tournament panel = (BG2Tournament) field(s.run.lobby, "bg2tourn");
		tap(field(tiles().get(0), "bg1"));
		List<Object> places = ((EEScene) field(panel, "scoll")).scenes_shapes;
		// With nobody joined, the list still has three rows, as many as the reward places; the
		// third carries uid "dummyhero" and the default "no" reward.
		assertEquals(3, places.size());
		assertEquals("dummyhero", ((ListPlayerTournament) places.get(2)).uid);
		assertEquals("no", ((ListPlayerTournament) places.get(2)).reward);
		tap(field(panel, "bgbuy"));
		assertTrue(s.until(() -> !shown(panel), 5));
		assertTrue(t.joined.containsKey(s.obj.player_id));
		assertEquals(49000, me().chips);
		assertTrue(s.until(() -> tiles().size() == 1 && (boolean) field(tiles().get(0), "isJoin"), 5));
	}

	@Test
	public void anEventsPanelShowsRewardTargetsAndFeeJoinsForAKeyAndMarksMyResults() throws Exception {
		// A key-fee event with targets {2, 1, 1, 1000}; the first shows as a win target of 2.
		Tour e = new Tour("e1", "Event", 0, 1, new long[] {2, 1, 1, 1000}, new String[] {"0,3,0,0,0", "no", "no"}, 3600);
		synchronized (Start.server) {
			TournamentOps.tours.add(e);
		}
		// Two keys, so one remains after the 1-key fee.
		wallet(50000, 2);
		refreshTiles();
		BG2Events panel = (BG2Events) field(s.run.lobby, "bg2events");
		tap(field(tiles().get(0), "bg1"));
		assertTrue(shown(panel));
		assertEquals("xspecialspin.png", image(field(panel, "Gilfimg1")));
		assertEquals("xkey.png", image(field(panel, "key")));
		assertEquals(2, panel.tel.targetgamewincount);
		assertEquals("eventnotpass.png", image(field(panel, "ontn")));
		s.frames(1.2);
		assertTrue(((String) field(panel, "timetxt")).startsWith("00:00:59:"));

		tap(field(panel, "buyBackground"));
		assertTrue(s.until(() -> !shown(panel), 5));
		assertTrue(e.joined.containsKey(s.obj.player_id));
		assertEquals(1, me().item("i003").volume);
		assertTrue(s.until(() -> (boolean) field(tiles().get(0), "isJoin"), 5));

		synchronized (Start.server) {
			// Two wins and one Ngo game after joining; below, two of the four target marks turn to
			// eventpass and two stay eventnotpass.
			me().gameWin += 2;
			me().gameNgo += 1;
		}
		refreshTiles();
		tap(field(tiles().get(0), "bg1"));
		assertTrue(shown(panel));
		assertEquals("jointourevent.png", image(field(panel, "buyBackground")));
		assertEquals("eventpass.png", image(field(panel, "ontn")));
		assertEquals("eventnotpass.png", image(field(panel, "ontnm")));
		assertEquals("eventpass.png", image(field(panel, "passNGo")));
		assertEquals("eventnotpass.png", image(field(panel, "ontnc")));
		// Tapping join again once joined leaves the panel open.
		tap(field(panel, "buyBackground"));
		s.frames(0.5);
		assertTrue(shown(panel));
	}

	@Test
	public void withoutEnoughChipsOrKeysTheAlertShowsAndNoJoinIsSent() throws Exception {
		// A 1,000,000-chip fee against a 50000 wallet, and a 1-key event with no keys, make both
		// joins unaffordable.
		Tour t = add("w1", "Win", 1_000_000, 0, 3600);
		Tour e = new Tour("e1", "Event", 0, 1, new long[4], new String[] {"0,3,0,0,0", "no", "no"}, 3600);
		synchronized (Start.server) {
			TournamentOps.tours.add(e);
		}
		wallet(50000, 0);
		refreshTiles();
		Object[][] cases = {{field(s.run.lobby, "bg2tourn"), "bgbuy", t}, {field(s.run.lobby, "bg2events"), "buyBackground", e}};
		for (int i = 0; i < 2; i++) {
			Object panel = cases[i][0];
			tap(field(tiles().get(i), "bg1"));
			tap(field(panel, (String) cases[i][1]));
			assertTrue(s.until(() -> s.dialog() != null, 2));
			assertEquals("คุณมีชิพหรือกุญแจไม่เพียงพอ", shadowOf((AlertDialog) s.dialog()).getTitle().toString());
			((AlertDialog) s.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			s.frames(1);
			assertTrue(shown(panel));
			// No join reaches the server in either case, and the chips checked after the loop stay
			// unchanged.
			assertTrue(((Tour) cases[i][2]).joined.isEmpty());
			tap(field(panel, "exite"));
			assertFalse(shown(panel));
		}
		assertEquals(50000, me().chips);
	}

	@Test
	public void resultsAreMailedWhenATournamentAnEventAndTheWeekEndAndReviewOpensTheirViewerAndDeleteRemovesThem() throws Exception {
		Tour e = new Tour("e1", "Event", 0, 0, new long[] {1, 0, 0, 0}, new String[] {"0,0,2,0,0", "no", "no"}, 1);
		synchronized (Start.server) {
			TournamentOps.tours.add(e);
		}
		Tour t = add("w1", "Win", 1000, 0, 1, "100000,0,0,0,0", "no", "no");
		long chips;
		synchronized (Start.server) {
			Account me = me();
			me.mails.clear();
			me.friends.clear();
			me.items.removeIf(i -> i.id.equals("i003"));
			// A second player who joins but never grows, so my one win puts me first.
			player(t, "dh9000000011", 0, 0, 0);
			TournamentOps.join(t, me);
			TournamentOps.join(e, me);
			me.gameWin++;
			chips = me.chips;
		}
		assertTrue(s.until(() -> TournamentOps.tours.isEmpty(), 5));
		synchronized (Start.server) {
			Account me = me(), friend = Start.server.accountOrNew("dh9000000012");
			me.friends.put(friend.id, "ok");
			friend.friends.put(me.id, "ok");
			// Moving the week back by 7 and placing both accounts in it lets settle close that
			// week, with my 5 wins first both overall and among friends.
			TournamentOps.week -= 7;
			me.weekOf = friend.weekOf = TournamentOps.week;
			me.weekWin = 5;
			friend.weekWin = 2;
			TournamentOps.settle(Start.server);
			// 100000 for first in w1, 1000000 for the total ranking and 30000 for the friend
			// ranking, matching the mail contents below.
			assertEquals(chips + 100000 + 1000000 + 30000, me.chips);
			// The i003 keys were removed above, so both come from the event reward "0,0,2,0,0".
			assertEquals(2, me.item("i003").volume);
		}

		BG2Mail panel = (BG2Mail) field(s.run.lobby, "bg2mail");
		tap(field(s.run.lobby, "mail"));
		List<Object> rows = ((EEScene) field(panel, "scoll")).scenes_shapes;
		// One mail each for the tournament, the event and the two weekly rankings.
		assertTrue(s.until(() -> rows.size() == 4, 5));
		s.frames(0.3);
		String[][] cases = {{"endWin", "1", "100000,0,0,0,0", "viewtour"}, {"endEvent", "1,0,0,0,1,0,0,0", "0,0,2,0,0", "viewevent"},
				{"endTotalRanking", "No. 1", "xchip=1000000,xspecialspin=3", "viewweekchamp"},
				{"endFriendRanking", "No. 1", "xchip=30000", "viewweekchamp"}};
		for (String[] c : cases) {
			ListMail row = null;
			// Rows are matched by mail type, so their arrival order does not matter here.
			for (Object r : rows) if (((ListMail) r).mailtype.equals(c[0])) row = (ListMail) r;
			assertEquals(c[1], row.subject);
			assertEquals(c[2], row.content);
			tap(field(row, "acc"));
			Object viewer = field(panel, c[3]);
			assertTrue(c[0], panel.scenes_shapes.contains(viewer));
			assertEquals(c[0], field(viewer, "mailtype"));
			tap(field(viewer, "exite"));
			assertFalse(panel.scenes_shapes.contains(viewer));
		}
		assertEquals("eventpass.png", image(field(field(panel, "viewevent"), "eventspepass")));
		assertEquals("top1.png", image(field(field(panel, "viewtour"), "rengimg")));

		ListMail first = (ListMail) rows.get(0);
		tap(field(first, "noacc"));
		assertFalse(rows.contains(first));
		// Deleting in the client must also remove the mail on the server, leaving 3 of the 4.
		assertTrue(s.until(() -> me().mails.stream().noneMatch(m -> m.id.equals(first.mailid)), 5));
		assertEquals(3, me().mails.size());
	}
}
