/*
 * Mirrors the music asset: load creates the Sound itself, loading and finished go through an
 * AssetManager, and dispose either unloads it or disposes it depending on which path ran. The
 * volume field is read on each play or loop call, and every call does nothing while sound is null.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;

public class SoundAsset extends Asset {
  Sound sound;
  /**
   * 1 is full volume, so until setVolume runs, sounds play at full volume.
   */
  float volume = 1;
  public SoundAsset(String name) {
    this.name = name;
  }

  @Override
  public void load() {
    if( sound == null){
      sound = Gdx.audio.newSound(Gdx.files.internal(name));
    }
  }

  @Override
  public void loading(AssetManager manager) {
    if( !manager.isLoaded(name, Sound.class)){
      manager.load(name, Sound.class);
    }
  }

  @Override
  public void finished(AssetManager manager) {
    if( manager.isLoaded(name)){
      sound = manager.get(name, Sound.class);
    }
  }

  @Override
  public void dispose(AssetManager manager) {
    if( sound != null){
      if( manager.isLoaded(name)){
        manager.unload(name);
      }else{
        sound.dispose();
      }
      sound = null;
    }
  }

  /**
   * The volume for the next play or loop.
   */
  public void setVolume(float volume) {
    this.volume = volume;
  }

  public void play() {
    if( sound != null){
      sound.play(volume);
    }
  }

  public void loop() {
    if( sound != null){
      sound.loop(volume);
    }
  }

  public void stop() {
    // In libGDX, Sound.stop without an id stops every instance of this sound that is playing.
    if( sound != null){
      sound.stop();
    }
  }
}
