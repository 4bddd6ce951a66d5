/*
 * Gets its Music in one of two ways: load creates it directly, or loading queues it in an
 * AssetManager and finished picks it up once loaded. dispose finds out which way was used: the
 * manager unloads what it loaded, and anything else is disposed directly. Every playback call does
 * nothing while music is null.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;

public class MusicAsset extends Asset {
  Music music;
  public MusicAsset(String name) {
    this.name = name;
  }

  @Override
  public void load() {
    if( music == null){
      music = Gdx.audio.newMusic(Gdx.files.internal(name));
    }
  }

  @Override
  public void loading(AssetManager manager) {
    if( !manager.isLoaded(name, Music.class)){
      manager.load(name, Music.class);
    }
  }

  @Override
  public void finished(AssetManager manager) {
    // If the manager has not loaded the file, music stays as it was.
    if( manager.isLoaded(name)){
      music = manager.get(name, Music.class);
    }
  }

  @Override
  public void dispose(AssetManager manager) {
    if( music != null){
      // Music the manager owns must go back through unload, not dispose, or the manager would keep
      // a disposed asset.
      if( manager.isLoaded(name)){
        manager.unload(name);
      }else{
        music.dispose();
      }
      music = null;
    }
  }

  public void playMusicLoop() {
    if( music != null){
      music.setLooping(true);
      music.play();
    }
  }

  public void resumeMusic() {
    if( music != null){
      music.play();
    }
  }

  public void pauseMusic() {
    if( music != null){
      music.pause();
    }
  }

  public void stopMusic() {
    if( music != null){
      music.stop();
    }
  }
}
