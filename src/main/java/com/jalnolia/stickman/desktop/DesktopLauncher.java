package com.jalnolia.stickman.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.jalnolia.stickman.LauncherListener;
import com.jalnolia.stickman.StickManGame;

/**
 * The desktop start: an 800x480 window. The desktop has no ad network, so no ad is ever ready.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		// The window height matches the 480-unit stage.
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(new StickManGame(new LauncherListener() {
			@Override
			public boolean isAdReadyToDisplay() {
				return false;
			}

			@Override
			public void playRewarded() {
			}
		}), config);
	}
}
