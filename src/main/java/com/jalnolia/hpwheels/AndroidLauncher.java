package com.jalnolia.hpwheels;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.jalnolia.stickman.LauncherListener;
import com.jalnolia.stickman.StickManGame;

/**
 * Starts the game on Android; rewarded video readiness and playback go through UnityAdsMgr.
 */
public class AndroidLauncher extends AndroidApplication implements LauncherListener {
	StickManGame game;
	private UnityAdsMgr unityAdsMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity passes itself as the LauncherListener, so the game's ad calls land here.
		game = new StickManGame(this);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		initialize(game, config);
		// Created after initialize, because its callbacks post to the game through Gdx.app.
		unityAdsMgr = new UnityAdsMgr(this);
	}

	@Override
	public boolean isAdReadyToDisplay() {
		// unityAdsMgr is null until onCreate has finished, so these calls must come after it.
		return unityAdsMgr.isAdReadyToDisplay();
	}

	@Override
	public void playRewarded() {
		unityAdsMgr.playRewarded();
	}
}
