package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Region;

/**
 * Loads atlases whose pages a MiniTextureLoader scaled by the same factor: every region's place,
 * size, offsets, splits and pads are scaled with its page.
 */
public class MiniTextureAtlasLoader extends TextureAtlasLoader {
	private final float scale;

	public MiniTextureAtlasLoader(FileHandleResolver resolver, float scale) {
		super(resolver);
		this.scale = scale;
	}

	@Override
	public TextureAtlas load(AssetManager assetManager, String fileName, FileHandle file, TextureAtlasParameter parameter) {
		for (Page page : data.getPages()) {
			page.width = Math.round(page.width * scale);
			page.height = Math.round(page.height * scale);
		}
		for (Region region : data.getRegions()) {
			region.left = scale(region.left);
			region.top = scale(region.top);
			region.width = scale(region.width);
			region.height = scale(region.height);
			region.originalWidth = scale(region.originalWidth);
			region.originalHeight = scale(region.originalHeight);
			region.offsetX *= scale;
			region.offsetY *= scale;
			if (region.values != null) {
				for (int[] value : region.values) {
					for (int i = 0; i < value.length; i++) value[i] = scale(value[i]);
				}
			}
		}
		return super.load(assetManager, fileName, file, parameter);
	}

	private int scale(int value) {
		return Math.round(value * scale);
	}
}
