/*
 * Asks the player to rate the game. The OK button reacts on touchDown rather than touchUp: it
 * calls the listener's rate if one is set, then closes. setContont replaces the text of the "text"
 * label.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.utils.UIButtonListener;

public class RateDialog extends BaseDialog {
    RateDialogListener rateDialogListener;

    public RateDialog() {
        super();
        TAG = "rate";
        load();
    }

    @Override
    protected void initBtns() {
        super.initBtns();
        findActor("btn_ok", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Without a listener the OK button only closes the dialog.
                if (rateDialogListener != null) {
                    rateDialogListener.rate();
                }
                close();

                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    public void setRateDialogListener(RateDialogListener rateDialogListener) {
        this.rateDialogListener = rateDialogListener;
    }

    public void setContont(String string) {
        ((Label) findActor("text")).setText(string);
    }

    public interface RateDialogListener {
        void rate();
    }
}
