/*
 * Loads four pose tables, data/vehicle/pose_test0.csv to pose_test3.csv, into poses under keys 0
 * to 3, each mapping a pose name to a PoseTransform. For every row, each name in
 * Constant.PERSON_COMPONENT selects one value column and one "_fix" column, which give an integer
 * transform and a fix flag for that component. loadPoses clears and rebuilds the whole map, so it
 * must run before poses is read.
 */
package com.jalnolia.stickman.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.jalnolia.stickman.constant.Constant;
import com.csvreader.CsvReader;

import java.io.IOException;

public class PoseLoader {

    /**
     * One row of a pose table; transforms and bodyFix are keyed by the same component names.
     */
    public static class PoseTransform {
        public int poseId;
        public String poseName = "";
        public int rotation;

        public ArrayMap<String, Integer> transforms = new ArrayMap<String, Integer>();
        public ArrayMap<String, Boolean> bodyFix = new ArrayMap<String, Boolean>();
    }

    /**
     * Created up front, so it is empty rather than null before loadPoses runs.
     */
    public static ArrayMap<Integer, ArrayMap<String, PoseTransform>> poses = new ArrayMap<Integer, ArrayMap<String, PoseTransform>>();

    public static void loadPoses() {
        poses.clear();
        for(int i=0;i<4;i++) {
            poses.put(i, loadPose(i));
        }
    }

    private static ArrayMap<String, PoseTransform> loadPose(int index) {
        ArrayMap<String, PoseTransform> result = new ArrayMap<String, PoseTransform>();
        CsvReader cr = new CsvReader(Gdx.files.internal("data/vehicle/pose_test" + index +".csv").reader());
        try {
            cr.readHeaders();
            while (cr.readRecord()) {
                PoseTransform pose = new PoseTransform();

                String poseidStr = cr.get("poseId");
                if (poseidStr == null || poseidStr.equals("")) {
                    // Rows without a poseId are skipped; a non-numeric poseId or rotation throws
                    // out of this method, because only IOException is caught.
                    continue;
                }
                pose.poseId = Integer.parseInt(poseidStr);
                pose.poseName = cr.get("poseName");
                pose.rotation = Integer.parseInt(cr.get("rotation"));

                for (int i = 0; i < Constant.PERSON_COMPONENT.length; i++) {
                    String value = cr.get(Constant.PERSON_COMPONENT[i]);
                    // An empty or missing component value becomes 0.
                    int transValue = 0;
                    if (value != null && !value.equals("")) {
                        transValue = Integer.parseInt(value);
                    }
                    pose.transforms.put(Constant.PERSON_COMPONENT[i], transValue);

                    value = cr.get(Constant.PERSON_COMPONENT[i] + "_fix");
                    // The fix flag is true only for 1; an empty value, 0 or any other number gives
                    // false, and any other number also prints a warning.
                    boolean fix = false;
                    if(value != null && !value.equals("")) {
                        int transfix = Integer.parseInt(value);
                        if(transfix == 0) {
                            fix = false;
                        }else if(transfix == 1) {
                            fix = true;
                        }else {
                            fix = false;
                            System.out.println("pose wrong data");
                        }
                    }
                    pose.bodyFix.put(Constant.PERSON_COMPONENT[i], fix);
                }
                // Rows are keyed by name, so a repeated poseName replaces the earlier pose.
                result.put(pose.poseName, pose);
            }
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            cr.close();
        }
        return result;
    }
}
