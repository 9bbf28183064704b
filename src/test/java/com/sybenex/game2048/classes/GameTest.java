/*
 * Unit tests of the board rules on a bare Game, without Android. Each move is computed with
 * calcDistancies, which reports whether anything shifts, and then applied with finishMoviment.
 * Cells hold exponents, so two 1s merge into a 2 and score 4.
 */
package com.sybenex.game2048.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest {

	/**
	 * A 4x4 game (dificultat 1) holding these rows, the rest empty.
	 */
	private static Game game(String... rows) {
		Game game = new Game(1, 1, 0);
		for (int line = 0; line < rows.length; line++) game.setLineValues(line, rows[line]);
		return game;
	}

	private static Game moved(Game game, int move) {
		assertTrue(game.calcDistancies(move));
		game.finishMoviment();
		return game;
	}

	@Test
	public void tilesSlideToTheEdgeInEachDirection() {
		assertEquals("1,2,0,0", moved(game("0,1,0,2"), Game.MOVE_LEFT).getMapaLineAsStrig(0));
		assertEquals("0,0,1,2", moved(game("1,0,2,0"), Game.MOVE_RIGHT).getMapaLineAsStrig(0));
		Game up = moved(game("0,0,0,0", "0,0,0,0", "0,0,0,0", "3,0,0,0"), Game.MOVE_UP);
		assertEquals("3,0,0,0", up.getMapaLineAsStrig(0));
		Game down = moved(game("3,0,0,0"), Game.MOVE_DOWN);
		assertEquals("3,0,0,0", down.getMapaLineAsStrig(3));
		assertEquals("0,0,0,0", down.getMapaLineAsStrig(0));
	}

	@Test
	public void aMoveThatShiftsNothingIsRefused() {
		assertFalse(game("1,2,1,2").calcDistancies(Game.MOVE_LEFT));
		assertFalse(game("0,0,0,0").calcDistancies(Game.MOVE_RIGHT));
	}

	@Test
	public void eachTileMergesOncePerMove() {
		// 1,1,1,1 pairs from the leading edge into 2,2, and 1,1,2 gives 2,2 because the new 2 does
		// not merge again in the same move. Moving right, the pair nearest the right edge merges
		// first.
		assertEquals("2,2,0,0", moved(game("1,1,1,1"), Game.MOVE_LEFT).getMapaLineAsStrig(0));
		assertEquals("2,2,0,0", moved(game("1,1,2,0"), Game.MOVE_LEFT).getMapaLineAsStrig(0));
		assertEquals("0,0,1,2", moved(game("1,1,1,0"), Game.MOVE_RIGHT).getMapaLineAsStrig(0));
	}

	@Test
	public void eachMergeAddsTheNewTilesFaceValue() {
		// Two merges of 1s add 4 each.
		assertEquals(8, moved(game("1,1,1,1"), Game.MOVE_LEFT).score.value);
		// The merge lands where an 8 stood before it moved on.
		Game game = moved(game("0,3,2,2"), Game.MOVE_LEFT);
		assertEquals("3,3,0,0", game.getMapaLineAsStrig(0));
		assertEquals(8, game.score.value);
		assertEquals(0, moved(game("0,1,0,2"), Game.MOVE_LEFT).score.value);
		// Two of the last tile, 32768, merge past the table's end: they leave and add 65536.
		game = moved(game("15,15,0,0"), Game.MOVE_LEFT);
		assertEquals("0,0,0,0", game.getMapaLineAsStrig(0));
		assertEquals(65536, game.score.value);
	}

	@Test
	public void gameIsOverOnlyWhenNoDirectionMoves() {
		String[] full = { "1,2,1,2", "2,1,2,1", "1,2,1,2", "2,1,2,1" };
		// A checkerboard of 1s and 2s has no equal neighbours and no gap; one equal pair or one
		// empty cell is enough to keep the game going.
		assertTrue(game(full).checkGameOver());
		full[3] = "2,1,2,2";
		assertFalse(game(full).checkGameOver());
		full[3] = "2,1,2,0";
		assertFalse(game(full).checkGameOver());
	}

	@Test
	public void addCellFillsAnEmptyCellWithATwoOrAFour() {
		Game game = game("1,2,1,2", "2,1,2,1", "1,2,1,2", "2,1,2,0");
		// The only empty cell is filled, so its value is checked directly.
		assertEquals(0, game.addCell());
		int value = game.mapa[3][3].value;
		assertTrue(value == 1 || value == 2);
		assertTrue(game.cellIsBorning());

		// After stopMove the board is full, and a further addCell still returns 0 while noMove
		// reports true.
		game.stopMove();
		assertEquals(0, game.addCell());
		assertTrue(game.noMove());
	}
}
