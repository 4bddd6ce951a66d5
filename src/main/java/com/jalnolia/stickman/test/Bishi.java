package com.jalnolia.stickman.test;

import java.util.HashMap;

/**
 * Counts how many first days of each month fall on each weekday across num years from 2017.
 */
public class Bishi {
	private static HashMap<Integer, Integer> output = new HashMap<>();
	
	private static final int[][] year = {
		{1,31},
		{2,28},
		{3,31},
		{4,30},
		{5,31},
		{6,30},
		{7,31},
		{8,31},
		{9,30},
		{10,31},
		{11,30},
		{12,31}
	};
	
	private static final int[][] runyear = {
		{1,31},
		{2,29},
		{3,31},
		{4,30},
		{5,31},
		{6,30},
		{7,31},
		{8,31},
		{9,30},
		{10,31},
		{11,30},
		{12,31}
	};
	
	/**
	 * Weekday index (0 for Monday to 6 for Sunday) of the current month's first day; calc sets it
	 * back to 1 January 2017's, a Sunday.
	 */
	private static int start = 6;
	

	public static void calc(int num) {
		// Accepts 1 to 400 years; anything else prints a message and stops.
		if (num < 1 || num > 400) {
			System.out.println("N取值非法");
			return ;
		}
		
		for (int i = 0; i< 7; i++) {
			output.put(i, 0);
		}
		start = 6;
		
		for (int i = 0; i< num; i++) {
			if (judgeRunYear(i + 2017)) {
				dosthRun();
			} else {
				dosth();
			}
		}
		
		for (int i = 0; i< output.size(); i++) {
			System.out.println("周" + (i+1)+"共有" + output.get(i) + "天");
		}
	}
	
	private static void dosth() {
		for (int i = 0; i< 12; i++) {
			// start is the output key that is printed as 周(key+1).
			output.put(start, output.get(start) + 1);
			// Moves ahead by the month length mod 7; for example, 31 days moves the weekday 3
			// places.
			start = (start + year[i][1] % 7) % 7;
		}
	}
	
	private static void dosthRun() {
		for (int i = 0; i< 12; i++) {
			output.put(start, output.get(start) + 1);
			start = (start + runyear[i][1] % 7) % 7;
		}

	}
	
	private static boolean judgeRunYear(int y) {
		// Gregorian leap-year rule: 2000 and 2020 are leap years, 2100 is not.
		return y % 400 == 0 || y % 4 == 0 && y % 100 != 0;
	}

}
