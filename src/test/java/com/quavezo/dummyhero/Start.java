/*
 * Hosts the game's Activity inside Robolectric and drives it by hand, so tests run without a real
 * GL surface. launch() resets the GameData singleton, starts the game server once, sets the device
 * id and signature, builds Run, reads its view and renderer by reflection, and calls the surface
 * callbacks itself. From then on every interaction goes through frame(): it sleeps, draws once,
 * runs the main looper's due work and reports changes. tap, drag and until are all built on it,
 * and field and set give tests access to private state by reflection.
 */
package com.quavezo.dummyhero;

import static org.robolectric.Shadows.shadowOf;

import GameClass.GameData;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.facebook.login.LoginManager;

import stub.StubGL10;
import stub.server.GameServer;

/**
 * The host's part for Run under Robolectric: it builds the Activity, drives the renderer's frames
 * (GLSurfaceView's own thread waits for a surface that never comes here), idles the main looper
 * between frames, turns taps into MotionEvents on the view and prints each change of scene and
 * each dialog shown. The tests drive the app through it too.
 */
public class Start {
	/**
	 * Written into Settings.Secure on every launch, so the app always sees the same device id, and
	 * SocialTest signs in with it to learn its own account.
	 */
	public static final String ANDROID_ID = "a1b2c3d4e5f60718";
	/** The game server's stand-in, started once on a free port; the gateway setting points at it. */
	public static GameServer server;
	/**
	 * The Robolectric application of the last launch. A different one means a new test has begun,
	 * which triggers the one-time setup in launch().
	 */
	private static Object application;
	public Run run;
	public MyGLView view;
	public MyGLRenderer renderer;
	public final StubGL10 gl = new StubGL10();
	public GameData obj;
	/**
	 * The last scene name, login buttons and dialog printed by report(), kept so that only changes
	 * get printed.
	 */
	private String lastLoop, lastLogin;
	private Dialog lastDialog;

