/*
 * Models a square sliding-tile board of Cell objects, whose value indexes CELL_VALUES, along with
 * the game's Score and the current animation state in move. A turn runs in a fixed order. First,
 * calcDistancies(direction) fills each cell's final_value, can_add and move_distancia without
 * touching value. Then finishMoviment commits final_value into value and adds the merge points.
 * Finally, addCell places a new tile. checkGameOver reuses calcDistancies, so it overwrites that
 * per-cell plan.
 */
package com.sybenex.game2048.classes;

import cat.lib.geometry.Point;
import cat.lib.utils.StringToNumber;

import java.util.Random;

public class Game {
	
	/**
	 * Board side for each difficulty; dificultat indexes this array, so it must be 0 to 4, giving
	 * boards from 3x3 to 8x8.
	 */
	public final static int[] NUM_CELLS = {3,4,5,6,8};
	
	/**
	 * Face value of each tile index, 2 to the power n: index 1 shows 2, and the last index, 15,
	 * shows 32768.
	 */
	public final int[] CELL_VALUES = {1,2,4,8,16,32,64,128,256,512,1024,2048,4096,8192,16384,32768}; 
	
	public static final int MOVE_NONE = 0;
	public static final int MOVE_LEFT = 1;
	public static final int MOVE_RIGHT = 2;
	public static final int MOVE_UP = 3;
	public static final int MOVE_DOWN = 4;
	public static final int MOVE_BORN = 5;
	public static final int MOVE_DEAD = 6;
			
	/**
	 * Step for each MOVE_ constant; up decreases y, so row 0 is the edge that up moves toward.
	 */
	public final int[] MOVE_X = {0,-1,1,0,0,0};
	public final int[] MOVE_Y = {0,0,0,-1,1,0};
	
	
	private Random random = null;

	private int move = MOVE_NONE;
	
	public int dificultat = 0;
	
	public Cell[][] mapa = null;
	
	public Score score = null;
	
	public Game(int pId, int pDificultat, int pValue) {
		super();
		
		random = new Random();
		
		int id;
		// An id of -1 requests a random id from 0 to 999998; any other value is kept as given.
		if (pId != -1) {
			id = pId;
		} else {
			id = random.nextInt(999999);
		}
		dificultat = pDificultat;
		score = new Score(id, pValue);
		
		mapa = new Cell[NUM_CELLS[dificultat]][NUM_CELLS[dificultat]];
		for (int contY = 0; contY < mapa.length; contY ++) {
			for (int contX = 0; contX < mapa[0].length; contX ++) {
				mapa[contY][contX] = new Cell(0, 0, true, false, 0);
			}
		}
		
	}
	
	/**
	 * Copies only the cell values into fresh cells and starts with move at MOVE_NONE; the Score
	 * object is shared by reference with the source game.
	 */
	public Game(Game pGame) {
		super();
		
		dificultat = pGame.dificultat;
		score = pGame.score;
		
		random = new Random();
		
		mapa = new Cell[NUM_CELLS[dificultat]][NUM_CELLS[dificultat]];
		for (int contY = 0; contY < mapa.length; contY ++) {
			for (int contX = 0; contX < mapa[0].length; contX ++) {
				mapa[contY][contX] = new Cell(pGame.mapa[contY][contX].value, 0, true, false, 0);
			}
		}
		
	}
	
	/**
	 * Joins one row with commas, so a row 0,1,3,0 gives "0,1,3,0"; setLineValues reads this form
	 * back.
	 */
	public String getMapaLineAsStrig(int line) {
		
		String res = "";
		
		for (int cont1 = 0; cont1 < mapa[line].length; cont1++) {
			if (res.length() > 0) res = res + ",";
			res = res + mapa[line][cont1].value;
		}
		
		return res;
	}
	
	public int getMove() {
		return move;
	}
	
	public int getDirX() {
		return MOVE_X[move];
	}
	
	public int getDirY() {
		return MOVE_Y[move];
	}
	
	public boolean isEmpty() {
		boolean res = true;
		
		for (int contY = 0; contY < mapa.length && res; contY ++) {
			for (int contX = 0; contX < mapa[0].length && res; contX ++) {
				if (mapa[contY][contX].value != 0) res = false;
			}
		}
		
		return res;
	}
	
