/*
 * Keeps one Label.LabelStyle, created in the constructor, whose font comes from the font file in
 * name. It uses the same two routes as the other assets: load directly, or loading then finished
 * through an AssetManager. Only style.font is ever replaced, so callers holding the style object
 * see each new font, and after dispose its font is null.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LabelStyleAsset extends Asset{
	
	Label.LabelStyle style;
	
	public LabelStyleAsset(String name) {
		this.name = name;
		style = new Label.LabelStyle();
	}
	

	public Label.LabelStyle getStyle(){
		return style;
	}
	@Override
	public void load() {
		// Only the font is set; the style's other fields keep their defaults.
		style.font = new BitmapFont(Gdx.files.internal(name), false);
		
	}

	@Override
	public void loading(AssetManager manager) {

		if(!manager.isLoaded(name, BitmapFont.class)){
			manager.load(name, BitmapFont.class);
		}
	}

	@Override
	public void finished(AssetManager manager) {
		if(manager.isLoaded(name)){
			style.font = manager.get(name, BitmapFont.class);
		}
	}

	@Override
	public void dispose(AssetManager manager) {
		if(style.font != null){
			// A font the manager holds is unloaded rather than disposed directly.
			if(manager.isLoaded(name)){
				manager.unload(name);
			}else{
				style.font.dispose();
			}
			style.font = null;
		}
	}

}
