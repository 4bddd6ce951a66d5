/*
 * Base class for libGDX screens that are built from a CocoStudio JSON layout. On show it loads the
 * layout, fades the "layer" cover away and only then attaches key and stage input. Dialogs opened
 * through showDialog are pushed on a stack and get a shared listener that pops the stack and
 * refreshes the coin and achievement widgets when they close. A rewarded-video request from the
 * store is recorded in pendingAction and settled later by handlePendingAction. out() fades the
 * cover back in and then calls jump(), which clears input and can be overridden.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.dialogs.CoinConfirmDalog;
import com.jalnolia.stickman.dialogs.ConfirmDialog;
import com.jalnolia.stickman.dialogs.LimitSaleDialog;
import com.jalnolia.stickman.dialogs.StoreDialog;
import com.jalnolia.stickman.loader.AchieveDataLoader;
import com.jalnolia.stickman.loader.CarDataLoader;
import com.jalnolia.utils.CocosUtil;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.TimeHandle;
import com.jalnolia.utils.UIButtonListener;

import java.util.HashMap;
import java.util.Stack;

import org.freyja.libgdx.cocostudio.ui.CocoStudioUIEditor;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class BaseScreen extends CocosUtil implements Screen {
    // 基本UI
    protected Actor layer;
    // 基本舞台
    protected Stage stage;
    // 窗口队列
    protected Stack<BaseDialog> dialogs = new Stack<BaseDialog>();
    // 界面名称
    protected String TAG = "";

    StickManGame game;

    // 等待执行的动作
    public PendingAction pendingAction = PendingAction.NONE;

    private AchieveLabel achieveLabel;
    private CoinLabel coinLabel;

    /**
     * Shared by every dialog opened via showDialog; close() pops whatever is on top, assuming the
     * closing dialog is the top one, and the empty check stops a second close from failing on an
     * empty stack.
     */
    BaseDialog.DialogListener dialogListener = new BaseDialog.DialogListener() {
        @Override
        public void close() {
            if (!dialogs.empty()) {
                dialogs.pop();
                BaseScreen.this.update();
            }
        }

        @Override
        public void update(boolean changeDisplay) {
            BaseScreen.this.update();
        }
    };

    public BaseScreen(StickManGame game) {
        super();
        this.game = game;
    }

    public void show() {
        // Input stays paused while the cover fades so taps cannot reach the half-shown UI; start()
        // resumes it once the fade ends.
        StickManGame.pauseInputMultiplexer();
        if (!(this instanceof LoadScreen) && TAG.endsWith("")) {
            loadFromJson(TAG);
            layer.setColor(0.0f, 0.0f, 0.0f, 1.0f);
            // Order matters: fade for 0.3 seconds, then enable input via start(), then remove the
            // cover from its parent so it no longer sits over the UI.
            layer.addAction(sequence(fadeOut(0.3f), run(new Runnable() {
                @Override
                public void run() {
                    BaseScreen.this.start();
                }
            }), removeActor()));
        }
    }

    protected void start() {
        // Registers back-key handling and stage input, then resumes the multiplexer that show() or
        // out() paused.
        StickManGame.addInputProcesser(keyadapter);
        StickManGame.addInputProcesser(stage);
        StickManGame.resumeInputMultiplexer();
    }

    /**
     * 增加金币样式
     */
    public void addCoinLabel() {
        // Looks up "coinObject" in the loaded scene, so loadFromJson must have run first; the plus
        // button inside it opens the store through this screen.
        coinLabel = new CoinLabel((Group) findActor("coinObject"), new CoinLabel.CoinLabelListener() {
            @Override
            public void showStoreDialog() {
                BaseScreen.this.showStoreDialog();
            }
        });
    }

    /**
     * 增加成就样式
     */
    public void addAchieveLabel() {
        achieveLabel = new AchieveLabel((Group) findActor("achieveObject"));
    }

    /**
     * 从Json中读取界面
     */
    public void loadFromJson(String name) {
        // The editor resolves images from these atlases. Fonts are paired by index, FONT_NAME[i]
        // with fonts[i], and the loop runs over fonts.length, so FONT_NAME needs at least that
        // many entries.
        atlas = Asset.instance.ui;
        set.add(Asset.instance.ui);
        set.add(Asset.instance.game);
        set.add(Asset.instance.vehicle);
        HashMap<String, BitmapFont> map = new HashMap<String, BitmapFont>();
        for (int i = 0; i < Asset.instance.fonts.length; i++) {
            map.put(Asset.FONT_NAME[i], Asset.instance.fonts[i]);
        }
        // For example, a TAG of "main" reads data/ui/main.json from internal assets.
        FileHandle file = Gdx.files.internal("data/ui/" + name + ".json");
        editor = new CocoStudioUIEditor(file, null, map,
                null, set);
        scene = editor.createGroup();
        // Without transform the group draws without pushing a transform matrix, so its own scale
        // and rotation are not applied.
        scene.setTransform(false);
        layer = findActor("layer");
    }

    /**
     * 更新方法
     */
    public void update() {
        if (coinLabel != null) {
            coinLabel.update();
        }
        if (achieveLabel != null) {
            achieveLabel.update();
        }
        // After refreshing the labels, a limit-sale dialog on top is closed once the sale has
        // ended; that close runs dialogListener, which pops it and calls update() again for the
        // next dialog.
        if (dialogs.size() > 0) {
            BaseDialog dialog = dialogs.peek();
            if (dialog instanceof LimitSaleDialog) {
                Setting.checkLimitSale();
                if (!Setting.showLimitSale) {
                    dialog.close();
                }
            }
        }
    }

    public void pause() {

    }

    public void resume() {

    }

    public void hide() {

    }

    public void dispose() {
        // Nulling the stage makes render() skip act and draw after disposal.
        if (stage != null) {
            stage.dispose();
            stage = null;
        }

    }

    public void render(float delta) {
        // 更新舞台
        if (stage != null) {
            stage.act();
        }
        // 绘制舞台
        if (stage != null) {
            stage.draw();
        }
    }

    public void resize(int width, int height) {
        // Reserves Config.safeAreaTop pixels on the left: with width 1920 and safeAreaTop 80, the
        // viewport is 1840 wide and starts at x = 80.
        game.getViewport().update(width - Config.safeAreaTop, height, true);
        game.getViewport().setScreenBounds(Config.safeAreaTop, 0, width - Config.safeAreaTop, height);
        game.getViewport().apply(true);
    }

    public <T extends BaseDialog> T showDialog(Class<T> clazz) {
        return showDialog(clazz, null);
    }

    /**
     * Creates the dialog by reflection, so the class needs a public no-argument constructor. If
     * construction throws, null is returned and nothing is pushed; if a later step throws, the
     * created dialog is still pushed. The caller's listener is added before the shared one.
     */
    public <T extends BaseDialog> T showDialog(Class<T> clazz, final BaseDialog.DialogListener listener) {
        T dialog = null;
        try {
            dialog = clazz.newInstance();
            if (listener != null) {
                dialog.addListener(listener);
            }
            dialog.addListener(dialogListener);
            dialog.show(stage);
            dialog.unityAdReady(game.launcherListener.isAdReadyToDisplay());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dialog != null) {
            dialogs.push(dialog);
        }
        return dialog;
    }

    public void showStoreDialog() {
        StoreDialog dialog = showDialog(StoreDialog.class);
        // On a LevelScreen the feature view is closed while the store is open and shown again when
        // the store closes.
        dialog.addListener(new BaseDialog.DialogAdapter() {
            @Override
            public void close() {
                super.close();
                if (BaseScreen.this instanceof LevelScreen) {
                    game.showFeatureView();
                }
            }
        });

        dialog.setStoreDialogListener(new StoreDialog.StoreDialogListener() {
            @Override
            public void buy(int index) {
                game.buy(index);
            }

            @Override
            public void showLimitSale() {
                BaseScreen.this.showLimitSaleDialog();
            }

            @Override
            public void showVideoAd() {
                game.launcherListener.playRewarded();
                // Coins are not granted here; handlePendingAction grants them later and shows a
                // confirmation.
                pendingAction = PendingAction.ADD_COIN;
            }

        });
        if (this instanceof LevelScreen) {
            game.closeFeatureView();
        }
    }

    public void showLimitSaleDialog() {
        LimitSaleDialog dialog = showDialog(LimitSaleDialog.class);
        dialog.setStoreDialogListener(new LimitSaleDialog.LimitSaleDialogListener() {
            @Override
            public void buy(int index) {
                game.buy(index);
            }
        });
        dialog.setTimeHandle(TimeHandle.getInstance());
        // close() is empty because dialogListener already pops the dialog; updates are forwarded
        // to the game.
        dialog.addListener(new BaseDialog.DialogListener() {
            @Override
            public void close() {

            }

            @Override
            public void update(boolean changeDisplay) {
                game.update();
            }
        });
    }

    protected void out() {
        StickManGame.pauseInputMultiplexer();
        // show() removed the cover, so it is added back on top; clearing its actions drops any
        // fade from show() that has not finished.
        stage.addActor(layer);
        layer.getActions().clear();
        layer.addAction(sequence(fadeIn(0.3f), run(new Runnable() {
            @Override
            public void run() {
                jump();
            }
        })));
    }

    protected void jump() {
        StickManGame.clearInputMultiplexer();
    }

    public StickManGame getGame() {
        return game;
    }

    public Stage getStage() {
        return stage;
    }

    InputAdapter keyadapter = new InputAdapter() {
        public boolean keyUp(int keycode) {
            // Back or escape goes to back(), which closes the top dialog if there is one.
            if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
                back();
            // R wipes all saved progress, so it is a debug key only.
            if (Config.DEBUG && keycode == Input.Keys.R) {
                Setting.resetData();
            }
            return super.keyDown(keycode);
        }
    };

    /**
     * Returns false when the key was used to close the top dialog and true when no dialog was
     * open.
     */
    protected boolean back() {
        if (dialogs.size() > 0) {
            BaseDialog dialog = dialogs.peek();
            if (dialog != null) {
                dialog.close();
                return false;
            }
        }
        return true;
    }

    public void handlePendingAction() {
        // Stack iteration runs from bottom to top, so the oldest dialog handles its pending action
        // first.
        for (BaseDialog dialog : dialogs) {
            dialog.handlePendingAction();
        }
        if (pendingAction == PendingAction.ADD_COIN) {
            pendingAction = PendingAction.NONE;
            showDialog(CoinConfirmDalog.class);
            // The reward is a fixed 200 coins per completed video.
            Setting.addCoins(200);
        }
    }

    /**
     * 金币样式
     */
    public static class CoinLabel {

        /**
         * Static nested class, so it reaches the screen only through CoinLabelListener.
         */
        Group group;
        CoinLabelListener listener;

        public CoinLabel(Group group, CoinLabelListener listener) {
            this.group = group;
            group.setTransform(false);
            this.listener = listener;
            group.setTouchable(Touchable.enabled);
            group.setTransform(false);

            CocosUtil.findActor(group, "btn_plus", Touchable.enabled).addListener(new UIButtonListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    if (isTouched) {
                        CoinLabel.this.listener.showStoreDialog();
                    }
                }
            });

            update();

        }

        public interface CoinLabelListener {
            void showStoreDialog();
        }

        // 更新状态
        public void update() {
            Label coin_value = group.findActor("coin_value");
            // Reads the coin count from Setting on each call, so it shows the current total after
            // any purchase or reward.
            coin_value.setText(MathUtil.toString(Setting.getCoins()));
        }
    }

    public class AchieveLabel {

        /**
         * Inner class because it uses the screen's showDialog, dialogs, stage and game.
         */
        AchieveDataLoader.Achieve achieve;

        int achieveId;
        int reward;
        int killNum;
        int achieveNum;
        Group group;
        Group gift;

        public AchieveLabel(Group group) {
            this.group = group;
            group.setTouchable(Touchable.enabled);
            group.setTransform(false);
            gift = group.findActor("gift");
            gift.addListener(new UIButtonListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The first claim is flagged in Setting and sends a one-time analytics event.
                    if (!Setting.isGet_crashbonus()) {
                        FlurryUtils.newbie("5-get_crashbonus");
                        Setting.setGet_crashbonus(true);
                    }
                    // reward still holds the gold of the achievement shown before this tap. For
                    // example, 50 gold is added, then addAchieveId advances the id and update()
                    // loads the next target and reward.
                    Setting.addCoins(reward);
                    ConfirmDialog dialog = showDialog(ConfirmDialog.class);
                    // achieveId is read before it is advanced, so id 0 shows the explanatory text
                    // and later ids show the gold amount.
                    if (achieveId == 0) {
                        dialog.setContont("You can get some reward from killing\nenough people. Crash more and earn\nmore！");
                    } else {
                        if (achieveId == 1) {
                            FlurryUtils.newbie("6-get_crashbonus_again");
                        }
                        dialog.setContont("You have got " + reward + " gold");
                    }
                    // On the garage screen, claiming makes the back button pulse indefinitely.
                    if (BaseScreen.this instanceof GarageScreen) {
                        BaseScreen.this.findActor("btn_back").addAction(Actions.forever(sequence(scaleTo(1.1f, 1.1f, 0.2f), scaleTo(1.0f,
                                1.0f, 0.2f))));
                    }
                    Setting.addAchieveId();
                    AchieveLabel.this.update();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
            update();

        }

        // 更新状态
        public void update() {
            achieveId = Setting.getAchieveId();
            killNum = Setting.getKill();
            // 下一个成就必须在列表范围内
            while (achieveId + 1 >= AchieveDataLoader.achieves.size) {
                achieveId--;
            }
            achieve = AchieveDataLoader.achieves.get(achieveId + 1);
            reward = achieve.gold;
            achieveNum = achieve.num;
            Label label = group.findActor("person_num");
            label.setText(MathUtil.toString(killNum) + " / " + MathUtil.toString(achieveNum));
            ((Label) gift.findActor("reward")).setText(MathUtil.toString(reward));
            // The cast gives float division: 30 kills of 50 gives 0.6 and a bar 0.6 × 131 = 78.6
            // wide; anything above the target is clamped to 1.
            float progress = (float) killNum / achieveNum;
            if (progress > 1.0f)
                progress = 1.0f;
            // Each refresh clears the pulse and disables the gift, so only a full bar leaves it
            // pulsing and touchable.
            gift.getActions().clear();
            gift.setTouchable(Touchable.disabled);
            if (progress == 1.0f) {
                gift.addAction(forever(sequence(scaleTo(1.2f, 1.2f, 0.2f), scaleTo(1.0f, 1.0f, 0.2f))));
                gift.setTouchable(Touchable.enabled);
                // The kill tutorial hint is added only when no tutorial is running, no dialog is
                // open, and either the car tutorial is done or coins are below the first cost of
                // car entry get(1).get(1).
                if (!Config.tutorialing) {
                    if (dialogs.isEmpty()) {
                        if (Setting.isTutorialFinished(Constant.TUTORIAL_BUTCAR) || Setting.getCoins() < CarDataLoader.carDatas.get(1).get(1).cost[0]) {
                            game.getTutorial().addTutorial(Constant.TUTORIAL_KILLPERSON, gift, stage, null);
                        }
                    }
                }
            }
            Actor achieve_prograss = group.findActor("achieve_prograss");
            achieve_prograss.setWidth(progress * 131.0f);
        }
    }

    /**
     * NONE means nothing is waiting; ADD_COIN means a rewarded video was requested and coins are
     * owed.
     */
    public enum PendingAction {
        NONE,
        ADD_COIN
    }

    public Stack<BaseDialog> getDialogs() {
        return dialogs;
    }

    /**
     * Only logs the ad state; dialogs get their own ready flag in showDialog.
     */
    public void unityAdReady(boolean isReady) {
        Gdx.app.log("UnityAd", "ready " + isReady);
    }
}
