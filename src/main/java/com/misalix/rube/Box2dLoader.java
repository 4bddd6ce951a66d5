/*
 * Builds Box2D bodies and joints in a World from parsed scene data, and keeps the created objects
 * plus a map from bodies, fixtures and joints to their custom properties. load clears earlier
 * results, creates one body per BodyData in list order with an optional rotation and offset,
 * attaches that body's fixtures, and only then creates joints, which find their bodies by index in
 * the bodies list. An optional Hook is called around each body and fixture so callers can adjust
 * definitions before creation or inspect the results after. Static helpers turn each shape kind
 * and joint type into its Box2D counterpart.
 */
package com.misalix.rube;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.FrictionJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Disposable;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.box2d.ImageUtils;

import java.util.Iterator;

public class Box2dLoader implements Disposable {

    /**
     * Any value other than 0, 1 or 2 throws IllegalArgumentException, which stops load part way
     * with earlier bodies already in the world.
     */
    static BodyDef.BodyType int2type(int type) {
        switch (type) {
            case 0 : return BodyDef.BodyType.StaticBody;
            case 1 : return BodyDef.BodyType.KinematicBody;
            case 2 : return BodyDef.BodyType.DynamicBody;
            default : throw new IllegalArgumentException("unknown type");
        }
    }
    /**
     * Filled in the same order as the body data list, so a body's index here equals its index in
     * the data, which joint creation relies on.
     */
    Array<Body> bodies = new Array<Body>();
    Array<Joint> joints = new Array<Joint>();
    /**
     * Bodies and fixtures are entered only when they have properties, but every joint is entered,
     * possibly with a null value.
     */
    ArrayMap<Object, CustomProperties> customProperties = new ArrayMap<Object, CustomProperties>();
    /**
     * Optional; when null, load and createFixtures skip every callback.
     */
    Hook hook;
    public Hook getHook() {
    	return hook;
    }
    public void setHook(Hook hook) {
    	this.hook = hook;
    }
    public Array<Body> getBodies() {
    	return bodies;
    }
    public Array<Joint> getJoints() {
    	return joints;
    }
    
    /** @see Hook if you need to do something before or after body or fixture been loaded */
    public interface Hook {
    	/** called in load */
    	void init(WorldData worldData, World world);
    	/** called after @init */
    	void preLoadBody(BodyData bodyData, BodyDef box2dBodyDef);
    	/** called after {@link #preLoadBody(BodyData, BodyDef)} */
    	void postLoadBody(BodyData bodyData, Body box2dBody);
    	
    	/** called for each fixture, before it is created */
    	void preLoadFixture(FixtureData fixtureData, FixtureDef box2dFixtureDef);
    	/** called after {@link #preLoadFixture(FixtureData, FixtureDef)} */
    	void postLoadFixture(FixtureData fixtureData, Fixture box2dFixture);

    	void finished(WorldData worldData, World world, Box2dLoader loader);
    }

    /**
     * No-op Hook to extend by overriding only the callbacks needed; init stores the world and data
     * in fields so subclasses can read them in later callbacks.
     */
    public static class HookAdapter implements Hook {
    	World world;
    	WorldData worldData;
    	@Override
    	public void init(WorldData worldData, World world) {
    		this.worldData = worldData;
    		this.world = world;
		}
    	@Override
    	public void preLoadBody(BodyData bodyData, BodyDef box2dBodyDef) {
		}
    	@Override
    	public void postLoadBody(BodyData bodyData, Body box2dBody) {
		}
    	@Override
    	public void preLoadFixture(FixtureData fixtureData, FixtureDef box2dFixtureDef) {
		}
    	@Override
    	public void postLoadFixture(FixtureData fixtureData, Fixture box2dFixture) {
		}
    	@Override
    	public void finished(WorldData worldData, World world, Box2dLoader loader) {
		}
    }
    
