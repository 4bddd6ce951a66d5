/*
 * Makes a prop that destroys fruit on touch: all of its bodies share one contact listener, which
 * calls boom on a Fruit held as user data by the other body at contact start.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.objects.Fruit;

public class Thorns extends BaseProp {
    public Thorns(GameHandle handle, Body body, String name) {
        super(handle, body, name);
        // Field initializers run after super returns, so contactListener is already set when
        // bodies are registered here.
        addListener();
    }

    BodyContactAdapter contactListener = new BodyContactAdapter() {
        @Override
        public void beginContact(Contact contact, Fixture fixtureA, Fixture fixtureB, boolean isA) {
            super.beginContact(contact, fixtureA, fixtureB, isA);
            // Take the body on the other side of the contact
            Body other;
            // When isA is true, fixtureB is taken; otherwise fixtureA.
            if (isA) other = fixtureB.getBody();
            else other = fixtureA.getBody();
            if (other != null) {
                Object object = other.getUserData();
                // Bodies without Fruit user data are ignored.
                if (object != null && object instanceof Fruit) {
                    Fruit fruit = (Fruit) object;
                    fruit.boom();
                }
            }
        }
    };

    private void addListener() {
        // bodies comes from BaseProp; each gets the same listener.
        for (Body body : bodies) {
            BodyListeners.set(body, contactListener);
        }
    }
}
