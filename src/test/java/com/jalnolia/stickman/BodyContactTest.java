/*
 * Checks that BodyListeners passes each contact to the listener of every body involved. Two
 * overlapping balls each get begin with their own fixture first, and moving them apart gives end.
 * Once a body is destroyed and its Body object is handed out again, its old listener receives
 * nothing.
 */
package com.jalnolia.stickman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import org.junit.Test;

public class BodyContactTest {
	static class Recorder extends BodyContactAdapter {
		final List<String> calls = new ArrayList<String>();
		final Body own;

		Recorder(Body own) {
			this.own = own;
		}

		@Override
		public void beginContact(Contact contact, Fixture a, Fixture b, boolean firstIsA) {
			// firstIsA picks the fixture that belongs to the listener's body, so "true" means the
			// contact was routed from that body's side.
			calls.add("begin " + ((firstIsA ? a : b).getBody() == own));
		}

		@Override
		public void endContact(Contact contact, Fixture a, Fixture b, boolean firstIsA) {
			calls.add("end " + ((firstIsA ? a : b).getBody() == own));
		}
	}

	private static Body ball(World world, float x, BodyDef.BodyType type) {
		BodyDef def = new BodyDef();
		def.type = type;
		def.position.set(x, 500);
		// Zero gravity keeps the balls in place, so only the moves the test makes start or end a
		// contact.
		def.gravityScale = 0;
		Body body = world.createBody(def);
		CircleShape shape = new CircleShape();
		shape.setRadius(0.5f);
		body.createFixture(shape, 1);
		shape.dispose();
		return body;
	}

	@Test
	public void contactsReachEachBodysOwnListenerAndNoneAfterItsBodyIsDestroyed() {
		StickManGame game = GdxTestSupport.menuGame();
		GameHandle handle = new GameHandleMenu(game);
		handle.loadGame();
		handle.removeRunnable.run();
		World world = handle.getWorld();
		Body a = ball(world, 1000, BodyDef.BodyType.DynamicBody);
		// The centres are 0.5 apart and each radius is 0.5, so the circles overlap from the first
		// step.
		Body b = ball(world, 1000.5f, BodyDef.BodyType.StaticBody);
		Recorder ra = new Recorder(a), rb = new Recorder(b);
		BodyListeners.set(a, ra);
		BodyListeners.set(b, rb);
		world.step(1 / 60f, 6, 2);
		assertEquals("[begin true]", ra.calls.toString());
		assertEquals("[begin true]", rb.calls.toString());

		// Ten units apart, the balls no longer touch, so the next step ends the contact for both
		// listeners.
		a.setTransform(1010, 500, 0);
		world.step(1 / 60f, 6, 2);
		assertEquals("[begin true, end true]", ra.calls.toString());
		assertEquals("[begin true, end true]", rb.calls.toString());

		// remove queues the body, and running removeRunnable destroys it before the next body is
		// created.
		handle.remove(a);
		handle.removeRunnable.run();
		Body reused = ball(world, 1000.2f, BodyDef.BodyType.DynamicBody);
		assertSame("the world hands the destroyed body's object out again", a, reused);
		world.step(1 / 60f, 6, 2);
		// The reused body at 1000.2 overlaps b, but ra gets no new call, which shows its listener
		// was dropped with the destroyed body; rb still gets begin.
		assertEquals("[begin true, end true]", ra.calls.toString());
		assertEquals("[begin true, end true, begin true]", rb.calls.toString());
		handle.dispose();
	}
}
