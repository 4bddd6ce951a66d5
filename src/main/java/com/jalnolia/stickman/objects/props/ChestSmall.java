/*
 * A small breakable chest. After each solved contact on one of its bodies, every joint on that
 * body is passed to checkJoint and broken if the check passes. Any break sets a flag. The next
 * update then limits each body with at most one joint to colliding with category 0x0001, so
 * filters are never changed inside the contact callback.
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

public class ChestSmall extends BaseProp {
	BodyContactAdapter contactListener = new BodyContactAdapter(){
		public void postSolve(Contact contact, Fixture a, Fixture b, ContactImpulse impulse, boolean fixtureA) {
			super.postSolve(contact, a, b, impulse, fixtureA);
			Body body = null;
			if(fixtureA){
				// The chest's own body is used, a's when fixtureA is true, so only joints on the
				// part that was struck are checked.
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
	public ChestSmall(GameHandle handle, Body body, String name) {
		super(handle, body, name);
		// This sets the break ratio to 2.0, instead of the 3.0 from the BaseProp constructor and
		// the 0.6 used by ChestBig and Board.
		breakRaio = 2.0f;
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
		// Setting the flag here puts the filter pass off to the next update, where all joints
		// broken in one step are handled together.
		updateMaskBits = true;
	}
	private void removeColli(Body body) {
		// A body that still has two or more joints keeps its filter; a body with one or none gets
		// mask 0x0001.
		if(body.getJointList().size < 2){
			for(Fixture fixture : body.getFixtureList()){
				Filter filter = fixture.getFilterData();
				filter.maskBits = 0x0001;
				fixture.setFilterData(filter);
			}
		}
	}
}
