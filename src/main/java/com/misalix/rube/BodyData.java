/*
 * Holds one body's settings as read from scene data, the plain values Box2dLoader copies into a
 * BodyDef before it creates the Box2D body. Fixtures are kept in an ordered list that the loader
 * walks to build each fixture on that body, and custom properties stay null until set.
 */
package com.misalix.rube;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class BodyData {

	/**
	 * Appends at the end, so the order of calls here is the order in which createFixtures builds
	 * the fixtures.
	 */
	void appendFixture(FixtureData fixture) {
		fixtures.add(fixture);
	}
	String name;
	/**
	 * Mapped by Box2dLoader.int2type: 0 static, 1 kinematic, 2 dynamic; any other value makes
	 * loading throw.
	 */
	int type;
    float gravityScale;
	float massDataI;
	float angle;
	float angularDamping;
	float angularVelocity;
	float linearDamping;
    /**
     * Final and handed out directly by the getters, so a caller that changes the returned vector
     * changes this body data.
     */
    final Vector2 linearVelocity = new Vector2();
    final Vector2 position = new Vector2();
    
    boolean awake;
    boolean bullet;
    boolean fixedRotation;
    /**
     * Null means no properties; the loader then records no entry for this body.
     */
    CustomProperties properties;
    Array<FixtureData> fixtures;

    public BodyData() {
    	fixtures = new Array<FixtureData>();
    	properties = null;
    }
    public void setProperties(CustomProperties properties) {
        this.properties = properties;
    }
    public String getName() {
        return name;
    }
    public int getType() {
        return type;
    }
    public float getGravityScale() {
        return gravityScale;
    }
    public float getMassDataI() {
        return massDataI;
    }
    public float getAngle() {
        return angle;
    }
    public float getAngularDamping() {
        return angularDamping;
    }
    public float getAngularVelocity() {
        return angularVelocity;
    }
    public float getLinearDamping() {
        return linearDamping;
    }
    public Vector2 getLinearVelocity() {
        return linearVelocity;
    }
    public Vector2 getPosition() {
        return position;
    }
    public boolean isAwake() {
        return awake;
    }
    public boolean isBullet() {
        return bullet;
    }
    public boolean isFixedRotation() {
        return fixedRotation;
    }
    public Array<FixtureData> getFixtures() {
        return fixtures;
    }
    public CustomProperties getProperties() {
        return properties;
    }
 }
