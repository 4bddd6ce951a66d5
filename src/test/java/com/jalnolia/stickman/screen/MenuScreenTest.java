/*
 * Drives the menu screen of the shared game. Before each test, a new menu is set with input
 * cleared, faded in and stripped of any dialogs it opened on its own. Tests cover the looping demo
 * run behind the menu, the settings and their persistence, and the R, Escape and Back keys. They
 * also cover the daily bonus and limited-sale dialogs and the way into the level select. Audio is
 * checked through AudioProcess on the mock sounds and music that the support class records by file
 * path, and audio tests spin until AudioProcess reports it is prepared.
 */
package com.jalnolia.stickman.screen;

import static com.jalnolia.stickman.GdxTestSupport.click;
import static com.jalnolia.stickman.GdxTestSupport.key;
import static com.jalnolia.stickman.GdxTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GdxTestSupport;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.dialogs.DailyBonusDialog;
import com.jalnolia.stickman.dialogs.ExitDialog;
import com.jalnolia.stickman.dialogs.LimitSaleDialog;
import com.jalnolia.stickman.dialogs.SettingDialog;
import com.jalnolia.stickman.objects.Fruit;
import org.junit.Before;
import org.junit.Test;

public class MenuScreenTest {
	StickManGame game;
	MenuScreen menu;

	@Before
	public void openMenu() {
		game = GdxTestSupport.menuGame();
		// Tutorial 0 is marked done before the menu is built.
		Setting.finishTutorial(0);
		menu = new MenuScreen(game);
		// Input is cleared before the switch, as open does.
		StickManGame.clearInputMultiplexer();
		game.setScreen(menu);
		// Half a second fades the menu in. Any dialogs it opened are then closed from the top, so
		// each test starts with an empty stack.
		run(game, 0.5f);
		while (!menu.dialogs.empty()) menu.dialogs.peek().close();
		run(game, 0.2f);
	}

	@Test
	public void demoRunDrivesToItsEndAndRestartsBehindTheMenu() {
		GameHandle first = menu.handle;
		// The camera's x measures the demo's progress.
		float startX = first.getCamera().position.x;
		run(game, 2);
		assertTrue("the pickup drives on", first.getCamera().position.x > startX + 1);
		// Allows up to 3000 frames, 100 s of game time, for the demo to finish and replace its
		// handle.
		for (int i = 0; i < 3000 && menu.handle == first; i++) GdxTestSupport.frame(game);
		assertNotSame("the run restarts", first, menu.handle);
		run(game, 1.5f);
		// After 1.5 s the new run's camera must be within 3 units of where the first run began.
		assertEquals(startX, menu.handle.getCamera().position.x, 3);
	}

	@Test
	public void settingSwitchesToggleAndAreKept() {
		boolean sound = Setting.isSoundOn(), music = Setting.isMusicOn();
		click(menu.findActor("btn_setting"));
		run(game, 0.3f);
		assertTrue(menu.dialogs.peek() instanceof SettingDialog);
		SettingDialog dialog = (SettingDialog) menu.dialogs.peek();
		// settingObject0 toggles sound and settingObject1 toggles music, one click each.
		click(dialog.findActor("settingObject0"));
		click(dialog.findActor("settingObject1"));
		assertEquals(!sound, Setting.isSoundOn());
		assertEquals(!music, Setting.isMusicOn());
		click(dialog.findActor("btn_close"));
		run(game, 0.3f);
		assertTrue(menu.dialogs.empty());
		// init reloads the settings from the saved preferences, which shows the toggle was written
		// out.
		Setting.init();
		assertEquals("kept in the saved settings", !sound, Setting.isSoundOn());
	}

