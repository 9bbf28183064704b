/*
 * Covers the menu's outward actions: the share chooser, the addresses opened by the Facebook and
 * ad-info buttons, the develop mode switched by a tap on the version label, and the callbacks that
 * reach onHandle. Started activities are read from the Robolectric shadow's queue instead of being
 * launched.
 */
package com.sybenex.game2048;

import static com.sybenex.game2048.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

	@Test
	public void shareOffersTheFilledShareText() {
		MainActivity activity = start();

		tap(activity, R.id.btnShare);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Game 2048", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Play Game 2048, the 2048 puzzle with five board sizes: " + MainActivity.GOOGLE_PLAY,
				send.getStringExtra(Intent.EXTRA_TEXT));
		// The English text above arrives with the app name and store link in place of these
		// placeholders, so each code in CODI_IDIOMES is checked to carry both in its share string;
		// the locale is built from the lower-cased code.
		for (String language : activity.CODI_IDIOMES) {
			Configuration config = new Configuration(activity.getResources().getConfiguration());
			config.setLocale(new Locale(language.toLowerCase()));
			String share = activity.createConfigurationContext(config).getString(R.string.share);
			assertTrue(language, share.contains("#LINK#") && share.contains("#APP_NAME#"));
		}
	}

	@Test
	public void facebookAndAdInfoOpenTheirAddresses() {
		MainActivity activity = start();

		tap(activity, R.id.btnFacebook);
		Intent facebook = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals(MainActivity.FACEBOOK_LINK, facebook.getDataString());

		tap(activity, R.id.btnPubliInfo);
		assertEquals(MainActivity.SYBENEX_LINK, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void versionLabelTogglesDevelopMode() {
		MainActivity activity = start();
		assertEquals(View.GONE, activity.findViewById(R.id.infoLayout).getVisibility());

		tap(activity, R.id.eVersion);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.infoLayout).getVisibility());
		assertTrue(activity.findViewById(R.id.btnInfo).hasOnClickListeners());
		tap(activity, R.id.btnInfo);
		assertTrue(overlay(activity));

		// Back leaves the board so the version label is on screen again; the second tap switches
		// develop mode off, and a fresh board then draws no text.
		back(activity);
		tap(activity, R.id.eVersion);
		assertEquals(View.GONE, activity.findViewById(R.id.infoLayout).getVisibility());
		assertFalse(overlay(activity));
	}

	/**
	 * Whether a new board, drawn, writes any text: only the develop overlay does.
	 */
	private static boolean overlay(MainActivity activity) {
		// ShadowLegacyCanvas records each drawText call, so a count above zero means the new board
		// drew text.
		return ((ShadowLegacyCanvas) shadowOf(draw(openGame(activity, R.id.btnNewGame)))).getTextHistoryCount() > 0;
	}

	@Test
	public void adLibraryCallbacksReachRefresh() {
		MainActivity activity = start();

		activity.DEVELOP_MODE = true;
		activity.onHandle(null, "REFRESH", null);
		// The refresh is posted to the main looper rather than run inline, so the layout stays
		// hidden until idle runs it.
		assertEquals(View.GONE, activity.findViewById(R.id.infoLayout).getVisibility());
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.infoLayout).getVisibility());

		// The ad-init callback leaves the activity running, while the interstitial-completed one
		// finishes it once its posted work runs.
		activity.onHandle(null, "INIT_PUBLICITAT", "");
		idle();
		assertFalse(activity.isFinishing());

		activity.onHandle(null, "INTERTITIAL_COMPLITED", null);
		idle();
		assertTrue(activity.isFinishing());
	}
}
