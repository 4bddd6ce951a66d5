/*
 * Data for one vehicle: the poses characters take, each naming a character, a join point and an
 * angle.
 */
package com.jalnolia.stickman.constant;

import com.badlogic.gdx.utils.Array;

public class CarPose {
  public int carId;
  public Array<Pose> poses = new Array<>();
  public static class Pose {
    public int reloId;
    public int joinPoint;
    public float angle;
    public Pose(int reloId, int joinPoint, float angle) {
      this.reloId = reloId;
      this.joinPoint = joinPoint;
      this.angle = angle;
    }
  }
}
