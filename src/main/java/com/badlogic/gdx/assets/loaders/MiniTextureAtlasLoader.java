package com.badlogic.gdx.assets.loaders;

/**
 * Loads atlases whose pages a MiniTextureLoader scaled by the given factor. Those pages report
 * their full size, so every region, offset, split and pad stays in full-size pixels as the atlas
 * file gives it, and nothing here is scaled.
 */
public class MiniTextureAtlasLoader extends TextureAtlasLoader {

	public MiniTextureAtlasLoader(FileHandleResolver resolver, float scale) {
		// Region parsing is the plain TextureAtlasLoader's, because the pages keep reporting their
		// full size.
		super(resolver);
	}
}
