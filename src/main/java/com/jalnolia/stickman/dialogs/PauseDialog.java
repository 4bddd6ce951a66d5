/*
 * Pause menu in a level. Its three buttons send back-to-garage, continue and retry requests to a
 * listener. Setting the listener immediately asks it to show a feature view. close is overridden
 * so that closing the dialog, by any route, also calls resume on the listener, so the listener
 * must be set before any tap or close.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnolia.utils.UIButtonListener;

public class PauseDialog extends BaseDialog {
    private PausedialogListener pausedialogListener;

    public PauseDialog() {
        super();
        TAG = "pause";
        load();
    }

    @Override
    protected void initBtns() {
        super.initBtns();
        // Notifies the listener before the base touch-up handling runs, unlike the continue
        // button.
        findActor("btn_menu", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pausedialogListener.backToGarage();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        findActor("btn_continue", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                pausedialogListener.resume();
                close();
            }
        });

        // Notifies the listener before the base touch-up handling runs, and does not close the
        // dialog itself.
        findActor("btn_retry", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pausedialogListener.retry();
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    public interface PausedialogListener {
        void backToGarage();

        void resume();

        void retry();

        void showFeatureView();
    }

    public void setPausedialogListener(PausedialogListener pausedialogListener) {
        this.pausedialogListener = pausedialogListener;
        this.pausedialogListener.showFeatureView();
    }

    @Override
    public void close() {
        super.close();
        pausedialogListener.resume();

    }
}
