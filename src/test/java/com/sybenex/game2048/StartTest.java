/*
 * Checks which page MainActivity shows first. Launched from the launcher intent through the full
 * setup, it ends on the menu; an intent carrying the SELF_PROMOTION extra reaches the menu on
 * create alone, without the logo page.
 */
package com.sybenex.game2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherIntentPassesTheLogoAndShowsTheMenu() {
		MainActivity activity = AppDriver.start();

		assertNull(activity.findViewById(R.id.imLogoSybenex));
		assertNotNull(activity.findViewById(R.id.btnPlay));
		assertEquals("Game 2048 v1.0", ((TextView) activity.findViewById(R.id.eVersion)).getText().toString());
	}

	@Test
	public void selfPromotionOpensTheMenuDirectly() {
		// Only create runs here, so the menu has to come from the extra, since a plain intent
		// stops on the logo after create.
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("SELF_PROMOTION", "yes");

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).create().get();

		assertNull(activity.findViewById(R.id.imLogoSybenex));
		assertNotNull(activity.findViewById(R.id.btnPlay));
	}
}
