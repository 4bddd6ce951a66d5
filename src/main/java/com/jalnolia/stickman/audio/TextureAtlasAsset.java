/*
 * Holds one texture atlas read from the file path in name, by either of two routes: load() builds
 * it directly from an internal file, or loading() queues it on an AssetManager and finished()
 * collects it once loaded. dispose() unloads through the manager, while release() disposes the
 * atlas directly.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class TextureAtlasAsset extends Asset {
  TextureAtlas textureAtlas;
  public TextureAtlasAsset(String name) {
    this.name = name;
  }

  public TextureAtlas getTextureAtlas() {
    return textureAtlas;
  }

  @Override
  public void load() {
    // The null check makes repeated calls reuse the atlas that already exists.
    if( textureAtlas == null){
      textureAtlas = new TextureAtlas(Gdx.files.internal(name));
    }
  }

  @Override
  public void loading(AssetManager manager) {
    if( !manager.isLoaded(name, TextureAtlas.class)){
      manager.load(name, TextureAtlas.class);
    }
  }

  @Override
  public void finished(AssetManager manager) {
    // If the manager has not finished the file yet, the field stays as it was.
    if( manager.isLoaded(name)){
      textureAtlas= manager.get(name, TextureAtlas.class);
    }
  }

  @Override
  public void dispose(AssetManager manager) {
    if( textureAtlas!= null){
      manager.unload(name);
      textureAtlas = null;
    }
  }

  public void release( AssetManager manager){
    manager.unload(name);
  }

  public void release(){
    // Only valid once load() or finished() has set the atlas.
    textureAtlas.dispose();
    textureAtlas= null;
  }
}
