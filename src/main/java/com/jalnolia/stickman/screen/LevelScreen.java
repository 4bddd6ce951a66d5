/*
 * Level select screen. Six pages of eight level tiles sit side by side, 800 units apart, inside
 * the "levelGroups0" container. Turning a page slides that container by 800 over 0.2 s. Only the
 * current page, plus the incoming one during a slide, stays visible. Arrows and horizontal swipes
 * both go through leftMove/rightMove. levelGroupMove blocks a second turn while a slide runs, and
 * levelGroupPaned makes level tiles ignore a touch that turned into a drag. Tapping an unlocked
 * tile sets Config.levelId and status 1, so jump() opens the garage; back sets status 0 and jump()
 * opens the menu.
 */
package com.jalnolia.stickman.screen;

import com.jalnolia.utils.CocosUtil;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.utils.ButtonListener;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.UIButtonListener;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class LevelScreen extends BaseScreen {

    /**
     * Page count; set to 6 in show() before init() uses it.
     */
    int groupNum;
    Array<LevelGroup> groups = new Array<LevelGroup>();
    /**
     * True once the current touch has dragged or turned a page. It is cleared on each touchDown on
     * the container, and while it is true tile taps are ignored.
     */
    boolean levelGroupPaned;
    Actor leftMove;
    Actor rightMove;
    PageNum pageNums;
    private boolean initDis;
    private boolean initAnni;
    /**
     * Target for jump(): 1 opens GarageScreen, otherwise MenuScreen.
     */
    private int status;
    /**
     * True while a page slide is running; the slide's last step clears it.
     */
    private boolean levelGroupMove = false;
    /**
     * Index of the page on screen, from 0 to groupNum - 1.
     */
    int currentGroup;

    public LevelScreen(StickManGame game) {
        super(game);
        TAG = "level";
    }

    @Override
    public void show() {
        super.show();
        groupNum = 6;
        stage = new Stage(game.getViewport(), game.getBatch());
        stage.addActor(scene);
        Setting.getMaxLevel();
        init();
        // Logs the first-entry event only once, then stores the flag so it is not sent again.
        if (!Setting.isEnter_game()) {
            FlurryUtils.newbie("1-enter_game");
            Setting.setEnter_game(true);
        }
        unityAdReady(game.launcherListener.isAdReadyToDisplay());
    }

    @Override
    protected void start() {
        super.start();
        // Paired with closeFeatureView in out().
        game.showFeatureView();
    }

    private void init() {
        initGroups();
        addCoinLabel();
        addAchieveLabel();
        initBtns();
        // The tutorial hand points at the first tile of page 0, at offset 100, 30.
        game.getTutorial().addTutorialHand(Constant.TUTORIAL_LEVELSELECT, groups.get(0).levels.get(0).group, stage, null, 100, 30);
    }

    private void initGroups() {
        // Replaces any earlier list before the pages are rebuilt.
        groups = new Array<LevelGroup>();

        for (int i = 0; i < groupNum; i++) {
            groups.add(new LevelGroup((Group) findActor("levelGroup_" + i, Touchable.childrenOnly), i));
        }
        pageNums = new PageNum((Group) findActor("page_num_" + 0));
        // The page holding the current level. For levelId 19, page 2 is chosen and the container
        // moves to x -1600, which brings page 2 (at 1604) to x 4.
        currentGroup = Config.levelId / 8;
        findActor("levelGroups" + 0).setX(-800 * currentGroup);

        // PageNum's constructor already ran update() before currentGroup was set, so the dots are
        // refreshed again here.
        pageNums.update();
        groups.get(currentGroup).group.setVisible(true);
    }


    private void initBtns() {
        leftMove = findActor("level_select_left", Touchable.enabled);
        // The left arrow goes back one page, which is rightMove.
        leftMove.addListener(new UIButtonListener() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!isTouched)
                    return;
                rightMove();
            }
        });
        rightMove = findActor("level_select_right", Touchable.enabled);
        // The right arrow goes forward one page, which is leftMove.
        rightMove.addListener(new UIButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!isTouched)
                    return;
                leftMove();
            }
        });
        updateSelectBtns();

        findActor("screen_title").setTouchable(Touchable.enabled);
        // Swipe handling, at most one turn per touch. A drag more than 40 units from the touch
        // point turns the page: 300→250 gives -50, which is leftMove (next page). Any single pan
        // step beyond ±10 marks the touch as a drag, so a tile under the finger won't open.
        ActorGestureListener gestureListener = new ActorGestureListener() {
            boolean paned;
            float startX;
            float startY;

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                paned = false;
                levelGroupPaned = false;
                startX = x;
                startY = y;
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);
                if (paned)
                    return;
                if (x - startX < -40) {
                    leftMove();
                    paned = true;
                } else if (x - startX > 40) {
                    rightMove();
                    paned = true;
                }
                if (deltaX < -10 || deltaX > 10) {
                    levelGroupPaned = true;
                }
            }

        };
        findActor("levelGroups0").addListener(gestureListener);

        findActor("btn_back", Touchable.enabled).addListener(new ButtonListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                AudioProcess.playSound("Btn02", 1);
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
                pendingAction = PendingAction.ADD_COIN;
            }
        });
        if (Config.API_LEVEL < 9) {
            findActor("btn_free200").setVisible(false);

        }
    }

    /**
     * Hides the right arrow on the last page and the left arrow on the first; both show in
     * between.
     */
    private void updateSelectBtns() {
        if (currentGroup == groupNum - 1) {
            rightMove.setVisible(false);
        } else if (currentGroup == 0) {
            leftMove.setVisible(false);
        } else {
            leftMove.setVisible(true);
            rightMove.setVisible(true);
        }
    }

    /**
     * Goes to the next page. The page is shown, the container slides -800 over 0.2 s, and then the
     * dots update, the old page hides and turns are allowed again. levelGroupPaned is set so that
     * the touch that turned the page can't also open a level. On the last page this does nothing
     * but refresh the arrows.
     */
    private void leftMove() {
        if (levelGroupMove)
            return;

        if (currentGroup < groupNum - 1) {
            levelGroupMove = true;
            currentGroup ++;
            groups.get(currentGroup).group.setVisible(true);
            findActor("levelGroups0").addAction(sequence(
                    moveBy(-800, 0, 0.2f),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            pageNums.update();
                            groups.get(currentGroup - 1).group.setVisible(false);
                            levelGroupMove = false;
                        }
                    })
            ));
            levelGroupPaned = true;
        }
        updateSelectBtns();
    }

    /**
     * Mirror of leftMove: shows the previous page and slides the container +800.
     */
    private void rightMove() {
        if (levelGroupMove)
            return;
        if (currentGroup > 0) {
            levelGroupMove = true;
            currentGroup --;
            groups.get(currentGroup).group.setVisible(true);
            findActor("levelGroups0").addAction(sequence(
                    moveBy(800, 0, 0.2f),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            pageNums.update();
                            groups.get(currentGroup + 1).group.setVisible(false);
                            levelGroupMove = false;
                        }
                    })
            ));
            levelGroupPaned = true;
        }
        updateSelectBtns();
    }

    @Override
    public void update() {
        super.update();
        for (int i = 0; i < groups.size; i++) {
            // Refreshes each tile's lock layer every frame.
            groups.get(i).update();
        }
    }

    @Override
    protected boolean back() {
        if (super.back()) {
            // Interrupts the tutorial only while one is running.
            if (Config.tutorialing)
                game.getTutorial().interruptTutorial();
            status = 0;
            out();
            return true;
        }
        return false;
    }

    @Override
    protected void out() {
        super.out();
        // Closes the feature view opened in start().
        game.closeFeatureView();
    }

    @Override
    protected void jump() {
        super.jump();
        if (status == 1) {
            game.setScreen(new GarageScreen(game));
        } else {
            game.setScreen(new MenuScreen(game));
        }
        dispose();
    }

    @Override
    protected void disableTransform() {
        // Groups without transform draw without flushing the batch, but they ignore their own
        // rotation and scale.
        super.disableTransform();
        ((Group) findActor("light")).setTransform(false);
        ((Group) findActor("levelGroupClip")).setTransform(false);
        ((Group) findActor("levelGroups0")).setTransform(false);
        ((Group) findActor("screen_title")).setTransform(false);
    }

    @Override
    public void unityAdReady(boolean ready) {
        super.unityAdReady(ready);
        Actor action = findActor("btn_free200");
        Actor actionGray = findActor("btn_free200_gray");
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


    /**
     * One page of up to eight tiles. Page n holds level ids 8n to 8n+7 and sits at x 800n+4 in the
     * container; for example, page 2 starts at level 16 and sits at x 1604.
     */
    class LevelGroup {
        int startLevelId;
        int groupId;
        Group group;
        Array<BaseLevelObject> levels = new Array<BaseLevelObject>();

        public LevelGroup(Group group, int groupId) {
            this.group = group;
            this.groupId = groupId;
            group.setTransform(false);
            this.startLevelId = groupId * 8;
            this.group.setX(this.groupId * 800 + 4);
            initLevels();
        }

        private void initLevels() {
            // The last page stops at LEVEL_NUMS, and its unused slots are hidden. With 45 levels,
            // for example, page 5 builds 40–44 and hides slots 5–7.
            int endId = Math.min((startLevelId + 8), Constant.LEVEL_NUMS);

            for (int i = startLevelId; i < endId; i++) {
                LevelObjectAnni level = new LevelObjectAnni((Group) CocosUtil.findActor(group, "levelObject_" + (i - startLevelId), Touchable.enabled), i);
                levels.add(level);
            }

            if (endId == Constant.LEVEL_NUMS) {
                for (int i = endId; i < startLevelId + 8; i++) {
                    group.findActor("levelObject_" + (i - startLevelId)).setVisible(false);
                }
            }
        }


        public void update() {
            for (int i = 0; i < levels.size; i++) {
                levels.get(i).update();
            }
        }
    }

    /**
     * One level tile. Its label shows id + 1, and a tap opens the garage only if the level is
     * unlocked and the touch was not a drag.
     */
    class BaseLevelObject {
        int id;
        Group group;

        public BaseLevelObject(Group group, int id) {
            this.group = group;
            this.id = id;
            group.setOrigin(96, 76);
            group.setTouchable(Touchable.enabled);

            ((Label) group.findActor("level_Id")).setText((id + 1) + "");
            group.addListener(new UIButtonListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    if (levelGroupPaned)
                        return;
                    if (!Setting.isLevelUnlocked(BaseLevelObject.this.id))
                        return;
                    Config.levelId = BaseLevelObject.this.id;
                    status = 1;
                    out();
                }
            });
            // Uses the level's "anni" picture when the atlas has one; otherwise the default mask
            // stays.
            TextureAtlas.AtlasRegion region = Asset.instance.ui.findRegion("anni" + id);
            if (region != null)
                ((TextureRegionDrawable) ((Image) group.findActor("level_mask")).getDrawable()).setRegion(region);
            update();

        }

        public void update() {
            // The lock layer is visible only while the level is locked.
            if (Setting.isLevelUnlocked(id)) {
                group.findActor("layer").setVisible(false);
            } else {
                group.findActor("layer").setVisible(true);
            }
        }

    }

    /**
     * Tile with stars and a progress bar. Reaching 100% progress unlocks the next level when the
     * tile is built, except for the last level.
     */
    class LevelObjectAnni extends BaseLevelObject {
        int star;

        public LevelObjectAnni(Group group, int id) {
            super(group, id);
            if(id + 1 < Constant.LEVEL_NUMS && Setting.getPrograss(id) >= 100 && !Setting.isLevelUnlocked(id + 1)){
                Setting.unLockLevel(id + 1);
                update();
            }
            star = Setting.getStar(id);
            // Shows the first `star` star images, from 0 up to the stored count.
            for (int i = 0; i < star; i++) {
                group.findActor("star_" + i).setVisible(true);
            }
            // Progress is clamped to at most 100%. For 57, the label reads "57%" and the bar is
            // 0.57 × 143 ≈ 81.5 wide. For 3, the label reads "3%" but the bar is floored at 14.3.
            // For 130, the label reads "100%".
            float percent = Setting.getPrograss(id) / 100f;
            if (percent > 1) {
                percent = 1;
            }
            ((Label) group.findActor("label_percent")).setText((int) (percent * 100) + "%");
            percent = percent < 0.1f ? 0.1f : percent;
            ((Group) group.findActor("prograss")).setTransform(false);
            group.findActor("level_prograss").setWidth(percent * 143);
        }
    }

    /**
     * Page dots: the current page's dot uses region "fanyel" at scale 1.1, and the others use
     * "fanyed" at scale 1. The dots are refreshed at setup and after each finished slide.
     */
    class PageNum {
        Group group;

        public PageNum(Group group) {
            this.group = group;
            group.setTransform(false);
            for (int i = 0; i < groupNum; i++) {
                group.findActor("point_" + i).setVisible(true);
            }
            update();
        }

        public void update() {
            for (int i = 0; i < groupNum; i++) {
                if (i == currentGroup) {
                    ((TextureRegionDrawable) ((Image) group.findActor("point_" + i)).getDrawable()).setRegion(Asset.instance.ui.findRegion("fanyel"));
                    group.findActor("point_" + i).setScale(1.1f, 1.1f);
                }
                else {
                    ((TextureRegionDrawable) ((Image) group.findActor("point_" + i)).getDrawable()).setRegion(Asset.instance.ui.findRegion("fanyed"));
                    group.findActor("point_" + i).setScale(1f, 1f);
                }
            }
        }
    }
}
