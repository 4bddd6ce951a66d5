/*
 * Pairs parallel x and y coordinate arrays into Vector2 points, returning null when either array
 * is missing, empty or of a different length.
 */
package com.pelbevex.rube.loader.serializers.utils;

import com.badlogic.gdx.math.Vector2;

public class RubeVertexArray {
	
	public float[] x;
	public float[] y;
	
	public Vector2[] toVector2() {
		
		if (x == null || y == null || x.length != y.length || x.length == 0) {
			return null;
		} else {
			Vector2[] v = new Vector2[x.length];
			for (int i = 0; i < x.length; i++) {
				v[i] = new Vector2(x[i], y[i]);
			}
			
			return v;
		}
	}
}
