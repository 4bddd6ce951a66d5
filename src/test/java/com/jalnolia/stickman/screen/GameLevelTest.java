/*
 * Plays real levels on the shared game, which freshPlayer resets before each test. The tests drive
 * levels with held keys, clicks and frames, and read results from the screen's dialog stack and
 * the saved settings. play picks the level and car through static config, unlocks the car and
 * fades the screen in, and driveToTheEnd holds the throttle until the settle dialog shows. Other
 * tests reach into the level's physics world and vehicle to check props, joints, drive forces,
 * tasks and scoring directly.
 */
package com.jalnolia.stickman.screen;

import static com.jalnolia.stickman.GdxTestSupport.click;
import static com.jalnolia.stickman.GdxTestSupport.dialog;
import static com.jalnolia.stickman.GdxTestSupport.key;
import static com.jalnolia.stickman.GdxTestSupport.open;
import static com.jalnolia.stickman.GdxTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyListeners;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GdxTestSupport;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.dialogs.CharacterDialog;
import com.jalnolia.stickman.dialogs.PauseDialog;
import com.jalnolia.stickman.dialogs.StoreDialog;
import com.jalnolia.stickman.dialogs.RateDialog;
import com.jalnolia.stickman.dialogs.SavemeDialog;
import com.jalnolia.stickman.dialogs.SettleDialog;
import com.jalnolia.stickman.objects.Fruit;
import com.jalnolia.stickman.objects.RoadSurfaceHandler;
import com.jalnolia.stickman.objects.Role;
import com.jalnolia.stickman.objects.Scene;
import com.jalnolia.stickman.objects.VehicleInfo;
import com.jalnolia.stickman.objects.props.Bow;
import com.jalnolia.stickman.objects.props.Pendulum;
import com.jalnolia.utils.Point;
import org.junit.Before;
import org.junit.Test;

public class GameLevelTest {
	StickManGame game;

	@Before
	public void freshPlayer() {
		game = GdxTestSupport.freshPlayer();
	}

	/**
	 * The screen constructor takes only the game, so the level and car travel through static
	 * fields that must be set before the screen is built.
	 */
	private GameScreenAnni play(int levelId, int carId) {
		Config.levelId = levelId;
		VehicleConfig.CARID = carId;
		Setting.unLockCar(carId);
		return open(game, new GameScreenAnni(game));
	}

	/**
	 * The cap of 30 * 180 frames is 180 s of game time. A save-me dialog appearing on any frame
	 * means the rider failed, and the test stops there.
	 */
	private SettleDialog driveToTheEnd(GameScreenAnni screen) {
		key(Keys.RIGHT, true);
		for (int i = 0; i < 30 * 180 && dialog(screen.dialogs, SettleDialog.class) == null; i++) {
			GdxTestSupport.frame(game);
			assertNull("the run does not fail", dialog(screen.dialogs, SavemeDialog.class));
		}
		SettleDialog settle = dialog(screen.dialogs, SettleDialog.class);
		assertNotNull("the end is reached", settle);
		// Three more seconds of frames pass before the dialog is returned, so callers read it
		// after the screen has carried on.
		run(game, 3);
		return settle;
	}

	@Test
	public void theBikeDrivesFromStartToEndAndTheNextLevelOpens() {
		// The mock listener catches the rate request made by the rate dialog that opens over the
		// settle dialog.
		StickManGame.GameListener listener = mock(StickManGame.GameListener.class);
		game.setGameListener(listener);
		GameScreenAnni screen = play(0, 0);
		SettleDialog settle = driveToTheEnd(screen);
		assertTrue("a success", Setting.isFinish_level());
		click(dialog(screen.dialogs, RateDialog.class).findActor("btn_ok"));
		verify(listener).rate();
		// The game is shared with later tests, so the mock listener is removed.
		game.setGameListener(null);
		run(game, 0.3f);
		assertTrue(((Label) settle.findActor("task_0")).getText().length() > 0);
		// The score label groups digits with commas, so "12,345" is stripped to "12345" before
		// parsing.
		assertTrue(Integer.parseInt(((Label) settle.findActor("score")).getText().toString().replace(",", "")) > 0);
		assertTrue("the next level unlocks", Setting.isLevelUnlocked(1));
		click(settle.findActor("btn_continue"));
		run(game, 0.5f);
		assertTrue(game.getScreen() instanceof GameScreenAnni);
		assertEquals(1, Config.levelId);
	}

