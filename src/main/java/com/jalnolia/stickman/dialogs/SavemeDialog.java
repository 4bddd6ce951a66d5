/*
 * Offers a continue after the player fails, with a five-second countdown that ends the run on its
 * own. setSavemeTimes sets the coin price. The paid button spends coins, or pauses the countdown
 * and opens the store. The free button pauses, records a pending SAVE_ME and asks the listener to
 * play an ad, and handlePendingAction finishes the continue later. The timeout flag lets only the
 * first of saveme and gameover take effect.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.loader.LevelDataLoader;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.UIButtonListener;

public class SavemeDialog extends BaseDialog {
    /**
     * Static, so it carries across dialog instances. Once cleared, later dialogs hide the free
     * option.
     */
    public static boolean savemeFree = true;
    /**
     * Seconds left. addTimehandle uses it as the repeat count, so after a pause at 3, resume
     * schedules three more ticks.
     */
    int time = 5;
    private SavemeDialogListener savemeDialogListener;
    private int savemeTimes;
    private boolean timeout;
    int coin;

    public SavemeDialog() {
        super();
        TAG = "saveme";
        load();
        addTimehandle();
    }

    public void setSavemeTimes(int savemeTimes) {
        this.savemeTimes = savemeTimes;
        int coin = LevelDataLoader.getLevelData(Config.levelId + 1).saveCoin;
        // Price grows by half the base price per previous continue. With base 100 and savemeTimes
        // 3, the price is 100 + 2 × 0.5 × 100 = 200, and the int cast truncates fractions.
        this.coin = (int) (coin + (savemeTimes - 1) * 0.5f * coin);
        ((Label) findActor("coin")).setText(MathUtil.toString(this.coin));
    }

    private void gameover() {
        if (timeout)
            return;
        // Clearing scene actions stops the countdown, so it cannot fire gameover again.
        scene.getActions().clear();
        timeout = true;
        close();

        if (savemeDialogListener != null) {
            savemeDialogListener.gameover();
        }
    }

    private void saveme() {
        if (timeout)
            return;
        FlurryUtils.level_buyback(Config.levelId);
        scene.getActions().clear();
        timeout = true;
        close();
        if (savemeDialogListener != null) {
            savemeDialogListener.sameme();
        }
    }

    /**
     * Each second one tick lowers time. From 5 the image shows num4, num3, num2 and num1, and the
     * fifth tick calls gameover.
     */
    private void addTimehandle() {
        final TextureRegionDrawable timeDrable = (TextureRegionDrawable) ((Image) findActor("time")).getDrawable();

        scene.addAction(Actions.repeat(time, Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                time--;
                if (time == 0) {
                    gameover();
                } else {
                    timeDrable.setRegion(Asset.instance.ui.findRegion("num" + time));
                }
            }
        }))));
    }

    @Override
    protected void initBtns() {
        findActor("btn_saveme", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (timeout)
                    return;
                // With enough coins the price is deducted before saveme. Otherwise the countdown
                // is paused for the store visit and stays stopped until resume is called.
                if (Setting.getCoins() >= coin) {
                    Setting.addCoins(-coin);

                    saveme();

                } else {
                    pause();
                    savemeDialogListener.showStoreDialog();
                }
            }
        });

        findActor("btn_no", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                gameover();
            }
        });

        findActor("btn_save_free", Touchable.enabled).addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                pause();
                // The pending action is completed later by handlePendingAction. savemeFree is
                // cleared at the tap, whatever the ad outcome.
                pendingAction = PendingAction.SAVE_ME;
                savemeDialogListener.saveMeFree();

                savemeFree = false;
            }
        });

        // Below API level 9 the free option is never offered.
        if (Config.API_LEVEL < 9) {
            savemeFree = false;
        }
        // Spreads two or three buttons across the dialog, depending on whether the free option is
        // offered.
        if (savemeFree) {
            findActor("btn_saveme").setX(80);
            findActor("btn_no").setX(526);
            findActor("btn_save_free").setVisible(true);
        } else {
            findActor("btn_saveme").setX(130);
            findActor("btn_no").setX(476);
            findActor("btn_save_free").setVisible(false);

            findActor("btn_save_free_gray").setVisible(false);
        }
    }

    public interface SavemeDialogListener {
        void sameme();

        void gameover();

        void showStoreDialog();

        void saveMeFree();
    }

    public enum PendingAction {
        NONE, SAVE_ME
    }

    PendingAction pendingAction = PendingAction.NONE;

    public void setSavemeDialogListener(SavemeDialogListener savemeDialogListener) {
        this.savemeDialogListener = savemeDialogListener;
    }

    /**
     * Clears every action on scene, which includes the countdown.
     */
    public void pause() {
        scene.getActions().clear();
    }

    /**
     * Restarts the countdown from the current value of time, not from 5.
     */
    public void resume() {
        addTimehandle();
    }

    @Override
    public void handlePendingAction() {
        super.handlePendingAction();
        // Runs the deferred continue once and resets the marker, so a later call does nothing.
        if (pendingAction == PendingAction.SAVE_ME) {
            saveme();

            pendingAction = PendingAction.NONE;
        }
    }

    @Override
    public void unityAdReady(boolean success) {
        // Ignored once the free continue has been used, so the buttons stay hidden.
        if (!savemeFree)
            return;

        super.unityAdReady(success);
        Actor btn_yes = findActor("btn_save_free");
        Actor btn_yes_g = findActor("btn_save_free_gray");
        if (Config.API_LEVEL < 9) {
            btn_yes.setVisible(false);
            btn_yes_g.setVisible(false);
        }
        // On success the free button shows and pulses between scale 1 and 1.05 every 0.2 seconds.
        // Scale and actions are reset first so pulses don't stack. On failure the gray placeholder
        // is shown instead.
        if (success) {
            btn_yes.setVisible(true);
            btn_yes_g.setVisible(false);
            btn_yes.setScale(1f);
            btn_yes.getActions().clear();
            btn_yes.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f))));
        } else {
            btn_yes.setVisible(false);
            btn_yes_g.setVisible(true);
        }
    }
}
