/*
 * Eases an orthographic camera's zoom and position toward targets set by the transformCamera
 * overloads. Those overloads turn a duration into a fixed per-frame step using the current frame
 * delta. update must run once per frame: it applies one step on each axis, snaps to the target
 * when the step would overshoot, and recomputes the LEFT, RIGHT, TOP and BOTTOM edges of a box
 * around the camera scaled by zoom.
 */
package com.jalnolia.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;

public class CameraUtil {
	private static float OFFSET = 8;
	private static float OFFSETY = 4;
	public static float LEFT,RIGHT,TOP,BOTTOM;
	
	private static float offsetX,offsetY,offsetZoom;
	private static float aimX,aimY;
	private static float aimZoom = 1;
	
	/**
	 * Moves one step toward destX. A positive step stops when less than a full step remains, and a
	 * negative step stops once it reaches or passes the target. A zero step jumps straight to the
	 * target, and reaching the target clears the stored step.
	 */
	private static float updateFactorX(float currentX,float destX,float offsetX){
		if(offsetX>0){
			if(currentX<destX-offsetX){
				currentX+=offsetX;
			}else{
				currentX = destX;
				CameraUtil.offsetX = 0;
			}
		}else if(offsetX<0){
			currentX+=offsetX;
			if(currentX<=destX){
				currentX=destX;
				CameraUtil.offsetX = 0;
			}
		}else{
			currentX = destX;
			CameraUtil.offsetX = 0;
		}
		
		return currentX;
	}
	
	private static float updateFactorY(float currentY,float destY,float offsetY){
		if(offsetY>0){
			if(currentY<destY-offsetY){
				currentY+=offsetY;
			}else{
				currentY = destY;
				CameraUtil.offsetY = 0;
			}
		}else if(offsetY<0){
			currentY+=offsetY;
			if(currentY<=destY){
				currentY=destY;
				CameraUtil.offsetY = 0;
			}
		}else{
			currentY = destY;
			CameraUtil.offsetY = 0;
		}
		
		return currentY;
	}
	
	private static float updateFactorZ(float currentZ,float destZ,float offsetZ){
		if(offsetZ>0){
			if(currentZ<destZ-offsetZ){
				currentZ+=offsetZ;
			}else{
				currentZ = destZ;
				CameraUtil.offsetZoom = 0;
			}
		}else if(offsetZ<0){
			currentZ+=offsetZ;
			if(currentZ<=destZ){
				currentZ = destZ;
				CameraUtil.offsetZoom = 0;
			}
		}else{
			currentZ = destZ;
			CameraUtil.offsetZoom = 0;
		}
		
		return currentZ;
	}
	
	public static void update(OrthographicCamera camera){	
		camera.zoom = updateFactorZ(camera.zoom, aimZoom, offsetZoom);
		camera.position.x = updateFactorX(camera.position.x, aimX , offsetX);
		camera.position.y = updateFactorY(camera.position.y, aimY, offsetY);
		
		// The half-width is ten units per zoom and the half-height four, e.g. zoom 1.5 at x=20
		// gives LEFT 5 and RIGHT 35.
		OFFSET = camera.zoom*10;
		OFFSETY = camera.zoom*4;
		
		LEFT = camera.position.x - OFFSET;
		RIGHT = camera.position.x + OFFSET;
		TOP = camera.position.y + OFFSETY;
		BOTTOM = camera.position.y - OFFSETY;
	}
	
	public static void transformCamera(OrthographicCamera camera,float aimX,float aimY,float second){
		CameraUtil.aimX = aimX;
		CameraUtil.aimY = aimY;
		if(second==0){
			camera.position.x = aimX;
			camera.position.y = aimY;
			offsetX = 0;
			offsetY = 0;
		}else{
			// Frames in the duration at the current delta, e.g. 0.5 s at a 1/60 s delta gives 30
			// frames, so a 60-unit move steps 2 units per frame.
			float time = second/Gdx.graphics.getDeltaTime();
			offsetX = (CameraUtil.aimX-camera.position.x)/time;
			offsetY = (CameraUtil.aimY-camera.position.y)/time;
		}
	}
	
	/**
	 * @param zoom zoom 值一定要大于0;
	 */
	public static void transformCamera(OrthographicCamera camera,float zoom,float second){
		aimZoom = zoom;
		if(second==0){
			offsetZoom = 0;
			camera.zoom = aimZoom;
		}else{
			float time = second/Gdx.graphics.getDeltaTime();
			
			offsetZoom = (aimZoom-camera.zoom)/time;
		}
	}
}