	/** Starts Run as the host would, as a new process: with its own GameData. */
	public static Start launch() throws Exception {
		Start s = new Start();
		// Replacing the static instance with a new GameData drops all state from the previous
		// launch before Run is built, as a new process would.
		Field g = GameData.class.getDeclaredField("instance");
		g.setAccessible(true);
		g.set(null, new GameData());
		if (RuntimeEnvironment.getApplication() != application) {
			// a new test: no Facebook session is saved yet
			application = RuntimeEnvironment.getApplication();
			LoginManager.getInstance().logOut();
			// Robolectric's native graphics looks up its JNI class references on first use; doing that here, on the
			// main thread, keeps the app's picture threads from racing to do it (a race that can abort the JVM).
			File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "warm.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			BitmapFactory.decodeFile(png.getPath());
		}
		// The server starts only once per JVM, on a port the system picks. When server.gateway is
		// already set by the caller, no server is started here and server stays null.
		if (server == null && System.getProperty("server.gateway") == null) {
			server = GameServer.start(0);
			System.setProperty("server.gateway", server.host());
		}
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.quavezo.dummyhero");
		// The package's signatures and the device id are set before the Activity is built, so they
		// are in place whenever the app reads them.
		info.signatures = new Signature[] { new Signature("0a0b0c0d") };
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, ANDROID_ID);
		s.run = Robolectric.buildActivity(Run.class).setup().get();
		Field f = Run.class.getDeclaredField("glView");
		f.setAccessible(true);
		s.view = (MyGLView) f.get(s.run);
		f = MyGLView.class.getDeclaredField("mRenderer");
		f.setAccessible(true);
		s.renderer = (MyGLRenderer) f.get(s.view);
		s.obj = GameData.getInstance();
		// The surface callbacks are called here by hand, with the view's size, before the first
		// frame draws. Without them the renderer would never be set up.
		s.renderer.onSurfaceCreated(s.gl, null);
		s.renderer.onSurfaceChanged(s.gl, s.view.getWidth(), s.view.getHeight());
		s.frame();
		return s;
	}

	/** One frame at about 50 frames a second, then the main looper's due work. */
	public void frame() {
		// The 20 ms sleep also gives the app's background threads and the server time to answer
		// between frames. Idling the looper after the draw runs whatever the frame posted to the
		// main thread, such as showing a dialog.
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		renderer.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
		report();
	}

	/**
	 * Wall-clock based: 0.5 runs frames until 500 ms have passed, about 25 frames at 20 ms each.
	 * Zero or a negative value runs none.
	 */
	public void frames(double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) frame();
	}

	/** Runs frames until the condition holds; false when the seconds run out first. */
	public boolean until(BooleanSupplier c, double seconds) {
		// The condition is checked before each frame, so a condition already true returns at once
		// without drawing. The deadline is only checked while the condition is false.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!c.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			frame();
		}
		return true;
	}

	/** Runs frames until the server's state meets the condition (read under the server's lock). */
	public boolean server(BooleanSupplier c, double seconds) {
		// Holding the lock while the condition runs keeps the server's request threads from
		// changing accounts mid-read.
		return until(() -> {
			synchronized (server) {
				return c.getAsBoolean();
			}
		}, seconds);
	}

	/** An operation of the server's stand-in over HTTP ("Service.asmx/Op"), as another client sends it. */
	public static String http(String path, String query) throws IOException {
		// A "#" would otherwise be read as the start of a URL fragment and cut the query off, so
		// "subject=null#-" is sent as "subject=null%23-".
		try (InputStream in = new URL("http://" + server.host() + "/" + path + "?" + query.replace("#", "%23")).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Taps the scene point (x −3..3, y −2..2) with a press and a release. */
	public void tap(double x, double y) {
		// A frame after each half lets the renderer handle the press before the release arrives.
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** Drags from one scene point to another in a few moves. */
	public void drag(double x1, double y1, double x2, double y2) {
		// Five evenly spaced moves, each followed by a frame. Dragging y from -1.0 to 0.2 moves
		// through -0.76, -0.52, -0.28, -0.04 and 0.2.
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
	}

	public void touch(int action, double x, double y) {
		// Scene x runs from -3 to 3 across the width, and scene y from 2 at the top to -2 at the
		// bottom. The point (0, -1) maps to half the width and 3/4 of the height.
		float px = (float) ((x + 3) / 6 * view.getWidth());
		float py = (float) ((2 - y) / 4 * view.getHeight());
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, px, py, 0);
		view.onTouchEvent(e);
		e.recycle();
	}

	/** Skips the logo's wait and runs until the login scene has its gateway's answer. */
	public void toLogin() {
		// The results of until are ignored, so a login scene that never loads shows up only in the
		// caller's later checks. Setting deley to 0 skips the logo's wait.
		until(() -> run.showlogo != null, 5);
		run.showlogo.deley = 0;
		until(() -> run.login != null && !(boolean) field(field(run.login, "loginloading"), "visible"), 10);
	}

	/** Signs in as a guest from the login scene and waits for the lobby. */
	public void toLobbyAsGuest() {
		// The tap at (0, -1.35) must make the play button visible before the second tap at (0,
		// -1.0) can work. One second of frames after the lobby appears lets it finish loading.
		toLogin();
		tap(0, -1.35);
		until(() -> (boolean) field(field(run.login, "play"), "visible"), 10);
		tap(0, -1.0);
		until(() -> run.lobby != null, 10);
		frames(1);
	}

	/** A field of an object, found through its class and superclasses. */
	public static Object field(Object o, String name) {
		// The search goes from the object's class up through its superclasses, and the first
		// declaration found wins, so a subclass field hides a superclass field of the same name. A
		// name not found anywhere throws IllegalArgumentException.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Sets a field of an object, found through its class and superclasses. */
	public static void set(Object o, String name, Object value) throws Exception {
		// Uses the same lookup as field(). An IllegalAccessException or a value of the wrong type
		// propagates to the caller.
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

	/** A parser over a server reply, for feeding a parser replies the server's stand-in never sends. */
	public static XmlPullParser xml(String reply) throws Exception {
		// Pulls the reply straight from a StringReader, so parsers can be tested without any
		// server.
		XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
		p.setInput(new java.io.StringReader(reply));
		return p;
	}

	/** The dialog on screen, or null. */
	public Dialog dialog() {
		// Robolectric keeps the latest dialog even after it is dismissed, so one that is no longer
		// showing counts as none.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/**
	 * Gives "" when there is no dialog, no view with that id, or no text, so callers can compare
	 * and print without null checks.
	 */
	public static String text(Dialog d, int id) {
		TextView v = d == null ? null : d.findViewById(id);
		return v == null || v.getText() == null ? "" : v.getText().toString();
	}

	/**
	 * Prints the scene name when it changes. While on the login scene it prints the visible
	 * buttons in a fixed order, whenever that set changes. A dialog is printed when a new one
	 * appears; because lastDialog is also cleared when none shows, a dialog that is shown again is
	 * printed again.
	 */
	private void report() {
		if (obj.loop_name != null && !obj.loop_name.equals(lastLoop)) {
			lastLoop = obj.loop_name;
			System.out.println("scene: " + lastLoop);
		}
		if ("login".equals(lastLoop) && run.login != null) {
			String shown = "";
			for (String b : new String[] {"sel1:Facebook", "btgoogle:Google", "guest:Guest", "play:Play", "logout:Logout"})
				if ((boolean) field(field(run.login, b.split(":")[0]), "visible")) shown += " " + b.split(":")[1];
			if (!shown.isEmpty() && !shown.equals(lastLogin)) System.out.println("login shows:" + (lastLogin = shown));
		}
		Dialog d = dialog();
		if (d != null && d != lastDialog) {
			System.out.println("dialog: " + text(d, android.R.id.title) + " | " + text(d, android.R.id.message));
		}
		lastDialog = d;
	}

	/**
	 * The start: runs the app for start.seconds (default 60) and gives it the taps of start.taps,
	 * "T@X,Y;..." (at T seconds from the start, a tap at scene point X,Y; "T@new" starts again as a new process would).
	 */
	@RunWith(RobolectricTestRunner.class)
	public static class Main {
		/**
		 * Splitting on "@" or "," turns "5@0,-1" into ["5", "0", "-1"]: once 5 s have passed since
		 * the start, it taps (0, -1). "T@new" gives p[1] = "new" and launches again. A time
		 * already passed makes frames() run none, so the tap happens at once. After the last tap,
		 * frames run until start.seconds have passed in total.
		 */
		@Test
		public void run() throws Exception {
			Start s = launch();
			long t0 = System.currentTimeMillis();
			String taps = System.getProperty("start.taps", "");
			for (String tap : taps.isEmpty() ? new String[0] : taps.split(";")) {
				String[] p = tap.trim().split("[@,]");
				s.frames(Double.parseDouble(p[0]) - (System.currentTimeMillis() - t0) / 1000.0);
				if (p[1].equals("new")) {
					System.out.println("new start");
					s = launch();
					continue;
				}
				System.out.println("tap: " + p[1] + "," + p[2]);
				s.tap(Double.parseDouble(p[1]), Double.parseDouble(p[2]));
			}
			s.frames(Double.parseDouble(System.getProperty("start.seconds", "60"))
					- (System.currentTimeMillis() - t0) / 1000.0);
		}
	}

	/**
	 * Prints the trace of each failure, then exits with 0 on success and 1 on failure.
	 */
	public static void main(String[] args) {
		org.junit.runner.Result r = JUnitCore.runClasses(Main.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// the looper, the server's stand-in and the app's threads would keep the JVM alive
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
