/*
 * Holds the global play mode, which starts as drive.
 */
package com.jalnolia.stickman.config;

public class GameConfig {
  public enum Mode{
    free, drive
  }
  public static Mode mode = Mode.drive;
}
