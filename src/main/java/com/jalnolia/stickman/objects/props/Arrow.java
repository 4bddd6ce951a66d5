/*
 * A physics arrow loaded from the arrow data file at a given point, which makes any Fruit its body
 * touches call boom. fire places the arrow and pushes it. update watches its body and, once the
 * body leaves the camera's horizontal bounds, tells the listener so the owner can drop the arrow,
 * then clears it. A listener must be set before that happens.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.misalix.rube.Drawer;
import com.misalix.rube.JsonLoader;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.objects.Fruit;
import com.jalnolia.stickman.objects.GameObject;
import com.jalnolia.utils.CameraUtil;

public class Arrow extends GameObject{
	ArrowListener listener;
	Vector2 position = new Vector2();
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
			// The user data is read from the other fixture's body, which is b's when the arrow's
			// own fixture is a.
			Object userData = body.getUserData();
			if(userData != null && userData instanceof Fruit){
				Fruit fruit = (Fruit) userData;
				fruit.boom();
			}
		}
	};
	public Arrow(GameHandle handle, Vector2 pos) {
		super(handle);
		position.set(pos);
		data = JsonLoader.load("data/props/" + "arrow" + ".json");
		drawer = new Drawer();
		load(data, pos, 0);
		addListener();
	}
	private void addListener() {
		for(Body body : bodies){
			BodyListeners.set(body, contactListener);
		}
	}
	@Override
	protected void initBodies() {
		super.initBodies();
		// A gravity scale of 1 lets the fired arrow fall in an arc.
		bodies.get(0).setGravityScale(1);
	}
	@Override
	public void update(float delta) {
		super.update(delta);
		tmpVector.set(bodies.get(0).getPosition());
		if(tmpVector.x > CameraUtil.RIGHT || tmpVector.x < CameraUtil.LEFT){
			listener.reset(this);
			reset();
		}
	}
	private void reset() {
		clear();
	}
	public void setListener(ArrowListener listener) {
		this.listener = listener;
	}
	public void fire(Vector2 vector, float rotation) {
		handle.playSound("Bow", 1.0f);
		// The direction is first scaled to length 20 and then by 300, so the force always has
		// magnitude 6000 whatever the distance. For example, (3,4) becomes (12,16) and then
		// (3600,4800).
		vector.scl(20f/vector.len());
		// The arrow is placed 0.34 above its stored position, the same offset Bow uses for its own
		// body.
		bodies.get(0).setTransform(position.x, position.y + 0.34f, rotation);
		vector.scl(300.0f);
		bodies.get(0).applyForceToCenter(vector, true);
	}
	public interface ArrowListener{
		public void reset(Arrow arrow);
	}
}