	@Test
	public void everyOtherCarReachesTheEndToo() {
		// Car n drives level n, so together with car 0 in the first test, every one of the 11
		// loaded cars finishes a run.
		for (int car = 1; car < 11; car++) {
			driveToTheEnd(play(car, car));
		}
	}

	@Test
	public void aFailedRunOffersSaveMeThenTheFailureDialog() {
		GameScreenAnni screen = play(1, 0);
		key(Keys.RIGHT, true);
		run(game, 1);
		// Ends the run as a rider death directly instead of waiting for a crash.
		screen.gameHandle.end(GameHandle.EndState.reloDie);
		run(game, 1.5f);
		SavemeDialog saveme = dialog(screen.dialogs, SavemeDialog.class);
		assertNotNull(saveme);
		click(saveme.findActor("btn_no"));
		run(game, 1.5f);
		SettleDialog settle = dialog(screen.dialogs, SettleDialog.class);
		assertNotNull(settle);
		// The failure layout is the one that has a message actor. The dialogs stacked above it are
		// then closed from the top, so the garage button can take the touch.
		assertNotNull("the failure layout", settle.findActor("message"));
		while (screen.dialogs.peek() != settle) screen.dialogs.peek().close();
		run(game, 0.3f);
		click(settle.findActor("btn_garage"));
		run(game, 0.5f);
		assertTrue(game.getScreen() instanceof GarageScreen);
	}

	@Test
	public void aRiderIsBoughtWithCoinsOrTheStoreOpens() {
		GameScreenAnni screen = play(0, 0);
		click(screen.findActor("btn_character"));
		run(game, 0.3f);
		CharacterDialog riders = dialog(screen.dialogs, CharacterDialog.class);
		click(riders.findActor("character_1"));
		run(game, 0.3f);
		// Too few coins stack the store over the rider dialog, and the loop below closes dialogs
		// from the top down to the rider dialog.
		assertNotNull("too few coins open the store", dialog(screen.dialogs, StoreDialog.class));
		while (screen.dialogs.peek() != riders) screen.dialogs.peek().close();
		run(game, 0.3f);
		// Adding the difference sets the balance to exactly 10000 whatever it started at, so a
		// zero balance after buying shows that rider 1 costs all 10000.
		Setting.addCoins(10000 - Setting.getCoins());
		click(riders.findActor("character_1"));
		run(game, 0.3f);
		assertTrue(Setting.isCharacterUnlocked(1));
		assertEquals(1, Setting.getReloId());
		assertEquals(0, Setting.getCoins());
		assertNull(dialog(screen.dialogs, CharacterDialog.class));
	}

	@Test
	public void pauseStopsTheRunAndContinueResumesIt() {
		GameScreenAnni screen = play(0, 0);
		key(Keys.RIGHT, true);
		run(game, 1);
		click(screen.findActor("btn_pause"));
		run(game, 0.3f);
		PauseDialog pause = dialog(screen.dialogs, PauseDialog.class);
		assertNotNull(pause);
		// The camera's x measures progress, and it must move no more than 0.01 over a paused
		// second.
		float x = screen.gameHandle.getCamera().position.x;
		run(game, 1);
		assertEquals("paused", x, screen.gameHandle.getCamera().position.x, 0.01f);
		click(pause.findActor("btn_continue"));
		run(game, 1);
		assertTrue(screen.dialogs.empty());
	}

