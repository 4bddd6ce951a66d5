/*
 * Message dialog from the confirm layout: setContont fills its text label and the ok button closes
 * it.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.utils.UIButtonListener;

public class ConfirmDialog extends BaseDialog {
  public ConfirmDialog() {
    TAG = "confirm";
    load();
  }

  @Override
  protected void initBtns() {
    // Replaces the base wiring, so the layout needs btn_ok but no btn_close; the dialog closes on
    // touch down rather than on release.
    findActor("btn_ok", Touchable.enabled).addListener(new UIButtonListener(){
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        close();
        return super.touchDown(event, x, y, pointer, button);
      }
    });
  }
  public void setContont(String content) {
    ((Label)findActor("text")).setText(content);
  }
}
