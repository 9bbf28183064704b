/*
 * Checks the menu's size and language pickers and its record list, read from the stored
 * preferences and shown after launch. Picks on the combo page are made with drag, whose
 * zero-distance form acts as a tap on a row.
 */
package com.sybenex.game2048;

import static com.sybenex.game2048.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void menuShowsTheSelectedSizeAndItsStoredRecords() {
		// Record keys end in the size and then the slot, and each value holds id, date and score.
		// An entry that does not split that way is left out, so two rows appear, the score shown
		// with a thousands separator.
		prefs().edit()
				.putString(MainActivity.SETTING_SCORE_LINE + "_1_0", "3,2026-03-04,1234")
				.putString(MainActivity.SETTING_SCORE_LINE + "_1_1", "4,2026-01-02,8")
				.putString(MainActivity.SETTING_SCORE_LINE + "_1_2", "not a record")
				.commit();

		MainActivity activity = start();

		assertEquals("NORMAL (4X4)", text(activity, R.id.eDificultat));
		LinearLayout records = (LinearLayout) activity.findViewById(R.id.recordsSurface);
		assertEquals(2, records.getChildCount());
		assertRecord(activity, 0, "03/04/2026", "1,234");
		assertRecord(activity, 1, "01/02/2026", "8");
	}

	@Test
	public void sizeRowOpensTheSizesAndATapPicksOne() {
		MainActivity activity = start();

		tap(activity, R.id.dificultatSurface);
		assertEquals("Board size", text(activity, R.id.eTitle));
		assertEquals(5, ((LinearLayout) activity.findViewById(R.id.comboSurface)).getChildCount());
		// The row of the current size, 1, carries the highlight colour.
		assertEquals(0x559acebd, ((ColorDrawable) row(activity, 1).getBackground()).getColor());

		// A drag that travels 40 pixels is not taken as a pick, so the combo page stays open.
		drag(row(activity, 0), 0, 40);
		assertNotNull(activity.findViewById(R.id.comboSurface));

		drag(row(activity, 0), 0, 0);
		assertEquals("SMALL (3X3)", text(activity, R.id.eDificultat));
		LinearLayout records = (LinearLayout) activity.findViewById(R.id.recordsSurface);
		// Size 0 has no stored records, so a single placeholder row stands in for the list.
		assertEquals(1, records.getChildCount());
		assertRecord(activity, 0, "No records yet", "");
		assertEquals(3, openGame(activity, R.id.btnNewGame).getGame().mapa.length);
	}

	@Test
	public void flagOpensTheLanguagesAndATapSwitchesTheLocale() {
		MainActivity activity = start();

		tap(activity, R.id.btnLanguage);
		assertEquals("Language", text(activity, R.id.eTitle));
		assertEquals(7, ((LinearLayout) activity.findViewById(R.id.comboSurface)).getChildCount());
		assertEquals(0x559acebd, ((ColorDrawable) row(activity, MainActivity.IDIOMA_ANGLES).getBackground()).getColor());

		// German switches the locale of the activity's resources as well as the flag and the menu
		// texts.
		drag(row(activity, MainActivity.IDIOMA_ALEMANY), 0, 0);

		assertEquals(R.drawable.idioma_de, icon(activity, R.id.btnLanguage));
		assertEquals("Spielen", ((Button) activity.findViewById(R.id.btnPlay)).getText().toString());
		assertEquals("Brettgröße", activity.getString(R.string.dificultat));
	}
}
