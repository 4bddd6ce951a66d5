/*
 * Tracks fruit enemies spawned from placeholder bodies. addEnemy replaces each placeholder with a
 * Fruit keyed by a pooled Point and registers it in two maps. enemies is drawn and hit-tested
 * every frame. checkActiveMap is drained by update, which activates each fruit once its key x
 * enters the camera range. remove drops a fruit from enemies at once and defers clearing its
 * bodies to a posted runnable.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Pools;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.DeviceUtil;
import com.jalnolia.utils.MyRandom;
import com.jalnolia.utils.Point;

import java.util.Iterator;

public class EnemyHandle {
    public ArrayMap<Point, GameObject> enemies = new ArrayMap();
    private ArrayMap<Point, GameObject> checkActiveMap = new ArrayMap<>();
    GameHandle handle;

    public EnemyHandle(GameHandle handle) {
        this.handle = handle;
    }

    public void remove(final GameObject object) {
        enemies.removeValue(object, false);
        // Body removal is deferred to the application's next runnable pass instead of running
        // inside the current call.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                object.clear();
            }
        });

    }

    public void addEnemy(Body body) {
        // When DeviceUtil refuses another object, no fruit is made, but the placeholder body below
        // is still removed.
        if (DeviceUtil.addGameObject()) {
            Point point = Pools.obtain(Point.class);
            Vector2 vector2 = body.getPosition();
            point.x = vector2.x;
            point.y = vector2.y;
            int id = MyRandom.getInstance().nextInt(Fruit.FRUIT.length);
            Fruit fruit = new Fruit(id, vector2, null, handle);
            enemies.put(point, fruit);
            checkActiveMap.put(point, fruit);
        }
        handle.remove(body);
    }

    public void update(float delta) {
        if (checkActiveMap.size > 0) {
            checkActive();
        }
    }

    private void checkActive() {
        for (Iterator<Point> iterator = checkActiveMap.keys().iterator(); iterator.hasNext(); ) {
            Point p = iterator.next();
            if (p.x > CameraUtil.LEFT && p.x < CameraUtil.RIGHT) {
                GameObject object = checkActiveMap.get(p);
                object.active();
                // Removing through the key iterator keeps the walk valid. Fruits still out of
                // range stay queued and are checked again on the next update.
                iterator.remove();
            }
        }
    }

    public void draw(Batch batch) {
        for (GameObject object : enemies.values()) {
            object.draw(batch, 1);
        }
    }

    public GameObject contains(Body body) {
        for (GameObject object : enemies.values()) {
            if (object.contains(body)) return object;
        }
        return null;
    }
}
