package com.quavezo.dummyhero;

import static com.quavezo.dummyhero.Start.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.Account;
import stub.server.Promotion;

@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
	Start s;
	List<Promotion> promotions;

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
		s.toLogin();
		s.tap(0, -1.35);
		assertTrue(s.until(() -> (boolean) field(field(s.run.login, "play"), "visible"), 10));
		Account a = Start.server.account(Start.server.uids.get(Start.ANDROID_ID));
		a.chips = 50000;
		a.gold = a.spin = a.spinX = a.levelPoint = 0;
		a.level = 1;
		a.bonusAt = a.bonusXAt = System.currentTimeMillis();
		a.promotions.clear();
		a.mails.clear();
		a.friends.clear();
		a.items.clear();
		s.tap(0, -1.0);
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

	/** Replaces the server's promotion list for this test. */
	void promotions(Promotion... list) {
		promotions = new ArrayList<>(Start.server.promotions);
		Start.server.promotions.clear();
		Start.server.promotions.addAll(List.of(list));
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
				&& Start.text(s.dialog(), android.R.id.title).equals(title), 5));
		return (AlertDialog) s.dialog();
	}

	void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		s.frame();
	}

	void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	@Test
	public void theTopBarShowsMyStandingAndFollowsTheAccountWithinThePoll() throws Exception {
		lobby();
		EEScene lobby = s.run.lobby;
		assertEquals(textWidth("50,000"), sprite(lobby, "pinfo_chip").width, 1e-9);
		Account a = me();
		a.chips = 1234567;
		a.gold = 42;
		a.level = 3;
		a.levelPoint = 2;
		a.spinX = 10;
		a.bonusAt = System.currentTimeMillis() + 5000_000;
		for (int i = 1; i <= 9; i++) a.mails.add(new Account.Mail("m" + i, "request", "dh000000000" + i, a.id, "-", "-"));
		a.friends.put("dh0000000002", "reAdd");
		set(lobby, "get_update_server", 1.0);
		assertTrue(s.until(() -> s.obj.myInfo.chips == 1234567, 4));
		s.frame();
		assertEquals(textWidth("1,234,567"), sprite(lobby, "pinfo_chip").width, 1e-9);
		assertEquals(textWidth("42"), sprite(lobby, "pinfo_gold").width, 1e-9);
		EEScene stars = (EEScene) field(lobby, "level_star");
		assertEquals(3, stars.scenes_shapes.size());
		assertTrue(shows((EESprite) stars.scenes_shapes.get(0), "starsilver.png"));
		assertEquals(textWidth("0"), sprite(lobby, "cspinx").width, 1e-9);
		assertEquals(textWidth("10"), sprite(lobby, "cspinspex").width, 1e-9);
		assertTrue(shows(sprite(lobby, "cspin"), "spinchip6.png"));
		assertTrue(shows(sprite(lobby, "cspinspe"), "spinspecial.png"));
		assertEquals(textWidth("10"), sprite(lobby, "countmail").width, 1e-9);
	}
}
