/*
 * Singleton countdown that reads the remaining seconds from Setting.checkLimitSale, splits them
 * into hours, minutes and seconds, and formats them as HH:MM:SS. update must be called repeatedly
 * to refresh the text; once the total is zero or less it marks the countdown done and stops
 * rebuilding.
 */
package com.jalnolia.utils;

import com.jalnolia.stickman.asset.Setting;

public class TimeHandle {
	private static TimeHandle instance;
	private TimeHandle(){
		total = Setting.checkLimitSale();
		// For example, 3725 gives 1 h, 2 min and 5 s, built as "01:02:05".
		hour = (int) (total/3600);
		minute = (int) ((total-hour*3600)/60);
		second = (int) (total-hour*3600-minute*60);
		str = new StringBuilder();
	}
	
	public static TimeHandle getInstance(){
		if(instance==null)
			instance = new TimeHandle();
		return instance;
	}
	
	private boolean done = false;
	
	long total;
	int hour,minute,second;
	
	StringBuilder str;
	
	public String getInitTimeStr(){
		build();
		return str.toString();
	}
	
	public int getHour(){
		return hour;
	}
	
	public void update(){
		total = Setting.checkLimitSale();
		
		if(total>0){
			hour = (int) (total/3600);
			minute = (int) ((total-hour*3600)/60);
			second = (int) (total-hour*3600-minute*60);
			
			build();
		}else{
			done = true;
		}
	}
	
	public boolean isDone(){
		return done;
	}
	
	public String getLeftTime(){
		if(total<=0)
			return "00:00:00";
		return str.toString();
	}
	
	private void build(){
		str.delete(0, str.length());
		if(hour<10){
			str.append('0');
		}
		str.append(hour);
		str.append(':');
		if(minute<10){
			str.append(0);
		}
		str.append(minute);
		str.append(':');
		if(second<10){
			str.append(0);
		}
		str.append(second);
	}
}
