/*
 * Robolectric tests of the sign-in screen: its buttons, the version gate, an unreachable gateway,
 * guest, Google and Facebook sign-in, logout and help. Each test launches through Start and
 * inspects the login scene's sprites and any dialog or started activity. restore() sets the
 * server's minimum version back to 40500, points the gateway property at the stub server and logs
 * Facebook out, so no test leaks its changes into the next.
 */
package com.quavezo.dummyhero;

import static com.quavezo.dummyhero.Start.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import BG2.BG2Help;
import EE.EESprite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	Start s;

	@After
	public void restore() {
		if (Start.server != null) {
			Start.server.minVersion = 40500;
			System.setProperty("server.gateway", Start.server.host());
		}
		LoginManager.getInstance().logOut();
	}

	boolean visible(String sprite) {
		return ((EESprite) field(s.run.login, sprite)).visible;
	}

	void assertSignInButtons() {
		assertTrue(visible("sel1") && visible("btgoogle") && visible("guest"));
		assertFalse(visible("play") || visible("logout"));
	}

	@Test
	public void reachesTheSignInButtonsAndEveryControlShows() throws Exception {
		s = Start.launch();
		s.toLogin();
		assertSignInButtons();
		for (Object shape : s.run.login.scenes_shapes) {
			EESprite sprite = (EESprite) shape;
			assertTrue(sprite.width > 0 && sprite.height > 0);
		}
	}

	@Test
	public void aNewerVersionAsksForTheUpdateFromTheAppsStorePage() throws Exception {
		s = Start.launch();
		// A minimum above the app's own makes the login show the update dialog instead of the
		// buttons.
		Start.server.minVersion = 40600;
		s.toLogin();
		assertTrue(s.until(() -> s.dialog() != null, 5));
		AlertDialog d = (AlertDialog) s.dialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		s.frame();
		Intent i = shadowOf(s.run).getNextStartedActivity();
		assertEquals("market://details?id=com.quavezo.dummyhero", i.getDataString());
		assertFalse(visible("guest"));
	}

	@Test
	public void anUnreachableGatewaySaysSoAndOkTriesAgain() throws Exception {
		int closed;
		// The port comes from a socket that is then closed, so nothing listens on it.
		try (ServerSocket free = new ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		// The first launch happens before the property changes; the second launch reads the closed
		// port.
		Start.launch();
		System.setProperty("server.gateway", "127.0.0.1:" + closed);
		s = Start.launch();
		s.toLogin();
		assertTrue(s.until(() -> s.dialog() != null, 10));
		assertFalse(visible("guest"));
		// Points the game back at the stub server, so the retry from OK succeeds.
		s.obj.server_gateway = Start.server.host();
		((AlertDialog) s.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(s.until(() -> visible("guest"), 10));
	}

	@Test
	public void aGuestGetsAStableIdAndReachesTheLobby() throws Exception {
		s = Start.launch();
		s.toLobbyAsGuest();
		String id = s.obj.player_id;
		assertTrue(id.startsWith("dh") && id.length() >= 6);
		// The name is "Guest" plus the id's last six characters: "dh0000000017" gives
		// "Guest000017".
		assertEquals("Guest" + id.substring(id.length() - 6), s.obj.player_name);
		assertEquals("lobby", s.obj.loop_name);
		// Clearing the saved prefs still yields the same id on the next start.
		s.run.getSharedPreferences("apprater", 0).edit().clear().commit();
		s = Start.launch();
		s.toLobbyAsGuest();
		assertEquals(id, s.obj.player_id);
	}

	@Test
	public void googleSignsInThePlayGamesPlayer() throws Exception {
		s = Start.launch();
		s.toLogin();
		s.tap(0, -0.25);
		assertTrue(s.until(() -> visible("play"), 10));
		s.tap(0, -1.0);
		assertTrue(s.until(() -> s.run.lobby != null, 10));
		assertEquals("Gplayer", s.obj.player_name);
		assertEquals("google", s.obj.player_type);
	}

	@Test
	public void googleAsksTheServerOffTheMainThreadAndAFailedPlayerTaskSaysSo() throws Exception {
		ProxySelector sel = ProxySelector.getDefault();
		List<Thread> callers = new CopyOnWriteArrayList<>();
		// Records the thread that opens each LoginGuest request and otherwise leaves proxy choice
		// to the previous selector.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI u) {
				if (u.getPath().endsWith("/LoginGuest")) callers.add(Thread.currentThread());
				return sel.select(u);
			}
			public void connectFailed(URI u, SocketAddress a, IOException e) {}
		});
		try {
			s = Start.launch();
			s.toLogin();
			s.tap(0, -0.25);
			assertTrue(s.until(() -> visible("play"), 10));
			// The Google path must make at least one such request, and none of them on the main
			// thread.
			assertFalse(callers.isEmpty() || callers.contains(Looper.getMainLooper().getThread()));
			s.tap(0, -1.5);
			System.setProperty("stub.games.signedIn", "false");
			s.tap(0, -0.25);
			assertTrue(s.until(() -> s.dialog() != null, 5));
			assertSignInButtons();
		} finally {
			ProxySelector.setDefault(sel);
			System.clearProperty("stub.games.signedIn");
		}
	}

	@Test
	public void facebookSignsInTheProfileAndKnowsItsFriends() throws Exception {
		System.setProperty("stub.fb.friends", "2000001:Ann,2000002:Bob");
		try {
			s = Start.launch();
			s.toLogin();
			s.tap(0, -0.8);
			assertTrue(s.until(() -> s.run.lobby != null, 10));
			assertEquals("Fbuser", s.obj.player_name);
			// Three entries are expected, with Bob third.
			assertTrue(s.until(() -> s.obj.friends.length() == 3, 5));
			assertEquals("Bob", s.obj.friends.getJSONObject(2).getString("first_name"));
		} finally {
			System.clearProperty("stub.fb.friends");
		}
	}

	@Test
	public void aSavedPlayerComesBackToPlayAndLogsOut() throws Exception {
		s = Start.launch();
		s.toLobbyAsGuest();
		String id = s.obj.player_id;
		s = Start.launch();
		s.toLogin();
		assertTrue(visible("play") && visible("logout"));
		assertFalse(visible("guest"));
		s.tap(0, -1.0);
		assertTrue(s.until(() -> s.run.lobby != null, 10));
		assertEquals(id, s.obj.player_id);

		s = Start.launch();
		s.toLogin();
		// Logout also drops the saved GuestID.
		s.tap(0, -1.5);
		assertSignInButtons();
		assertEquals("", s.run.getSharedPreferences("apprater", 0).getString("GuestID", ""));

		s.tap(0, -0.8);
		assertTrue(s.until(() -> s.run.lobby != null, 10));
		s = Start.launch();
		s.toLogin();
		assertTrue(visible("play") && visible("logout"));
		s.tap(0, -1.5);
		assertSignInButtons();
		// Logging out of the Facebook session clears its access token.
		assertNull(AccessToken.getCurrentAccessToken());
		s = Start.launch();
		s.toLogin();
		assertSignInButtons();
	}

	@Test
	public void helpTurnsItsPagesAndCloses() throws Exception {
		s = Start.launch();
		s.toLogin();
		BG2Help help = (BG2Help) field(s.run.login, "bg2help");
		s.tap(2.4, -1.5);
		assertTrue(s.run.login.scenes_shapes.contains(help));
		// Two forward taps reach page 2, and the back arrow returns to page 1.
		s.tap(1.67, -1.49);
		s.tap(1.67, -1.49);
		assertEquals(2, field(help, "indexpage"));
		s.tap(-1.49, -1.49);
		assertEquals(1, field(help, "indexpage"));
		s.tap(2.31, 1.73);
		assertFalse(s.run.login.scenes_shapes.contains(help));
	}
}
