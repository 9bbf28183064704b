/*
 * Checks what leaving a page with the back key does and what a later launch restores. The
 * AppDriver helpers seed the stored preferences, launch MainActivity, and tap and swipe through
 * it. Each test writes state through one activity and reads it back through a second start(), so
 * the preferences are the only link between the two.
 */
package com.sybenex.game2048;

import static com.sybenex.game2048.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sybenex.game2048.classes.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BackAndRestartTest {

	@Test
	public void backFromTheGameStoresItAndShowsTheNewRecord() {
		// Row 0 holds two tiles of value 1. A left swipe merges them into a 2 at column 0, adds 4
		// to the score and places one new tile, which makes two tiles.
		keepGame(1, 0, "1,1,0,0", "0,0,0,0", "0,0,0,0", "0,0,0,0");
		MainActivity activity = start();
		Game game = openGame(activity, R.id.btnPlay).getGame();
		swipe(activity, -100, 0);
		waitFor(() -> game.mapa[0][0].value == 2 && tiles(game) == 2);

		back(activity);

		// The record row shows the day the game ended, month first, so the expected text is built
		// from the current date rather than fixed.
		String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		assertRecord(activity, 0, today, "4");
		assertEquals(4, prefs().getInt(MainActivity.SETTING_GAME_SCORE, 0));
		assertEquals(game.getMapaLineAsStrig(0), prefs().getString(MainActivity.SETTING_GAME_LINE + "_0", null));
		// The records as stored are read back on the next start.
		assertRecord(start(), 0, today, "4");
	}

	@Test
	public void backFromTheComboOrTheLogoShowsTheMenu() {
		MainActivity activity = start();
		tap(activity, R.id.btnLanguage);
		back(activity);
		assertNotNull(activity.findViewById(R.id.btnPlay));

		// A plain intent, unlike the launcher one, stops on the logo page, and the back key must
		// also take that page to the menu.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		MainActivity logo = Robolectric.buildActivity(MainActivity.class, intent).create().get();
		assertNotNull(logo.findViewById(R.id.imLogoSybenex));
		back(logo);
		assertNotNull(logo.findViewById(R.id.btnPlay));
	}

	@Test
	public void settingsAndTheUnfinishedGameSurviveARestart() {
		MainActivity activity = start();
		tap(activity, R.id.dificultatSurface);
		drag(row(activity, 0), 0, 0);
		tap(activity, R.id.btnLanguage);
		drag(row(activity, MainActivity.IDIOMA_ITALIA), 0, 0);
		Game game = openGame(activity, R.id.btnNewGame).getGame();
		tap(activity, R.id.btnAudio);
		tap(activity, R.id.btnVibration);
		back(activity);
		// The first back leaves the game for the menu, and the second, from the menu, finishes the
		// activity.
		back(activity);
		assertTrue(activity.isFinishing());

		MainActivity restarted = start();

		assertEquals(R.drawable.idioma_it, icon(restarted, R.id.btnLanguage));
		assertEquals("PICCOLA (3X3)", text(restarted, R.id.eDificultat));
		Game resumed = openGame(restarted, R.id.btnPlay).getGame();
		for (int line = 0; line < 3; line++) assertEquals(game.getMapaLineAsStrig(line), resumed.getMapaLineAsStrig(line));
		assertEquals(R.drawable.audio_off, icon(restarted, R.id.btnAudio));
		assertEquals(R.drawable.vibration_off, icon(restarted, R.id.btnVibration));
	}
}
