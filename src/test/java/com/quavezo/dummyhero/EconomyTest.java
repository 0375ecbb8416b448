/*
 * Robolectric tests of the lobby's money paths: chip and gold buying, the two spin wheels, the
 * shop's item and sticker tabs and VIP exchange. Each test taps the game at scene coordinates and
 * checks both the stub server's account and the client profile. lobby() must run first: it
 * launches, signs in as the guest, closes the news panel and resets the account. Account changes
 * are made while holding Start.server's monitor. refresh() or settle() then waits until the
 * client's profile carries the account's new version, so later asserts see consistent numbers on
 * both sides.
 */
package com.quavezo.dummyhero;

import static com.quavezo.dummyhero.Start.field;
import static com.quavezo.dummyhero.Start.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import BG2.BG2BonusSpecial;
import BG2.BG2BonusSpin;
import BG2.BG2Shop;
import BG2.BG2VIP;
import EE.EEScene;
import EE.EESprite;
import GameClass.Item;
import GameClass.ItemDetail;
import GameClass.ItemsInfo;
import GameClass.MyItem;
import GameClass.SellItems;
import GameClass.ShowMyItem;
import GameClass.StickerDetail;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.Account;

@RunWith(RobolectricTestRunner.class)
public class EconomyTest {
	/**
	 * The launched game driver, replaced by each lobby() call.
	 */
	Start s;
	/**
	 * The signed-in guest's server account, looked up in lobby() and shared by every helper below.
	 */
	Account a;

	/** Signs in as the guest, gives the account a known state and waits until the lobby shows it. */
	void lobby(long chips, long gold) throws Exception {
		s = Start.launch();
		// Read before signing in; when the news has already opened once in this process, no panel
		// is waited for and the 5-second wait is skipped.
		boolean news = !s.obj.isShowNews;   // the promotions open by themselves once per run
		s.toLobbyAsGuest();
		// The tap at (2, 1.55) is the news panel's close point; the assert below holds whether or
		// not the panel ever appeared.
		if (news && s.until(() -> showing(lobbyField("bg2news")), 5)) s.tap(2, 1.55);
		assertFalse(showing(lobbyField("bg2news")));
		synchronized (Start.server) {
			a = Start.server.account(s.obj.player_id);
			a.chips = chips;
			a.gold = gold;
			// Zeroed spins and bonus timers set to now, cleared requests and items give every test
			// the same starting state.
			a.vipPoint = a.spin = a.spinX = 0;
			a.bonusAt = a.bonusXAt = System.currentTimeMillis();
			a.req1 = a.req2 = a.req3 = null;
			a.items.clear();
		}
		// Makes the client load this reset state before any tap, so the first assertions do not
		// read the profile from sign-in.
		refresh();
	}

	/** Marks the account changed and runs the lobby's profile poll now, until the lobby shows it. */
	void refresh() throws Exception {
		String v;
		synchronized (Start.server) {
			// The version is read inside the same locked block as touch(), so the wait below
			// targets exactly this change.
			a.touch();
			v = String.valueOf(a.version);
		}
		set(s.run.lobby, "get_update_server", 0.0);
		// last_time_update holds the server version the client last loaded, and isNewMyInfo false
		// means the client has finished applying it.
		assertTrue(s.until(() -> v.equals(s.obj.myInfo.last_time_update) && !s.obj.isNewMyInfo, 10));
	}

	Object lobbyField(String name) {
		return field(s.run.lobby, name);
	}

	boolean showing(Object popup) {
		// A popup counts as shown only while it is in the lobby's scenes_shapes list.
		return s.run.lobby.scenes_shapes.contains(popup);
	}

	/** Waits for the server's account to meet the condition and the lobby to show the new profile. */
	void settle(java.util.function.BooleanSupplier c) {
		// The server condition is awaited first; a.version is read only after it holds, so the
		// client wait matches the profile that includes the change.
		assertTrue(s.server(c, 10));
		String v = String.valueOf(a.version);
		assertTrue(s.until(() -> v.equals(s.obj.myInfo.last_time_update) && !s.obj.isNewMyInfo, 10));
	}

