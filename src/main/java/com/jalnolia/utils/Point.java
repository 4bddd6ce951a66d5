package com.jalnolia.utils;

/**
 * A mutable float point; scenes take them from Pools, so it keeps a no-argument constructor.
 */
public class Point {
	public float x;
	public float y;

	/**
	 * Both coordinates start at 0. Pools build points through this constructor.
	 */
	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
