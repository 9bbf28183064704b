/*
 * Keeps the five best scores, highest first, in a fixed array that starts filled with blank
 * entries of id -1 and value 0.
 */
package com.sybenex.game2048.classes;

import java.util.Date;

public class Records {
	public static final int MAX_RECORDS = 5;
	
	public Score[] records = null;  
	
	public Records() {
		records = new Score[MAX_RECORDS];
		for (int cont1 = 0; cont1 < records.length; cont1++) {
			records[cont1] = new Score();
		}
	}
	
	/**
	 * Returns the highest stored id plus one, so 1 while only blank entries remain.
	 */
	public int getNextId() {
		int lastId = 0;
		for (int cont1 = 0; cont1 < records.length; cont1++) {
			if (records[cont1].id > lastId) lastId = records[cont1].id;
		}
		lastId ++;
		return lastId;
	}
	
	public void updateRecord(Score score) { 
		int trobat = -1;
		for (int cont1 = 0; cont1 < records.length && trobat == -1; cont1++) {
			if (records[cont1].id == score.id) trobat = cont1;
		}
		// A new id enters only by beating the last slot and then bubbles up; 35 added to
		// 50,40,30,20,10 gives 50,40,35,30,20.
		if (trobat == -1 && score.value > records[records.length-1].value) {
			trobat = records.length-1;
		} 
		if (trobat != -1) {
			while (trobat > 0 && records[trobat-1].value < score.value) {
				records[trobat] = records[trobat-1];
				trobat--;
			}
			score.date = new Date();
			records[trobat] = score;
		}
	}
	
}
