/*
 * Adds a pickup truck to the generic Vehicle. While building the bodies it adds damping and the
 * contact listener, and it finds the body whose name contains "smoke". It then draws a looping
 * smoke animation at that body while driveState is 1.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.utils.DeviceUtil;

public class PickUp extends Vehicle {
	Body			smokeBody;
	AnimationActor	smoke;

	public PickUp(GameHandle handle, Vector2 position) {
		super(handle, position);
	}

	@Override
	protected void initBodies() {
		super.initBodies();
		bodies.begin();
		// The loop stops at the first body whose name contains "smoke", so damping and the
		// listener are applied only up to that body.
		for (Body body : bodies) {
			body.setLinearDamping(0.1f);
			BodyListeners.set(body, contactListener);
			String name = (String) customProperties.get(body).get("Name");
			if (name.contains("smoke")) {
				smokeBody = body;
				initSmoke();
				break;
			}
		}
		bodies.end();
	}

	private void initSmoke() {
		// On devices DeviceUtil rates as poor, smoke stays null, so draw() never shows it.
		if (DeviceUtil.isPoor()) {
			return;
		}
		smoke = new AnimationActor("pika_yan.json");
		smoke.setAnimation("smoke", true);
	}

	@Override
	public void draw(Batch batch, float deltaTime) {
		super.draw(batch, deltaTime);
		if (driveState == 1 && smoke != null) {
			Vector2 pos = smokeBody.getPosition();
			// Box2D angles are in radians, and the actor takes degrees.
			smoke.setRotation((float) (smokeBody.getAngle() * 180f / Math.PI));
			smoke.setPosition(pos.x, pos.y);
			smoke.draw(batch, deltaTime);
		}
	}
}
