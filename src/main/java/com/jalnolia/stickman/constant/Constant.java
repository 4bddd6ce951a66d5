/*
 * Shared game constants: level count, joint distances, stick figure part names, tutorial step ids,
 * per-vehicle tuning tables, store packs and reward amounts, and background names.
 */
package com.jalnolia.stickman.constant;

public class Constant {
  public static final int LEVEL_NUMS = 48;
  public static final float CAMERAOFFSET = 7f;
  public static final float JOINT_MAX_DIS = 0.05f;
  public static final float WHEELJOINT_MAX_DIS = 0.1f;
  /**
   * Sixteen body part names, one per component of a stick figure.
   */
  public static final String[] PERSON_COMPONENT = { "armDownL" , "armUpL" ,"armDownR" ,"armUpR" ,"chest" ,
                                                    "footL"  ,"footR"  ,"handL"  , "handR"  ,"head" ,
                                                    "legDownR"  , "legUpL"  ,"legDownL"  ,
                                                    "legUpR"  , "neck"  ,"waist"};

  /* tutorial */
  public final static int TUTORIAL_FIRSTPLAY = 0, TUTORIAL_LEVELSELECT = 1, TUTORIAL_START = 2, TUTORIAL_RUN = 3,
                          TUTORIAL_OILUPGRADE = 4, TUTORIAL_FIRSTCHANGECAR = 5, TUTORIAL_KILLPERSON = 6,
                          TUTORIAL_BUTCAR = 7,TUTORIAL_SETTLE = 8, TUTORIAL_SETTLE_3TIMES = 9,TUTORIAL_JUMP= 10;
  /* car */
  public static final int [] CAR_DEMAGE = {2, 6};
  /**
   * VEHICLE_NAME, MAX_FUEL, Jump, CameraZoom and CAMERAOFFSETX each have 11 entries and share the
   * vehicle index; index 3, scooter, gets fuel 96, jump 4.5, zoom 1.2 and camera offset 1.5.
   */
  public static final String[] VEHICLE_NAME = { "bike", "shoppingCart", "chair", "scooter", "motobike", "pickup", "bus", "car", "truck",
          "tractor", "tank" };
  public static final int[] MAX_FUEL = { 79, 84, 84, 96, 111, 116, 122, 128, 139, 139, 170 };
  public static final float[] Jump = new float[] { 5.5f, 5.5f, 5.5f, 4.5f, 5.5f, 5.5f, 5.5f, 5.5f, 5.5f, 5.5f, 5.5f };
  public static final float[] CameraZoom = new float[] { 1.2f, 1.2f, 1.2f, 1.2f, 1.2f, 1.5f, 1.5f, 1.5f, 1.5f, 1.6f, 1.9f };
  public static final float[] CAMERAOFFSETX = new float[]{2.3f, 2.3f, 2.3f, 1.5f, 2.3f, 2.3f, 2.3f, 2.8f, 2.3f, 2.8f, 4f};
  /**
   * Not final, so other code may change it at run time.
   */
  public static float CAMERAOFFSETY = 0f;
  /* in game store */
  public static final int[] STORE_COINS = {10000, 28000, 58000, 120000, 300000, 700000};
  /**
   * Pairs with STORE_COINS index by index: 10000 coins go with 1.99, 700000 with 99.99.
   */
  public static final float[] COST_US = {1.99f, 4.99f, 9.99f, 19.99f, 49.99f, 99.99f};
  /**
   * Seven reward amounts, read by index.
   */
  public static final int[] DALIY_REWARD = {2000, 10000, 2500, 3000, 3500, 5000, 50000};
  public static final String ADTAG_ENTERGAME = "Enter the game (Menuscreen)";
  public static final String[] BG = {"forest", "gobi", "snowfield", "wasteland"};
}
