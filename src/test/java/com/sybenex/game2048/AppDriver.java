package com.sybenex.game2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenex.game2048.classes.Cell;
import com.sybenex.game2048.classes.Game;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ConcurrentModificationException;
import java.util.function.BooleanSupplier;

/**
 * Drives MainActivity as a user does: launch, taps, swipes, and the host's part of drawing the
 * game surface.
 */
class AppDriver {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
	}

	/**
	 * Keeps a game of that size and score, rows given as the app stores them ("1,1,0,0"), for
	 * the next launch to restore.
	 */
	static void keepGame(int dificultat, int score, String... lines) {
		SharedPreferences.Editor editor = prefs().edit()
				.putInt(MainActivity.SETTING_GAME_DIFICULTAT, dificultat)
				.putInt(MainActivity.SETTING_GAME_ID, 9)
				.putInt(MainActivity.SETTING_GAME_SCORE, score);
		for (int line = 0; line < lines.length; line++) {
			editor.putString(MainActivity.SETTING_GAME_LINE + "_" + line, lines[line]);
		}
		editor.commit();
	}

	static int tiles(Game game) {
		int tiles = 0;
		for (Cell[] row : game.mapa) {
			for (Cell cell : row) if (cell.value > 0) tiles++;
		}
		return tiles;
	}

	static boolean played(MainActivity activity, int soundResource) {
		return sounds(activity).wasResourcePlayed(soundResource);
	}

	private static ShadowSoundPool sounds(MainActivity activity) {
		try {
			Field soundPool = MainActivity.class.getDeclaredField("soundPool");
			soundPool.setAccessible(true);
			return shadowOf((SoundPool) soundPool.get(activity));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static long vibrated(MainActivity activity) {
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	/**
	 * The drawable resource that an ImageView shows.
	 */
	static int icon(MainActivity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Checks the date and value of the menu's record row of that index.
	 */
	static void assertRecord(MainActivity activity, int index, String date, String value) {
		LinearLayout row = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.recordsSurface)).getChildAt(index);
		assertEquals(date, ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals(value, ((TextView) row.getChildAt(1)).getText().toString());
	}

	static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * MainActivity launched from its launcher intent, past the logo page.
	 */
	static MainActivity start() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * The combo page's row of that index.
	 */
	static View row(MainActivity activity, int index) {
		return ((LinearLayout) activity.findViewById(R.id.comboSurface)).getChildAt(index);
	}

	static void back(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static void tap(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Opens the game page with btnPlay or btnNewGame and draws the board once, as the surface's
	 * host would, which sizes it and starts the game. The button's own sound is forgotten.
	 */
	static GameView openGame(MainActivity activity, int buttonId) {
		tap(activity, buttonId);
		sounds(activity).clearPlayed();
		GameView gameView = (GameView) ((LinearLayout) activity.findViewById(R.id.gameSurface)).getChildAt(0);
		draw(gameView);
		return gameView;
	}

	static Canvas draw(GameView gameView) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(gameView.getWidth(), gameView.getHeight(), Bitmap.Config.ARGB_8888));
		gameView.draw(canvas);
		return canvas;
	}

	/**
	 * A finger down at the middle of the view and up dx, dy pixels away.
	 */
	static void drag(View view, int dx, int dy) {
		int x = view.getWidth() / 2;
		int y = view.getHeight() / 2;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		idle();
	}

	static void swipe(MainActivity activity, int dx, int dy) {
		drag(activity.findViewById(R.id.touchSurface), dx, dy);
	}

	/**
	 * Waits up to five seconds for the game's timers to bring the condition about, then runs what
	 * they posted to the UI thread before it. A read that meets the timer thread's write (the
	 * host's sound list is not thread-safe) is read again.
	 */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!holds(condition) && System.currentTimeMillis() < end) {
			SystemClock.sleep(20);
			idle();
		}
		assertTrue(holds(condition));
		idle();
	}

	private static boolean holds(BooleanSupplier condition) {
		try {
			return condition.getAsBoolean();
		} catch (ConcurrentModificationException e) {
			return false;
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
