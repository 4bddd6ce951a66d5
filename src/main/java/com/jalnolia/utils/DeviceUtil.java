/*
 * Grades the device from its screen pixel count and API level, and sets WorldConfig.WORLD_STEPTIME
 * to 0.025 for any grade below Well.
 */
package com.jalnolia.utils;

import com.badlogic.gdx.Gdx;
import com.jalnolia.stickman.config.WorldConfig;

public class DeviceUtil {

	public static int avaliableMem = 512;
	public static int APILevel = 19;
	
	public enum DeviceState{
		Poor,
		Well,
		VeryPoor
	};
	
	public static DeviceState state = DeviceState.Well;
	
	public static void checkDevice(){
		//屏幕像素少于800*480
		boolean smoothFlag = (Gdx.graphics.getWidth()*Gdx.graphics.getHeight())<384000;
		
		// Fewer than 384000 pixels or an API level under 14 gives Poor; both together give
		// VeryPoor.
		if(!smoothFlag&&APILevel>=14){
			state = DeviceState.Well;
		}else{
			if(APILevel<14&&smoothFlag){
				state = DeviceState.VeryPoor;
			}else{
				state = DeviceState.Poor;
			}
			WorldConfig.WORLD_STEPTIME = 0.025f;
		}
	}
	
	public static boolean addGameObject(){
		// On a VeryPoor device this passes only when MyRandom returns true; on any other grade it
		// always passes.
		return MyRandom.getInstance().nextBoolean()||state!=DeviceState.VeryPoor;
	}
	
	public static boolean isPoor(){
		return state==DeviceState.Poor||state==DeviceState.VeryPoor;
	}
}
