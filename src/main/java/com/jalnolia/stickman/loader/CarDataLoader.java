/*
 * Loads three vehicle tables from CSV assets into static maps: upgrade levels per car, pose
 * positions per car, and physical settings per car name. loadData fills carDatas first and then
 * calls loadPoses and loadConfig, so one call refreshes all three maps; until then they are null.
 * Each reader is closed in a finally block whatever happens while reading.
 */
package com.jalnolia.stickman.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.csvreader.CsvReader;

import java.io.IOException;

public class CarDataLoader {
    /**
     * One upgrade level of one car; cost holds the columns Cost1, Cost2 and Cost3 in that order.
     */
    public static class CarData {
        public int carId;
        public int level;
        public int speedUp;
        public float turn;
        public int[] cost = new int[3];
        public int fuel;
    }

    /**
     * Physical settings for one car name; a field whose column is empty keeps its default of 0.
     */
    public static class CarConfig {
        public String name;
        public float weight;
        public float force;
        public float broken;
    }

    /**
     * Outer key is the zero-based car id and inner key is the level.
     */
    public static ArrayMap<Integer, ArrayMap<Integer, CarData>> carDatas;
    public static ArrayMap<String, CarConfig> carconfigs;
    /**
     * Maps a car name to a map of pose name to position.
     */
    public static ArrayMap<String, ArrayMap<String, Integer>> poseDatas;

    public static void loadData() {
        carDatas = new ArrayMap<Integer, ArrayMap<Integer, CarData>>();
        CsvReader cr = new CsvReader(Gdx.files.internal("Car Data.csv").reader());
        try {
            cr.readHeaders();
            while (cr.readRecord()) {
                String carIdStr = cr.get("CarId");
                if (carIdStr == null || carIdStr.equals("")) {
                    continue;
                }
                try {
                    // validates the id before the record is built
                    Integer.parseInt(carIdStr);
                    CarData c = new CarData();
                    // The file's ids start from 1 while the keys here start from 0, so CarId 3 is
                    // stored under key 2.
                    c.carId = Integer.parseInt(carIdStr) - 1;
                    c.level = Integer.parseInt(cr.get("Level"));
                    c.speedUp = Integer.parseInt(cr.get("SpeedUp"));
                    c.turn = Float.parseFloat(cr.get("Turn"));
                    c.cost[0] = Integer.parseInt(cr.get("Cost1"));
                    c.fuel = Integer.parseInt(cr.get("Fuel"));
                    c.cost[1] = Integer.parseInt(cr.get("Cost2"));
                    c.cost[2] = Integer.parseInt(cr.get("Cost3"));

                    // Levels are grouped per car: the inner map is created the first time a car id
                    // appears, and a repeated level replaces the earlier record.
                    ArrayMap<Integer, CarData> cs = carDatas.get(c.carId);
                    if (cs == null) {
                        cs = new ArrayMap<Integer, CarDataLoader.CarData>();
                        carDatas.put(c.carId, cs);
                    }
                    cs.put(c.level, c);
                } catch (Exception e) {
                    // A bad value skips only this record; the stack trace is printed and reading
                    // continues.
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            cr.close();
        }

        // These still run when reading the car table failed, because that IOException is caught
        // above.
        loadPoses();
        loadConfig();
    }

    private static void loadPoses() {
        poseDatas = new ArrayMap<String, ArrayMap<String, Integer>>();
        CsvReader cr = new CsvReader(Gdx.files.internal("data/vehicle/carposData.csv").reader());
        try {
            cr.readHeaders();
            // map carries over between records, so a record with an empty carName adds its pose to
            // the last car named above it; the first record must therefore name a car.
            ArrayMap<String, Integer> map = null;
            while (cr.readRecord()) {
                String carStr = cr.get("carName");
                if (carStr != null && !carStr.equals("")) {
                    map = poseDatas.get(carStr);
                    if (map == null) {
                        map = new ArrayMap<String, Integer>();
                        poseDatas.put(carStr, map);
                    }
                }
                String poseName = cr.get("poseName");
                if (poseName == null || poseName.equals("")) {
                    // An empty pose name is stored under a null key.
                    poseName = null;
                }

                String positionStr = cr.get("position");
                // An empty position defaults to 0; a non-numeric one throws NumberFormatException,
                // which only the finally block sees, so the load ends there.
                int position = 0;
                if (positionStr != null && !positionStr.equals("")) {
                    position = Integer.parseInt(positionStr);
                }

                map.put(poseName, position);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            cr.close();
        }
    }

    private static void loadConfig() {
        carconfigs = new ArrayMap<String, CarDataLoader.CarConfig>();
        CsvReader cr = new CsvReader(Gdx.files.internal("data/vehicle/carconfig.csv").reader());
        try {
            cr.readHeaders();
            while (cr.readRecord()) {
                String name = cr.get("carName");
                if (name == null || name.equals("")) {
                    continue;
                }

                CarConfig config = new CarConfig();
                config.name = name;
                // temp is reused for each optional column, and only non-empty values are parsed.
                String temp = cr.get("weight");
                if (temp != null && !temp.equals("")) {
                    config.weight = Float.parseFloat(temp);
                }

                temp = cr.get("force");
                if (temp != null && !temp.equals("")) {
                    config.force = Float.parseFloat(temp);
                }

                temp = cr.get("broken");
                if (temp != null && !temp.equals("")) {
                    config.broken = Float.parseFloat(temp);
                }
                // A later row with the same name replaces the earlier config.
                carconfigs.put(name, config);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            cr.close();
        }
    }
}
