/*
 * Adds a motorbike to the generic Vehicle. While building the bodies it keeps the revolute joint
 * named "bikeMoto". After the rider pose loads, it changes the collision mask of the rider's leg
 * and foot fixtures.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.jalnolia.stickman.GameHandle;

public class MotoBike extends Vehicle {

	RevoluteJoint	motoJoint;

	public MotoBike(GameHandle handle, Vector2 position) {
		super(handle, position);
	}

	@Override
	protected void initBodies() {
		super.initBodies();
		bodies.begin();
		// Scans every joint attached to every body, so the last joint named "bikeMoto" found is
		// the one kept.
		for (Body body : bodies) {
			for (int i = 0; i < body.getJointList().size; i++) {
				Joint joint = body.getJointList().get(i).joint;
				if ((customProperties.get(joint).get("Name")).equals("bikeMoto")) {
					motoJoint = (RevoluteJoint) joint;
				}
			}
		}
		bodies.end();
	}

	/**
	 * Rider body names whose fixtures get a changed collision mask in loadPose().
	 */
	String[]	reloBodyName	= { "footL", "footR", "legDownR", "legUpL", "legDownL", "legUpR" };

	@Override
	protected void loadPose() {
		// Runs after the base pose is loaded, so the named rider bodies can be looked up; names
		// with no body are skipped.
		super.loadPose();
		for (int i = 0; i < reloBodyName.length; i++) {
			Body body = role.getBody(reloBodyName[i]);
			if (body != null) {
				for (Fixture fixture : body.getFixtureList()) {
					Filter filter = fixture.getFilterData();
					// Takes the low 16 bits of the existing mask, subtracts 16 and writes the
					// result back through setFilterData so Box2D applies it.
					filter.maskBits = (short) ((fixture.getFilterData().maskBits & 0x0000ffff) - 16);
					fixture.setFilterData(filter);
				}
			}
		}
	}
}
