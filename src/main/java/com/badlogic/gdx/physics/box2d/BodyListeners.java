package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Holds each body's contact listener beside the body, and hands a world's contacts on to the
 * listener of each body involved. A World reuses the Body objects of destroyed bodies, so a body's
 * listener is dropped when the body is destroyed or its world disposed.
 */
public final class BodyListeners {
	/**
	 * Keyed by the Body object, which a World reuses. An entry left behind would reach the next
	 * body that gets the same object.
	 */
	private static final ObjectMap<Body, BodyContactListener> listeners = new ObjectMap<Body, BodyContactListener>();

	private BodyListeners() {
	}

	/**
	 * A null listener removes the entry instead of storing null.
	 */
	public static void set(Body body, BodyContactListener listener) {
		if (listener == null) {
			listeners.remove(body);
		} else {
			listeners.put(body, listener);
		}
	}

	/**
	 * Drops the listener of a body about to be destroyed, and returns the body.
	 */
	public static Body remove(Body body) {
		listeners.remove(body);
		return body;
	}

	/**
	 * Drops the listeners of every body of a world about to be disposed.
	 */
	public static void clear(World world) {
		// The bodies are copied out of the world first, then their entries are removed.
		Array<Body> bodies = new Array<Body>();
		world.getBodies(bodies);
		for (Body body : bodies) {
			listeners.remove(body);
		}
	}

	/**
	 * Does nothing for a body with no listener. firstIsA is true when fixture a belongs to body.
	 */
	public static void beginContact(Body body, Contact contact, Fixture a, Fixture b, boolean firstIsA) {
		BodyContactListener listener = listeners.get(body);
		if (listener != null) listener.beginContact(contact, a, b, firstIsA);
	}

	public static void endContact(Body body, Contact contact, Fixture a, Fixture b, boolean firstIsA) {
		BodyContactListener listener = listeners.get(body);
		if (listener != null) listener.endContact(contact, a, b, firstIsA);
	}

	public static void postSolve(Body body, Contact contact, Fixture a, Fixture b, ContactImpulse impulse, boolean firstIsA) {
		BodyContactListener listener = listeners.get(body);
		if (listener != null) listener.postSolve(contact, a, b, impulse, firstIsA);
	}
}
