/*
 * Holds one joint read from JSON: its name, type, anchors, body indices, optional local axis and
 * custom properties. It also keeps typed maps of boolean flags and float parameters, which the
 * loader fills and callers query by key.
 */
package com.misalix.rube;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ArrayMap;

public class JointData {

    String name = "";

    String type = "";

    Vector2 anchorA = new Vector2();

    Vector2 anchorB = new Vector2();

    /**
     * Stays -1 until the loader assigns the JSON body index.
     */
    int bodyA = -1;

    int bodyB = -1;

    ArrayMap<String, Float> float_map = new ArrayMap<String, Float>();

    ArrayMap<String, Boolean> bool_map = new ArrayMap<String, Boolean>();

    Vector2 localAxisA = null;

    CustomProperties properties = null;

    void add(String name, boolean val) {
        bool_map.put(name, val);
    }

    void add(String name, float val) {
        float_map.put(name, val);
    }

    void setProperties(CustomProperties properties) {
        this.properties = properties;
    }

    public CustomProperties getProperties() {
        return properties;
    }

    /**
     * Copies into an owned vector, created on first use, so the caller's vector can be reused
     * afterward.
     */
    void setLocalAxisA(Vector2 v) {
        if (localAxisA == null) {
            localAxisA = new Vector2();
        }
        localAxisA.set(v);
    }

    public Vector2 getLocalAxisA() {
        return localAxisA;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Vector2 getAnchorA() {
        return anchorA;
    }

    public Vector2 getAnchorB() {
        return anchorB;
    }

    public int BodyAindex() {
        return bodyA;
    }

    public int BodyBindex() {
        return bodyB;
    }

    /**
     * @param tag one of the keys in Tags
     */
    public boolean is(String tag) {
        // An absent tag counts as false.
        Boolean b = bool_map.get(tag);
        if (b == null) {
            return false;
        }
        return b;
    }

    /**
     * @param tag one of the keys in Tags
     */
    public float getFloat(String tag) {
        return getFloat(tag, 0.f);
    }

    /**
     * @param tag one of the keys in Tags
     */
    public float getFloat(String tag, float def) {
        // An absent or NaN value returns def, e.g. getFloat("length", 1) gives 1 when no length
        // was stored.
        Float f = float_map.get(tag);
        if (f == null || Float.isNaN(f)) {
            return def;
        }
        return f;
    }

}
