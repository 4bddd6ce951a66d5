/*
 * Declares the four contact callbacks a body receives (begin, end, pre-solve and post-solve), each
 * passed the contact, two fixtures and a firstIsA flag.
 */
package com.badlogic.gdx.physics.box2d;

public interface BodyContactListener

{


	public void preSolve (Contact contact, Fixture a, Fixture b, Manifold manifold, boolean firstIsA);


	public void postSolve (Contact contact, Fixture a, Fixture b, ContactImpulse contactImpulse, boolean firstIsA);


	public void beginContact(Contact contact, Fixture a, Fixture b, boolean firstIsA);


	public void endContact(Contact contact, Fixture a, Fixture b, boolean firstIsA);


}
