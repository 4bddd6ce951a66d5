/*
 * Static vehicle settings: selected car id, a speed multiplier starting at 8, and nested car data.
 */
package com.jalnolia.stickman.config;

import com.badlogic.gdx.utils.ArrayMap;
import com.jalnolia.stickman.loader.CarDataLoader;

public class VehicleConfig {
  public static int CARID;
  public static float SPEED_RATIO = 8f;
  static ArrayMap<Integer, ArrayMap<Integer, CarDataLoader.CarData>> data;
}
