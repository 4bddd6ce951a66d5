/*
 * Global settings: a fixed 800×480 virtual screen plus mutable static state for level, character,
 * background, tutorial and density.
 */
package com.jalnolia.stickman.config;

public class Config {
  public static final boolean DEBUG = false;
  public static final int WIDTH = 800;
  public static final int HEIGHT = 480;
  public static int levelId;
  public static int reloId;
  public static int BG_ID;
  public static boolean tutorialing;
  public static int safeAreaTop;
  public static float densityRatio = 1f;
  public static int API_LEVEL = 26;

}
