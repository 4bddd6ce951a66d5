/*
 * Shows a seven-day login reward panel and lets the player claim the current day's reward once.
 * The constructor loads the layout and builds a black-and-white shader. It then calls init, which
 * reads the server day count and the last claimed day from PlatformUtil, reduces both into the
 * 0..6 range, and wraps each "day_i" group in a DayObject. Each DayObject works out its status
 * from the shared dayNum and dayNumAlready fields, gets a tap listener only while it can be
 * claimed, and repaints itself. A claim records the day through PlatformUtil and grants coins or
 * unlocks through Setting. The listener, and for day seven the screen, must be set before a tap.
 */
package com.jalnolia.stickman.dialogs;

import com.jalnolia.utils.CocosUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.screen.MenuScreen;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.PlatformUtil;
import com.jalnolia.utils.ShaderUtil;
import com.jalnolia.utils.UIButtonListener;

public class DailyBonusDialog extends BaseDialog {
    DailyBonusDialogListener dailyBonusDialogListener;
    Group scene;
    /**
     * Server-derived day count reduced modulo 7. A negative value means reset marks no tile as
     * claimable.
     */
    int dayNum = 0;
    /**
     * Index of the last claimed day. A value of -1 means none is claimed in the current cycle.
     */
    int dayNumAlready = -1;
    DayObject[] objects = new DayObject[7];
    /**
     * Car id unlocked by the special reward on tile index 1, offered only during the first cycle.
     */
    private int Day2CarId = 3;
    private int Day6CarId = 5;
    private int Day6ReloId = 2;

    public DailyBonusDialog() {
        super();
        TAG = "daily";
        load();
        shaderProgram = ShaderUtil.createWhiteBlackShader();
        init();
    }

    private void init() {
        // Day fields are read before any DayObject is built, because each DayObject's reset reads
        // them straight away.
        dayNum = PlatformUtil.GetBonusDayCount(PlatformUtil.getServerTime());
        dayNumAlready = PlatformUtil.GetBonusAlreadyGet();
        Gdx.app.log("DailyBonus", "BonusAlreadyGot : " + dayNumAlready);

        // A last claim on index 6 with a day available marks a finished cycle, so Setting's cycle
        // counter goes up. The check runs before the modulo, so only a raw value of exactly 6
        // counts.
        if (dayNumAlready == 6) {
            if (dayNum >= 0) {
                Setting.addDailyTimes();
            }
        }

        // Java's % keeps the sign, so -1 stays -1 and 0..6 is unchanged.
        dayNumAlready = dayNumAlready % 7;

        dayNum = dayNum % 7;
        // After a finished cycle the claimed index goes back to -1, so tile 0 becomes claimable
        // again (0 == -1 + 1 in reset).
        if (dayNum >= 0) {
            if (dayNumAlready == 6)
                dayNumAlready = -1;
        }
        for (int i = 0; i < 7; i++) {
            new DayObject((Group) findActor("day_" + i, Touchable.enabled), i);
        }
    }

    public void setDailyBonusDialogListener(DailyBonusDialogListener dailyBonusDialogListener) {
        this.dailyBonusDialogListener = dailyBonusDialogListener;
    }

    ShaderProgram shaderProgram;

    /**
     * Holds one day's tile. status is -1 for locked, 0 for claimable and 1 for claimed, and it
     * drives both the listener and the grayscale drawing.
     */
    public class DayObject {
        Group group;
        int id;
        int status = -1;

        public DayObject(Group group, int id) {
            this.id = id;
            this.group = group;

            // Tile seven has two variants. The special one shows while no cycle has finished and
            // the character or the car is still locked. group is pointed at the visible variant,
            // so every later lookup goes to it.
            if (id == 6) {
                if (Setting.getDailyTimes() == 0 && (!Setting.isCharacterUnlocked(Day6ReloId) || !Setting.isCarUnLocked(Day6CarId))) {
                    CocosUtil.findActor(group, "day_normal", Touchable.enabled).setVisible(false);
                    this.group = (Group) CocosUtil.findActor(group, "day_special", Touchable.enabled);
                } else {
                    CocosUtil.findActor(group, "day_special", Touchable.enabled).setVisible(false);
                    this.group = (Group) CocosUtil.findActor(group, "day_normal", Touchable.enabled);
                }
            }
            // Tile index 1 swaps to its special artwork under the same first-cycle,
            // car-still-locked rule that getBonus uses to pick its reward.
            if (id == 1) {
                if (Setting.getDailyTimes() == 0 && !Setting.isCarUnLocked(Day2CarId)) {
                    this.group.findActor("normal").setVisible(false);
                    this.group.findActor("special").setVisible(true);
                }
            }

            // Not every tile has a coin_value label. Where one exists it shows "×" plus that day's
            // entry in Constant.DALIY_REWARD.
            Actor label = this.group.findActor("coin_value");
            if (label != null) {
                ((Label) label).setText("×" + MathUtil.toString(Constant.DALIY_REWARD[id]));
            }

            this.group.setOrigin(this.group.getWidth() / 2, this.group.getHeight() / 2);
            ((Label) this.group.findActor("dayNum")).setText("DAY" + (id + 1));
            // While status is 1 this container draws its children through the shared shader, then
            // puts back the default shader (null) so later actors draw normally.
            Group objectContainer = new Group() {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    if (status == 1)
                        batch.setShader(shaderProgram);
                    super.draw(batch, parentAlpha);
                    if (status == 1)
                        batch.setShader(null);
                }
            };
            // The z-index is read before "object" is moved, so the container takes its place in
            // the draw order.
            int z = this.group.findActor("object").getZIndex();
            this.group.addActor(objectContainer);
            objectContainer.setZIndex(z);
            objectContainer.addActor(this.group.findActor("object"));
            // Runs for every tile and moves the dialog-level "days456" group whenever the special
            // day-seven reward is not offered.
            if (Setting.getDailyTimes() != 0 || (Setting.isCharacterUnlocked(Day6ReloId) && Setting.isCarUnLocked(Day6CarId))) {
                findActor("days456").setX(193.47f);
            }
            reset();
        }

