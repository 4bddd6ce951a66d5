/*
 * World scale and camera size derived from the screen constants.
 */
package com.jalnolia.stickman.config;

public class WorldConfig {
  public static float WORLD_STEPTIME = 1f / 60;
  public static float RAITO = 80f;
  /**
   * 480 / 80 = 6 and 800 / 80 = 10 world units; RAITO must stay declared above these.
   */
  public static float WORLD_VIEW_HEIGHT = Config.HEIGHT / RAITO;
  public static float WORLD_VIEW_WIDTH = Config.WIDTH / RAITO;

  public static float CAMERA_ZOOM = 1.5f;
  /**
   * 1.5 × 10 = 15 world units.
   */
  public static float CAMERA_SIZE = CAMERA_ZOOM * WORLD_VIEW_WIDTH; // the width of camera in world view
}
