/*
 * Static audio manager. perpare reads data/audio.csv into key-to-path maps, creates a SoundAsset
 * for each .ogg file in sfx and a MusicAsset for each file in music, then loads sounds on a
 * background thread. That thread sets the volatile prepared flag, and most sound calls return
 * early until it is set. One-shot sounds go into a two-slot queue that update drains at most one
 * per 100 ms. Looping sounds are tracked by key in currSoundLoop so they can be stopped and
 * restarted when focus changes. Music plays one track at a time by key, and stopping a track
 * disposes it.
 */
package com.jalnolia.stickman.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Setting;
import com.csvreader.CsvReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class AudioProcess {
	/**
	 * Keyed by file path; the musics and sound maps translate a CSV key into such a path.
	 */
	public static HashMap<String, SoundAsset> soundAssets = new HashMap<String, SoundAsset>();
	public static HashMap<String, MusicAsset> musicAssets = new HashMap<String, MusicAsset>();
	
	public static HashMap<String, String> musics = new HashMap<String, String>();
	public static HashMap<String, String> sound = new HashMap<String, String>();
	
	/**
	 * Key, not path, of the playing track; "" means none.
	 */
	private static String currMusic = "";
	
	/**
	 * CSV keys of sounds currently looping.
	 */
	private static HashSet<String> currSoundLoop = new HashSet<String>();
	
	public static Queue<String> soundQueue;
	private static boolean onFocus = true;
	private static volatile boolean prepared = false;
	
	public static void perpare(){
		// clear does nothing unless prepared was set; the musics and sound maps are not cleared,
		// and re-reading the CSV overwrites existing keys.
		clear();
		loadMusicFromData();
		
		FileHandle[] soundFiles = getAllSoundName();
		for(FileHandle file : soundFiles){
			// Only .ogg files in sfx are registered, while every entry in music is.
			if(file.name().endsWith("ogg"))
			soundAssets.put(file.path(), Asset.registerSoundAsset(file.path()));
		}
		FileHandle[] musicFiles = getAllMusciName();
		for(FileHandle file : musicFiles){
			musicAssets.put(file.path(), Asset.registerMusicAsset(file.path()));
		}

		// Capacity 2: offer returns false and drops a sound while two are already waiting.
		soundQueue = new ArrayBlockingQueue<String>(2);

		// sound effects are loaded in the background
		SoundThead st = new SoundThead();
		// prepared stays false until this thread has loaded every sound.
		st.start();
	}
	public static boolean isPrepared(){
		return prepared;
	}
	public static void setOnFocus(boolean isOnFocused) {
		onFocus = isOnFocused;

		// The focus flag is recorded even before sounds are ready.
		if(!prepared)return;

		// Gaining focus resumes music and restarts loops; losing focus stops loops and pauses
		// music.
		if(isOnFocused){
			resumeMucis();
			playAllSound();
		}else{
			pauseAllSound();
			pauseMucis();
		}
	}

	static class SoundThead extends Thread {
		@Override
		public void run() {
			super.run();
			AudioProcess.loadSound();
		}
	}

	public static void loadSound() {
		for (SoundAsset sound : soundAssets.values()) {
			sound.load();
		}
		// Set only after every SoundAsset has loaded, which opens the early-return checks in the
		// other methods.
		prepared = true;
	}

	public static void playSound(String sound, float volume) {
		if(!prepared)return;
		if (!Setting.isSoundOn()) {
			return;
		}
		// Keys missing from the CSV are ignored without error.
		String soundString = AudioProcess.sound.get(sound);
		if (soundString != null) {
			playsound(soundString, volume, false);
		}
	}

	public static boolean playSoundLoop(String sound) {
		if(!prepared)return false;
		if (!Setting.isSoundOn())
			return false;
		if(currSoundLoop.equals(sound))return false;
		
		String soundString = AudioProcess.sound.get(sound);
		if (soundString != null) {
			// add returns false when the key is already looping, so one loop cannot be started
			// twice.
			if(currSoundLoop.add(sound)){
				// Paths containing these words loop at volume 2, and all others at volume 1.
				if(soundString.contains("motobike")||soundString.contains("scooter")||soundString.contains("shopping")){
					playsound(soundString, 2, true);
				}else{
					playsound(soundString, 1, true);
					
				}
				return true;
			}else {
				return false;
			}
		}
		return false;
	}

	public static void stopSoundLoop(String sound) {
		if(!prepared)return;
		if(!currSoundLoop.contains(sound))return;
		currSoundLoop.remove(sound);
		String soundString = AudioProcess.sound.get(sound);
		if (soundString != null) {
			if (null != soundAssets.get(soundString)) {
				soundAssets.get(soundString).stop();
			}
		}

	}
	public static void stopAllSound() {
		if(!prepared)return;
		for (String sound : currSoundLoop) {
			String soundString = AudioProcess.sound.get(sound);
			if (soundString != null) {
				if (null != soundAssets.get(soundString)) {
					soundAssets.get(soundString).stop();
				}
			}
		}
		// Clearing after the stops lets a later playSoundLoop start each key again.
		currSoundLoop.clear();
	}

	public static void pauseAllSound() {
		if(!prepared)return;
		try {
			// Stops the sounds but keeps their keys in currSoundLoop, so playAllSound can restart
			// them when focus returns.
			for (String sound : currSoundLoop) {
				String soundString = AudioProcess.sound.get(sound);
				if (soundString != null) {
					if (null != soundAssets.get(soundString)) {
						soundAssets.get(soundString).stop();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void playAllSound() {
		if(!prepared)return;
		if (!Setting.isSoundOn()) {
			return;
		}
		for (String sound : currSoundLoop) {
			String soundString = AudioProcess.sound.get(sound);
			if (soundString != null) {
				if(soundString.contains("motobike")||soundString.contains("scooter")||soundString.contains("shopping")){
					playsound(soundString, 2, true);
				}else{
					playsound(soundString, 1, true);
				}
			}
		}
	}

	private static long soundStartTime = 0;
	// minimum gap in milliseconds between two queued sounds
	private static final long soundTimeSpan = 100;

	/**
	 * Sets the volume on the shared asset, then either queues a one-shot sound or starts a loop at
	 * once; before perpare creates the queue, nothing happens.
	 */
	private static void playsound(String soundString, float volume, boolean loop) {
		if (soundQueue == null)
			return;
		SoundAsset asset = getSoundAsset(soundString);
		if(asset != null){
			asset.setVolume(volume);
		}
		if (!loop) {
			soundQueue.offer(soundString);
		} else if (asset != null) {
			asset.loop();
		}
	}

	public static void update(StickManGame stickManGame) {
		// Must run after perpare, which creates soundQueue.
		if (soundQueue.isEmpty())
			return;
		long crrTime = System.currentTimeMillis();
		// Example: with the last sound at t = 1000, a call at 1050 plays nothing and a call at
		// 1101 plays one sound; the gap must exceed 100 ms.
		if (crrTime - soundStartTime > soundTimeSpan) {
			SoundAsset asset = getSoundAsset(soundQueue.poll());
			if(asset != null){
				asset.play();
			}
			soundStartTime = System.currentTimeMillis();
		}
	}


	private static SoundAsset getSoundAsset(String soundString) {
		// Returns null before prepared, so a sound polled from the queue by update in that window
		// is dropped.
		if(!prepared)return null;
		return soundAssets.get(soundString);
	}

	public static void reset(){
		if(soundQueue != null){
			soundQueue.clear();
		}
	}
	
	public static void clear(){
		if(!prepared)return;
		if(soundQueue != null){
			soundQueue.clear();
		}
		soundAssets.clear();
		musicAssets.clear();
		prepared = false;
	}

	public static void playMusicLoop(String name) {
		// Requesting the current key again does not restart it; otherwise the previous track is
		// stopped and disposed first.
		if(currMusic.equals(name))return;
		stopMusic(currMusic);
		currMusic = name;
		String fileName = musics.get(name);
		if (fileName != null) playmusicLoop(fileName);
	}



	private static void playmusicLoop(String name) {
		if (AudioProcess.musicAssets.get(name) != null) {
			// The track is loaded on every play, because stopping a track disposes it.
			AudioProcess.musicAssets.get(name).load();
			if (Setting.isMusicOn()){
				AudioProcess.musicAssets.get(name).playMusicLoop();
			}else {
				// With music off, currMusic is reset so a later call with the same key tries
				// again.
				currMusic = "";
			}
		} else {
			System.out.println("can not find music: " + name);
		}
	}
	
	public static void pauseMucis(){
		if(currMusic == null || currMusic.equals(""))return;
		String fileName = musics.get(currMusic);
		if (fileName != null) pausemusic(fileName);
	}
	
	public static void resumeMucis(){
		if(currMusic == null ||currMusic.equals(""))return;
		String fileName = musics.get(currMusic);
		if (fileName != null) resumemusic(fileName);
	}
	
	private static void resumemusic(String name){
		AudioProcess.musicAssets.get(name).resumeMusic();
	}

	private static void pausemusic(String name) {
		AudioProcess.musicAssets.get(name).pauseMusic();
	}


	public static void stopMusic() {
		String fileName = musics.get(currMusic);
		if (fileName != null) {
			stopmusic(fileName);
			currMusic = "";
		}
	}

	public static void stopMusic(String name) {
		// Acts only when name is the current track; other names are ignored.
		if(!currMusic.equals(name))return;
		String fileName = musics.get(name);
		if (fileName != null) {
			stopmusic(fileName);
			currMusic = "";
		}
	}

	private static void stopmusic(String name) {
		if (AudioProcess.musicAssets.get(name) != null) {
			// Stops and then disposes through the shared manager, so the next play reloads the
			// track in playmusicLoop.
			AudioProcess.musicAssets.get(name).stopMusic();
			AudioProcess.musicAssets.get(name).dispose(
					com.jalnolia.stickman.asset.Asset.instance.getManager());

		}
	}

	public static void pauseAllMusic() {
		if(!prepared)return;
		try {
			for (MusicAsset music : musicAssets.values()) {
				// Pauses every track but leaves currMusic set, so resumeMucis can find it.
				music.pauseMusic();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopAllMusic() {
		if(!prepared)return;
		try {
			for (MusicAsset music : musicAssets.values()) {
				music.stopMusic();
			}
			currMusic = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static FileHandle[] getAllSoundName() {
		FileHandle dirHandle = Gdx.files.internal("sfx");

		return dirHandle.list();
	}

	public static FileHandle[] getAllMusciName() {
		FileHandle dirHandle = Gdx.files.internal("music");
		return dirHandle.list();
	}

	public static void destory() {
		for (MusicAsset music : musicAssets.values()) {
			music.dispose(com.jalnolia.stickman.asset.Asset.instance.getManager());
		}
		for (SoundAsset sound : soundAssets.values()) {
			sound.dispose(com.jalnolia.stickman.asset.Asset.instance.getManager());
		}
	}
	
	/**
	 * Expects CSV columns type, key and audio: type 0 goes to musics under music/, and any other
	 * value goes to sound under sfx/. A non-numeric type throws NumberFormatException, which the
	 * IOException handler does not catch.
	 */
	private static void loadMusicFromData(){
		@SuppressWarnings("deprecation")
		CsvReader reader = new CsvReader(Gdx.files.internal("data/audio.csv").reader());
		
		try {
			reader.readHeaders();
			String name, key;
			int type;
			while(reader.readRecord()){
				
				type = Integer.parseInt(reader.get("type"));
				key = reader.get("key");
				name = reader.get("audio");
				if(key != null && !key.equals("") && name != null){
					name.equals("");
				}
				if(type == 0){
					musics.put(key, "music/"+name);
				}else{
					sound.put(key, "sfx/"+name);
				}
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the reader is always closed.
			reader.close();
		}
		
	}
}
