/*
 * Vehicle with two weapon bodies that show looping animations while driving, plus a looping Burst
 * sound between accelerate and coast. initBodies runs the base setup, then finds the weapon bodies
 * by name and builds the animations. draw pins each animation to its weapon's position and
 * rotation, and breakJoint drops an animation once its weapon comes loose.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.utils.DeviceUtil;

public class Tank extends Vehicle {
    Body weaponBody1, weaponBody2;
    AnimationActor anni1, anni2;
    public Tank(GameHandle handle, Vector2 position) {
        super(handle, position);
    }

    @Override
    protected void initBodies() {
        super.initBodies();
        bodies.begin();
        for (Body body : bodies) {
        	// Every body gets light linear damping and the vehicle's contact listener.
        	body.setLinearDamping(0.1f);
            BodyListeners.set(body, contactListener);
            String name = (String) customProperties.get(body).get("Name");
            // Matching is by substring, so any name containing weapon1 or weapon2 counts, and a
            // later match overwrites an earlier one.
            if (name.contains("weapon1")) {
                weaponBody1 = body;
            } else if (name.contains("weapon2")) {
                weaponBody2 = body;
            }
        }
        bodies.end();
        initAnni();
    }

    /** 初始化动画 **/
    private void initAnni() {
        // On poor devices both animations stay null, which draw checks before use.
        if (DeviceUtil.isPoor()) {
            return;
        }
        anni1 = new AnimationActor("tank_huo.json", 1.5f);
        anni1.setAnimation("animation", true);
        anni2 = new AnimationActor("tank_dian.json");
        anni2.setAnimation("animation", true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (driveState == 1) {
            if (anni1 != null) {
                Vector2 wp = weaponBody1.getPosition();
                anni1.setPosition(wp.x, wp.y);
                // Animations draw only while driveState is 1; the body angle in radians is
                // converted to degrees for setRotation.
                anni1.setRotation((float) (180f * weaponBody1.getAngle() / Math.PI));
                anni1.draw(batch, parentAlpha);
            }
            if (anni2 != null) {
                Vector2 wp = weaponBody2.getPosition();
                anni2.setPosition(wp.x, wp.y);
                anni2.setRotation((float) (180f * weaponBody2.getAngle() / Math.PI));
                anni2.draw(batch, parentAlpha);
            }
        }
    }

    @Override
    public void breakJoint(Joint joint) {
        super.breakJoint(joint);
        Body body1 = joint.getBodyA();
        Body body2 = joint.getBodyB();
        // Once any joint touching a weapon body breaks, that weapon's animation is set to null and
        // is not drawn again.
        if (body1 == weaponBody1 || body2 == weaponBody1) {
            anni1 = null;
        }
        if (body1 == weaponBody2 || body2 == weaponBody2) {
            anni2 = null;
        }
    }

    @Override
    public void accelerate() {
        super.accelerate();
        // accelerate starts the Burst loop and coast stops it, so the sound lasts from one call to
        // the other.
        AudioProcess.playSoundLoop("Burst");
    }

	@Override
	public void coast() {
		super.coast();
        AudioProcess.stopSoundLoop("Burst");
	}
}
