/*
 * Checks the start screen's two buttons: enter starts MainActivity and login starts LoginActivity,
 * each judged by the class name in the next started intent.
 */
package com.talvatia.cosdraw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void enterOpensTheBoardAndLoginOpensLogin() throws Exception {
		Activity start = AppStart.launch();
		assertEquals(StartActivity.class, start.getClass());
		start.findViewById(R.id.start_enter).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		// A fresh start screen, so the login click's intent is the only one queued.
		start = AppStart.launch();
		start.findViewById(R.id.start_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}
}
