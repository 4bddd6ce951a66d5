package com.jalnolia.utils;

import com.badlogic.gdx.math.RandomXS128;

/**
 * The one random source the game shares.
 */
public class MyRandom extends RandomXS128 {
	private static MyRandom instance;

	/**
	 * Created on the first call and shared from then on. The seed comes from RandomXS128's
	 * no-argument constructor.
	 */
	public static MyRandom getInstance() {
		if (instance == null)
			instance = new MyRandom();
		return instance;
	}
}
