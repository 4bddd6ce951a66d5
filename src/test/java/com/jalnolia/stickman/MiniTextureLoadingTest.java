package com.jalnolia.stickman;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.MiniTextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.MiniTextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import org.junit.Test;

public class MiniTextureLoadingTest {
	@Test
	public void halfSizeAtlasKeepsEveryRegionOnTheSamePartOfItsSmallerPage() {
		GdxTestSupport.init();
		TextureAtlas full = new TextureAtlas("desktop/ui.atlas");
		AssetManager manager = new AssetManager();
		manager.setLoader(Texture.class, new MiniTextureLoader(manager.getFileHandleResolver(), 0.5f));
		manager.setLoader(TextureAtlas.class, new MiniTextureAtlasLoader(manager.getFileHandleResolver(), 0.5f));
		manager.load("desktop/ui.atlas", TextureAtlas.class);
		manager.finishLoading();
		TextureAtlas small = manager.get("desktop/ui.atlas");

		AtlasRegion page = full.getRegions().first();
		assertEquals(Math.round(page.getTexture().getWidth() * 0.5f), small.getRegions().first().getTexture().getWidth());
		for (AtlasRegion region : full.getRegions()) {
			AtlasRegion scaled = small.findRegion(region.name);
			float texel = 1f / scaled.getTexture().getWidth();
			assertEquals(region.name, region.getU(), scaled.getU(), texel);
			assertEquals(region.name, region.getV2(), scaled.getV2(), 1f / scaled.getTexture().getHeight());
			assertEquals(region.name, region.originalWidth * 0.5f, scaled.originalWidth, 1);
		}
		int[] split = small.findRegion("daliy_bg0").findValue("split");
		assertEquals(15, split[0]);
		manager.dispose();
	}
}