        /**
         * Status follows from the shared fields. With dayNum 3 and dayNumAlready 1, ids 0 and 1
         * are claimed, id 2 is claimable and ids 3 to 6 are locked. With a negative dayNum only
         * claimed tiles are marked and none is claimable.
         */
        public void reset() {
            status = -1;
            if (dayNum >= 0) {
                if (id <= dayNumAlready) {
                    status = 1;
                } else {
                    if (id == dayNumAlready + 1) {
                        status = 0;
                    } else {
                        status = -1;
                    }
                }
            } else {
                if (id <= dayNumAlready) {
                    status = 1;
                } else {
                    status = -1;
                }
            }
            if (status == 0) {
                // Clearing first keeps repeated resets from stacking claim handlers on the same
                // group.
                group.getListeners().clear();
                group.addListener(new UIButtonListener() {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        super.touchUp(event, x, y, pointer, button);
                        if (dailyBonusDialogListener.isNetworkAvailable())
                            getBonus();
                        else {
                            // Alpha is set to 0 before the sequence, so the notice fades in from
                            // transparent, holds for one second, fades out and hides again.
                            findActor("daliy_network").setColor(1, 1, 1, 0);
                            findActor("daliy_network").addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.2f), Actions
                                    .delay(1f), Actions.fadeOut(0.2f), Actions.visible(false)));
                        }
                    }
                });
            }
            updateUI();
        }

        /**
         * Marks the tile claimed and disables touch before granting anything, so a second tap
         * cannot claim again. The reward branches use the same conditions as the constructor, so
         * the grant matches the artwork shown.
         */
        private void getBonus() {
            status = 1;
            FlurryUtils.daily_bonus(id);
            group.setTouchable(Touchable.disabled);
            updateUI();
            PlatformUtil.SetBonusDay();
            if (id == 1 && Setting.getDailyTimes() == 0 && !Setting.isCarUnLocked(Day2CarId)) {
                Setting.unLockCar(Day2CarId);

            } else if (id == 6 && Setting.getDailyTimes() == 0 && (!Setting.isCharacterUnlocked(Day6ReloId) || !Setting.isCarUnLocked
                    (Day6CarId))) {
                // If exactly one day-seven item is already owned, the missing one is unlocked and
                // coins are added: 50000 when the character was missing, 30000 when the car was. A
                // ConfirmDialog then explains the conversion through screen.
                if (Setting.isCharacterUnlocked(Day6ReloId) || Setting.isCarUnLocked(Day6CarId)) {
                    if (!Setting.isCharacterUnlocked(Day6ReloId)) {
                        Setting.unLockCharacter(Day6ReloId);
                        Setting.addCoins(50000);
                        ConfirmDialog confirmDialog = (ConfirmDialog) screen.showDialog(ConfirmDialog.class);
                        confirmDialog.setContont("The items you have already owned\nhas been converted into coins");
                    } else if (!Setting.isCarUnLocked(Day6CarId)) {
                        Setting.unLockCar(Day6CarId);
                        Setting.addCoins(30000);
                        ConfirmDialog confirmDialog = (ConfirmDialog) screen.showDialog(ConfirmDialog.class);
                        confirmDialog.setContont("The items you have already owned\nhas been converted into coins");
                    }
                } else {
                    // If neither item is owned, both are unlocked and no coins are added.
                    Setting.unLockCar(Day6CarId);
                    Setting.unLockCharacter(Day6ReloId);
                }

            } else {
                // Every other claim pays that day's coin amount from the reward table.
                Setting.addCoins(Constant.DALIY_REWARD[id]);
            }
        }

        /**
         * A claimable tile gets the daliy_bg0 nine-patch with 30-pixel borders. Other tiles get
         * daliy_bg1, except tile seven, which keeps its own background. mask_get is shown only on
         * claimed tiles.
         */
        private void updateUI() {
            if (status == 0) {
                NinePatch ninePatch = new NinePatch(Asset.instance.ui.findRegion("daliy_bg0"), 30, 30, 30, 30);
                ((NinePatchDrawable) ((Image) group.findActor("daily_bg")).getDrawable()).setPatch(ninePatch);
            } else {
                if (id != 6) {
                    NinePatch ninePatch = new NinePatch(Asset.instance.ui.findRegion("daliy_bg1"), 30, 30, 30, 30);
                    ((NinePatchDrawable) ((Image) group.findActor("daily_bg")).getDrawable()).setPatch(ninePatch);
                }
            }
            if (status == 1) {
                group.findActor("mask_get").setVisible(true);
            } else {
                group.findActor("mask_get").setVisible(false);
            }
        }
    }

    /**
     * Used only to open the ConfirmDialog in the day-seven conversion case.
     */
    MenuScreen screen;

    public void setScreen(MenuScreen mScreen) {
        screen = mScreen;
    }

    /**
     * Asked on every tap of the claimable tile, before any claim is attempted.
     */
    public interface DailyBonusDialogListener {
        public boolean isNetworkAvailable();
    }
}
