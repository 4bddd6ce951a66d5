/*
 * Builds the static achieves table from the CSV asset data/person.csv, with one Achieve per record
 * keyed by its ID column. loadData must run before achieves is read, because the field is null
 * until then, and each call replaces the map with a fresh one.
 */
package com.jalnolia.stickman.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.csvreader.CsvReader;

import java.io.IOException;

public class AchieveDataLoader {
    public static class Achieve {
        public int id;
        public int num;
        public int gold;
        public int level;
    }

    public static ArrayMap<Integer, Achieve> achieves;

    public static void loadData() {
        achieves = new ArrayMap<Integer, Achieve>();
        CsvReader cr = new CsvReader(Gdx.files.internal("data/person.csv").reader());
        try {
            cr.readHeaders();
            while (cr.readRecord()) {
                String idStr = cr.get("ID");
                // Records with a missing or empty ID are skipped, such as blank spacer rows.
                if (idStr == null || idStr.equals("")) {
                    continue;
                }
                // If any of the four columns fails to parse, the whole record is dropped without a
                // message; a later record with the same ID replaces the earlier one.
                try {
                    int id = Integer.parseInt(idStr);
                    int num = Integer.parseInt(cr.get("Num"));
                    int gold = Integer.parseInt(cr.get("Gold"));
                    int level = Integer.parseInt(cr.get("Level"));
                    Achieve a = new Achieve();
                    a.id = id;
                    a.num = num;
                    a.gold = gold;
                    a.level = level;
                    achieves.put(id, a);
                } catch (Exception e) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            cr.close();
        }
    }
}
