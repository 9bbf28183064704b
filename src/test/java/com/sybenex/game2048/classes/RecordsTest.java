/*
 * Checks how Records orders its five slots as scores update. The result is read as the ids in slot
 * order, with -1 for an empty slot.
 */
package com.sybenex.game2048.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class RecordsTest {

	/**
	 * A table holding these values, highest first, with ids 1, 2, 3...
	 */
	private static Records records(int... values) {
		Records records = new Records();
		for (int slot = 0; slot < values.length; slot++) records.records[slot] = new Score(slot + 1, values[slot]);
		return records;
	}

	private static String ids(Records records) {
		StringBuilder ids = new StringBuilder();
		for (Score score : records.records) ids.append(score.id).append(' ');
		return ids.toString().trim();
	}

	@Test
	public void aListedScoreKeepsItsSlotOrMovesUpPastLowerValues() {
		Records records = records(50, 40, 30, 20, 10);
		// Id 4 at 25 still trails 30, so it stays put; at 45 it passes 40, and the scores between
		// shift down into its old slot.
		records.updateRecord(new Score(4, 25));
		assertEquals("1 2 3 4 5", ids(records));

		records.updateRecord(new Score(4, 45));
		assertEquals("1 4 2 3 5", ids(records));
		assertNotNull(records.records[1].date);
	}

	@Test
	public void aNewScoreEntersOnlyWhenItBeatsTheLast() {
		Records records = records(50, 40, 30, 20, 10);
		records.updateRecord(new Score(9, 10));
		assertEquals("1 2 3 4 5", ids(records));

		// 35 enters at slot 2 and pushes the last entry, id 5, out, and getNextId then gives 10,
		// one above the highest id now listed.
		records.updateRecord(new Score(9, 35));
		assertEquals("1 2 9 3 4", ids(records));
		assertEquals(10, records.getNextId());
	}

	@Test
	public void aNewScoreThatTiesAnEarlierOneStaysBelowIt() {
		Records records = records(50, 40);
		records.updateRecord(new Score(9, 40));
		assertEquals("1 2 9 -1 -1", ids(records));
	}
}