	public boolean noMove() {
		return move == MOVE_NONE;
	}
	public boolean cellIsBorning() {
		return move == MOVE_BORN;
	}
	public boolean cellIsDeading() {
		return move == MOVE_DEAD;
	}
	public boolean movingToLeft() {
		return move == MOVE_LEFT;
	}
	public boolean movingToRight() {
		return move == MOVE_RIGHT;
	}
	public boolean movingToUp() {
		return move == MOVE_UP;
	}
	public boolean movingToDown() {
		return move == MOVE_DOWN;
	}
	public boolean cellIsMoving() {
		return move == MOVE_LEFT || move == MOVE_RIGHT || move == MOVE_UP || move == MOVE_DOWN;
	}

	public void setLineValues(int line, String pValue) {
		String[] values = pValue.split(",");
		// A row string whose field count differs from the board width is ignored, leaving the row
		// unchanged.
		if (values.length == mapa[line].length) {
			for (int cont1 = 0; cont1 < mapa[line].length; cont1++) {
				mapa[line][cont1].value = StringToNumber.intValue(values[cont1]);
			}
		}
	}

	public void setMove(int pMove) {
		move = pMove;
	}

	/**
	 * Slides one cell against the final_values already settled for cells nearer the target edge,
	 * so callers must visit those cells first. It writes the landing square's final_value and sets
	 * can_add false on a merge, so that square cannot merge twice in one move. The distance is
	 * stored on the source cell, whose own final_value stays at the reset 0 unless it doesn't
	 * move.
	 */
	private void calcDistancia(int cellY, int cellX, int value, int move) {
		int distancia = 0;
		
		int x, y;
		
		if (value > 0) {
			x = cellX + MOVE_X[move];
			y = cellY + MOVE_Y[move];
			while (x >= 0 && y >= 0 && x < mapa[0].length && y < mapa.length && (mapa[y][x].final_value == 0 || (mapa[y][x].final_value == value && mapa[y][x].can_add))) {
				distancia ++;
				x += MOVE_X[move];
				y += MOVE_Y[move];
			}
		}
	
		x = cellX + MOVE_X[move] * distancia;
		y = cellY + MOVE_Y[move] * distancia;
		
		int final_value = value;
		// Example, moving left on the row 1,1,0: the first 1 stays with final_value 1, then the
		// second walks one step onto it, making it 2 with can_add false.
		if (value > 0 && mapa[y][x].final_value == value) {
			mapa[y][x].can_add = false;
			final_value++;
		}
		mapa[y][x].final_value = final_value;
		mapa[cellY][cellX].move_distancia = distancia;
		
		
	}
	
	public void stopMove() {
		move = MOVE_NONE;
	}
	
