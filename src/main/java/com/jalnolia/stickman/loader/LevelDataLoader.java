/*
 * Lazily loads per-level scoring from data/LevelData.csv and answers lookups by level number.
 * getLevelData triggers the load on first use, so callers never call loadData themselves, and
 * later calls read the cached map.
 */
package com.jalnolia.stickman.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.csvreader.CsvReader;

import java.io.IOException;

public class LevelDataLoader {

    public static class LevelData {
        /**
         * Read from the Total column.
         */
        public int distanceScore;
        /**
         * Read from the Buyback column.
         */
        public int saveCoin;
    }

    private static ArrayMap<Integer, LevelData> levelscore;

    private static void loadData() {
        levelscore = new ArrayMap<Integer, LevelData>();
        CsvReader cr = new CsvReader(Gdx.files.internal("data/LevelData.csv").reader());
        try {
            cr.readHeaders();
            while(cr.readRecord()) {
                String levelStr = cr.get("Level");
                if(levelStr == null || levelStr.equals("")) {
                    continue;
                }
                // A record whose Level, Total or Buyback is not an integer is dropped without a
                // message.
                try {
                    int level = Integer.parseInt(levelStr);
                    int totalScore = Integer.parseInt(cr.get("Total"));
                    int saveCoin = Integer.parseInt(cr.get("Buyback"));
                    LevelData data = new LevelData();
                    data.distanceScore = totalScore;
                    data.saveCoin = saveCoin;
                    levelscore.put(level, data);
                }catch (Exception e) {

                }
            }
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            cr.close();
        }
    }

    public static LevelData getLevelData(int level) {
        if(levelscore == null) {
            loadData();
        }
        // A level above the entry count falls back to the entry keyed by that count: with levels
        // keyed 1 to 30, level 45 returns level 30's data. A level with no entry gives null.
        if(level > levelscore.size) {
            return levelscore.get(levelscore.size);
        }
        return levelscore.get(level);
    }
}
