/*
 * Pooled blood spray that follows a physics body. setData tints and starts a particle effect,
 * update aims and moves the emitters each frame and reports whether the effect is still alive, and
 * draw renders it only after update has placed it on screen.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Pool;
import com.jalnolia.utils.CameraUtil;

public class BloodEffect implements Pool.Poolable {

	Body body;
	public ParticleEffect particleEffect;
	Color color = new Color();
	float rotation;

	boolean draw;

	public void setData(Body body, ParticleEffect particleEffect, float rotation, Color color) {
		this.body = body;
		this.color.set(color);
		this.particleEffect = particleEffect;
		this.rotation = rotation;

		// Only the first emitter is tinted, and only the red, green and blue of its first colour
		// stop.
		float[] clrs = particleEffect.getEmitters().first().getTint().getColors();
		clrs[0] = color.r;
		clrs[1] = color.g;
		clrs[2] = color.b;

		this.particleEffect.start();
	}

	/**
	 * @return has alive
	 */
	public boolean update() {
		if (particleEffect.isComplete())
			return false;
		else {
			for (ParticleEmitter emitter : particleEffect.getEmitters()) {
				// The high angle range spans 45 degrees either side of rotation, and the low angle
				// is rotation itself.
				emitter.getAngle().setHighMax(rotation - 45);
				emitter.getAngle().setHighMin(rotation + 45);
				emitter.getAngle().setLow(rotation);
				if (body != null) {
					emitter.setPosition(body.getPosition().x, body.getPosition().y);
					// An emitter outside CameraUtil.LEFT to RIGHT ends the effect early by
					// returning false, as if it had finished.
					if (emitter.getX() < CameraUtil.LEFT || emitter.getX() > CameraUtil.RIGHT) {
						draw = false;
						return false;
					}
					draw = true;
				} else {
					// With no body, the emitter is parked at (100, 100) and the draw flag keeps
					// its last value.
					emitter.setPosition(100, 100);
				}
			}
		}
		return true;
	}

	@Override
	public void reset() {
		// color and draw are left as they are; setData overwrites color on reuse.
		body = null;
		particleEffect = null;
		rotation = 0;
	}

	public void draw(Batch batch, float parentAlpha) {
		if (draw)
			particleEffect.draw(batch, parentAlpha);
	}
}
