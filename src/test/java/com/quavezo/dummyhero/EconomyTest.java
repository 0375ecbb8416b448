package com.quavezo.dummyhero;

import static com.quavezo.dummyhero.Start.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import BG2.BG2BonusSpecial;
import BG2.BG2BonusSpin;
import BG2.BG2Shop;
import BG2.BG2VIP;
import EE.EEScene;
import EE.EESprite;
import GameClass.ItemDetail;
import GameClass.MyItem;
import GameClass.SellItems;
import GameClass.ShowMyItem;
import GameClass.StickerDetail;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.billingclient.api.BillingClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.Account;

@RunWith(RobolectricTestRunner.class)
public class EconomyTest {
	Start s;
	Account a;

	/** Signs in as the guest, gives the account a known state and waits until the lobby shows it. */
	void lobby(long chips, long gold) throws Exception {
		s = Start.launch();
		boolean news = !s.obj.isShowNews;   // the promotions open by themselves once per run
		s.toLobbyAsGuest();
		if (news && s.until(() -> showing(lobbyField("bg2news")), 5)) s.tap(2, 1.55);
		assertFalse(showing(lobbyField("bg2news")));
		synchronized (Start.server) {
			a = Start.server.account(s.obj.player_id);
			a.chips = chips;
			a.gold = gold;
			a.vipPoint = a.spin = a.spinX = 0;
			a.bonusAt = a.bonusXAt = System.currentTimeMillis();
			a.req1 = a.req2 = a.req3 = null;
			a.items.clear();
		}
		refresh();
	}

	/** Marks the account changed and runs the lobby's profile poll now, until the lobby shows it. */
	void refresh() throws Exception {
		String v;
		synchronized (Start.server) {
			a.touch();
			v = String.valueOf(a.version);
		}
		set(s.run.lobby, "get_update_server", 0.0);
		assertTrue(s.until(() -> v.equals(s.obj.myInfo.last_time_update) && !s.obj.isNewMyInfo, 10));
	}

	static void set(Object o, String name, Object value) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				f.set(o, value);
				return;
			} catch (NoSuchFieldException e) {
				continue;
			}
		}
		throw new IllegalArgumentException(name);
	}

	Object lobbyField(String name) {
		return field(s.run.lobby, name);
	}

	boolean showing(Object popup) {
		return s.run.lobby.scenes_shapes.contains(popup);
	}

	/** Waits for the server's account to meet the condition and the lobby to show the new profile. */
	void settle(java.util.function.BooleanSupplier c) {
		assertTrue(s.until(() -> { synchronized (Start.server) { return c.getAsBoolean(); } }, 10));
		String v = String.valueOf(a.version);
		assertTrue(s.until(() -> v.equals(s.obj.myInfo.last_time_update) && !s.obj.isNewMyInfo, 10));
	}

	Account.Item item(String id) {
		synchronized (Start.server) { return a.item(id); }
	}

	MyItem myItem(String id) {
		for (Object o : s.obj.myInfo.items) if (((MyItem) o).itemid.equals(id)) return (MyItem) o;
		return null;
	}

	AlertDialog alert(String title) {
		assertTrue(s.until(() -> s.dialog() != null, 5));
		AlertDialog d = (AlertDialog) s.dialog();
		assertEquals(title, Start.text(d, android.R.id.title));
		return d;
	}

	void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		s.frame();
	}

	@Test
	public void eachChipButtonBuysItsChipsForGold() throws Exception {
		lobby(1000, 500);
		long[][] table = {{5, 50_000}, {10, 110_000}, {25, 300_000}, {50, 650_000}, {100, 1_400_000}, {250, 3_750_000}};
		double[] y = {0.68, 0.33, -0.04, -0.38, -0.78, -1.13};
		long chips = 1000, gold = 500;
		for (int i = 0; i < 6; i++) {
			s.tap(0.142606, 1.8);
			assertTrue(showing(lobbyField("bg2buychip")));
			s.tap(1.093, y[i]);
			chips += table[i][1];
			gold -= table[i][0];
			long c = chips, g = gold;
			settle(() -> a.chips == c && a.gold == g);
			assertEquals(c, s.obj.myInfo.chips);
			assertEquals(g, s.obj.myInfo.Golds);
			assertFalse(showing(lobbyField("bg2buychip")));
		}
		// Too little gold: the stand-in refuses and the bar keeps its numbers.
		s.tap(0.142606, 1.8);
		s.tap(1.093, -1.13);
		s.frames(1);
		assertEquals(chips, a.chips);
		assertEquals(gold, s.obj.myInfo.Golds);
	}
}