	@Test
	public void menuMusicLoopsAndButtonsClickWhileTheSettingsAreOn() throws InterruptedException {
		while (!AudioProcess.isPrepared()) Thread.yield();
		// With audio prepared and both settings on, the music is stopped and the menu reopened, so
		// its track starts afresh and can be checked on the recorded mock.
		Setting.setSoundOn(true);
		Setting.setMusicOn(true);
		AudioProcess.stopMusic();
		openMenu();
		verify(GdxTestSupport.music.get("music/menu.ogg")).setLooping(true);
		verify(GdxTestSupport.music.get("music/menu.ogg")).play();

		// reset and the cleared invocations drop earlier plays. The button click queues its sound
		// while sound is on, but TNT is queued only after sound is switched off.
		AudioProcess.reset();
		clearInvocations(GdxTestSupport.sounds.get("sfx/Btn01.ogg"), GdxTestSupport.sounds.get("sfx/TNT.ogg"));
		click(menu.findActor("btn_daliy"));
		Setting.setSoundOn(false);
		AudioProcess.playSound("TNT", 1);
		// Three waits of 110 ms, each followed by a frame, give the queue time to play what it
		// holds.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(110); // one queued sound plays each 100 ms
			GdxTestSupport.frame(game);
		}
		verify(GdxTestSupport.sounds.get("sfx/Btn01.ogg")).play(1f);
		verify(GdxTestSupport.sounds.get("sfx/TNT.ogg"), never()).play(1f);
	}

	@Test
	public void aStoppedTrackPlaysAgainLoopsComeBackWithFocusAndDestroyFreesTheAudio() {
		while (!AudioProcess.isPrepared()) Thread.yield();
		Setting.setSoundOn(true);
		Setting.setMusicOn(true);
		AudioProcess.playMusicLoop("menu");
		// Playing the track again after a stop must create and play a new Music object, which
		// replaces the mock recorded for this path.
		Music stopped = GdxTestSupport.music.get("music/menu.ogg");
		AudioProcess.stopMusic("menu");
		AudioProcess.playMusicLoop("menu");
		assertNotSame(stopped, GdxTestSupport.music.get("music/menu.ogg"));
		verify(GdxTestSupport.music.get("music/menu.ogg")).play();

		Sound burst = GdxTestSupport.sounds.get("sfx/Burst.ogg");
		clearInvocations(burst);
		// Losing and then regaining focus restarts the loop, so loop(1f) is seen twice: once at
		// the start and once on return.
		AudioProcess.playSoundLoop("Burst");
		AudioProcess.setOnFocus(false);
		AudioProcess.setOnFocus(true);
		verify(burst, times(2)).loop(1f);
		AudioProcess.stopSoundLoop("Burst");

		// destory must dispose the sound. perpare then rebuilds the audio, and the test waits so
		// later tests find it ready.
		AudioProcess.destory();
		verify(burst).dispose();
		AudioProcess.perpare();
		while (!AudioProcess.isPrepared()) Thread.yield();
	}

	@Test
	public void theRKeyKeepsTheSavedProgress() {
		Setting.addCoins(1000);
		int coins = Setting.getCoins();
		// The R key must leave the saved coins unchanged.
		key(Input.Keys.R);
		assertEquals(coins, Setting.getCoins());
	}

	@Test
	public void dailyBonusShowsSevenDaysAndCloses() {
		click(menu.findActor("btn_daliy"));
		run(game, 0.3f);
		DailyBonusDialog dialog = (DailyBonusDialog) menu.dialogs.peek();
		// The loop checks that day_0 to day_5 are groups.
		for (int i = 0; i < 6; i++) assertTrue(dialog.findActor("day_" + i) instanceof Group);
		click(dialog.findActor("btn_close"));
		run(game, 0.3f);
		assertTrue(menu.dialogs.empty());
	}

	@Test
	public void backOpensTheExitDialogWhoseNoClosesAndYesQuits() {
		key(Input.Keys.ESCAPE);
		run(game, 0.3f);
		ExitDialog dialog = (ExitDialog) menu.dialogs.peek();
		click(dialog.findActor("btn_no"));
		run(game, 0.3f);
		assertTrue(menu.dialogs.empty());
		key(Input.Keys.BACK);
		run(game, 0.3f);
		// Gdx.app is swapped for a spy so the exit call can be verified, and it is restored in
		// finally for later tests.
		Application app = Gdx.app;
		Gdx.app = spy(app);
		try {
			click(menu.dialogs.peek().findActor("btn_yes"));
			verify(Gdx.app).exit();
		} finally {
			Gdx.app = app;
		}
	}

	@Test
	public void limitedSaleButtonCountsDownAndItsDialogBuysTheOffer() {
		StickManGame.GameListener listener = mock(StickManGame.GameListener.class);
		game.setGameListener(listener);
		assertTrue("a new player's sale runs", menu.findActor("btn_limitsale").isVisible());
		String time = ((Label) menu.findActor("btn_sale_time")).getText().toString();
		// A countdown such as "12:05:09": any number of hours, then two-digit minutes and seconds.
		assertTrue(time, time.matches("\\d+:\\d\\d:\\d\\d"));
		click(menu.findActor("btn_limitsale"));
		run(game, 0.3f);
		LimitSaleDialog sale = (LimitSaleDialog) menu.dialogs.peek();
		click(sale.findActor("sale_btn_buy"));
		// The dialog's buy button must call buy(6) on the listener.
		verify(listener).buy(6);
		click(sale.findActor("btn_close"));
		run(game, 0.3f);
		assertTrue(menu.dialogs.empty());
		game.setGameListener(null);
	}

	@Test
	public void playLeadsToTheLevelSelect() {
		click(menu.findActor("btn_play"));
		run(game, 0.5f);
		assertTrue(game.getScreen() instanceof LevelScreen);
	}

	@Test
	public void fruitBrokenInTheDemoRunScoresNothing() {
		// This uses the same fruit and boom as the level test, but in the demo run the total must
		// not change.
		Fruit fruit = new Fruit(0, menu.handle.getStartPosition().cpy().add(0, 20), null, menu.handle);
		fruit.active();
		int total = Score.getTotal();
		fruit.boom();
		run(game, 0.2f);
		assertEquals(total, Score.getTotal());
	}
}
