/*
 * Holds the settings and content of one physics world as loaded data: gravity, sleep and
 * force-clearing flags, solver iteration counts, growable lists of body, joint and image entries,
 * and optional custom properties. The package-private append methods add to the lists and return
 * this so a loader can chain them. The get*List accessors return the same arrays as get*Data.
 */
package com.misalix.rube;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class WorldData {
   /**
    * Final, so callers change gravity by mutating the returned vector instead of replacing it.
    */
   public final Vector2 gravity = new Vector2();
   public boolean allowSleep;
   public boolean autoClearForces;
   public int velocityIterations;
   public int positionIterations;

   Array<BodyData> bodyData;
   Array<JointData> jointData;
   Array<ImageData> imageData;

   /**
    * Stays null until setProperties is called; the constructor creates only the three arrays.
    */
   CustomProperties properties;

   public WorldData() {
      bodyData = new Array<>();
      jointData = new Array<>();
      imageData = new Array<>();
   }

   public Array<BodyData> getBodyData() {
      return bodyData;
   }

   /**
    * Replaces the array rather than copying into it, so passing null makes appendBody throw.
    */
   public void setBodyData(Array<BodyData> bodyData) {
      this.bodyData = bodyData;
   }

   public Array<JointData> getJointData() {
      return jointData;
   }

   public void setJointData(Array<JointData> jointData) {
      this.jointData = jointData;
   }

   public Array<ImageData> getImageData() {
      return imageData;
   }

   public void setImageData(Array<ImageData> imageData) {
      this.imageData = imageData;
   }

   public Array<BodyData> getBodyList() {
      return bodyData;
   }

   public Array<JointData> getJointList() {
      return jointData;
   }

   public Array<ImageData> getImageList() {
      return imageData;
   }

   public CustomProperties getProperties() {
      return properties;
   }

   public void setAllowSleep(boolean allowSleep) {
      this.allowSleep = allowSleep;
   }

   public void setAutoClearForces(boolean autoClearForces) {
      this.autoClearForces = autoClearForces;
   }

   public Vector2 getGravity() {
      return gravity;
   }

   public boolean isAllowSleep() {
      return allowSleep;
   }

   public boolean isAutoClearForces() {
      return autoClearForces;
   }

   public int getPositionIterations() {
      return positionIterations;
   }

   public void setPositionIterations(int positionIterations) {
      this.positionIterations = positionIterations;
   }

   public int getVelocityIterations() {
      return velocityIterations;
   }

   public void setVelocityIterations(int velocityIterations) {
      this.velocityIterations = velocityIterations;
   }

   WorldData appendBody(BodyData bd) {
      bodyData.add(bd);
      return this;
   }

   WorldData appendJoint(JointData jd) {
      jointData.add(jd);
      return this;
   }

   WorldData appendImage(ImageData id) {
      imageData.add(id);
      return this;
   }

   void setProperties(CustomProperties props) {
      properties = props;
   }
}
