/*
 * Plays the game page through the real MainActivity. Kept games seeded with keepGame are resumed
 * or dropped, swipes on the touch surface move the board held by GameView, and sounds, vibration
 * and score boxes are read back from Robolectric shadows. Tile values are exponents, so a 1 is a 2
 * tile and merging two 1s scores 4. The game's timers run apart from the test thread, so the
 * results of a swipe are awaited with waitFor rather than asserted at once.
 */
package com.sybenex.game2048;

import static com.sybenex.game2048.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.sybenex.game2048.classes.Game;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamePageTest {

	@Test
	public void newGameDropsTheKeptGameAndStartsWithTwoTiles() {
		keepGame(1, 12, "1,1,2,3", "0,0,0,0", "0,0,0,0", "0,0,0,0");

		Game game = openGame(start(), R.id.btnNewGame).getGame();

		assertEquals(4, game.mapa.length);
		assertEquals(2, tiles(game));
		assertEquals(0, game.score.value);
	}

	@Test
	public void playResumesTheKeptGameOfTheSelectedSize() {
		keepGame(1, 12, "1,1,2,3", "0,0,0,0", "0,0,0,0", "0,0,0,4");
		MainActivity activity = start();

		Game game = openGame(activity, R.id.btnPlay).getGame();

		assertEquals("1,1,2,3", game.getMapaLineAsStrig(0));
		assertEquals("0,0,0,4", game.getMapaLineAsStrig(3));
		assertEquals(12, game.score.value);
		assertEquals("12", text(activity, R.id.eBox1Value));
	}

	@Test
	public void playStartsFreshWhenTheKeptGameIsOfAnotherSize() {
		// The kept game has dificultat 0 while the selected size is still the default 4x4, so Play
		// ignores it and starts a new board.
		keepGame(0, 12, "1,1,2", "0,0,0", "0,0,0");

		Game game = openGame(start(), R.id.btnPlay).getGame();

		assertEquals(4, game.mapa.length);
		assertEquals(2, tiles(game));
		assertEquals(0, game.score.value);
	}

	@Test
	public void playAgainFreesTheOldBoardsBitmaps() throws Exception {
		MainActivity activity = start();
		GameView old = openGame(activity, R.id.btnNewGame);
		back(activity);

		openGame(activity, R.id.btnPlay);

		Field sprites = GameView.class.getDeclaredField("sprites");
		sprites.setAccessible(true);
		// The field is polled through waitFor, so a release that lands after the new board is
		// drawn still passes.
		waitFor(() -> {
			try {
				return sprites.get(old) == null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void swipeMergesScoresAndAddsATile() {
		// The stored best for size 1 is 8, in the id, date, value form the menu reads. The merge
		// scores only 4, so the best box keeps 8 and the record sound stays silent.
		prefs().edit().putString(MainActivity.SETTING_SCORE_LINE + "_1_0", "5,2026-01-02,8").commit();
		keepGame(1, 0, "0,1,0,1", "0,0,0,0", "0,0,0,0", "0,0,0,0");
		MainActivity activity = start();
		Game game = openGame(activity, R.id.btnPlay).getGame();

		swipe(activity, -100, 0);
		// Settled once the merged tile and the new one stand and the score box shows the merge.
		waitFor(() -> game.mapa[0][0].value == 2 && tiles(game) == 2 && "4".equals(text(activity, R.id.eBox1Value)));

		assertEquals(4, game.score.value);
		assertEquals("8", text(activity, R.id.eBox2Value));
		assertTrue(played(activity, R.raw.boto));
		assertFalse(played(activity, R.raw.score2));
	}

	@Test
	public void swipesStillMoveOnceTheSurfaceIsRecreated() {
		keepGame(1, 0, "0,1,0,0", "0,0,0,0", "0,0,0,0", "0,0,0,0");
		MainActivity activity = start();
		GameView gameView = openGame(activity, R.id.btnPlay);

		// The host destroys the surface when the app goes to the background and creates it again.
		gameView.surfaceDestroyed(gameView.getHolder());
		// Creating the surface again must leave the swipe path working; draw sizes it anew before
		// the swipe, as openGame does.
		gameView.surfaceCreated(gameView.getHolder());
		draw(gameView);
		swipe(activity, -100, 0);

		waitFor(() -> gameView.getGame().mapa[0][0].value == 1);
	}

	@Test
	public void reachingTheBestForTheFirstTimePlaysTheRecordSound() {
		// The stored best is 4 and merging two 1s scores exactly 4, so reaching the best, not only
		// passing it, plays the record sound.
		prefs().edit().putString(MainActivity.SETTING_SCORE_LINE + "_1_0", "5,2026-01-02,4").commit();
		keepGame(1, 0, "1,1,0,0", "0,0,0,0", "0,0,0,0", "0,0,0,0");
		MainActivity activity = start();
		openGame(activity, R.id.btnPlay);

		swipe(activity, -100, 0);

		waitFor(() -> played(activity, R.raw.score2));
	}

	@Test
	public void shortDragIsIgnoredAndASwipeThatMovesNothingVibrates() {
		keepGame(1, 0, "1,0,0,0", "0,0,0,0", "0,0,0,0", "0,0,0,0");
		MainActivity activity = start();
		Game game = openGame(activity, R.id.btnPlay).getGame();

		// A 20 by 20 pixel drag counts as no swipe, so nothing vibrates. A left swipe whose only
		// tile is already at column 0 moves nothing, which vibrates for 10 ms and plays no move
		// sound.
		swipe(activity, 20, 20);
		assertEquals(0, vibrated(activity));

		swipe(activity, -100, 0);
		assertFalse(game.cellIsMoving());
		assertEquals(10, vibrated(activity));
		assertFalse(played(activity, R.raw.boto));
	}

	@Test
	public void fullBoardWithNoMoveIsGameOverAndIsNotKept() {
		prefs().edit().putInt(MainActivity.SETTING_DIFICULTAT, 0).commit();
		// A left swipe turns row 2 into 9,10 and an empty corner, and the new tile, a 1 or 2,
		// fills that corner next to 10 and 8. No pair on the board then matches, so the full board
		// is over.
		keepGame(0, 0, "3,4,5", "6,7,8", "0,9,10");
		MainActivity activity = start();
		GameView gameView = openGame(activity, R.id.btnPlay);

		swipe(activity, -100, 0);

		waitFor(() -> played(activity, R.raw.gameover));
		assertTrue(gameView.isGameOver());

		// After game over, back does not keep the board: the next Play starts a fresh game with
		// two tiles.
		back(activity);
		assertEquals(2, tiles(openGame(start(), R.id.btnPlay).getGame()));
	}

	@Test
	public void soundSwitchSilencesTheGame() {
		keepGame(1, 0, "0,1,0,0", "0,0,0,0", "0,0,0,0", "0,0,0,0");
		MainActivity activity = start();
		openGame(activity, R.id.btnPlay);

		flip(activity, R.id.btnAudio, R.drawable.audio_off, R.string.disabledSounds);
		swipe(activity, -100, 0);
		assertFalse(played(activity, R.raw.boto));

		flip(activity, R.id.btnAudio, R.drawable.audio_on, R.string.enabledSounds);
	}

	@Test
	public void vibrationSwitchStopsTheVibration() {
		keepGame(1, 0, "1,0,0,0", "0,0,0,0", "0,0,0,0", "0,0,0,0");
		MainActivity activity = start();
		openGame(activity, R.id.btnPlay);

		flip(activity, R.id.btnVibration, R.drawable.vibration_off, R.string.disabledVibration);
		swipe(activity, -100, 0);
		assertEquals(0, vibrated(activity));

		flip(activity, R.id.btnVibration, R.drawable.vibration_on, R.string.enabledVibration);
	}

	/**
	 * Taps a switch and checks the icon and toast that it shows.
	 */
	private static void flip(MainActivity activity, int button, int icon, int toast) {
		tap(activity, button);
		assertEquals(icon, icon(activity, button));
		assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
	}
}
