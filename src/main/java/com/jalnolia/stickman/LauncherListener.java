/*
 * Callbacks the platform launcher provides for checking and playing rewarded ads.
 */
package com.jalnolia.stickman;

public interface LauncherListener {
    boolean isAdReadyToDisplay();

    void playRewarded();
}
