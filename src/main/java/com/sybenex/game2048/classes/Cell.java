/*
 * One board square: value indexes Game's tile values, 0 meaning empty; the other fields hold
 * per-move state that Game computes and then applies.
 */
package com.sybenex.game2048.classes;

public class Cell {
	
	public int value = 0;
	public int final_value = 0;
	public boolean can_add = true;
	public boolean born = false;
	public int move_distancia = 0;
	public boolean dead = false;
	
	public Cell(int pValue, int pFinal_value, boolean pCan_add, boolean pBorn, int pMove_distancia) {
		super();
		
		value = pValue;
		final_value = pFinal_value;
		can_add = pCan_add;
		born = pBorn;
		move_distancia = pMove_distancia;

	}

}
