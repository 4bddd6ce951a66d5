package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

/**
 * Loads each texture scaled by a factor, for devices with little memory. Only the pixels in memory
 * shrink: the texture reports its full width and height, so every region, glyph and split read in
 * full-size pixels maps onto the same part of the smaller page.
 */
public class MiniTextureLoader extends TextureLoader {
	private final float scale;

	public MiniTextureLoader(FileHandleResolver resolver, float scale) {
		super(resolver);
		this.scale = scale;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
		super.loadAsync(manager, fileName, file, parameter);
		// consumePixmap needs prepared data, and the superclass may hand it over unprepared.
		if (!info.data.isPrepared()) info.data.prepare();
		Pixmap original = info.data.consumePixmap();
		final int width = original.getWidth(), height = original.getHeight();
		// Each side is rounded to the nearest pixel and never drops below 1. At a scale of 0.5,
		// 1024 gives 512; at a scale of 0.3, 1 still gives 1.
		Pixmap scaled = new Pixmap(Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), original.getFormat());
		scaled.setFilter(Pixmap.Filter.BiLinear);
		scaled.drawPixmap(original, 0, 0, width, height, 0, 0, scaled.getWidth(), scaled.getHeight());
		// The source is disposed only when the old data owned it. The new data owns the scaled
		// copy, because its disposePixmap argument is true.
		if (info.data.disposePixmap()) original.dispose();
		// The getters report the original size, so texture coordinates worked out in full-size
		// pixels land on the same part of the smaller page.
		info.data = new PixmapTextureData(scaled, null, info.data.useMipMaps(), true) {
			@Override
			public int getWidth() {
				return width;
			}

			@Override
			public int getHeight() {
				return height;
			}
		};
	}
}
