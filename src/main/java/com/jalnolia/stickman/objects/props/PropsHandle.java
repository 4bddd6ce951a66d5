/*
 * Creates, stores, updates and draws the level's props in three draw layers: back, middle and
 * front. createProps builds a prop type from the body's name and files it by layer, keyed by a
 * pooled Point holding the body's position at creation. update activates or deactivates most props
 * by whether that position is within the camera's range, then updates them. The draw methods are
 * split by layer so each can be called at its own depth.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.DeviceUtil;
import com.jalnolia.utils.Point;

public class PropsHandle {
    GameHandle handle;
    ArrayMap<Point, BaseProp> propsBack = new ArrayMap<>();
    ArrayMap<Point, BaseProp> propsMiddle = new ArrayMap<>();
    ArrayMap<Point, BaseProp> propsFront = new ArrayMap<>();
    /**
     * Declared but not read or written by any method here.
     */
    ArrayMap<Integer, BaseProp> addProps = new ArrayMap<>();

    public PropsHandle(GameHandle handle) {
        this.handle = handle;
    }

    public void removeProp(BaseProp prop) {
        // false makes removeValue compare by identity, so only this exact prop instance is dropped
        // from whichever layer holds it.
        propsBack.removeValue(prop, false);
        propsFront.removeValue(prop, false);
        propsMiddle.removeValue(prop, false);
        prop.clear();
    }

    public void createProps(String name, Body body) {
        // When DeviceUtil.addGameObject() returns false, only platforms and accelerate zones are
        // built, and every other body is removed from the world.
        if (!DeviceUtil.addGameObject() && !"platform".equals(name) && !"Accelerate_Zone".equals(name)) {
            handle.remove(body);
            return;
        }
        // The key is the body's position at creation, not its current position, and it stays the
        // same as the body moves.
        Point point = Pools.obtain(Point.class);
        Vector2 pos = body.getPosition();
        point.x = pos.x;
        point.y = pos.y;

        BaseProp prop = null;
        //-1 是背景 0是中景 其余是前景
        int location = 0;
        if (name.equals("Pendulum")) {
            prop = new Pendulum(handle, body, name);
        } else if (name.equals("Magnetic_Coil")) {
            prop = new MagneticCoil(handle, body, name);
        } else if (name.equals("Saw")) {
            prop = new Saw(handle, body, name);
            Object layer = handle.getScene().getProperties(body).get("location");
            // Saw alone reads "location"; without it the saw goes to the back layer, and every
            // other prop stays in the middle.
            location = (int) (layer != null ? layer : -1);
        } else if (name.equals("Bow")) {
            prop = new Bow(handle, body, name);
        } else if (name.equals("Accelerate_Zone")) {
            prop = new AccelerateZone(handle, body, name);
        } else if (name.equals("TNT")) {
            prop = new TNT(handle, body, name);
        } else if (name.equals("Board")) {
            prop = new Board(handle, body, name);
        } else if (name.equals("Chest_Small")) {
            prop = new ChestSmall(handle, body, name);
        } else if (name.equals("Chest_Big")) {
            prop = new ChestBig(handle, body, name);
        } else if (name.equals("platform")) {
            prop = new MovePlatform(handle, body, name);
        }
        // -1 goes to back, 0 to middle, and any other value to front.
        if (location == -1) {
            propsBack.put(point, prop);
        } else if (location == 0) {
            propsMiddle.put(point, prop);
        } else {
            propsFront.put(point, prop);
        }
    }

    public void update(float delta) {
        for (ObjectMap.Entry<Point, BaseProp> entry : propsBack.entries()) {
            updateProp(entry.key, entry.value);
            // update runs whether or not updateProp activated the prop.
            entry.value.update(delta);
        }
        for (ObjectMap.Entry<Point, BaseProp> entry : propsMiddle.entries()) {
            updateProp(entry.key, entry.value);
            entry.value.update(delta);
        }
        for (ObjectMap.Entry<Point, BaseProp> entry : propsFront.entries()) {
            updateProp(entry.key, entry.value);
            entry.value.update(delta);
        }
    }

    public void drawFronts(Batch batch, float parentAlpha) {
        for (ObjectMap.Entry<Point, BaseProp> entry : propsFront.entries()) {
            entry.value.draw(batch, parentAlpha);
        }
    }

    public void drawBack(Batch batch, float parentAlpha) {
        for (ObjectMap.Entry<Point, BaseProp> entry : propsBack.entries()) {
            entry.value.draw(batch, parentAlpha);
        }
    }

    public void drawMiddle(Batch batch, float parentAlpha) {
        for (ObjectMap.Entry<Point, BaseProp> entry : propsMiddle.entries()) {
            entry.value.draw(batch, parentAlpha);
        }
    }

    private boolean updateProp(Point key, BaseProp prop) {
        // Moving and swinging props are never switched off by camera range, so their motion keeps
        // going off screen.
        if (prop instanceof MovePlatform || prop instanceof Pendulum || prop instanceof Saw) {
            return true;
        }
        // Active only while the creation position lies within [LEFT, RIGHT].
        if (key.x > CameraUtil.RIGHT || key.x < CameraUtil.LEFT) {
            prop.setActive(false);
            return false;
        } else {
            prop.setActive(true);
            return true;
        }
    }

    /**
     * Searches middle, then back, then front, and returns the first prop that owns the body, or
     * null if no prop does.
     */
    public BaseProp contains(Body body) {
        for (BaseProp prop : propsMiddle.values()) {
            if (prop.contains(body)) {
                return prop;
            }
        }
        for (BaseProp prop : propsBack.values()) {
            if (prop.contains(body)) {
                return prop;
            }
        }
        for (BaseProp prop : propsFront.values()) {
            if (prop.contains(body)) {
                return prop;
            }
        }
        return null;
    }

    public void reset() {
        for (ObjectMap.Entry<Point, BaseProp> entry : propsBack.entries()) {
            entry.value.reset();
        }
        for (ObjectMap.Entry<Point, BaseProp> entry : propsMiddle.entries()) {
            entry.value.reset();
        }
        for (ObjectMap.Entry<Point, BaseProp> entry : propsFront.entries()) {
            entry.value.reset();
        }
    }
}
