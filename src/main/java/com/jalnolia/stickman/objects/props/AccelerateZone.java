/*
 * A zone prop that forces the handle's vehicle to accelerate along the zone's first body angle for
 * as long as one of its bodies touches the zone. It also draws itself with a pulsing transparency.
 * Contact callbacks are registered on every body in the constructor, and they start and stop the
 * forced acceleration. The accelerate flag makes the sound play once on entry instead of on every
 * contact.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.utils.CameraUtil;

public class AccelerateZone extends BaseProp {
	boolean plus;
	float alpha = 1.0f;
	Color color = new Color();
	boolean accelerate = false;
	BodyContactAdapter contactListener = new BodyContactAdapter(){
		@Override
		public void beginContact(Contact contact, Fixture a, Fixture b, boolean fixtureA) {
			super.beginContact(contact, a, b, fixtureA);
			Body body = null;
			if(fixtureA){
				body = b.getBody();
			}
			else{
				body = a.getBody();
			}
			if(handle.vehicle.contains(body)){
				handle.vehicle.setForceAccelerate(true, bodies.get(0).getAngle());
				if(!accelerate){
					accelerate = true;
					handle.playSound("Accelerate", 1.0f);
				}
			}
		}
		@Override
		public void endContact(Contact contact, Fixture a, Fixture b, boolean fixtureA) {
			super.endContact(contact, a, b, fixtureA);
			Body body = null;
			if(fixtureA){
				body = b.getBody();
			}
			else{
				body = a.getBody();
			}
			// Any ending contact clears the flag, even one from a body outside the vehicle, so the
			// next vehicle contact plays the sound again.
			accelerate = false;
			if(body != null && handle.vehicle.contains(body)){
				handle.vehicle.setForceAccelerate(false, 0);
			}
		}
	};
	public AccelerateZone(GameHandle handle, Body body, String name) {
		super(handle, body, name);
		addListener();
	}
	private void addListener() {
		for(Body body : bodies){
			BodyListeners.set(body, contactListener);
		}
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Outside the camera's horizontal bounds nothing is drawn, and the fade also pauses
		// because alpha only changes further down.
		if(position.x < CameraUtil.LEFT || position.x > CameraUtil.RIGHT){
			return;
		}
		batch.setColor(color);
		super.draw(batch, parentAlpha);
		batch.setColor(1,1,1,1);
		// Alpha moves by 0.05 per drawn frame between 0 and 1, so one fade out and back takes
		// about 40 frames. The colour is set after drawing, so it takes effect on the next frame.
		if(plus){
			if(alpha >= 1){
				alpha = 1;
				plus = false;
			}
			else{
				alpha += 0.05f;
			}
		}
		else{
			if(alpha <= 0){
				alpha = 0;
				plus = true;
			}
			else{
				alpha -= 0.05f;
			}
		}
		if(alpha < 0.0f){
			alpha = 0;
		}
		else if(alpha > 1.0f){
			alpha = 1.0f;
		}
		color.set(1,1,1,alpha);
	}
}
