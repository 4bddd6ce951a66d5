/*
 * Exercises the level select, garage, store and achievement screens on the shared game, which
 * freshPlayer resets, and checks the saved settings afterwards. Screens are opened through open,
 * which fades them in. Dialogs are read from each screen's dialog stack, and the top ones are
 * closed before anything below them is clicked. The test that attaches a mock listener and sets
 * the ad flag undoes both, since the game is reused.
 */
package com.jalnolia.stickman.screen;

import static com.jalnolia.stickman.GdxTestSupport.click;
import static com.jalnolia.stickman.GdxTestSupport.dialog;
import static com.jalnolia.stickman.GdxTestSupport.open;
import static com.jalnolia.stickman.GdxTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnolia.stickman.GdxTestSupport;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.dialogs.CoinConfirmDalog;
import com.jalnolia.stickman.dialogs.ConfirmDialog;
import com.jalnolia.stickman.dialogs.StoreDialog;
import com.jalnolia.stickman.loader.CarDataLoader;
import com.jalnolia.utils.Tutorial;
import org.junit.Before;
import org.junit.Test;

public class LevelGarageTest {
	StickManGame game;

	@Before
	public void freshPlayer() {
		game = GdxTestSupport.freshPlayer();
	}

	@Test
	public void onlyUnlockedLevelsOpenTheGarageAndBackReturnsToTheMenu() {
		LevelScreen levels = open(game, new LevelScreen(game));
		// Level 1 is still locked for a fresh player, so clicking it leaves the level screen in
		// place.
		click(levels.findActor("levelObject_1"));
		run(game, 0.5f);
		assertSame("level 2 is locked", levels, game.getScreen());
		click(levels.findActor("levelObject_0"));
		run(game, 0.5f);
		assertTrue(game.getScreen() instanceof GarageScreen);
		assertEquals(0, Config.levelId);

		levels = open(game, new LevelScreen(game));
		click(levels.findActor("btn_back"));
		run(game, 0.5f);
		assertTrue(game.getScreen() instanceof MenuScreen);
	}

	@Test
	public void failCountsAreKeptAndTheSecondLevelTypeOpensAfterTheLastLevelOfTheFirst() {
		// One fail recorded for indices 0 and 3 reads back as 1.
		Setting.addFailTime(0, 3);
		assertEquals(1, Setting.getFailTime(0, 3));
		// Level 0 of the second type stays locked until the last level of the first type, index
		// LEVEL_NUMS - 1, is unlocked.
		assertFalse(Setting.levelUnlockable(1, 0));
		Setting.unLockLevel(Constant.LEVEL_NUMS - 1);
		assertTrue(Setting.levelUnlockable(1, 0));
	}

	@Test
	public void anInterruptedTutorialLeavesNoTouchThatEndsTheNextOne() {
		LevelScreen levels = open(game, new LevelScreen(game));
		Tutorial tutorial = game.getTutorial();
		// An interrupted weak tutorial must leave no pending touch behind. Tutorial 12 then waits
		// on level 0, and a click on level 1 must not finish it.
		tutorial.addTutorialWeak(11, levels.getStage(), 400, 240);
		tutorial.interruptTutorial();
		tutorial.addTutorial(12, levels.findActor("levelObject_0"), levels.getStage());
		click(levels.findActor("levelObject_1"));
		assertFalse(Setting.isTutorialFinished(12));
		// The tutorial is interrupted again so the shared game carries no open tutorial into later
		// tests.
		tutorial.interruptTutorial();
	}

	@Test
	public void aCarIsBoughtWithCoinsAndUpgradedOrTheStoreOpens() {
		GarageScreen garage = open(game, new GarageScreen(game));
		click(garage.findActor("btn_select_right"));
		run(game, 0.5f);
		// The right arrow has selected car 1, and its purchase price is read from the loaded car
		// data.
		int cost = CarDataLoader.carDatas.get(1).get(1).cost[0];
		click(garage.findActor("btn_start"));
		run(game, 0.3f);
		// The store opens on top, and every dialog is then closed so the garage can take clicks
		// again.
		assertNotNull("too few coins open the store", dialog(garage.dialogs, StoreDialog.class));
		while (!garage.dialogs.empty()) garage.dialogs.peek().close();
		run(game, 0.3f);

		// The balance is set to exactly the price plus 5000, so 5000 remains after buying. update
		// refreshes the garage for the new balance.
		Setting.addCoins(cost + 5000 - Setting.getCoins());
		garage.update();
		click(garage.findActor("btn_start"));
		assertTrue(Setting.isCarUnLocked(1));
		assertEquals(5000, Setting.getCoins());

		Group oil = garage.findActor("OilUpgrade");
		// The oil upgrade price comes from the car data, and buying it raises car 1's upgrade at
		// index 1 to level 2.
		int upgrade = CarDataLoader.carDatas.get(1).get(2).cost[1];
		click(oil.findActor("btn_coin"));
		assertEquals(2, Setting.getCarLevel(1, 1));
		assertEquals(5000 - upgrade, Setting.getCoins());
		TextureRegionDrawable pip = (TextureRegionDrawable) ((Image) oil.findActor("level_2")).getDrawable();
		// The second level pip must now show the DL region, checked by its texture and its x
		// position.
		assertSame(Asset.instance.ui.findRegion("DL").getTexture(), pip.getRegion().getTexture());
		assertEquals(Asset.instance.ui.findRegion("DL").getRegionX(), pip.getRegion().getRegionX());
	}

	@Test
	public void storeBuysThroughTheGameAndAVideoGrantsTwoHundredCoins() {
		StickManGame.GameListener listener = mock(StickManGame.GameListener.class);
		game.setGameListener(listener);
		// With the ad flag set, the free-coins button calls playRewarded on the launcher listener,
		// which increments rewardedPlays.
		GdxTestSupport.adReady = true;
		LevelScreen levels = open(game, new LevelScreen(game));
		click(((Group) levels.findActor("coinObject")).findActor("btn_plus"));
		run(game, 0.3f);
		// Other dialogs may be stacked over the store, so they are closed down to it before its
		// buttons are used.
		StoreDialog store = dialog(levels.dialogs, StoreDialog.class);
		while (levels.dialogs.peek() != store) levels.dialogs.peek().close();
		run(game, 0.3f);
		click(((Group) store.findActor("item_2")).findActor("btn_buy"));
		verify(listener).buy(2);

		int coins = Setting.getCoins();
		click(store.findActor("btn_free200"));
		assertEquals(1, GdxTestSupport.rewardedPlays);
		// The 200 coins are granted only when the pending action is handled, after which a coin
		// confirmation dialog is on top.
		game.handlePendingAction();
		run(game, 0.3f);
		assertTrue(levels.dialogs.peek() instanceof CoinConfirmDalog);
		assertEquals(coins + 200, Setting.getCoins());
		// Both are reset because the support class and the game are shared with later tests.
		GdxTestSupport.adReady = false;
		game.setGameListener(null);
	}

	@Test
	public void enoughKillsLetTheGiftPayItsReward() {
		LevelScreen levels = open(game, new LevelScreen(game));
		Group achieve = levels.findActor("achieveObject");
		// After 100 kills, update refreshes the achievement group. The gift then pays coins and
		// moves the achieve id to 1.
		for (int i = 0; i < 100; i++) Setting.addKill();
		levels.update();
		int coins = Setting.getCoins();
		click(achieve.findActor("gift"));
		run(game, 0.3f);
		assertTrue(levels.dialogs.peek() instanceof ConfirmDialog);
		assertFalse(coins == Setting.getCoins());
		assertEquals(1, Setting.getAchieveId());
	}
}
