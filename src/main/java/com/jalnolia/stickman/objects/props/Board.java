/*
 * A breakable board. After each solved contact on one of its bodies, every joint on that body is
 * tested with checkJoint and broken if the test passes. Breaking a joint sets a flag. The next
 * update then limits bodies left with no joints to colliding with category 0x0001, which keeps
 * filter changes out of the contact callback.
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

public class Board extends BaseProp {
	BodyContactAdapter contactListener = new BodyContactAdapter(){
            @Override
            public void postSolve(Contact contact, Fixture a, Fixture b, ContactImpulse impulse, boolean fixtureA) {
                    super.postSolve(contact, a, b, impulse, fixtureA);
                    Body body = null;
                    // The body taken here is the board's own, a's when fixtureA is true, so the
                    // joints of the board part that was hit are the ones checked.
                    if(fixtureA){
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
	boolean updateMaskBits;
	public Board(GameHandle handle, Body body, String name) {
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
		// The flag is only read in the next update, so every joint broken in one step is handled
		// by a single filter pass.
		updateMaskBits = true;
		super.breakJoint(joint);
	}
	private void removeColli(Body body) {
		// Only bodies with no joints left get the reduced mask; parts still joined keep their
		// collisions. With mask 0x0001, Box2D lets a fixture collide only with fixtures whose
		// category bits include bit 1.
		if(body.getJointList().size < 1){
			for(Fixture fixture : body.getFixtureList()){
                            Filter filter = fixture.getFilterData();
                            filter.maskBits = 0x0001;
                            fixture.setFilterData(filter);
			}
		}
	}
}
