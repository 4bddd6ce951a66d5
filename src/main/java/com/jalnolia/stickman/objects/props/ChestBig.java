/*
 * A large breakable chest. After each solved contact on one of its bodies, every joint on that
 * body is checked with checkJoint and broken if the check passes. A broken joint sets a flag. The
 * next update then cuts bodies held by at most one joint down to colliding with category 0x0001,
 * which keeps the filter change out of the contact callback.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.jalnolia.stickman.GameHandle;

public class ChestBig extends BaseProp {
	BodyContactAdapter contactListener = new BodyContactAdapter(){
		public void postSolve(Contact contact, Fixture a, Fixture b, ContactImpulse impulse, boolean fixtureA) {
			super.postSolve(contact, a, b, impulse, fixtureA);
			Body body = null;
			if(fixtureA){
				// The chest's own body is used, a's when fixtureA is true, so only joints on the
				// part that was hit are checked.
				body = a.getBody();
			}
			else{
				body = b.getBody();
			}
			if(body != null){
                for(int i=0;i<body.getJointList().size;i++){
                    if(checkJoint(body.getJointList().get(i).joint, body)){
                        breakJoint(body.getJointList().get(i).joint);
                    }
                }
			}
		}
	};
	boolean updateMaskBits = false;
	public ChestBig(GameHandle handle, Body body, String name) {
		super(handle, body, name);
		// Replaces the 3.0 that the BaseProp constructor sets.
		breakRaio = 0.6f;
		addListener();
	}
	private void addListener() {
		for(Body body : bodies){
			BodyListeners.set(body, contactListener);
		}
	}
	@Override
	public void update(float delta) {
		super.update(delta);
		if(updateMaskBits){
			updateMaskBits = false;
			for(Body body : bodies){
				removeColli(body);
			}
		}
	}
	@Override
	public void breakJoint(Joint joint) {
		super.breakJoint(joint);
		// The flag is set after the base call. It is read only in the next update, so the order
		// inside this method does not matter.
		updateMaskBits = true;
	}
	private void removeColli(Body body) {
		// A body with fewer than two joints, that is at most one, gets the reduced mask, while a
		// body still held by two or more keeps its filter.
		if(body.getJointList().size < 2){
			for(Fixture fixture : body.getFixtureList()){
				Filter filter = fixture.getFilterData();
				filter.maskBits = 0x0001;
				fixture.setFilterData(filter);
			}
		}
	}
}
