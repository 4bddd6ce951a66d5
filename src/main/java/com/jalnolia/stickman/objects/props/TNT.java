/*
 * Runs a TNT prop that explodes when a role, a vehicle or a fruit touches it. The contact listener
 * posts bomb to run after the physics step. bomb runs once: it plays the sound, starts a Bomb
 * animation at body0's position, and pushes every body in a 6 by 6 box outward, bursting fruit
 * instead of pushing them. Once the explosion starts, draw shows it in place of the crate and
 * removes the prop when it finishes.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.objects.Bomb;
import com.jalnolia.stickman.objects.Fruit;
import com.jalnolia.stickman.objects.Role;
import com.jalnolia.stickman.objects.Vehicle;

public class TNT extends BaseProp {

    boolean isbomb;
    Bomb bomb;
    BodyContactAdapter contactListener = new BodyContactAdapter() {
        @Override
        public void postSolve(Contact contact, Fixture fixtureA, Fixture fixtureB, ContactImpulse impulse, boolean firstIsA) {
            super.postSolve(contact, fixtureA, fixtureB, impulse, firstIsA);
            Body other;
            if (firstIsA) {
                other = fixtureB.getBody();
            } else {
                other = fixtureA.getBody();
            }
            Object userData = other.getUserData();
            if(userData!=null &&
                    (userData instanceof Role || userData instanceof Vehicle || userData instanceof Fruit)
            ){
                // Posted so that bomb's world query and impulses run outside the contact callback.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        bomb();
                    }
                });
            }
        }
    };
    /**
     * Mass used for the blast impulse is clamped between these two values.
     */
    float minMass = 0.05f;
    float maxMass = 50;
    QueryCallback blastCallback = new QueryCallback() {
        @Override
        public boolean reportFixture(Fixture fixture) {
            Body body = fixture.getBody();
            Object userData = body.getUserData();
            if (userData != null && userData instanceof Fruit) {
                ((Fruit) userData).boom();
            } else {
                tmpVector.set(body.getPosition());
                tmpVector.sub(position.x, position.y);
                float len = MathUtils.clamp(tmpVector.len(), 0.5f, 2);
                // Dividing the offset by the clamped length twice gives an outward push of 1/d for
                // distances d from 0.5 to 2, e.g. 1 at d = 1; farther bodies get d/4, e.g. 0.75 at
                // d = 3.
                tmpVector.scl(1 / len);
                tmpVector.scl(1 / len);
                tmpVector.scl(MathUtils.clamp(body.getMass(), minMass, maxMass));
                // A body of mass 2 at distance 1 gets an impulse of 1 * 2 * 5 = 10 away from the
                // centre; a body exactly at the centre gets none.
                tmpVector.scl(5);
                body.applyLinearImpulse(tmpVector, body.getPosition(), true);
            }
            return true;
        }
    };

    public TNT(GameHandle handle, Body body, String name) {
        super(handle, body, name);
        breakRaio = 0.0007f;
        addListener();
    }

    private void addListener() {
        for (Body body : bodies) {
            BodyListeners.set(body, contactListener);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(bomb!=null){
            bomb.draw(batch);
            // The prop removes itself once the explosion animation is done, so draw is where
            // cleanup happens.
            if(bomb.isFinish()){
                handle.getPropsHandle().removeProp(this);
            }
        }else {
            super.draw(batch, parentAlpha);
        }
    }

    private void bomb() {
        // Several contacts can each post a bomb call; only the first one runs.
        if(isbomb){
            return;
        }
        isbomb = true;
        handle.playSound("TNT", 1);
        position.set(getBody("body0").getPosition());
        bomb = new Bomb(position);
        // The blast covers 3 units on each side of body0's position.
        handle.getWorld().QueryAABB(blastCallback, position.x - 3, position.y - 3, position.x + 3, position.y + 3);
    }
}
