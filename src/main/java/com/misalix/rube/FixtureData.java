/*
 * Holds one fixture's material, collision filter, shape and custom properties as read from scene
 * data; Box2dLoader.createFixtures copies these onto a FixtureDef and a Filter when building the
 * Box2D fixture.
 */
package com.misalix.rube;

public class FixtureData {
    String name;
    float density;
    float friction;
    float inertia;
    float restitution;
    /**
     * Copied unchanged into the fixture's Filter after the fixture is created.
     */
    short filter_categoryBits;
    short filter_maskBits;
    short filter_groupIndex;
    boolean sensor;
    ShapeData shapeData;
    CustomProperties properties;
    public String getName() {
        return name;
    }
    public float getDensity() {
        return density;
    }
    public float getFriction() {
        return friction;
    }
    public float getRestitution() {
        return restitution;
    }
    public short getFilter_categoryBits() {
        return filter_categoryBits;
    }
    public short getFilter_maskBits() {
        return filter_maskBits;
    }
    public short getFilter_groupIndex() {
        return filter_groupIndex;
    }
    public boolean isSensor() {
        return sensor;
    }
    public ShapeData getShapeData() {
        return shapeData;
    }
    public CustomProperties getProperties() {
        return properties;
    }
}
