/*
 * Bike vehicle that, after the base Vehicle builds its bodies, finds the two foot bodies and the
 * revolute joint named bikeMoto, then drives that joint from the vehicle speed on each update.
 * joinVehicle hands the feet to the rider, and loadPose changes the collision masks of the rider's
 * leg and foot fixtures.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.jalnolia.stickman.GameHandle;

public class Bike extends Vehicle {

    /**
     * Rider body names whose fixtures get the changed collision mask in loadPose.
     */
    String[] reloBodyName = new String[]{"footL", "footR", "legDownR", "legUpL", "legDownL", "legUpR"};

    RevoluteJoint motoJoint;
    Body footBodyR;
    Body footBodyL;

    public Bike(GameHandle gh, Vector2 startPos) {
        super(gh, startPos);
    }

    @Override
    protected void initBodies() {
        super.initBodies();

        bodies.begin();
        // Each body gets light damping and the shared contact listener, and bodies are told apart
        // by their Name custom property.
        for(Body body: bodies) {
            body.setLinearDamping(0.1f);
            BodyListeners.set(body, contactListener);
            String bodyname = (String) customProperties.get(body).get("Name");
            if(bodyname.contains("footBodyL")) {
                footBodyL = body;
            }else if(bodyname.contains("footBodyR")) {
                footBodyR = body;
            }else {
                // Only bodies that are not feet are searched for the motor joint; update needs one
                // joint named bikeMoto to have been found.
                for(int i=0;i<body.getJointList().size;i++) {
                    Joint join = body.getJointList().get(i).joint;
                    if(((String) customProperties.get(join).get("Name")).equals("bikeMoto")) {
                        motoJoint = (RevoluteJoint) join;
                    }
                }
            }
        }
        bodies.end();
    }

    @Override
    public void clear() {
        super.clear();
        footBodyL = null;
        footBodyR = null;
    }

    @Override
    public void joinVehicle() {
        // Passes the feet right first, then left, together with the vehicle body the rider
        // attaches to.
        role.joinVehicle(footBodyR, footBodyL, vehicleBody);
    }

    @Override
    protected void loadPose() {
        super.loadPose();

        for(int i=0;i<reloBodyName.length;i++) {
            Body body = role.getBody(reloBodyName[i]);
            if(body != null) {
                for(Fixture f: body.getFixtureList()) {
                    Filter filter = f.getFilterData();
                    // Subtracting 16 clears the 0x0010 bit of the mask when that bit is set, so
                    // 0xFFFF becomes 0xFFEF and these parts stop colliding with that category. The
                    // bit must be set beforehand, and each call subtracts 16 again.
                    filter.maskBits = (short) ((f.getFilterData().maskBits & 0xffff) - 16);
                    f.setFilterData(filter);
                }
            }
        }
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        // Motor speed is 1.5 times the speed, capped at 15, with its sign opposite to the x
        // direction: moving right at 4 gives -6, and at 12 gives -15.
        if(info.getVelocity().x < 0) {
            motoJoint.setMotorSpeed(MathUtils.clamp(info.getVelocity().len() * 1.5f, 0, 15.0f));
        }else {
            motoJoint.setMotorSpeed(-MathUtils.clamp(info.getVelocity().len() * 1.5f, 0, 15.0f));
        }
    }
}
