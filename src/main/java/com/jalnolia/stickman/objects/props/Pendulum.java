/*
 * Runs a pendulum prop whose contacts kill roles and burst fruit, and which can be knocked loose
 * by a hard hit. Every body gets the same contact listener; after each solved contact it turns the
 * largest normal impulse into a force. When the prop is crashable, checkJoint compares that force
 * with a threshold. On the first hit above it, the body is made dynamic, pushed, and given a
 * narrowed collision filter on a later runnable.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.config.WorldConfig;
import com.jalnolia.stickman.objects.Fruit;
import com.jalnolia.stickman.objects.Role;
import com.jalnolia.utils.MathUtil;

public class Pendulum extends BaseProp {

    boolean broken;
    final Vector2 oldForce = new Vector2();
    boolean crashable;
    BodyContactAdapter contactListener = new BodyContactAdapter() {
        @Override
        public void postSolve(Contact contact, Fixture fixtureA, Fixture fixtureB, ContactImpulse impulse, boolean firstIsA) {
            super.postSolve(contact, fixtureA, fixtureB, impulse, firstIsA);
            // Impulse divided by step time gives force, e.g. an impulse of 500 over a step of 0.01
            // gives 50000, which passes the 40000 check in checkJoint.
            float averForce = MathUtil.max(impulse.getNormalImpulses()) / WorldConfig.WORLD_STEPTIME;
            if (crashable) {
                checkJoint(averForce);
            }
            Body other;
            // firstIsA tells which fixture belongs to this prop; the other one is the body that
            // was hit.
            if (firstIsA) {
                other = fixtureB.getBody();
            } else {
                other = fixtureA.getBody();
            }
            Object obj = other.getUserData();
            if (obj != null) {
                if (obj instanceof Fruit) {
                    ((Fruit) obj).boom();
                } else if (obj instanceof Role) {
                    ((Role) obj).roleDie(other);
                }
            }
        }
    };

    public Pendulum(GameHandle handle, Body body, String name) {
        super(handle, body, name);
        // Carries the swing speed of the given body over to the first managed body.
        bodies.get(0).setAngularVelocity(body.getAngularVelocity());
        addListener();
        Object crashable = handle.getScene().getProperties(body).get("crashable");
        // Stays false when the scene sets no "crashable" property.
        if (crashable != null) {
            this.crashable = (boolean) crashable;
        }
    }

    private void addListener() {
        for (Body body : bodies) {
            BodyListeners.set(body, contactListener);
        }
    }

    private void checkJoint(float averForce) {

        // broken makes this fire at most once, and only when the force and the car id both pass
        // their thresholds.
        if (!broken && averForce > 40000 && VehicleConfig.CARID > 4) {
            oldForce.set(tmpVector);
            // x is kept within [2000, 20000], and y is set to ±2000 following the sign of the
            // vehicle's x velocity.
            oldForce.x = MathUtils.clamp(oldForce.x, 2000, 20000);
            if (handle.vehicle.info.getVelocity().x < 0) {
                oldForce.y = -2000;
            } else {
                oldForce.y = 2000;
            }
            broken = true;
            // Deferred because postSolve runs inside the world step, when Box2D does not allow
            // body type or filter changes.
            handle.postRunnable(new Runnable() {
                @Override
                public void run() {
                    bodies.get(0).setType(BodyDef.BodyType.DynamicBody);
                    bodies.get(0).applyForceToCenter(oldForce, true);
                    for (Body body : bodies) {
                        removeColli(body);
                    }
                }
            });
        }
    }


    private void removeColli(Body body) {
        for (Fixture fixture : body.getFixtureList()) {
            Filter data = fixture.getFilterData();
            // Each fixture now collides only with category bit 1.
            data.maskBits = 1;
            fixture.setFilterData(data);
        }
    }

    @Override
    protected void initBodies() {

    }
}