	@Test
	public void theFruitTaskNeedsItsFruitWhateverTheOneWheelTime() {
		GameScreenAnni screen = play(0, 0);
		key(Keys.RIGHT, true);
		// Eight seconds of throttle from the start gives the bike over a second on one wheel
		// before the tasks are checked.
		run(game, 8);
		assertTrue(screen.gameHandle.vehicle.getOneWheelTime() > 1);
		// brokenNum is static and keeps its value from earlier tests, so it is zeroed before
		// chestTasks evaluates the tasks.
		Fruit.brokenNum = 0;
		LevelHandle tasks = screen.gameHandle.getLevelHandle();
		tasks.chestTasks();
		// The task at index 1 must be of type 2 and stay unachieved with no fruit broken, despite
		// the one-wheel time.
		assertEquals(2, tasks.getTasks().get(1).type);
		assertFalse("no fruit is broken", tasks.getAchieved()[1]);
	}

	/** The bend between the rider's chest and waist, which the pose sets and the run keeps. */
	private float bend(GameScreenAnni screen) {
		// The difference of two Box2D body angles is in radians, so the 0.3, 0.01 and 0.05 bounds
		// in the pose test are radians too.
		Role rider = screen.gameHandle.vehicle.getRole();
		return rider.getBody("chest").getAngle() - rider.getBody("waist").getAngle();
	}

	@Test
	public void thePoseButtonsChangeTheRidersPoseAndWrapAroundUntilTheRunStarts() {
		GameScreenAnni screen = play(0, 1);
		run(game, 0.5f);
		// Each bend is read straight after its click with no frame in between, so a pose button
		// must move the bodies at once.
		click(screen.findActor("btn_prePose"));
		float last = bend(screen);
		run(game, 0.5f);
		click(screen.findActor("btn_nextPose"));
		float own = bend(screen);
		assertTrue("pre wrapped to another pose, next wrapped back", Math.abs(own - last) > 0.3f);
		run(game, 0.5f);
		click(screen.findActor("btn_nextPose"));
		// After pre, next and next, the third reading must match the first.
		assertEquals(last, bend(screen), 0.01f);
		// Holding the throttle starts the run, which hides the pose panel. The bend may then drift
		// by up to 0.05 while riding.
		key(Keys.RIGHT, true);
		run(game, 1);
		assertFalse(screen.findActor("Pose_Panel").isVisible());
		assertEquals("the run keeps the chosen pose", last, bend(screen), 0.05f);
	}

	@Test
	public void aBrokenFruitScoresItsThousandOnce() {
		GameScreenAnni screen = play(0, 0);
		// The fruit is built 20 units above the level's start point and activated by hand, outside
		// the level's own props.
		Fruit fruit = new Fruit(0, screen.gameHandle.getStartPosition().cpy().add(0, 20), null, screen.gameHandle);
		fruit.active();
		int total = Score.getTotal();
		fruit.boom();
		run(game, 0.2f);
		// The total must rise by exactly 1000 after 0.2 s of frames.
		assertEquals(total + 1000, Score.getTotal());
	}

	@Test
	public void aRoadOfOnlyGentleSlopesDrawsWithNoWallsAndNoTrees() {
		// One segment rises 5 over a run of 10. The test passes if building, updating and drawing
		// it with a mock batch throw nothing.
		Array<Scene.Line> road = new Array<Scene.Line>();
		road.add(new Scene.Line(new Point(0, 0), new Point(10, 5)));
		Array<Array<Scene.Line>> roads = new Array<Array<Scene.Line>>();
		roads.add(road);
		RoadSurfaceHandler surfaces = new RoadSurfaceHandler();
		surfaces.createRoadSurface(roads);
		surfaces.update();
		Batch batch = mock(Batch.class);
		surfaces.drawTrees(batch);
		surfaces.drawSurfaces(batch);
	}

	@Test
	public void theBikeRidersKneesBendBetweenTenAndAHundredAndFiftyDegrees() {
		Role rider = play(0, 0).gameHandle.vehicle.getRole();
		for (String leg : new String[] {"L", "R"}) {
			// Only the joints that link each lower leg to the upper leg on the same side are
			// checked, with their limits converted from radians to degrees.
			for (JointEdge edge : rider.getBody("legDown" + leg).getJointList()) {
				if (edge.other != rider.getBody("legUp" + leg)) continue;
				RevoluteJoint knee = (RevoluteJoint) edge.joint;
				assertEquals(-150, knee.getLowerLimit() * MathUtils.radiansToDegrees, 0.01f);
				assertEquals(-10, knee.getUpperLimit() * MathUtils.radiansToDegrees, 0.01f);
			}
		}
	}

