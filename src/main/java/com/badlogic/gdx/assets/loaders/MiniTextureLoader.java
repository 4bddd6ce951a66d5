package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

/**
 * Loads each texture scaled by a factor, for devices with little memory.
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
		if (!info.data.isPrepared()) info.data.prepare();
		Pixmap original = info.data.consumePixmap();
		Pixmap scaled = new Pixmap(Math.max(1, Math.round(original.getWidth() * scale)),
				Math.max(1, Math.round(original.getHeight() * scale)), original.getFormat());
		scaled.setFilter(Pixmap.Filter.BiLinear);
		scaled.drawPixmap(original, 0, 0, original.getWidth(), original.getHeight(), 0, 0, scaled.getWidth(), scaled.getHeight());
		if (info.data.disposePixmap()) original.dispose();
		info.data = new PixmapTextureData(scaled, null, info.data.useMipMaps(), true);
	}
}
