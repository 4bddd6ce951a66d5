/*
 * Lazily loads per-level goals from data/task.csv and returns them by level. getLevelTask loads on
 * first use, and each row becomes an Array of Task with one entry per non-empty goal column.
 */
package com.jalnolia.stickman.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.csvreader.CsvReader;

import java.io.IOException;

public class TaskLoader {

    public static class Task {
        /**
         * Number of the taskgoal column the goal came from, from 1 to 5.
         */
        public int type = 0;
        public int taskValue;
    }
    
    private static ArrayMap<Integer, Array<Task>> levelTasks;
    private static void loadData() {
        levelTasks = new ArrayMap<Integer, Array<TaskLoader.Task>>();
        CsvReader cr = new CsvReader(Gdx.files.internal("data/task.csv").reader());
        try {
            cr.readHeaders();
            while(cr.readRecord()) {
                String levelStr = cr.get("levelid");
                if (levelStr == null || levelStr.equals("")) {
                    continue;
                }
                // Built fresh for each row and stored only after every goal has parsed, so one bad
                // value drops that level's whole list.
                Array<Task> temp = new Array<TaskLoader.Task>();
                try {
                    int level = Integer.parseInt(levelStr);
                    for (int i = 1; i <= 5; i++) {
                        String v = cr.get("taskgoal_" + i);
                        if (v != null && !v.equals("")) {
                            Task t = new Task();
                            // For example, a row with taskgoal_2=300 and taskgoal_5=4 yields two
                            // tasks of types 2 and 5; empty columns add none.
                            t.type = i;
                            t.taskValue = Integer.parseInt(v);
                            temp.add(t);
                        }
                    }
                    levelTasks.put(level, temp);
                }catch (Exception e) {

                }
            }
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            cr.close();
        }
    }
    
    public static Array<Task> getLevelTask(int level) {
        if(levelTasks == null) {
            loadData();
        }
        // Levels past the entry count reuse the entry keyed by that count, and missing keys give
        // null.
        if(level > levelTasks.size) {
            return levelTasks.get(levelTasks.size);
        }
        return levelTasks.get(level);
    }
}
