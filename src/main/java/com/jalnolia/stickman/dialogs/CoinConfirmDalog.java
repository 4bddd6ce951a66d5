package com.jalnolia.stickman.dialogs;

/**
 * Tells the player that a watched video has earned its coins.
 */
public class CoinConfirmDalog extends ConfirmDialog {
  public CoinConfirmDalog() {
    // The text names 200 coins and must match the reward that is actually granted.
    setContont("You got 200 coins!");
  }
}
