/*
 * Loads and holds the game's shared fonts and texture atlases through one libGDX AssetManager,
 * reached through a single static instance. init has to run before anything is queued, so that the
 * scaled-down loaders are in place for what follows. Callers then queue a batch (load screen, base
 * resources or scene), drive it with update or block on it, and copy the loaded objects into the
 * public fields with the matching Finish method. Atlas paths get a platform prefix chosen once in
 * the constructor. The background-effect and smoke atlases are loaded only on devices not flagged
 * as poor, so those fields can stay null.
 */
package com.jalnolia.stickman.asset;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.MiniTextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.MiniTextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.pelbevex.rube.RubeScene;
import com.pelbevex.rube.loader.RubeSceneAsyncLoader;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.loader.AchieveDataLoader;
import com.jalnolia.stickman.loader.CarDataLoader;
import com.jalnolia.stickman.loader.PoseLoader;
import com.jalnolia.utils.DeviceUtil;

public class Asset {
	public TextureAtlas game;
	public TextureAtlas vehicle;
	public TextureAtlas ui;
	public TextureAtlas smoke;
	public TextureAtlas bgEffect;

	/**
	 * Owns every loaded asset; the public atlas and font fields only hold references fetched from
	 * it after loading completes.
	 */
	private AssetManager manager = new AssetManager();
	public static String FONT_NAME[] = new String[] {
			"font/font_red.fnt"/* 0 */, "font/font_gold.fnt"/* 1 */,
			"font/font_normal.fnt"/* 2 */, "font/font_goldorange.fnt"/* 3 */,
			"font/font_gray.fnt",/* 4 */"font/font_outline.fnt"/* 5 */,
			"font/font_green.fnt",/* 6 */

			"font/font_gold_50.fnt",/* 7 */
	};
	// Created after FONT_NAME, which its fields read.
	public static Asset instance = new Asset();
	/**
	 * Kept in step with FONT_NAME, so fonts[i] is the font loaded from FONT_NAME[i] once
	 * loadBaseResFinish has run.
	 */
	public BitmapFont[] fonts = new BitmapFont[FONT_NAME.length];

	private String atlasPrefix = "desktop/";
	private String atlasFileName[] = new String[] { "game.atlas", "ui.atlas",
			"vehicle.atlas", };

	/**
	 * Runs during the class's static initialisation, so Gdx.app must already exist when Asset is
	 * first touched.
	 */
	private Asset() {

		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			atlasPrefix = "image/";
		}

		InternalFileHandleResolver resolver = new InternalFileHandleResolver();
		manager.setLoader(RubeScene.class, new RubeSceneAsyncLoader(resolver));
	}

	public void init() {

		// Low-end devices load textures scaled down
		if (DeviceUtil.isPoor()) {
			// Very poor devices get 0.4 and other poor devices 0.5. The replacement loaders only
			// affect textures and atlases queued after this call.
			float scale = DeviceUtil.state == DeviceUtil.DeviceState.VeryPoor ? 0.4f
					: 0.5f;
			manager.setLoader(Texture.class, new MiniTextureLoader(manager
					.getFileHandleResolver(), scale));
			manager.setLoader(TextureAtlas.class, new MiniTextureAtlasLoader(
					manager.getFileHandleResolver(), scale));
		}

	}

	public void loadLoadScreenRes() {
		manager.load(atlasPrefix + "load.atlas", TextureAtlas.class);
	}

	public void loadBaseRes() {
		loadFonts();
		// Blocks until every queued asset is ready, including anything queued earlier such as the
		// load-screen atlas, because the next call fetches the fonts with manager.get.
		manager.finishLoading();
		loadBaseResFinish();
		PoseLoader.loadPoses();
		CarDataLoader.loadData();
		AchieveDataLoader.loadData();
	}

	private void loadFonts() {
		for (int i = 0; i < fonts.length; i++) {
			manager.load(FONT_NAME[i], BitmapFont.class);
		}
	}

	public void loadBaseResFinish() {
		for (int i = 0; i < fonts.length; i++) {
			fonts[i] = manager.get(FONT_NAME[i]);
		}
	}

	public void loadScene() {
		for (int i = 0; i < atlasFileName.length; i++) {
			manager.load(atlasPrefix + atlasFileName[i], TextureAtlas.class);
		}

		if (!DeviceUtil.isPoor()) {
			manager.load("animation/deathtx.atlas", TextureAtlas.class);
			manager.load(atlasPrefix + "bg_effect.atlas", TextureAtlas.class);
		}
	}

	public void loadSceneFinish() {
		// Call only after update has returned true for the batch queued by loadScene. The two
		// optional atlases are checked with isLoaded because poor devices never queue them.
		ui = manager.get(atlasPrefix + "ui.atlas");
		game = manager.get(atlasPrefix + "game.atlas");
		vehicle = manager.get(atlasPrefix + "vehicle.atlas");
		if (manager.isLoaded(atlasPrefix + "bg_effect.atlas")) {
			bgEffect = manager.get(atlasPrefix + "bg_effect.atlas");
		}
		if (manager.isLoaded("animation/deathtx.atlas")) {
			smoke = manager.get("animation/deathtx.atlas");
		}
	}

	public AssetManager getManager() {
		return manager;
	}

	public boolean update() {

		// Returns true once every queued asset has finished, so it is polled repeatedly while a
		// batch loads.
		return manager.update();
	}

	public float getProcess() {
		return manager.getProgress();
	}

	/**
	 * Builds the region name from the current background, Constant.BG[Config.BG_ID] + "_" + name,
	 * and searches the game atlas first, then bgEffect. When bgEffect was never loaded, the second
	 * lookup throws; the exception is caught and the method returns null. A name found in neither
	 * atlas also gives null.
	 */
	public static TextureAtlas.AtlasRegion getBgRetion(String name) {
		try {
			TextureAtlas.AtlasRegion ar = instance.game
					.findRegion(Constant.BG[Config.BG_ID] + "_" + name);
			if (ar == null) {
				ar = instance.bgEffect.findRegion(Constant.BG[Config.BG_ID]
						+ "_" + name);
			}
			return ar;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
