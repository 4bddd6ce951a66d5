/*
 * Base class for assets identified by the file path in `name`, with static factories that only
 * construct the concrete types and keep no registry. Subclasses offer two routes: loading queues
 * the file on an AssetManager, then finished fetches the result once the manager has loaded it.
 * load instead creates the resource directly. dispose releases it.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.assets.AssetManager;

public abstract class Asset {
	String name;
	
	public String getName(){
		return name;
	}
	
	public static TextureAtlasAsset registerTextureAtlasAsset(String name){

		return new TextureAtlasAsset(name);
	}
	
	public static BitmapFontAsset registerBitmapFontAsset(String name){
		
		return new BitmapFontAsset(name);
	}
	
	public static LabelStyleAsset registerLabelStyleAsset(String name){
		
		return new LabelStyleAsset(name);
	}
	
	public static SoundAsset registerSoundAsset(String name){
		
		return new SoundAsset(name);
	}
	
	public static MusicAsset registerMusicAsset(String name){
		
		return new MusicAsset(name);
	}
	
	public abstract void loading(AssetManager manager);
	public abstract void finished(AssetManager manager);
	public abstract void dispose(AssetManager manager);
	
	public abstract void load();
	
}
