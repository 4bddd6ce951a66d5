/*
 * A coil that, while inside the camera's horizontal bounds, rests for sleepTime seconds and then
 * fires for activeTime seconds, over and over. Bodies touching its "Sensor" body are gathered in
 * fireBodies by the begin and end contact callbacks. While firing, every 0.1 s each gathered body
 * is pushed away from a point 4 units above the coil with a mass-scaled force, and one of two
 * sounds plays. The tower animation is drawn only while firing. The coil's own stateTime field
 * hides the BaseProp one, and update does not call super.update.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.objects.AnimationActor;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.MyRandom;

import java.util.HashSet;

public class MagneticCoil extends BaseProp {
	OrthographicCamera camera;
	float stateTime;
	Vector2 tmpVector2 = new Vector2();
	AnimationActor actor;
	int energy = 0;
	boolean fire = false;
	int times = 2;
	float sleepTime = 2.0f;
	float activeTime = 2.0f;
	HashSet<Body> fireBodies = new HashSet<Body>();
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
			if(body != null){
				fireBodies.add(body);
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
			if(body != null){
				fireBodies.remove(body);
			}
		}
	};
	public MagneticCoil(GameHandle handle, Body body, String name) {
		super(handle, body, name);
		camera = handle.getCamera();
		actor = new AnimationActor("tower.json");
		actor.setAnimation("idle", true);
		actor.setPosition(position.x, position.y);
		BodyListeners.set(getBody("Sensor"), contactListener);
		actor.setRotation((float) (getBody("Sensor").getAngle() * 180 / Math.PI));
		// The scene's "time" property on the source body, if present, sets the rest length. It
		// must be a Float because the cast unboxes it, and it is clamped to 0.2 to 10 s, so 15
		// becomes 10.
		Object property = handle.getScene().getProperties(body).get("time");
		if(property != null){
			sleepTime = (float) property;
			sleepTime = MathUtils.clamp(sleepTime, 0.2f, 10.0f);
		}
	}
	float fireTime = 0.0f;
	float timeSpan = 0.1f;
	@Override
	public void update(float delta) {
		// Both timers keep running while off screen, so on returning, a phase that has run past
		// its length switches at once.
		stateTime += delta;
		fireTime += delta;
		if(position.x > CameraUtil.RIGHT || position.x < CameraUtil.LEFT){
			//超过摄像机
			active = false;
		}
		else{
			// The field is written directly instead of through setActive, so the bodies' active
			// states are not changed here.
			active = true;
		}
		if(active){
			if(fire){
				// No return follows the end of the firing phase, so on that frame one more push
				// can still happen if fireTime is past 0.1 s.
				if(stateTime > activeTime){
					fire = false;
					stateTime = 0;
				}
				if(fireTime > timeSpan){
					fireTime = 0.0f;
					for(Body body : fireBodies){
						fire(body);
					}
				}
			}
			else{
				if(stateTime > sleepTime){
					//停歇完成
					stateTime = 0;
					fire = true;
				}
			}
		}
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(position.x > CameraUtil.RIGHT || position.x < CameraUtil.LEFT){
			return;
		}
		super.draw(batch, parentAlpha);
		if(fire){
			actor.draw(batch, parentAlpha);
		}
	}
	private void fire(Body body) {
		tmpVector2.set(body.getPosition());
		// This gives the vector from a point 4 above the coil to the body. For example, a body at
		// (10,2) with mass 0.5 and the coil at (10,0) gives (0,-2), then (0,-1), then (0,-1000), a
		// push downward.
		tmpVector2.sub(position.x, position.y + 4);
		tmpVector2.scl(body.getMass()).scl(1000);
		// The suffix picks Magnetic_Coil_01 or Magnetic_Coil_02 when nextInt(2) yields 0 or 1.
		int i = MyRandom.getInstance().nextInt(2) + 1;
		handle.playSound("Magnetic_Coil_0" + i, 1.0f);
		body.applyForceToCenter(tmpVector2, true);
	}
	@Override
	public void reset() {
		super.reset();
		// Emptying the set means bodies gathered before the reset are not pushed afterwards.
		fireBodies.clear();
	}
}
