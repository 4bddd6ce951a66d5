/*
 * Decides when a full-screen ad is due from play recorded between levelBegin and levelEnd calls.
 * Two finished levels, or a minute of summed play time, triggers it, and either case clears both
 * counters.
 */
package com.jalnolia.utils;

import com.badlogic.gdx.Gdx;

public class ADUtil {

	private static long time;
	private static long levelStartTime,levelEndTime;
	private static int breakTimes;
	
	public static void levelBegin(){
		levelStartTime = System.currentTimeMillis();
	}
	
	public static void levelEnd(){
		levelEndTime = System.currentTimeMillis();
		time+=levelEndTime-levelStartTime;
		breakTimes++;
	}
	
	public static boolean showFullScreenAd(){
		if(breakTimes>=2) {
			reset();
			Gdx.app.log("FullScreen", "Break Times >=2");
			return true;
		}
		if(time>=1000*60) {
			Gdx.app.log("FullScreen", "Gaming time > 1m");
			reset();
			return true;
		}
		return false;
	}
	
	private static void reset(){
		time = 0;
		breakTimes = 0;
	}
}
