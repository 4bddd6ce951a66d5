/*
 * Holds a Texture read from the path in name, either directly through load or through an
 * AssetManager with loading and then finished. loading always causes a fresh load: if the manager
 * already holds the texture, it is unloaded and queued again. Both routes apply linear filtering
 * after the texture arrives, and dispose leaves tex null until the next load.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

/**
 * Texture asset that always uses linear filtering; useMipMap is stored but not passed on when
 * loading.
 */
public class TextureAsset extends Asset{
	Texture tex;

	boolean useMipMap = false;
	
	public TextureAsset(String name , boolean useMipMap){
		this.name = name;
		this.useMipMap = useMipMap;
	}
	
	public Texture getTexture(){
		return tex;
	}
	
	@Override
	public void loading(AssetManager manager) {
		
		// Unloading before queueing forces the manager to read the file again instead of reusing
		// the loaded texture.
		if(manager.isLoaded(name, Texture.class)){
			manager.unload(name);
			manager.load(name, Texture.class);
		}else{
		manager.load(name, Texture.class);
		}
	}

	@Override
	public void finished(AssetManager manager){
		
		if(manager.isLoaded(name)){
			tex = manager.get(name, Texture.class);
			// Applied each time finished fetches the texture.
			tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
	}
	
	@Override
	public void dispose(AssetManager manager){
		if(tex != null){
			tex.dispose();
			// getTexture returns null after this until the texture is loaded again.
			tex = null;
		}
	}
	@Override
	public void load() {
		tex = new Texture(Gdx.files.internal(name));
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
}