	Account.Item item(String id) {
		// Held under the server's monitor so the lookup does not run in the middle of a change to
		// the item list.
		synchronized (Start.server) { return a.item(id); }
	}

	MyItem myItem(String id) {
		// Linear scan of the client's parsed items; returns null when the id is absent, which
		// callers that dereference turn into a failure.
		for (Object o : s.obj.myInfo.items) if (((MyItem) o).itemid.equals(id)) return (MyItem) o;
		return null;
	}

	AlertDialog alert(String title) {
		// The wait's result is ignored; the asserts below then report the title that actually
		// showed.
		s.until(() -> s.dialog() != null && title.equals(String.valueOf(shadowOf((AlertDialog) s.dialog()).getTitle())), 5);
		AlertDialog d = (AlertDialog) s.dialog();
		assertNotNull(d);
		assertEquals(title, String.valueOf(shadowOf(d).getTitle()));
		return d;
	}

	void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One frame lets the game react to the click before the next step.
		s.frame();
	}

	@Test
	public void eachChipButtonBuysItsChipsForGold() throws Exception {
		lobby(1000, 500);
		// Each row holds the gold cost and the chips gained; y holds the matching button heights.
		// The first row turns 1000 chips and 500 gold into 51,000 and 495; all six spend 440 gold,
		// leaving 60.
		long[][] table = {{5, 50_000}, {10, 110_000}, {25, 300_000}, {50, 650_000}, {100, 1_400_000}, {250, 3_750_000}};
		double[] y = {0.68, 0.33, -0.04, -0.38, -0.78, -1.13};
		long chips = 1000, gold = 500;
		for (int i = 0; i < 6; i++) {
			// The panel is opened again each round because a purchase closes it, as checked at the
			// end of the loop.
			s.tap(0.142606, 1.8);
			assertTrue(showing(lobbyField("bg2buychip")));
			s.tap(1.093, y[i]);
			chips += table[i][1];
			gold -= table[i][0];
			// Copied into effectively final locals so the lambda can read them.
			long c = chips, g = gold;
			settle(() -> a.chips == c && a.gold == g);
			assertEquals(c, s.obj.myInfo.chips);
			assertEquals(g, s.obj.myInfo.Golds);
			assertFalse(showing(lobbyField("bg2buychip")));
		}
		// Too little gold: the stand-in refuses and the bar keeps its numbers.
		s.tap(0.142606, 1.8);
		// With 60 gold left, the 250-gold button costs more than the account holds.
		s.tap(1.093, -1.13);
		// One second gives a request time to land before the unchanged totals are checked.
		s.frames(1);
		assertEquals(chips, a.chips);
		assertEquals(gold, s.obj.myInfo.Golds);
	}

	@Test
	public void anEmptyItemFieldKeepsItsDefaultAndTheListGoesOn() throws Exception {
		ItemsInfo info = new ItemsInfo();
		info.item = new ArrayList();
		// <ItemsVolumn/> and <ItemsType/> are empty, so those fields keep 0 and null, while the
		// next <AllItems> is still read.
		info.parseXMLAndStoreIt(Start.xml("<ArrayOfAllItems>\n <AllItems>\n  <ItemsID>i1</ItemsID>\n  <ItemsVolumn/>\n  <PriceChip>100</PriceChip>\n"
				+ " </AllItems>\n <AllItems><ItemsID>i2</ItemsID><ItemsSubVolumn>3</ItemsSubVolumn><ItemsType/></AllItems>\n</ArrayOfAllItems>"));
		assertEquals(2, info.item.size());
		Item i1 = (Item) info.item.get(0), i2 = (Item) info.item.get(1);
		assertEquals(0, i1.itemvolumn);
		assertEquals(100, i1.pricechip);
		assertEquals(3, i2.itemsubvolumn);
		assertNull(i2.itemtype);
	}

	@Test
	public void goldIsCreditedOnlyForAPaidPurchase() throws Exception {
		lobby(1000, 3);
		// Cleared so the count at the end reflects only this test's purchase.
		BillingClient.consumed.clear();
		// Unpaid (the billing stand-in's answer): nothing is credited.
		s.tap(1.399648, 1.8);
		assertTrue(showing(lobbyField("bg2buygold")));
		s.tap(1.093, 0.68125);
		assertFalse(showing(lobbyField("bg2buygold")));
		// The wait lets any credit arrive before the unchanged gold and purchase count are
		// checked.
		s.frames(1.5);
		assertEquals(3, a.gold);
		assertEquals(0, a.countBuyGolds);
		// Paid: ZBuyGoldVerifyGoogle2 credits the product's gold and a fifth of it as VIP points.
		BillingClient.payNextFlow();
		s.tap(1.399648, 1.8);
		s.tap(1.093, 0.25);
		// The product at 0.25 adds 55 gold: 3 + 55 = 58, and 55 / 5 = 11 VIP points.
		settle(() -> a.gold == 58);
		assertEquals(58, s.obj.myInfo.Golds);
		assertEquals(11, s.obj.myInfo.vipPoint);
		assertEquals(1, a.countBuyGolds);
		// The paid purchase must be consumed exactly once.
		assertTrue(s.until(() -> BillingClient.consumed.size() == 1, 5));
	}

	/** Spins with the server not knowing the player (an empty reply) and waits until the prize is claimed once. */
	void unsavedSpin(EEScene wheel) throws Exception {
		String id = s.obj.player_id;
		// The unknown id makes the server answer empty; the real id is restored after 0.2 so later
		// polls still work.
		s.obj.player_id = "x";
		s.tap(0, -1.6);
		// A positive timeDeley shows that the wheel finished its spin and started the delay before
		// claiming.
		assertTrue(s.until(() -> (double) field(wheel, "timeDeley") > 0, 10));
		s.frames(0.2);
		s.obj.player_id = id;
		assertFalse((boolean) field(wheel, "isUseSpin"));   // the claim is not sent again each frame
		set(wheel, "timeDeley", 0.0);
		s.frame();
		assertTrue((boolean) field(wheel, "isCanSpin"));   // and the spin can be taken again
	}

	@Test
	public void anUnsavedSpinFreesEitherWheelAndTheHalfPrizeShowsHalf() throws Exception {
		lobby(1000, 0);
		// One special spin, so the special wheel opens ready to spin.
		synchronized (Start.server) { a.spinX = 1; }
		refresh();
		s.tap(1.587324, 1.475);
		BG2BonusSpin chip = (BG2BonusSpin) lobbyField("bg2bonusspin");
		s.frame();
		unsavedSpin(chip);
		// Closes the chip wheel at its close point before the special wheel opens.
		s.tap(0.5968, 1.2437);
		s.tap(2.017606, 1.475);
		BG2BonusSpecial wheel = (BG2BonusSpecial) lobbyField("bg2bonusspinspe");
		assertTrue(s.until(() -> wheel.isCanSpin, 5));
		set(wheel, "arc4random", new java.util.Random() { public int nextInt(int n) { return 0; } });
		((EESprite) field(wheel, "wheel")).rotation = 250;   // the half-day i001 segment
		unsavedSpin(wheel);
		assertEquals("0.5", wheel.yamount);
		// The prize label must be the text "x0.5" drawn at size 72, with its pixel width divided
		// by 40.
		assertEquals(s.obj.drawTextToBitmap("x0.5", 72, -1).getWidth() / 40.0, ((EESprite) field(wheel, "txtBonus")).width, 1e-9);
		// Unchanged chips and spinX show that nothing was saved for the unsaved spins.
		assertEquals(1000, a.chips);
		assertEquals(1, a.spinX);
	}

	/** The shop, its first tab on top. */
	BG2Shop shop() {
		s.tap(2.4, 1.475);
		BG2Shop shop = (BG2Shop) lobbyField("bg2shop");
		assertTrue(showing(shop));
		return shop;
	}

	EEScene top(BG2Shop shop) {
		List<Object> tabs = ((EEScene) field(shop, "tabScene")).scenes_shapes;
		// Treats the last entry of tabScene as the tab that is on top.
		return (EEScene) tabs.get(tabs.size() - 1);
	}

	@Test
	public void myItemsListCountsAndTimeLeft() throws Exception {
		lobby(1000, 0);
		synchronized (Start.server) {
			a.items.add(new Account.Item("i002", "item", 3, 0));
			// Expiry is 26 h + 125 s ahead, which is 1 day, 2 h, 2 min and 5 s, so the time text
			// starts with "01:02:02:" while under 5 s pass.
			a.items.add(new Account.Item("i001", "item", 1, System.currentTimeMillis() + 3_600_000L * 26 + 125_000));
		}
		refresh();
		BG2Shop shop = shop();
		assertEquals(field(shop, "myTab"), top(shop));
		// Half a second lets the list fill before it is read.
		s.frames(0.5);
		List<ShowMyItem> shown = new ArrayList<>();
		for (Object o : ((EEScene) field(shop, "myItemsScene")).scenes_shapes) shown.add((ShowMyItem) o);
		assertEquals(2, shown.size());
		// The list keeps the server's item order.
		assertEquals("i002", shown.get(0).itemid);
		assertEquals(3, shown.get(0).itemvolumn);
		assertTrue(shown.get(0).visible && shown.get(1).visible);
		assertEquals("i001", shown.get(1).itemid);
		assertTrue(((String) field(shown.get(1), "timetxt")).startsWith("01:02:02:"));
	}

	List<SellItems> packs(BG2Shop shop) {
		List<SellItems> l = new ArrayList<>();
		for (Object o : ((EEScene) field(shop, "sellItemsScene")).scenes_shapes) l.add((SellItems) o);
		return l;
	}

	@Test
	public void stickerPacksPreviewAndBuyForChipsOrGold() throws Exception {
		// 30,000 chips cover one 20,000-chip pack, and 15 gold covers one 10-gold pack.
		lobby(30_000, 15);
		BG2Shop shop = shop();
		s.tap(0, 1.3);
		assertEquals(field(shop, "stkTab"), top(shop));
		// The packs load asynchronously, so the test waits for all three.
		assertTrue(s.until(() -> packs(shop).size() == 3, 5));
		SellItems p1 = packs(shop).get(0), p2 = packs(shop).get(1);
		assertEquals("stk001", p1.itemid);
		assertEquals(20000, p1.pricechip);
		assertEquals(30, p1.expire);
		assertEquals(0, p2.pricechip);
		assertEquals(10, p2.pricegold);
		// The pack's picture previews its six stickers on one page.
		s.tap(-1.05, 0.62);
		EEScene detail = (EEScene) field(shop, "detailTab");
		assertEquals(detail, top(shop));
		StickerDetail sd = (StickerDetail) detail.scenes_shapes.get(0);
		assertEquals("stk001", sd.itemID);
		EEScene page = (EEScene) field(sd, "poin2");
		assertEquals(6, page.scenes_shapes.size());
		for (Object o : page.scenes_shapes) assertTrue(((EESprite) o).visible);
		// The detail's close point removes it from tabScene.
		s.tap(1.088028, -1.2375);
		assertFalse(((EEScene) field(shop, "tabScene")).scenes_shapes.contains(detail));
		// Buy for chips: the price leaves my chips and the pack shows under my items.
		s.tap(-1.05, 0.07);
		settle(() -> a.chips == 10_000);
		assertNotNull(item("stk001"));
		assertEquals(field(shop, "myTab"), top(shop));
		assertTrue(s.until(() -> ((EEScene) field(shop, "myItemsScene")).scenes_shapes.size() == 1, 5));
		assertNotNull(myItem("stk001"));
		// A 30-day pack leaves more than 29 days in seconds.
		assertTrue(myItem("stk001").itemtimeinterval > 29 * 86400);
		// Too few chips: the code's alert shows and nothing is sent.
		s.tap(0, 1.3);
		assertTrue(s.until(() -> packs(shop).size() == 3, 5));
		// An unchanged version shows that no request altered the account; 10,000 chips are fewer
		// than the 20,000 price.
		long v = a.version;
		s.tap(-1.05, 0.07);
		ok(alert("คุณมีชิพไม่เพียงพอ"));
		s.frames(0.5);
		assertEquals(v, a.version);
		// Gold: stk002 is paid in gold; with 15 gold it goes through, then too little gold.
		s.tap(0, 0.07);
		settle(() -> a.gold == 5);
		assertNotNull(item("stk002"));
		s.tap(0, 1.3);
		assertTrue(s.until(() -> packs(shop).size() == 3, 5));
		long v2 = a.version;
		s.tap(0, 0.07);
		ok(alert("คุณมีทองไม่เพียงพอ"));
		s.frames(0.5);
		assertEquals(v2, a.version);
		assertEquals(5, a.gold);
	}

	@Test
	public void anItemsDetailShowsItsBuyButtonsForAnIdNotWrittenInTheCode() throws Exception {
		s = Start.launch();
		ItemDetail d = new ItemDetail().init();
		// Built at run time, so the id is equal to "i001" by content but is a different String
		// object from the literal.
		d.itemID = new StringBuilder("i00").append(1).toString();
		d.RenderImage();
		assertTrue(d.scenes_shapes.containsAll(List.of(d.buy1, d.buy2, d.buy3, d.buy4)));
	}

	@Test
	public void itemPacksSendTheirGoldPriceAndRaiseCountOrTime() throws Exception {
		// 130 gold: 20 for the day of i001 leaves 110, and 90 for i004 leaves 20.
		lobby(1000, 130);
		BG2Shop shop = shop();
		s.tap(1, 1.3);
		assertEquals(field(shop, "itemTab"), top(shop));
		// i001, the look-card item: its first price adds a day.
		s.tap(-1.05, 0.62);
		ItemDetail d = (ItemDetail) ((EEScene) field(shop, "detailTab")).scenes_shapes.get(0);
		assertEquals("i001", d.itemID);
		// The first price row of the i001 detail.
		s.tap(1.235916, 0.7925);
		settle(() -> a.gold == 110);
		assertTrue(myItem("i001").itemtimeinterval > 86000);
		// i004, the brain: 90 gold for five.
		s.tap(-1.05, -0.52);
		// The second row of i004: five brains for 90 gold.
		s.tap(1.235916, 0.538);
		settle(() -> a.gold == 20);
		assertEquals(5, myItem("i004").itemvolumn);
		// Too little gold: the alert shows and nothing is sent.
		s.tap(-1.05, -0.52);
		long v = a.version;
		// The third row of i004 costs more than the 20 gold left.
		s.tap(1.235916, 0.28225);
		ok(alert("คุณมีทองไม่เพียงพอ"));
		s.frames(0.5);
		assertEquals(v, a.version);
	}

	@Test
	public void vipLevelsFollowPointsAndASecondVipIsRefused() throws Exception {
		lobby(1000, 0);
		// 250 points enable the v003 and v004 buttons but not v001 and v002.
		synchronized (Start.server) { a.vipPoint = 250; }
		refresh();
		s.tap(0.8, 1.475);
		BG2VIP vip = (BG2VIP) lobbyField("bg2vip");
		assertTrue(showing(vip));
		assertFalse((boolean) field(vip, "isBuyVIP1") || (boolean) field(vip, "isBuyVIP2"));
		assertTrue((boolean) field(vip, "isBuyVIP3") && (boolean) field(vip, "isBuyVIP4"));
		s.tap(-1.65, -1.5);   // v001: not enough points, nothing happens
		assertNull(s.dialog());
		// Points spent since the panel opened: the code's check alerts and nothing is sent.
		synchronized (Start.server) { a.vipPoint = 50; }
		refresh();
		long v = a.version;
		s.tap(1.65, -1.5);
		ok(alert("ไม่สามารถแลกได้"));
		assertEquals(v, a.version);
		synchronized (Start.server) { a.vipPoint = 250; }
		refresh();
		s.tap(1.65, -1.5);
		ok(alert("ยืนยันการแลก VIP"));
		// v004 costs 100 points: 250 − 100 = 150.
		settle(() -> a.vipPoint == 150);
		ok(alert("การแลก VIP เสร็จสมบูรณ์"));
		assertTrue(myItem("v004").itemtimeinterval > 0);
		assertEquals(150, s.obj.myInfo.vipPoint);
		// With 150 points, the flags recomputed from the new points turn v003 off.
		assertFalse((boolean) field(vip, "isBuyVIP3"));
		// Already VIP: the stand-in refuses and the message says so.
		s.tap(1.65, -1.5);
		ok(alert("ยืนยันการแลก VIP"));
		AlertDialog d = alert("มีข้อผิดพลาด");
		assertEquals("คุณมี VIP อยู่แล้วไม่สามารถเปลี่ยนระดับได้.", Start.text(d, android.R.id.message));
		assertEquals(150, a.vipPoint);
	}

	boolean shows(EESprite sprite, String image) {
		// Compares by reference, so it is true only when the sprite holds the very object
		// LoadTextureImage returns for that name.
		return field(sprite, "textinfo") == GameClass.GameData.LoadTextureImage(image);
	}

	@Test
	public void aDueChipSpinCreditsThePrizeTimesVipThenCountsDown() throws Exception {
		lobby(1000, 0);
		// A v003 VIP item valid for one more day: the wheel shows its icon and multiplies the
		// prize by 20.
		synchronized (Start.server) { a.items.add(new Account.Item("v003", "vip", 0, System.currentTimeMillis() + 86_400_000L)); }
		refresh();
		s.tap(1.587324, 1.475);
		BG2BonusSpin wheel = (BG2BonusSpin) lobbyField("bg2bonusspin");
		assertTrue(showing(wheel));
		s.frame();
		assertTrue(wheel.isCanSpin);
		assertTrue(shows((EESprite) field(wheel, "iconVIP"), "vipspin003.png"));
		s.tap(0, -1.6);
		assertFalse(wheel.isCanSpin);
		settle(() -> a.chips > 1000);
		// A prize of 500 on the wheel would add 10,000 chips.
		assertEquals(1000 + wheel.chips * 20, a.chips);
		assertEquals(a.chips, s.obj.myInfo.chips);
		// The next chip spin is pushed about bonusSeconds ahead; 60 s of slack covers the test's
		// run time.
		assertTrue(a.bonusAt > System.currentTimeMillis() + (Start.server.bonusSeconds - 60) * 1000);
		// Not due: the countdown shows and the button stays off.
		set(wheel, "timeDeley", 0.0);
		s.frames(0.3);
		assertFalse(wheel.isCanSpin);
		// Some seconds have passed, so the hours field is one below the whole period: with 14,400
		// s it starts with "03:".
		assertTrue(((String) field(wheel, "bonustxt")).startsWith(String.format("%02d:", Start.server.bonusSeconds / 3600 - 1)));
		assertTrue(shows((EESprite) field(wheel, "spinButton"), "spin3.png"));
	}

	@Test
	public void aSpecialSpinCreditsItsItemThenTheCountdownAndHelpersShow() throws Exception {
		lobby(1000, 0);
		synchronized (Start.server) {
			a.spinX = 1;
			// A friend recorded as having helped; the special wheel loads their picture into
			// reqplayer1.
			a.req1 = "dh0000000017";
		}
		refresh();
		s.tap(2.017606, 1.475);
		BG2BonusSpecial wheel = (BG2BonusSpecial) lobbyField("bg2bonusspinspe");
		assertTrue(showing(wheel));
		assertTrue(s.until(() -> wheel.isCanSpin, 5));
		s.tap(0, -1.6);
		settle(() -> a.spinX == 0);
		Account.Item got = item(wheel.yitem);
		assertNotNull(got);
		if (wheel.yitem.equals("i001"))
			assertEquals(Integer.parseInt(wheel.xi) * 3600.0, (got.expiresAt - System.currentTimeMillis()) / 1000.0, 60);
		else
			assertEquals(Integer.parseInt(wheel.xi), got.volume);
		assertTrue(a.bonusXAt > System.currentTimeMillis() + (Start.server.bonusXSeconds - 60) * 1000);
		// No spin left: the countdown and the friend who helped show.
		s.tap(0.5968, 1.2437);
		assertFalse(showing(wheel));
		s.tap(2.017606, 1.475);
		set(wheel, "timeDeley", 0.0);
		assertTrue(s.until(() -> ((EESprite) field(wheel, "reqplayer1")).width > 0, 5));
		assertFalse(wheel.isCanSpin);
		assertTrue(((String) field(wheel, "bonustxt")).startsWith(String.format("%02d:", Start.server.bonusXSeconds / 3600 - 1)));
		assertTrue(shows((EESprite) field(wheel, "request"), "spinrequest.png"));
	}
}