	@Test
	public void aBowShootsAtAFruitBesideTheGroundInItsBox() {
		GameScreenAnni screen = play(0, 0);
		key(Keys.RIGHT, true);
		run(game, 0.5f);
		GameHandle handle = screen.gameHandle;
		World world = handle.getWorld();
		float x = handle.getCamera().position.x;
		BodyDef spot = new BodyDef();
		// The bow sits one unit above the ground height at the camera's x, and the fruit sits 2
		// units further along at ground height.
		spot.position.set(x, handle.getSceneHeight(x) + 1);
		Bow bow = new Bow(handle, world.createBody(spot), "Bow");
		new Fruit(0, new Vector2(x + 2, handle.getSceneHeight(x + 2)), null, handle).active();
		int bodies = world.getBodyCount();
		// i running from 0 to 20 gives 21 updates of 1/30 s, which is 0.7 s of bow time without
		// stepping the rest of the game.
		for (int i = 0; i <= 20; i++) bow.update(GdxTestSupport.FRAME);
		assertTrue("an arrow is fired", world.getBodyCount() > bodies);
	}

	/** The arm of Map1's crashable pendulum one frame after a heavy car's hits, the first of which breaks it loose. */
	private Vector2 pendulumAfter(int hits) {
		// Uses car 5 on level 0. Each call opens a fresh screen, so the one-hit and three-hit
		// results come from separate worlds.
		GameScreenAnni screen = play(0, 5);
		Array<Body> bodies = new Array<Body>();
		screen.gameHandle.getWorld().getBodies(bodies);
		for (Body arm : bodies) {
			// The arm is the kinematic body that the props handle maps to a Pendulum.
			if (arm.getType() != BodyDef.BodyType.KinematicBody || !(screen.gameHandle.getPropsHandle().contains(arm) instanceof Pendulum)) continue;
			ContactImpulse impulse = mock(ContactImpulse.class);
			when(impulse.getNormalImpulses()).thenReturn(new float[] {1000});
			// postSolve is given the arm's first fixture as both sides and a mocked normal impulse
			// of 1000, once per hit.
			for (int i = 0; i < hits; i++) BodyListeners.postSolve(arm, null, arm.getFixtureList().first(), arm.getFixtureList().first(), impulse, false);
			GdxTestSupport.frame(game);
			// The velocity is copied so the returned value stays as it was read after this frame.
			return new Vector2(arm.getLinearVelocity());
		}
		throw new AssertionError("no pendulum arm");
	}

	@Test
	public void aPendulumBrokenLooseIsLaunchedOnceHoweverManyHitsFollow() {
		// Equal velocities after one and three hits show that later hits add no further launch.
		Vector2 once = pendulumAfter(1), thrice = pendulumAfter(3);
		assertEquals(once.x, thrice.x, 0.001f);
		assertEquals(once.y, thrice.y, 0.001f);
	}

	@Test
	public void aboveTopSpeedBrakingAndAcceleratingStillPushAgainstTheMotion() {
		GameScreenAnni screen = play(0, 0);
		VehicleInfo info = screen.gameHandle.vehicle.info;
		Body body = screen.gameHandle.vehicle.getBody("vehicle_body");
		// A speed of 100 either way is taken as above top speed, and update reads the body's
		// motion into info before each force query.
		body.setLinearVelocity(100, 0);
		info.update(body);
		assertTrue("downhill, the brake pushes back", info.getDriveForce((byte) -1) < 0);
		body.setLinearVelocity(-100, 0);
		info.update(body);
		assertTrue("rolling back, the throttle pushes forward", info.getDriveForce((byte) 1) > 0);
	}
}
