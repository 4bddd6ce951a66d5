/*
 * Checks two asset-loading paths against the shared mock GL. The first test loads an atlas and a
 * font at full size directly, then loads them again through an AssetManager whose texture and
 * atlas loaders take a 0.5 factor, recording the width passed to each texture upload. The scaled
 * pages must upload half the pixels yet report, and map regions, glyphs and splits in, full-size
 * units. The second test loads two font assets through a manager, disposes them through it and
 * loads them again, expecting new font objects.
 */
package com.jalnolia.stickman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doNothing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.MiniTextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.MiniTextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.IntArray;
import com.jalnolia.stickman.audio.Asset;
import com.jalnolia.stickman.audio.BitmapFontAsset;
import com.jalnolia.stickman.audio.LabelStyleAsset;
import org.junit.Test;

public class MiniTextureLoadingTest {
	@Test
	public void halfSizePagesUploadHalfThePixelsWhileRegionsGlyphsAndSplitsKeepTheirFullSizeUnits() {
		// init installs the stub GL that both tests rely on, so each test works when run alone.
		GdxTestSupport.init();
		// These are loaded before the upload recorder is attached, so their full-size uploads are
		// not counted.
		TextureAtlas full = new TextureAtlas("desktop/ui.atlas");
		BitmapFont fullFont = new BitmapFont(Gdx.files.internal("font/font_normal.fnt"));
		IntArray uploadedWidths = new IntArray();
		// glTexImage2D takes target, level and internal format first, then width, so argument 3 is
		// the uploaded width.
		doAnswer(call -> {
			uploadedWidths.add(call.<Integer>getArgument(3));
			return null;
		}).when(Gdx.gl)
				.glTexImage2D(anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), any());
		AssetManager manager = new AssetManager();
		// A font loads its page textures through the manager as Texture assets, so the 0.5 factor
		// reaches the font as well.
		manager.setLoader(Texture.class, new MiniTextureLoader(manager.getFileHandleResolver(), 0.5f));
		manager.setLoader(TextureAtlas.class, new MiniTextureAtlasLoader(manager.getFileHandleResolver(), 0.5f));
		manager.load("desktop/ui.atlas", TextureAtlas.class);
		manager.load("font/font_normal.fnt", BitmapFont.class);
		try {
			manager.finishLoading();
		} finally {
			// The stub GL is shared with every later test, so the recorder is replaced even when
			// loading throws.
			doNothing().when(Gdx.gl)
					.glTexImage2D(anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), any());
		}
		TextureAtlas small = manager.get("desktop/ui.atlas");

		Texture page = small.getTextures().first();
		// For example, a 1024-wide page reports 1024 here while its recorded upload is 512.
		assertEquals(full.getTextures().first().getWidth(), page.getWidth());
		assertEquals(page.getWidth() / 2, uploadedWidths.first());
		for (AtlasRegion region : full.getRegions()) {
			AtlasRegion scaled = small.findRegion(region.name);
			// With zero tolerance: halving both the page and the pixel bounds leaves each UV
			// fraction unchanged.
			assertArrayEquals(region.name, new float[] {region.getU(), region.getV(), region.getU2(), region.getV2()},
					new float[] {scaled.getU(), scaled.getV(), scaled.getU2(), scaled.getV2()}, 0);
			assertEquals(region.name, region.getRegionWidth(), scaled.getRegionWidth());
			assertEquals(region.name, region.originalHeight, scaled.originalHeight);
		}
		// The nine-patch split values stay at 30 on each side instead of being halved.
		assertArrayEquals(new int[] {30, 30, 30, 30}, small.findRegion("daliy_bg0").findValue("split"));
		Glyph glyph = fullFont.getData().getGlyph('A');
		Glyph scaledGlyph = manager.<BitmapFont>get("font/font_normal.fnt").getData().getGlyph('A');
		assertArrayEquals(new float[] {glyph.u, glyph.v, glyph.u2, glyph.v2, glyph.width},
				new float[] {scaledGlyph.u, scaledGlyph.v, scaledGlyph.u2, scaledGlyph.v2, scaledGlyph.width}, 0);
		manager.dispose();
	}

	/**
	 * finished reads its results from the manager, so it runs only after finishLoading has
	 * completed every queued asset.
	 */
	private static void load(AssetManager manager, Asset... assets) {
		for (Asset asset : assets) asset.loading(manager);
		manager.finishLoading();
		for (Asset asset : assets) asset.finished(manager);
	}

	@Test
	public void fontsDisposedThroughTheManagerAreLoadedAfresh() {
		GdxTestSupport.init();
		AssetManager manager = new AssetManager();
		BitmapFontAsset font = new BitmapFontAsset("font/font_gray.fnt");
		LabelStyleAsset style = new LabelStyleAsset("font/font_red.fnt");
		load(manager, font, style);
		BitmapFont first = font.getFont(), firstOfStyle = style.getStyle().font;
		font.dispose(manager);
		style.dispose(manager);
		load(manager, font, style);
		// A different object shows that the second load did not hand back the disposed font.
		assertNotSame(first, font.getFont());
		assertNotSame(firstOfStyle, style.getStyle().font);
		manager.dispose();
	}
}
