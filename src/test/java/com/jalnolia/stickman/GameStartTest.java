/*
 * Boots a new game through the shared headless support and steps it one frame at a time from its
 * loading screen until the menu appears. It then checks that loading took about five seconds of
 * game time and that the fonts, atlases, smoke effect and all eleven car entries are in place.
 */
package com.jalnolia.stickman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.loader.CarDataLoader;
import com.jalnolia.stickman.screen.LoadScreen;
import com.jalnolia.stickman.screen.MenuScreen;
import org.junit.Test;

public class GameStartTest {
	@Test
	public void loadingScreenLoadsEverythingThenOpensTheMenuAfterFiveSeconds() {
		StickManGame game = GdxTestSupport.create();
		assertTrue(game.getScreen() instanceof LoadScreen);
		float time = 0;
		// Each frame adds the fixed 1/30 s, and the 10 s cap ends the loop if the loading screen
		// never gives way.
		while (game.getScreen() instanceof LoadScreen && time < 10) {
			GdxTestSupport.frame(game);
			time += GdxTestSupport.FRAME;
		}
		assertTrue(game.getScreen() instanceof MenuScreen);
		// At 30 frames a second this window admits about frames 150 to 155.
		assertTrue("the loading screen stays 5 s", time >= 5 && time < 5.2f);
		for (int i = 0; i < Asset.FONT_NAME.length; i++) assertNotNull(Asset.FONT_NAME[i], Asset.instance.fonts[i]);
		assertNotNull(Asset.instance.ui.findRegion("white"));
		assertNotNull(Asset.instance.game.findRegion("forest_ground"));
		assertNotNull(Asset.instance.bgEffect.findRegion("yun1"));
		assertNotNull(Asset.instance.smoke);
		assertEquals(11, CarDataLoader.carDatas.size);
	}
}
