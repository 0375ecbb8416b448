/*
 * Launches the app and checks that the logo scene stays up through three frames, then gives way to
 * the login scene within six seconds.
 */
package com.quavezo.dummyhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void showsTheLogoThenTheLoginScene() throws Exception {
		Start s = Start.launch();
		assertEquals("showlogo", s.obj.loop_name);
		assertTrue(s.run.showlogo != null);
		s.frames(3);
		assertEquals("showlogo", s.obj.loop_name);
		assertTrue(s.until(() -> "login".equals(s.obj.loop_name) && s.run.login != null, 6));
	}
}
