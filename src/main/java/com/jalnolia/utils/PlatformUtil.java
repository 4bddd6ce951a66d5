/*
 * Forwards server time and daily bonus queries to a platform listener. While no listener is set,
 * each query returns -1 and SetBonusDay does nothing.
 */
package com.jalnolia.utils;

public class PlatformUtil {
	private static PlatformUtilListener listener;
	public static long getServerTime(){
		if(listener!=null){
			return listener.getServerTime();
		}
		
		return -1;
	}
	
	public static void setListener(PlatformUtilListener listener){
		PlatformUtil.listener = listener;
	}
	
	public static int GetBonusDayCount(long time){
		if(listener!=null){
			return listener.GetBonusDayCount(time);
		}
		
		return -1;
	}
	
	public static void SetBonusDay(){
		if(listener!=null){
			// The bonus day is stamped with the listener's server time, fetched at the moment of
			// the call.
			long time = listener.getServerTime();
			listener.SetBonusDay(time);
		}
	}
	
	public static int GetBonusAlreadyGet(){
		if(listener!=null){
			return listener.GetBonusAlreadyGet();
		}
		
		return -1;
	}
	
	public static interface PlatformUtilListener{
		long getServerTime();
		int GetBonusDayCount(long endTime);
		void SetBonusDay(long time);
		int GetBonusAlreadyGet();
	}
}