    public Box2dLoader() {
    }
    /** see {@link #load(World, WorldData, Vector2, float)} */
    public void load(World world, WorldData worldData, Vector2 offset) {
    	// An angle of zero makes load skip the rotation step entirely.
    	load(world, worldData, offset, 0);
    }
    public void load(World world, WorldData worldData, Vector2 offset, float angle) {
    	// Only the lists are emptied; Box2D objects from an earlier load stay in the world because
    	// nothing here destroys them.
    	bodies.clear();
    	joints.clear();
    	images.clear();
        customProperties.clear();
    	Array<BodyData> bodyDataList = worldData.getBodyList();
    	// One BodyDef is reused for every body, so each field that differs per body is reset on
    	// each pass; any other field a hook changes in preLoadBody carries over to later bodies.
    	BodyDef box2dBodyDef = new BodyDef();
    	if (hook != null) {
    		hook.init(worldData, world);
    	}
    	// create bodies
        for (int i = 0, n = bodyDataList.size; i < n; i++) {
        	BodyData bodyData = bodyDataList.get(i);
        	box2dBodyDef.type = int2type(bodyData.getType());
        	box2dBodyDef.position.set(bodyData.getPosition());
        	box2dBodyDef.angle = bodyData.getAngle();
        	box2dBodyDef.bullet = bodyData.isBullet();
        	box2dBodyDef.fixedRotation = bodyData.isFixedRotation();
        	box2dBodyDef.linearDamping = bodyData.getLinearDamping();
        	box2dBodyDef.angularDamping = bodyData.getAngularDamping();
        	box2dBodyDef.linearVelocity.set(bodyData.getLinearVelocity());
        	box2dBodyDef.angularVelocity = bodyData.getAngularVelocity();
        	box2dBodyDef.gravityScale = bodyData.getGravityScale();
        	// The angle is in degrees: Vector2.rotate takes degrees, while the body angle is in
        	// radians, hence angle*PI/180. Example: 90 turns position (1,0) into about (0,1) and
        	// adds about 1.5708 to the body angle.
        	if (angle != 0) {
        		box2dBodyDef.position.rotate(angle);
        		box2dBodyDef.angle += angle * Math.PI / 180;
        	}
        	// Offset is added after rotating, so the scene turns about its own origin and is then
        	// moved as a whole.
        	box2dBodyDef.position.add(offset);
        	
        	// The hook sees the fully prepared definition, and any change it makes is used by
        	// createBody.
        	if (hook != null) {
        		hook.preLoadBody(bodyData, box2dBodyDef);
        	}
        	Body body = world.createBody(box2dBodyDef);
        	// Fixtures are created before postLoadBody, so that callback sees the body complete;
        	// the loader's own hook is passed on.
        	createFixtures(body, bodyData, hook);
        	if (hook != null) {
        		hook.postLoadBody(bodyData, body);
        	}
        	bodies.add(body);
        	if (bodyData.properties != null) {
        		customProperties.put(body, bodyData.properties);
        	}
        }
        // create joints
        Array<JointData> jointDataList = worldData.getJointList();
        // Joints come after all bodies because they look bodies up by index in the bodies list.
        for (int i = 0, n = jointDataList.size; i < n; i++) {
        	JointData jointData = jointDataList.get(i);
        	// The loader's own list is passed, so indexes in the joint data point at the bodies
        	// just created.
        	Joint joint = makeJoint(world, bodies, jointData);
        	customProperties.put(joint, jointData.properties);
        	joints.add(joint);
        }
    }
	/**
	 * The caller owns the returned shape and must dispose it; createFixtures does so right after
	 * creating the fixture. Any ShapeData kind other than circle, polygon or chain throws
	 * UnsupportedOperationException.
	 */
	public static Shape makeShape(ShapeData shapeData) {
    	if (shapeData instanceof ShapeData.Circle) {
    		ShapeData.Circle circle = (ShapeData.Circle) shapeData;
    		CircleShape shape = new CircleShape();
    		shape.setRadius(circle.radius);
    		shape.setPosition(circle.center);
    		return shape;
    	} else if (shapeData instanceof ShapeData.Polygon) {
    		ShapeData.Polygon polygon = (ShapeData.Polygon) shapeData;
    		PolygonShape shape = new PolygonShape();
    		// The separate x and y vertex arrays are combined by MathUtil.merge into the single
    		// float array PolygonShape.set takes.
    		shape.set(MathUtil.merge(polygon.getVerticesX(), polygon.getVerticesY()));
    		return shape;
    	} else if (shapeData instanceof ShapeData.Chain) {
    		ShapeData.Chain chain = (ShapeData.Chain) shapeData;
    		ChainShape shape = new ChainShape();
    		shape.createChain(MathUtil.merge(chain.getVerticesX(), chain.getVerticesY()));
    		// Ghost vertices are set only when the data has them; Box2D uses them to smooth
    		// contacts at the chain's ends.
    		if (chain.hasNextVertex()) {
    			shape.setNextVertex(chain.nextVertex);
    		}
    		if (chain.hasPrevVertex()) {
    			shape.setPrevVertex(chain.prevVertex);
    		}
    		return shape;
    	}
    	throw new UnsupportedOperationException("no support");
    }
    public void createFixtures(Body body, BodyData bodyData) {
    	// Same as the three-argument form with no hook, so no callbacks run.
    	createFixtures(body, bodyData, null);
    }
    public void createFixtures(Body body, BodyData bodyData, Hook hook) {
        Iterator<FixtureData> iter = bodyData.getFixtures().iterator();
        // One FixtureDef is reused; each field read from data is reassigned on every pass, but any
        // other field a hook sets in preLoadFixture stays for later fixtures of this body.
        FixtureDef box2dFixtureDef = new FixtureDef();
        while (iter.hasNext()) {
        	FixtureData fixtureData = iter.next();
        	// The stored density is scaled by Config.densityRatio, so the Box2D fixture's density
        	// differs from FixtureData's unless that ratio is 1.
        	box2dFixtureDef.density = fixtureData.getDensity() * Config.densityRatio;
        	box2dFixtureDef.isSensor = fixtureData.isSensor();
        	box2dFixtureDef.friction = fixtureData.getFriction();
        	box2dFixtureDef.restitution = fixtureData.getRestitution();
        	box2dFixtureDef.shape = Box2dLoader.makeShape(fixtureData.getShapeData());
        	
        	if (hook != null) {
        		hook.preLoadFixture(fixtureData, box2dFixtureDef);
        	}
        	Fixture fixture = body.createFixture(box2dFixtureDef);
        	if (hook != null) {
        		hook.postLoadFixture(fixtureData, fixture);
        	}
        	// The filter is applied after postLoadFixture, so it replaces any filter a hook set on
        	// the definition or on the fixture.
        	Filter filterData = new Filter();
        	filterData.maskBits = fixtureData.filter_maskBits;
        	filterData.categoryBits = fixtureData.filter_categoryBits;
        	filterData.groupIndex = fixtureData.filter_groupIndex;
        	fixture.setFilterData(filterData);
        	// Box2D copies the shape into the fixture, so the definition's shape is freed here; a
        	// hook must not keep using it afterwards.
        	box2dFixtureDef.shape.dispose();
        	if (fixtureData.properties != null) {
        		customProperties.put(fixture, fixtureData.properties);
        	}
        }
    }
    /**
     * Bodies are looked up by index in the given list, so it must follow the body data order; an
     * unknown type string throws RuntimeException.
     */
    public static Joint makeJoint(World world, Array<Body> bodies, JointData data) {
    	String type = data.getType();
    	if (type.equals("revolute")) {
    		RevoluteJointDef box2dJointDef = new RevoluteJointDef();
    		box2dJointDef.enableLimit = data.is("enableLimit");
    		box2dJointDef.enableMotor = data.is("enableMotor");
    		box2dJointDef.collideConnected = data.is("collideConnected");
    		box2dJointDef.bodyA = bodies.get(data.BodyAindex());
    		box2dJointDef.bodyB = bodies.get(data.BodyBindex());
    		box2dJointDef.localAnchorA.set(data.getAnchorA());
    		box2dJointDef.localAnchorB.set(data.getAnchorB());
    		// Taken from the bodies' current angles rather than from data, so the starting pose
    		// counts as zero; bodyA at 0 and bodyB at 0.5 rad give 0.5. A load angle rotates both
    		// bodies equally, leaving this difference unchanged.
    		box2dJointDef.referenceAngle = box2dJointDef.bodyB.getAngle() - box2dJointDef.bodyA.getAngle();
    		box2dJointDef.lowerAngle = data.getFloat("lowerLimit");
    		box2dJointDef.upperAngle = data.getFloat("upperLimit");
    		box2dJointDef.maxMotorTorque = data.getFloat("maxMotorTorque");
    		box2dJointDef.motorSpeed = data.getFloat("motorSpeed");
    		return world.createJoint(box2dJointDef);
    	} else if (type.equals("distance")) {
    		DistanceJointDef box2dJointDef = new DistanceJointDef();
    		box2dJointDef.bodyA = bodies.get(data.BodyAindex());
    		box2dJointDef.bodyB = bodies.get(data.BodyBindex());
    		box2dJointDef.localAnchorA.set(data.getAnchorA());
    		box2dJointDef.localAnchorB.set(data.getAnchorB());
    		// Distance joints alone pass explicit defaults of 0 when these keys are absent.
    		box2dJointDef.dampingRatio = data.getFloat("dampingRatio", 0.0f);
    		box2dJointDef.frequencyHz = data.getFloat("frequency", 0.0f);
    		box2dJointDef.length = data.getFloat("length", 0.0f);
    		box2dJointDef.collideConnected = data.is("collideConnected");
    		return world.createJoint(box2dJointDef);
    	} else if (type.equals("wheel")) {
    		WheelJointDef box2dJointDef = new WheelJointDef();
    		box2dJointDef.bodyA = bodies.get(data.BodyAindex());
    		box2dJointDef.bodyB = bodies.get(data.BodyBindex());
    		box2dJointDef.localAnchorA.set(data.getAnchorA());
    		box2dJointDef.localAnchorB.set(data.getAnchorB());
    		box2dJointDef.collideConnected = data.is("collideConnected");
    		box2dJointDef.maxMotorTorque = data.getFloat("maxMotorTorque");
    		box2dJointDef.motorSpeed = data.getFloat("motorSpeed");
    		box2dJointDef.dampingRatio = data.getFloat("dampingRatio");
    		box2dJointDef.localAxisA.set(data.getLocalAxisA());
    		box2dJointDef.frequencyHz = data.getFloat("frequency");
    		box2dJointDef.enableMotor = data.is("enableMotor");
    		return world.createJoint(box2dJointDef);
		} else if (type.equals("weld")) {
    		WeldJointDef box2dJointDef = new WeldJointDef();
    		box2dJointDef.bodyA = bodies.get(data.BodyAindex());
    		box2dJointDef.bodyB = bodies.get(data.BodyBindex());
    		box2dJointDef.localAnchorA.set(data.getAnchorA());
    		box2dJointDef.localAnchorB.set(data.getAnchorB());
    		box2dJointDef.collideConnected = data.is("collideConnected");
    		// Unlike revolute, the weld reference angle is read from the data, not from the
    		// bodies.
    		box2dJointDef.referenceAngle = data.getFloat("refAngle");
    		return world.createJoint(box2dJointDef);
		} else if (type.equals("friction")) {
    		FrictionJointDef box2dJointDef = new FrictionJointDef();
    		box2dJointDef.bodyA = bodies.get(data.BodyAindex());
    		box2dJointDef.bodyB = bodies.get(data.BodyBindex());
    		box2dJointDef.localAnchorA.set(data.getAnchorA());
    		box2dJointDef.localAnchorB.set(data.getAnchorB());
    		box2dJointDef.collideConnected = data.is("collideConnected");
    		box2dJointDef.maxForce = data.getFloat("maxForce");
    		box2dJointDef.maxTorque = data.getFloat("maxTorque");
    		return world.createJoint(box2dJointDef);
		} else if (type.equals("rope")) {
    		RopeJointDef box2dJointDef = new RopeJointDef();
    		box2dJointDef.bodyA = bodies.get(data.BodyAindex());
    		box2dJointDef.bodyB = bodies.get(data.BodyBindex());
    		box2dJointDef.localAnchorA.set(data.getAnchorA());
    		box2dJointDef.localAnchorB.set(data.getAnchorB());
    		box2dJointDef.collideConnected = data.is("collideConnected");
    		box2dJointDef.maxLength = data.getFloat("maxLength");
    		return world.createJoint(box2dJointDef);
		}
        throw new RuntimeException("no support");
    }
    @Override
    public void dispose() {
    }
	/**
	 * Cleared at the start of each load.
	 */
	Array<ImageData> images = new Array<ImageData>();
	public Array<ImageData> getImages() {
		return images;
	}
	/**
	 * Returns the live map, so callers see entries from the most recent load.
	 */
	public ArrayMap<Object, CustomProperties> getCustomProperties() {
		return customProperties;
	}
    /**
     * Unlike images, this list is not cleared by load.
     */
    Array<ImageUtils> imagesTest = new Array<ImageUtils>();
	public Array<ImageUtils> getImagesTest() {
		return imagesTest;
	}
}
