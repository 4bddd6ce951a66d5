/*
 * Runs a saw blade prop that can slide back and forth, loops a sound while on screen, kills roles
 * and bursts fruit it touches, and can be knocked off by a hard hit. A "distance" property makes
 * it reverse its velocity every distance/speed seconds. A "crashable" property adds a spark
 * animation, and it enables checkJoint, which on a strong enough hit makes the saw dynamic, pushes
 * it, narrows its collision filter and detaches its contact listeners. Position tracking is turned
 * on only when the saw moves or can crash.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.graphics.g2d.Batch;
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
import com.jalnolia.stickman.objects.AnimationActor;
import com.jalnolia.stickman.objects.Fruit;
import com.jalnolia.stickman.objects.Role;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.MathUtil;

public class Saw extends BaseProp {
    boolean playSound = false;
    float moveTime = 0;
    Vector2 oldForce = new Vector2();
    float distance;
    boolean move = false;
    boolean broken = false;
    float stateTime = 0;
    AnimationActor fireActor;
    boolean crashable;
    BodyContactAdapter contactListener = new BodyContactAdapter() {
        @Override
        public void postSolve(Contact contact, Fixture fixtureA, Fixture fixtureB, ContactImpulse impulse, boolean firstIsA) {
            super.postSolve(contact, fixtureA, fixtureB, impulse, firstIsA);
            // Largest normal impulse divided by step time, giving the force compared with 30000 in
            // checkJoint.
            float averForce = MathUtil.max(impulse.getNormalImpulses()) / WorldConfig.WORLD_STEPTIME;
            if (crashable) {
                checkJoint(averForce);
            }
            Body other;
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


    public Saw(GameHandle handle, Body body, String name) {
        super(handle, body, name);
        // A still saw that cannot crash keeps the position it was built with, and update does not
        // refresh it.
        updatePosition = false;
        Vector2 lineVelocity = body.getLinearVelocity();
        Object distance = handle.getScene().getProperties(body).get("distance");
        if (distance != null) {
            this.distance = (float) distance;
            move = true;
            // e.g. a distance of 4 at speed 2 flips the velocity every 2 seconds.
            moveTime = this.distance / lineVelocity.len();
            bodies.get(0).setLinearVelocity(lineVelocity);
            updatePosition = true;
        }

        Object crash = handle.getScene().getProperties(body).get("crashable");
        if (crash != null) {
            this.crashable = (boolean) crash;
            if (crashable) {
                updatePosition = true;
                // The spark animation exists only on crashable saws; draw skips it when it is
                // null.
                fireActor = new AnimationActor("huohua.json");
            }
        }
        bodies.get(0).setAngularVelocity(body.getAngularVelocity());
        addListener();
    }

    private void addListener() {
        for (Body body : bodies) {
            BodyListeners.set(body, contactListener);
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (updatePosition) {
            position.set(bodies.get(0).getPosition());
        }
        stateTime += delta;
        // The timer resets on each flip, so each leg lasts moveTime.
        if(move && stateTime>=moveTime){
            stateTime = 0;
            Vector2 lineVelocity = bodies.get(0).getLinearVelocity();
            lineVelocity.scl(-1);
            bodies.get(0).setLinearVelocity(lineVelocity);
        }
        if(handle.getState()== GameHandle.GameState.gaming && !playSound){
            // The loop starts only while the saw is at least 5 units inside both camera edges and
            // the game is in the gaming state; playSoundLoop must report success before playSound
            // is set, e.g. with edges at 0 and 20 it can start for x in [5, 15].
            if (position.x >= CameraUtil.LEFT + 5 && position.x <= CameraUtil.RIGHT - 5) {
                if(handle.playSoundLoop("Saw")){
                    playSound = true;
                }
            }
        }
        if(playSound){
            // Stops as soon as the saw leaves that inner band, so it can start again when it comes
            // back in.
            if (position.x > CameraUtil.RIGHT - 5 || position.x < CameraUtil.LEFT + 5) {
                playSound = false;
                handle.stopSoundLoop("Saw");
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (position.x > CameraUtil.LEFT || position.x < CameraUtil.RIGHT) {
            super.draw(batch, parentAlpha);
        }
        if (fireActor != null) {
            fireActor.draw(batch, 1);
        }
    }

    private void checkJoint(float averForce) {

        if (averForce > 30000 && VehicleConfig.CARID>4) {
            if (fireActor != null) {
                fireActor.setAnimation("animation", false);
                // The sparks are placed at the saw's tracked position when the hit happens.
                fireActor.setPosition(position.x, position.y);
            }
            oldForce.set(tmpVector);
            if(handle.vehicle.info.getVelocity().x<0) {
                oldForce.y = -2000;
            }else {
                oldForce.y = 2000;
            }
            // x is kept within [2000, 20000], and y is ±2000 following the vehicle's travel
            // direction.
            oldForce.x = MathUtils.clamp(oldForce.x, 2000, 20000);
            broken = true;
            // Type and filter changes are posted because postSolve runs inside the world step.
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
            // With the listeners cleared, later contacts no longer call postSolve, so this block
            // runs at most once even though broken is never checked.
            for (int i = 0; i < bodies.size; i++) {
                BodyListeners.set(bodies.get(i), null);
            }
        }
    }

    private void removeColli(Body body) {
        for (Fixture fixture : body.getFixtureList()) {
            Filter data = fixture.getFilterData();
            // Leaves each fixture colliding only with category bit 1.
            data.maskBits = 1;
            fixture.setFilterData(data);
        }
    }

    @Override
    protected void initBodies() {

    }
}
