/*
 * Judges one level run against the level's tasks and stores the star result. The constructor
 * fetches the tasks for Config.levelId + 1. start() and end() take wall-clock timestamps, and
 * end() then checks every task. Each met task adds one star, and the saved star count is only ever
 * raised. start() must come before end(); otherwise startTime stays 0 and the elapsed time is
 * huge.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.loader.TaskLoader;
import com.jalnolia.stickman.objects.Fruit;
import com.jalnolia.utils.FlurryUtils;

public class LevelHandle {
    long startTime;
    long endTime;
    GameHandle handle;
    Array<TaskLoader.Task> tasks;
    /**
     * Result per task, at the same index as tasks; holds three entries.
     */
    boolean[] achieved = new boolean[3];

    public LevelHandle(GameHandle handle) {
        this.handle = handle;
        tasks = TaskLoader.getLevelTask(Config.levelId + 1);
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void end() {
        endTime = System.currentTimeMillis();
        chestTasks();
    }

    public void chestTasks() {
        int star = 0;
        for (int i = 0; i < tasks.size; i++) {
            // A task's own check decides its star; the loop covers all tasks of the level.
            achieved[i] = chestTask(tasks.get(i));
            if (achieved[i])
                star++;
        }
        // Keeps the best result: a worse run never lowers the stored stars.
        if (Setting.getStar(Config.levelId) < star)
            Setting.setStar(Config.levelId, star);
        if (star == 3) {
            FlurryUtils.level_3stars(Config.levelId);
        }
    }

    /**
     * Task rules by type. Type 1: level succeeded within taskValue seconds; elapsed ms are divided
     * by 1000 with truncation, so 50.9 s counts as 50 and passes a limit of 50. Type 5: total
     * score strictly above the value. Type 2: at least that many fruits broken. Type 3: one-wheel
     * time above the value, never with car 3. Type 4: hang score × 0.0167 at least the value, e.g.
     * 120 gives 2.004, which meets 2. Unknown types fail.
     */
    private boolean chestTask(TaskLoader.Task task) {
        switch (task.type) {
            case 1:
                if (handle.getEndState() == GameHandle.EndState.success) {
                    if (task.taskValue >= (endTime - startTime) / 1000) {
                        return true;
                    }
                }
                break;
            case 5:
                if (Score.getTotal() > task.taskValue) {
                    return true;
                }
                break;
            case 2:
                if (Fruit.brokenNum >= task.taskValue)
                    return true;
                break;
            case 3:
                if (VehicleConfig.CARID != 3 && handle.vehicle.getOneWheelTime() > task.taskValue) {
                    return true;
                }
                break;
            case 4:
                if (Score.getHangTimeScore() * 0.0167f >= task.taskValue)
                    return true;
        }
        return false;
    }

    public Array<TaskLoader.Task> getTasks() {
        return tasks;
    }

    public boolean[] getAchieved() {
        return achieved;
    }
}