	// Intenta afegir una nova cela en una posició aleatoria
	// Retorna el número de posicions lliures que queden dins el mapa
	public int addCell() {
		
		int num_posicions_lliures = 0;
		for (int contY = 0; contY < mapa.length; contY ++) {
			for (int contX = 0; contX < mapa[0].length; contX ++) {
				if (mapa[contY][contX].value == 0) num_posicions_lliures++;
			}
		}
		
		if (num_posicions_lliures > 0) {
			// Empty squares are collected in row order so that one can be picked uniformly at
			// random.
			Point[] posicions = new Point[num_posicions_lliures];
			
			int indexPos = 0;
			for (int contY = 0; contY < mapa.length; contY ++) {
				for (int contX = 0; contX < mapa[0].length; contX ++) {
					if (mapa[contY][contX].value == 0) {
						posicions[indexPos] = new Point(contX, contY);
						indexPos++;
					}
				}
			}
	
			
			int random_pos = random.nextInt(num_posicions_lliures);
			
			int value = 1;
			// The new tile is index 1 nine times in ten, and index 2 when nextInt(10) returns 9.
			if (random.nextInt(10) == 9) value = 2;
			
			Point pos = posicions[random_pos];
			int y = (int) pos.getY();
			int x = (int) pos.getX();
			mapa[y][x].value = value;
			mapa[y][x].born = true;
			
			move = MOVE_BORN;
			
			// Excludes the square just filled, so one free square before the call also returns 0;
			// a full board returns 0 without placing a tile or changing move.
			num_posicions_lliures--;
		}
		
		return num_posicions_lliures; 
	}
	
	
	// Calcula quina es la celda màxima que es pot moure i si les cel·les es poden sumar
	// Retorna si son possibles moviments el mapa 
	public boolean calcDistancies(int move) {
		
		boolean validMove = true;
		
		int contX,contY;
		
		// Clears the previous plan while leaving value untouched, so this method only plans a
		// move.
		for (contY = 0; contY < mapa.length; contY++) {
			for (contX = 0; contX < mapa[0].length; contX++) {
				mapa[contY][contX].final_value = 0;
				mapa[contY][contX].move_distancia = 0;
				mapa[contY][contX].can_add = true;
			}
		}
		
		// Each branch visits cells starting from the edge the tiles move toward, as calcDistancia
		// requires.
		if (move == MOVE_LEFT) {
			
			for (contY = 0; contY < mapa.length; contY++) {
				for (contX = 0; contX < mapa[0].length; contX++) {
					calcDistancia(contY, contX, mapa[contY][contX].value, move);
				}
			}
			
		} else if (move == MOVE_RIGHT) {
			
			for (contY = mapa.length-1; contY >= 0; contY--) {
				for (contX = mapa[0].length-1; contX >= 0; contX--) {
					calcDistancia(contY, contX, mapa[contY][contX].value, move);
				}
			}
			
		} else if (move == MOVE_UP) {
			
			for (contX = 0; contX < mapa[0].length; contX++) {
				for (contY = 0; contY < mapa.length; contY++) {
					calcDistancia(contY, contX, mapa[contY][contX].value, move);
				}
			}
			
		} else if (move == MOVE_DOWN) {
			
			for (contX = mapa[0].length-1; contX >= 0; contX--) {
				for (contY = mapa.length-1; contY >= 0; contY--) {
					calcDistancia(contY, contX, mapa[contY][contX].value, move);
				}
			}
			
		}
		
		// A merge always involves a slide, so checking for any nonzero distance also covers
		// merges.
		int numCellsMoviment = 0;
		for (contY = 0; contY < mapa.length; contY++) {
			for (contX = 0; contX < mapa[0].length; contX++) {
				if (mapa[contY][contX].move_distancia != 0) numCellsMoviment ++;
			}
		}
		
		if (numCellsMoviment == 0) validMove = false;
		
		return validMove;
		
	}
	
	/**
	 * Must follow calcDistancies for the chosen direction, because it reads the final_value and
	 * can_add that call left behind.
	 */
	public Score finishMoviment() {
		
		for (int contY = 0; contY < mapa.length; contY++) {
			for (int contX = 0; contX < mapa[0].length; contX++) {
				// Cells that received a merge add their new face value, e.g. final index 4 adds 16.
				// A merge past the table's end, index 16, adds twice the last value.
				if (!mapa[contY][contX].can_add) {
					score.value = score.value + (mapa[contY][contX].final_value < CELL_VALUES.length
							? CELL_VALUES[mapa[contY][contX].final_value] : CELL_VALUES[CELL_VALUES.length - 1] * 2);
				}
				// Indexes up to 14 become the new value; index 15 is kept but flagged dead;
				// anything higher clears the square.
				if (mapa[contY][contX].final_value < CELL_VALUES.length - 1) {
					mapa[contY][contX].value = mapa[contY][contX].final_value;
				} else if (mapa[contY][contX].final_value == CELL_VALUES.length - 1) {
					mapa[contY][contX].value = mapa[contY][contX].final_value;
					mapa[contY][contX].dead = true;
				} else if (mapa[contY][contX].final_value >= CELL_VALUES.length) {
					mapa[contY][contX].value = 0;
				}
				mapa[contY][contX].born = false;
			}
		}
		
		return score;
		
	}
	
	/**
	 * Tries left, right, up and down, stopping at the first direction that moves a tile; the cells
	 * keep the plan from the last direction tried.
	 */
	public boolean checkGameOver() {
		boolean res = false;
		boolean validMove;
		
		validMove = calcDistancies(MOVE_LEFT);
		
		if (!validMove) {
			validMove = calcDistancies(MOVE_RIGHT);
		}
		if (!validMove) {
			validMove = calcDistancies(MOVE_UP);
		}
		if (!validMove) {
			validMove = calcDistancies(MOVE_DOWN);
		}
		if (!validMove) {
			res = true;
		}
		
		return res;
		
	}
	
}
