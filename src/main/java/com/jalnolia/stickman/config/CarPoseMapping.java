/*
 * Fills shared static lookup tables when an instance is built: vehicle id to car file, character
 * id to character file, and vehicle id to its character poses.
 */
package com.jalnolia.stickman.config;

import com.badlogic.gdx.utils.ArrayMap;
import com.jalnolia.stickman.constant.CarPose;

public class CarPoseMapping {
  public static ArrayMap<Integer, String> car = new ArrayMap<>();
  public static ArrayMap<Integer, String> relo = new ArrayMap<>();
  public static ArrayMap<Integer, CarPose> carPoseMap = new ArrayMap<>();
  public CarPoseMapping() {
    car.put(0, "car_0.json");
    relo.put(0, "relo_car_0.json");
    relo.put(1, "relo_car_1.json");
    CarPose carPose = new CarPose();
    carPose.poses.add(new CarPose.Pose(0, 0, 0f));
    // Character 1 on car 0 uses join point 0 at angle -90, while character 0 keeps angle 0.
    carPose.poses.add(new CarPose.Pose(1, 0, -90f));
    carPoseMap.put(0, carPose);
  }
}
