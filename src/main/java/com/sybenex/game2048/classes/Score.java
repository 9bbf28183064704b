/*
 * Holds one game's id, points and record date; toString joins them with commas as id, yyyy-MM-dd
 * date, value.
 */
package com.sybenex.game2048.classes;

import cat.lib.utils.NumberToString;

import java.util.Date;

public class Score {
	public final static String STORE_DATE_FORMAT = "yyyy-MM-dd"; 
	public Date date = null;
	public int value = 0;
	public int id = -1;

	public Score() {
		super();
	}
	
	public Score(int pId, int pValue) {
		super();
		id = pId;
		value = pValue;
		date = null;
	}
	
	@Override
	public String toString() {
		return id+","+NumberToString.toString(date, STORE_DATE_FORMAT)+","+value;
	}

}
