/*
 * Wraps a BitmapFont read from the path in name. load reads it directly, while loading followed by
 * finished goes through an AssetManager. dispose unloads the font through the manager when the
 * manager holds it, and disposes it directly otherwise.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class BitmapFontAsset extends Asset{
	BitmapFont font;

	public BitmapFontAsset(String name){
		this.name = name;
	}
	
	public BitmapFont getFont(){
		return font;
	}

	@Override
	public String getName(){
		// Drops the first five characters: "font/a.fnt" becomes "a.fnt". A name shorter than five
		// characters throws.
		return name.substring(5, name.length());
	}
	
	@Override
	public void load() {
		font = new BitmapFont(Gdx.files.internal(name), false);
	}
	
	@Override
	public void loading(AssetManager manager) {
		// Queues only if the font is not loaded yet, so repeated calls do not queue it twice.
		if(!manager.isLoaded(name, BitmapFont.class)){
			manager.load(name, BitmapFont.class);
		}
	}

	@Override
	public void finished(AssetManager manager) {
		if(manager.isLoaded(name)){
			font = manager.get(name, BitmapFont.class);
		}
	}

	@Override
	public void dispose(AssetManager manager) {
		if(font != null){
			if(manager.isLoaded(name)){
				manager.unload(name);
			}else{
				font.dispose();
			}
			// Cleared so getFont returns null until the font is loaded again.
			font = null;
		}
	}

}
