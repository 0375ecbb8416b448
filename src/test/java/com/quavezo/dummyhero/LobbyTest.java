/*
 * Robolectric tests of the lobby's screens: the top bar, the news and promotion panel, the sound
 * switches, invite, the rate prompt, weekly awards and help. lobby() launches, swaps in this
 * test's promotion list when promotions() set one, signs in as the guest and resets the account
 * before tapping play. The reset lands before the first profile is fetched. promotions() must
 * therefore be called before lobby(), and restore() puts the server's own list back after each
 * test. Account fields are changed directly and reach the client through the lobby's poll, which
 * some tests make due at once.
 */
package com.quavezo.dummyhero;

import static com.quavezo.dummyhero.Start.field;
import static com.quavezo.dummyhero.Start.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.NewsData;
import GameClass.NewsInfo;
import GameClass.NewsDetail;
import GameClass.SoundPlay;
import Util.MyCallback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import stub.server.Account;
import stub.server.Promotion;

@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
	Start s;
	/**
	 * promotions keeps the server's original list for restore(); news is this test's list, or null
	 * to leave the server as it is.
	 */
	List<Promotion> promotions, news;

	@After
	public void restore() {
		if (promotions != null) {
			Start.server.promotions.clear();
			Start.server.promotions.addAll(promotions);
		}
	}

	/** Signs in as the guest, whose account starts over before the lobby's first profile, and waits in the lobby. */
	void lobby() throws Exception {
		s = Start.launch();
		if (news != null) {
			// Only the first swap saves the list, so a second lobby() in the same test does not
			// save the swapped list as the original.
			if (promotions == null) promotions = new ArrayList<>(Start.server.promotions);
			Start.server.promotions.clear();
			Start.server.promotions.addAll(news);
		}
		s.toLogin();
		// A new device shows the guest button, and a remembered player shows play.
		assertTrue(s.until(() -> sprite(s.run.login, "guest").visible || sprite(s.run.login, "play").visible, 10));
		if (sprite(s.run.login, "guest").visible) s.tap(0, -1.35);
		assertTrue(s.until(() -> sprite(s.run.login, "play").visible, 10));
		// The guest's account is found through the device's ANDROID_ID.
		Account a = Start.server.account(Start.server.uids.get(Start.ANDROID_ID));
		a.chips = 50000;
		a.gold = a.spin = a.spinX = a.levelPoint = a.countBuyGolds = a.countBuyChips = 0;
		a.level = 1;
		a.bonusAt = a.bonusXAt = System.currentTimeMillis();
		a.promotions.clear();
		a.mails.clear();
		a.friends.clear();
		a.items.clear();
		s.tap(0, -1.0);
		// A non-empty PlayerID shows that the first profile has arrived.
		assertTrue(s.until(() -> s.run.lobby != null && !s.obj.myInfo.PlayerID.equals(""), 10));
		s.frame();
	}

	Account me() {
		return Start.server.account(s.obj.player_id);
	}

	/** Waits for the news panel that opens by itself and closes it. */
	void closeNews() {
		assertTrue(s.until(() -> s.run.lobby.scenes_shapes.contains(field(s.run.lobby, "bg2news")), 5));
		s.tap(2, 1.55);
		assertFalse(s.run.lobby.scenes_shapes.contains(field(s.run.lobby, "bg2news")));
	}

	/** The server's promotion list for this test, from the next start on. */
	void promotions(Promotion... list) {
		news = List.of(list);
	}

	EESprite sprite(Object scene, String name) {
		return (EESprite) field(scene, name);
	}

	/** The width a sprite gets for this text drawn at the lobby's scale of 600. */
	double textWidth(String text) {
		return s.obj.drawTextToBitmap(text, 64, -1).getWidth() / 300.0;
	}

	boolean shows(EESprite sprite, String image) {
		return field(sprite, "textinfo") == GameData.LoadTextureImage(image);
	}

	AlertDialog alert(String title) {
		assertTrue(s.until(() -> s.dialog() instanceof AlertDialog
				&& title.equals(String.valueOf(shadowOf((AlertDialog) s.dialog()).getTitle())), 5));
		return (AlertDialog) s.dialog();
	}

	void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		s.frame();
	}

	@Test
	public void theTopBarShowsMyStandingAndFollowsTheAccountWithinThePoll() throws Exception {
		lobby();
		EEScene lobby = s.run.lobby;
		// The chip count is drawn with thousands commas: 50000 shows as "50,000".
		assertEquals(textWidth("50,000"), sprite(lobby, "pinfo_chip").width, 1e-9);
		Account a = me();
		a.chips = 1234567;
		a.gold = 42;
		a.level = 3;
		a.levelPoint = 2;
		a.spinX = 10;
		// The next chip bonus is 5,000 s ahead, so the chip spin count reads 0.
		a.bonusAt = System.currentTimeMillis() + 5000_000;
		// Nine mail requests plus one friend in the reAdd state make the mail counter read 10.
		for (int i = 1; i <= 9; i++) a.mails.add(new Account.Mail("m" + i, "request", "dh000000000" + i, a.id, "-", "-"));
		a.friends.put("dh0000000002", "reAdd");
		set(lobby, "get_update_server", 1.0);
		assertTrue(s.until(() -> s.obj.myInfo.chips == 1234567, 4));
		s.frame();
		assertEquals(textWidth("1,234,567"), sprite(lobby, "pinfo_chip").width, 1e-9);
		assertEquals(textWidth("42"), sprite(lobby, "pinfo_gold").width, 1e-9);
		EEScene stars = (EEScene) field(lobby, "level_star");
		// Level 3 shows three stars, the first a silver one.
		assertEquals(3, stars.scenes_shapes.size());
		assertTrue(shows((EESprite) stars.scenes_shapes.get(0), "starsilver.png"));
		assertEquals(textWidth("0"), sprite(lobby, "cspinx").width, 1e-9);
		assertEquals(textWidth("10"), sprite(lobby, "cspinspex").width, 1e-9);
		assertTrue(shows(sprite(lobby, "cspin"), "spinchip6.png"));
		assertTrue(shows(sprite(lobby, "cspinspe"), "spinspecial.png"));
		assertEquals(textWidth("10"), sprite(lobby, "countmail").width, 1e-9);
	}

	/** Waits for the news panel to open by itself; its pages. */
	EEScene news() {
		assertTrue(s.until(() -> s.run.lobby.scenes_shapes.contains(field(s.run.lobby, "bg2news")), 5));
		EEScene pages = (EEScene) field(field(s.run.lobby, "bg2news"), "Newssc");
		// A page is ready once its buy button has a width or its bought marker shows.
		assertTrue(s.until(() -> pages.scenes_shapes.stream().allMatch(d -> sprite(d, "button").width > 0
				|| sprite(d, "btBuyed").visible), 5));
		return pages;
	}

	/** Swipes the news one page on and lets the slide end. */
	void nextPage() {
		// A drag from x = 1 to x = −1 moves one page forward.
		s.drag(1, 0, -1, 0);
		s.frames(0.4);
	}

	@Test
	public void newsOpensByItselfTurnsPagesAndSellsAPromotion() throws Exception {
		lobby();
		EEScene pages = news();
		Object news = field(s.run.lobby, "bg2news");
		assertEquals(4, pages.scenes_shapes.size());
		nextPage();
		assertEquals(1, field(news, "CurrentMove"));
		// Page 1 costs 20,000 chips and gives three i003: 50,000 − 20,000 = 30,000.
		s.tap(0, -1.1);
		ok(alert("ยืนยันการซื้อ"));
		ok(alert("การสั่งซื้อเสร็จสมบูรณ์"));
		assertEquals(30000, me().chips);
		assertEquals(3, me().item("i003").volume);
		s.frame();
		assertEquals(textWidth("30,000"), sprite(s.run.lobby, "pinfo_chip").width, 1e-9);
		Object sold = pages.scenes_shapes.get(1);
		assertTrue(sprite(sold, "btBuyed").visible && !sprite(sold, "button").visible);
		set(news, "Time_Auto_Move", 0.0);
		s.frame();
		assertEquals(2, field(news, "CurrentMove"));
	}

	@Test
	public void aSwipeFromOutsideThePanelStopsAtTheFirstAndLastPage() throws Exception {
		lobby();
		news();
		Object news = field(s.run.lobby, "bg2news");
		// A drag starting outside the panel toward the previous page stays on page 0, and four
		// forward drags over four pages stop at page 3.
		s.drag(-2.5, 0, -1, 0);
		assertEquals(0, field(news, "CurrentMove"));
		for (int i = 0; i < 4; i++) s.drag(2.5, 0, 1, 0);
		assertEquals(3, field(news, "CurrentMove"));
	}

	@Test
	public void aNewsPictureWhoseAddressHasAPercentEscapeShows() throws Exception {
		promotions(new Promotion("pro%2010", "news", 0, 0, "0,0,0,0,0", null, null, false, 0x2E7D32));
		lobby();
		assertTrue(s.until(() -> s.run.lobby.scenes_shapes.contains(field(s.run.lobby, "bg2news")), 5));
		EEScene pages = (EEScene) field(field(s.run.lobby, "bg2news"), "Newssc");
		// The picture counts as shown once its bg sprite has a width.
		assertTrue(s.until(() -> pages.scenes_shapes.size() == 1 && sprite(pages.scenes_shapes.get(0), "bg").width > 0, 5));
	}

	@Test
	public void anEmptyPromotionFieldKeepsItsDefaultAndTheFeedGoesOn() throws Exception {
		NewsInfo n = new NewsInfo();
		n.News = new ArrayList();
		// Empty <PromotionGolds/> and <PromotionGift/> keep 0 and null, and the second promotion
		// is still read.
		n.parseXMLAndStoreIt(Start.xml("<ArrayOfPromotion>\n <Promotion>\n  <PromotionID>p1</PromotionID>\n  <PromotionGolds/>\n"
				+ "  <PromotionChips>500</PromotionChips>\n </Promotion>\n <Promotion><PromotionID>p2</PromotionID><PromotionGift/></Promotion>\n</ArrayOfPromotion>"));
		assertEquals(2, n.News.size());
		NewsData p1 = (NewsData) n.News.get(0);
		assertEquals(0, p1.PromotionGold);
		assertEquals(500, p1.PromotionChip);
		assertNull(((NewsData) n.News.get(1)).PromotionGift);
	}

	@Test
	public void aBoughtPromotionAndAClaimedGiftAreRedrawnOnTheDrawingThread() throws Exception {
		lobby();
		EEScene pages = news();
		// A concurrent set, because the wrapped callbacks may run on any thread; equality with the
		// test thread alone proves every redraw ran there.
		Set<Thread> redrawn = ConcurrentHashMap.newKeySet();
		for (Object o : pages.scenes_shapes) {
			NewsDetail d = (NewsDetail) o;
			MyCallback loaded = d.callbackIsLoad;
			// Wraps the page's own callback and still calls it, so the pages redraw as before.
			d.callbackIsLoad = () -> { redrawn.add(Thread.currentThread()); loaded.callbackCall(); };
		}
		nextPage();
		s.tap(0, -1.1);
		ok(alert("ยืนยันการซื้อ"));
		ok(alert("การสั่งซื้อเสร็จสมบูรณ์"));
		nextPage();
		s.tap(0, -1.1);
		ok(alert("ยืนยันการรับของขวัญ"));
		ok(alert("รับของขวัญเสร็จสมบูรณ์"));
		assertTrue(s.until(() -> sprite(pages.scenes_shapes.get(1), "btBuyed").visible
				&& sprite(pages.scenes_shapes.get(2), "btBuyed").visible, 5));
		assertEquals(Set.of(Thread.currentThread()), redrawn);
	}

	@Test
	public void aPromotionIAmShortOfIsRefusedHereOrByTheServer() throws Exception {
		lobby();
		news();
		// 5 gold is below page 0's price, so the client refuses without asking the server.
		me().gold = 5;
		s.tap(0, -1.1);
		ok(alert("ไม่สามารถซื้อได้"));
		assertEquals(5, me().gold);
		assertTrue(me().promotions.isEmpty());
		// The client lets the purchase through, but the server refuses it and the chips stay at
		// 100.
		me().chips = 100;
		nextPage();
		s.tap(0, -1.1);
		ok(alert("ยืนยันการซื้อ"));
		ok(alert("การสั่งซื้อมีข้อผิดพลาด"));
		assertEquals(100, me().chips);
		// Marks pro03 as claimed on the server, so the gift on page 2 is refused with the message
		// below.
		me().promotions.add("pro03");
		nextPage();
		s.tap(0, -1.1);
		ok(alert("ยืนยันการรับของขวัญ"));
		assertEquals("ของขวัญนี้คุณได้รับแล้ว.", String.valueOf(shadowOf(alert("มีข้อผิดพลาด")).getMessage()));
		assertEquals(100, me().chips);
	}

	@Test
	public void aGiftIsClaimedOnceAndAnAppLinkOpensItsPage() throws Exception {
		lobby();
		EEScene pages = news();
		nextPage();
		nextPage();
		s.tap(0, -1.1);
		ok(alert("ยืนยันการรับของขวัญ"));
		ok(alert("รับของขวัญเสร็จสมบูรณ์"));
		// The gift adds 20,000: 50,000 + 20,000 = 70,000.
		assertEquals(70000, me().chips);
		s.frame();
		assertTrue(sprite(pages.scenes_shapes.get(2), "btBuyed").visible);
		nextPage();
		s.tap(0, -1.1);
		// The last page's button opens a store page link.
		Intent i = shadowOf(s.run).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.quavezo.dummyhero", i.getDataString());
	}

	@Test
	public void newsOpensByItselfOnlyWhenAnItemsConditionHoldsAndTheIconOpensItAnyTime() throws Exception {
		// pro09 needs countbuygolds >= 1, so with 0 purchases the panel must not open by itself.
		promotions(new Promotion("pro09", "promotion", 0, 1000, "0,0,0,0,0", "countbuygolds:>=:1:&&", null, false, 0x2E7D32));
		lobby();
		EEScene lobby = s.run.lobby;
		Object news = field(lobby, "bg2news");
		assertTrue(s.until(() -> s.obj.myNewsInfo.News.size() == 1, 5));
		s.frames(0.5);
		assertFalse(lobby.scenes_shapes.contains(news));
		// One purchase on the server, pulled in by the poll; the news icon then opens the panel.
		me().countBuyGolds = 1;
		set(lobby, "get_update_server", 0.0);
		assertTrue(s.until(() -> s.obj.myInfo.countbuygolds == 1, 4));
		s.tap(1.2, 1.475);
		assertTrue(lobby.scenes_shapes.contains(news));
		assertEquals(1, ((EEScene) field(news, "Newssc")).scenes_shapes.size());
	}

	SharedPreferences prefs() {
		// The prefs file that holds the sound choices, the launch count, neverRate and GuestID.
		return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
	}

	@Test
	public void theSoundIconsSwitchMusicAndEffectsAndTheChoiceStaysForTheNextStart() throws Exception {
		lobby();
		closeNews();
		// The music icon and then the effects icon.
		s.tap(1.8, -1.8375);
		s.tap(1.45, -1.8375);
		assertFalse(s.obj.isSound || s.obj.isSoundEffect);
		assertTrue(shows(sprite(s.run.lobby, "sound"), "soundclose.png"));
		assertTrue(shows(sprite(s.run.lobby, "soundeffect"), "soundeffectclose.png"));
		// A new start, which must read both choices back from the prefs.
		lobby();
		assertFalse(s.obj.isSound || s.obj.isSoundEffect);
		closeNews();
		assertTrue(shows(sprite(s.run.lobby, "sound"), "soundclose.png"));
		ShadowSoundPool pool = shadowOf((SoundPool) field(SoundPlay.getInstance(), "mSoundPool"));
		// Clears the sound record so that only the plays after the next tap are checked.
		pool.clearPlayed();
		s.tap(1.8, -1.8375);
		assertTrue(s.obj.isSound && prefs().getBoolean("isSound", false));
		assertTrue(pool.wasResourcePlayed(R.raw.bgnew));
		// Effects are still off, so the tap's click sound must not play.
		assertFalse(pool.wasResourcePlayed(R.raw.click));
		assertTrue(shows(sprite(s.run.lobby, "sound"), "sound.png"));
	}

	@Test
	public void theInviteIconSharesTheGame() throws Exception {
		lobby();
		closeNews();
		s.tap(-1.8, -1.83);
		Intent chooser = shadowOf(s.run).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.quavezo.dummyhero"));
	}

	/** Starts with the rate panel's launch count so that this start is the next one. */
	Object rateAtLaunch(int count) throws Exception {
		prefs().edit().putInt("launchCount", count - 1).commit();
		lobby();
		s.frame();
		return field(s.run.lobby, "bg2rate");
	}

	@Test
	public void theHundredthLaunchAsksForARatingThatOpensTheStorePage() throws Exception {
		// An empty feed keeps the news panel from opening over the rate panel.
		promotions();
		Object rate = rateAtLaunch(100);
		assertTrue(s.run.lobby.scenes_shapes.contains(rate));
		// The centre of the panel is the rate button.
		s.tap(0, 0);
		assertEquals("market://details?id=com.quavezo.dummyhero", shadowOf(s.run).getNextStartedActivity().getDataString());
		assertFalse(s.run.lobby.scenes_shapes.contains(rate));
		assertTrue(prefs().getBoolean("neverRate", false));
	}

	@Test
	public void laterClosesTheRatePanelAndNeverStopsItForGood() throws Exception {
		promotions();
		Object rate = rateAtLaunch(100);
		// Later skips launch 101 but asks again at 200; the button at −1 stops the prompt for
		// good, so 300 shows nothing.
		s.tap(0, -0.5);
		assertFalse(s.run.lobby.scenes_shapes.contains(rate));
		assertNull(shadowOf(s.run).getNextStartedActivity());
		assertFalse(s.run.lobby.scenes_shapes.contains(rateAtLaunch(101)));
		rate = rateAtLaunch(200);
		assertTrue(s.run.lobby.scenes_shapes.contains(rate));
		s.tap(0, -1);
		assertFalse(s.run.lobby.scenes_shapes.contains(rate));
		assertFalse(s.run.lobby.scenes_shapes.contains(rateAtLaunch(300)));
	}

	@Test
	public void theAwardIconShowsTheWeeklyPrizesUntilClosed() throws Exception {
		lobby();
		closeNews();
		Object award = field(s.run.lobby, "bg2rankingaward");
		// The award icon, then the panel's close point at (2.4, 1.775).
		s.tap(-1, 1.45);
		assertTrue(s.run.lobby.scenes_shapes.contains(award));
		s.tap(2.4, 1.775);
		assertFalse(s.run.lobby.scenes_shapes.contains(award));
	}

	@Test
	public void helpFromTheLobbyTurnsItsPagesAndCloses() throws Exception {
		lobby();
		closeNews();
		Object help = field(s.run.lobby, "bg2help");
		s.tap(2.52, -1.84);
		assertTrue(s.run.lobby.scenes_shapes.contains(help));
		// The next-page arrow, then the close point at (2.31, 1.73).
		s.tap(1.67, -1.49);
		assertEquals(1, field(help, "indexpage"));
		s.tap(2.31, 1.73);
		assertFalse(s.run.lobby.scenes_shapes.contains(help));
	}
}
