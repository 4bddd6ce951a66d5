package com.jalnolia.stickman.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.utils.Point;

import java.util.Comparator;

/**
 * Keeps checkpoints sorted by x so achieveId can advance one step at a time as the vehicle moves
 * right.
 */
public class CheckPointUtil {
    Array<Point> checkPoints = new Array<>();
    private int achieveId = 0;
    private GameHandle handle;
    float oil = -1;

    public CheckPointUtil(GameHandle handle) {
        this.handle = handle;
    }

    public void addCheckPoint(Vector2 position) {
        checkPoints.add(new Point(position.x, position.y));
        checkPoints.sort(comparator);
    }

    public void update(float cameraX) {
        // Advances at most one checkpoint per call, and only once the camera is 7 units past it;
        // the oil left at that moment is recorded for a restart.
        if (achieveId + 1 < checkPoints.size && checkPoints.get(achieveId + 1).x <= cameraX - 7) {
            achieveId++;
            oil = handle.vehicle.info.getLeftOil();
        }
        // -1 means nothing recorded yet, so the first update stores the current oil.
        if (oil == -1) oil = handle.vehicle.info.getLeftOil();
    }

    public Point getCheckPoint() {
        // Throws if no checkpoint was ever added.
        return checkPoints.get(achieveId);
    }

    public float getOil() {
        return oil;
    }

    Comparator<Point> comparator = new Comparator<Point>() {
        @Override
        public int compare(Point p1, Point p2) {
            if (p1.x < p2.x) return -1;
            else if (p1.x > p2.x) return 1;
            else return 0;
        }
    };
}
