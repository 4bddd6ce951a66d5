/*
 * Runs the garage screen, which is reached from level select and leads either into a run or back
 * to level select. show() builds a fresh stage, wraps the "garage" group in a Garage object and
 * wires the buttons. Garage reaches back into the screen only through garageListener, which
 * forwards its calls to this screen's own methods. The status field records why the screen is
 * being left: startGame sets 1 and back sets 0. jump() reads status to open GameScreenAnni or
 * LevelScreen and then disposes this screen.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.dialogs.ConfirmDialog;
import com.jalnolia.stickman.objects.Garage;
import com.jalnolia.utils.ButtonListener;
import com.jalnolia.utils.Tutorial;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class GarageScreen extends BaseScreen {
    /**
     * Message for the confirm dialog. It is shown in start() only when showConfirmDialog is true.
     */
    private String content = "";
    Garage garage;
    private boolean showConfirmDialog;
    /**
     * Chosen target for jump(): 1 opens GameScreenAnni, and any other value (0 by default) opens
     * LevelScreen.
     */
    private int status;
    /**
     * Garage drives the screen only through this adapter. getDialogSize reports the size of the
     * inherited dialogs collection, so Garage can tell whether a dialog is open.
     */
    Garage.GarageListener garageListener = new Garage.GarageListener() {
        @Override
        public void update() {
            GarageScreen.this.update();
        }

        @Override
        public Tutorial getTutorial() {
            return game.getTutorial();
        }

        @Override
        public Actor findActor(String name) {
            return GarageScreen.this.findActor(name);
        }

        @Override
        public void startGame() {
            GarageScreen.this.startGame();
        }

        @Override
        public Stage getStage() {
            return GarageScreen.this.stage;
        }

        @Override
        public BaseDialog showDialog(Class<? extends BaseDialog> dialog) {
            return GarageScreen.this.showDialog(dialog);
        }

        @Override
        public int getDialogSize() {
            return dialogs.size();
        }

        @Override
        public void showStoreDialog() {
            GarageScreen.this.showStoreDialog();
        }
    };

    public GarageScreen(StickManGame game) {
        super(game);
        TAG = "garage";
    }

    @Override
    public void show() {
        super.show();
        // Each show builds a new Stage on the game's shared viewport and batch.
        stage = new Stage(game.getViewport(), game.getBatch());
        stage.addActor(scene);
        findActor("screen_title").setTouchable(Touchable.enabled);
        // Garage must exist before start() and update() run, since both call into it.
        garage = new Garage((Group) findActor("garage"), garageListener);
        initBtns();
        addCoinLabel();
        addAchieveLabel();
        // Turns the fan a full turn clockwise-negative (-360°) each second, forever.
        findActor("fan").addAction(forever(rotateBy(-360, 1)));
        // Sets the reward button from the ad state at the moment; later changes arrive through
        // unityAdReady.
        unityAdReady(game.launcherListener.isAdReadyToDisplay());
    }

    @Override
    protected void start() {
        super.start();
        checkPlayGameTutorial();
        if (showConfirmDialog) {
            Gdx.app.log("GarageScreen", "show dialog, content: " + content);
            // The dialog text comes from setShowConfirmDialog, so that call has to happen before
            // start().
            showDialog(ConfirmDialog.class).setContont(content);
        }
        garage.start();
    }


    /**
     * Registers the start-button tutorial under TUTORIAL_START, pulsing btn_start to 1.05 scale
     * and back, 0.2 s each way.
     */
    private void checkPlayGameTutorial() {
        game.getTutorial().addTutorial(Constant.TUTORIAL_START, findActor("btn_start"), stage, forever(sequence(
                scaleTo(1.05f, 1.05f, 0.2f),
                scaleTo(1f, 1f, 0.2f)
        )));
    }

    @Override
    public void update() {
        super.update();
        garage.update();
    }

    private void initBtns() {
        findActor("btn_back", Touchable.enabled).addListener(new ButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                AudioProcess.playSound("Btn02", 1);
                // Back from the garage returns to level select.
                status = 0;
                out();

            }
        });
        findActor("btn_free200", Touchable.enabled).addListener(new ButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                AudioProcess.playSound("Btn02", 1);
                game.launcherListener.playRewarded();
                // Plays the rewarded ad and marks ADD_COIN as the pending action for it.
                pendingAction = PendingAction.ADD_COIN;
            }
        });
        // Below API level 9 the reward button is hidden even though its listener is attached.
        if (Config.API_LEVEL < 9) {
            findActor("btn_free200").setVisible(false);

        }
    }


    /**
     * Called by Garage through garageListener; status 1 makes jump() open the game screen.
     */
    public void startGame() {
        status = 1;
        out();
    }

    @Override
    protected void jump() {
        super.jump();
        if (status == 1) {
            game.setScreen(new GameScreenAnni(game));
        } else {
            game.setScreen(new LevelScreen(game));
        }
        // Disposed after the new screen is set, so nothing here runs afterwards.
        dispose();
    }

    @Override
    protected boolean back() {
        // Acts only when the base back() accepts; any running tutorial is interrupted before
        // leaving.
        if (super.back()) {
            status = 0;
            game.getTutorial().interruptTutorial();
            out();
            return true;
        }
        return false;
    }


    public void setShowConfirmDialog(boolean showConfirmDialog, String content) {
        this.showConfirmDialog = showConfirmDialog;
        this.content = content;
    }

    @Override
    public void unityAdReady(boolean ready) {
        super.unityAdReady(ready);
        Actor action = findActor("btn_free200");
        Actor actionGray = findActor("btn_free200_gray");
        // Below API level 9 there is no rewarded video, so both buttons stay hidden.
        if (Config.API_LEVEL < 9) {
            action.setVisible(false);
            actionGray.setVisible(false);
            return;
        }
        if (ready) {
            action.setVisible(true);
            actionGray.setVisible(false);
            action.setScale(1);
            action.getActions().clear();
            action.addAction(forever(sequence(
                    scaleTo(1.05f, 1.05f, 0.2f),
                    scaleTo(1f, 1f, 0.2f)
            )));
        } else {
            action.setVisible(false);
            actionGray.setVisible(true);
        }
    }
}
