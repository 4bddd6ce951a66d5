/*
 * Asks whether to leave the game. It loads the "exit" layout, and setGame stores the game and
 * moves the buttons and title to fixed heights. "Yes" saves settings and quits the application,
 * "No" only closes the dialog, and "more games" closes it and asks the game to show its more-games
 * view. That last button relies on setGame having been called.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.utils.UIButtonListener;

public class ExitDialog extends BaseDialog {
    StickManGame game;

    public ExitDialog() {
        super();
        TAG = "exit";
        load();
    }

    public void setGame(StickManGame game) {
        this.game = game;

        show();
    }

    private void show() {
        upDatePosiiton();
    }

    /**
     * Puts the button row at y 150 and the title at y 280 in the dialog's coordinates.
     */
    private void upDatePosiiton() {
        Actor buttons = findActor("buttons");
        buttons.setY(150);

        Actor title = findActor("exit_title");
        title.setY(280);
    }


    @Override
    protected void initBtns() {
        findActor("btn_yes", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Acts only when the listener's isTouched flag is set after super.touchUp.
                // Settings are saved before Gdx.app.exit so progress is written before the app
                // ends.
                if (isTouched) {
                    Setting.saveData();
                    Gdx.app.exit();
                }
            }
        });

        findActor("btn_no", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                close();

            }
        });

        findActor("btn_moregames", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                close();

                // The dialog closes before the game switches to its more-games view.
                game.showMoreGames();

            }
        });
    }

}
