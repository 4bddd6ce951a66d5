/*
 * Geometry and formatting helpers: interleaving x and y arrays into polygon vertices, distance,
 * direction angle in degrees, thousands separators, array maximum, and ear-clipping triangulation
 * through one shared triangulator.
 */
package com.jalnolia.utils;

import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.utils.ShortArray;

public class MathUtil {

	private static EarClippingTriangulator earClippingTriangulator = new EarClippingTriangulator();
	
	/**
	 * Output alternates x, y pairs, and floatY must be at least as long as floatX, e.g. [1,2] and
	 * [5,6] give [1,5,2,6].
	 */
	public static float[] merge(float[] floatX,float[] floatY){
		float[] merged = new float[floatX.length+floatY.length];
		int j =0;
		for(int i=0;i<floatX.length;i++){
			merged[j++] = floatX[i];
			merged[j++] = floatY[i];
		}
		
		return merged;
	}
	
	public static double distance(double startX,double startY,double endX,double endY){
		return Math.sqrt((endX-startX)*(endX-startX)+(endY-startY)*(endY-startY));
	}
	
	
	/**
	 * Quadrants map onto 0 to 360 degrees, e.g. a move to (-1,1) gives atan -45 plus 180 = 135. A
	 * straight-down or zero-length vector gives -90.
	 */
	public static float angle(float startX,float startY,float endX,float endY){
		double angle = 0;
		if(endX==startX){
			if(endY-startY>0){
				angle = Math.PI/2;
			}else{
				angle = -Math.PI/2;
			}
		}else{
			float deltaY = endY-startY;
			float deltaX = endX-startX;
			angle = Math.atan(deltaY/deltaX) ;
			if(deltaX>0&&deltaY>0){
				
			}else if((deltaX<0&&deltaY>0)||(deltaX<0&&deltaY<0)){
				angle+=Math.PI;
			}else if(deltaX>0&&deltaY<0){
				angle = 2*Math.PI+angle;
			}else if(endY==startY){
				if(endX>startX){
					angle = 0;
				}else{
					angle = Math.PI;
				}
			}
		}
		return (float) (angle/Math.PI *180);
	}
	
	
	static StringBuilder builder = new StringBuilder();
	public static String toString(int number){
		try {
			builder.delete(0, builder.length());
			builder.append(number);
			//小于三位不用加逗号
			if(builder.length()<=3)
				return builder.toString();
			int size = builder.length() - (number < 0 ? 1 : 0);
			// Counts the separators, e.g. 1234567 has 7 digits, giving two commas: "1,234,567".
			// The minus sign of a negative number is not counted as a digit.
			int count = size/3;
			if(size%3==0)
				count--;
			// Commas are inserted from the right, and each one shifts the next position by one,
			// hence the stride of four: 1234567 gets a comma at 4, then at 1.
			for(int i=0;i<count;i++){
				builder.insert(builder.length()-(i*4+3), ',');
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return ""+number;
		}
	}
	
	/**
	 * An empty array throws, since array[0] is read first.
	 */
	public static float max(float[] array){
		float max = array[0];
		for(int i=1;i<array.length;i++){
			if(array[i]>max)
				max = array[i];
		}
		
		return max;
	}
	
	public static ShortArray computeTriangles(float[] polygon){
		return earClippingTriangulator.computeTriangles(polygon);
	}
}
