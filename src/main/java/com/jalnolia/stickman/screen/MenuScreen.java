/*
 * Runs the main menu: a fresh stage holds the background and a group with an auto-driving demo
 * game (GameHandleMenu) drawn beneath the menu scene. show() builds the stage and demo, then
 * start() plays the menu music, wires the buttons and opens at most one of three things: the
 * first-play tutorial, the daily bonus dialog or the limited-sale dialog. end() swaps the demo for
 * a new one behind a fading layer. out() sets a flag that blocks that restart, and jump() moves on
 * to LevelScreen and disposes this screen. update() refreshes the sale button each time it runs.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.GameHandleMenu;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.dialogs.DailyBonusDialog;
import com.jalnolia.stickman.dialogs.ExitDialog;
import com.jalnolia.stickman.dialogs.SettingDialog;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.PlatformUtil;
import com.jalnolia.utils.TimeHandle;
import com.jalnolia.utils.UIButtonListener;

public class MenuScreen extends BaseScreen {
	    /**
	     * Demo game shown behind the menu. end() replaces it and dispose() releases it.
	     */
	    GameHandle handle;
	    /**
	     * Holds the demo handle first and the scene after it, so the UI draws on top. end() also
	     * adds the fade layer here.
	     */
	    Group group;
	    /**
	     * Set in start() when the first-play tutorial is registered. initBtns() reads it to decide
	     * whether the red dot shows.
	     */
	    boolean tutoral = false;
	    /**
	     * Set by out(). While true, end() will not restart the demo.
	     */
	    boolean out = false;
	    /**
	     * Guards end() against running again while its restart sequence is still in progress.
	     */
	    boolean end = false;

	    public MenuScreen(StickManGame game) {
	        super(game);
	        this.group = new Group();
	        TAG = "menu";
	    }

	    @Override
	    public void show() {
	        super.show();
	        // A new Stage is built on every show(), using the game's shared viewport and batch.
	        this.stage = new Stage(game.getViewport(), game.getBatch());
	        this.stage.addActor(findActor("bg"));
	        // The demo vehicle is given autoMove(1.0f) right after start(), so it drives with no
	        // player input.
	        this.handle = new GameHandleMenu(game);
	        this.handle.loadGame();
	        this.handle.start();
	        this.handle.vehicle.autoMove(1.0f);
	        // Adding the handle before the scene keeps the game world under the menu widgets.
	        this.group.addActor(handle);
	        this.group.addActor(scene);
	        this.stage.addActor(group);
	        this.initSaleBtn();
	        this.game.closeFeatureView();
	        if (Setting.showBidAd) {
	        	Setting.showBidAd = false;
	        }
	    }
	    
	    @Override
	    protected void start() {
	        super.start();
	        AudioProcess.playMusicLoop("menu");
	        this.initBtns();
	        // The if/else chain lets only one popup open per start(). The tutorial wins when
	        // addTutorial reports it was added.
	        if (this.checkFirstPlayTutorial()) {
	            this.tutoral = true;
	        }
	        else if (PlatformUtil.GetBonusDayCount(PlatformUtil.getServerTime()) != -1) {
		        // The limited-sale branch below also needs this flag, so clearing it keeps that
		        // branch from running while the flag stays false.
		        Setting.showDaliyLimitDialog = false;
		        DailyBonusDialog dialog = this.showDialog(DailyBonusDialog.class);
	            // showDialog can return null. In that case no listener or screen is attached.
	            if (dialog == null) {
	                return;
	            }
	            dialog.setDailyBonusDialogListener(new DailyBonusDialog.DailyBonusDialogListener() {
	                @Override
	                public boolean isNetworkAvailable() {
	                	return MenuScreen.this.game.isNetworkAvailable();
	                }
	            });
	            dialog.setScreen(this);
	            
	        }
	        else if (Setting.isShowDailyLimitSale( System.currentTimeMillis() / 1000) && Setting.showDaliyLimitDialog) {
	    		
	    		// Stores the show time in seconds, the same unit that isShowDailyLimitSale was
	    		// just checked against.
	    		Setting.setDailyLimitShowTime( System.currentTimeMillis() / 1000);
	        	
	        	this.showLimitSaleDialog();
	        }
	    }

	    /**
	     * Runs from show() and from every update(). Clearing the button's actions first stops each
	     * call from stacking another one-second timer.
	     */
	    private void initSaleBtn() {
	        Setting.checkLimitSale();
	        if (Setting.showLimitSale) {
	            this.findActor("btn_limitsale").setVisible(true);
	            this.findActor("btn_limitsale").getActions().clear();
	            ((Label)this.findActor("btn_sale_time")).setText(TimeHandle.getInstance().getInitTimeStr());
	            
	            // Once a second this loop advances TimeHandle, writes the remaining time into the
	            // label if there is one, and hides the button when the countdown is done.
	            this.findActor("btn_limitsale").addAction(Actions.forever(Actions.sequence(Actions.delay(1.0f), Actions.run(new Runnable() {
	                @Override
	                public void run() {
	                    TimeHandle.getInstance().update();
	                    String leftTime = TimeHandle.getInstance().getLeftTime();
	                    if (leftTime != null) {
	                        ((Label)MenuScreen.this.findActor("btn_sale_time")).setText(leftTime);
	                    }
	                    if (TimeHandle.getInstance().isDone()) {
	                        // Clearing the actions from inside the running action ends the forever
	                        // loop.
	                        MenuScreen.this.findActor("btn_limitsale").getActions().clear();
	                        MenuScreen.this.findActor("btn_limitsale").setVisible(false);
	                    }
	                }
	            }))));
	        }
	        else {
	            this.findActor("btn_limitsale").setVisible(false);
	        }
	    }

	    private boolean checkFirstPlayTutorial() {
	        // Registers the first-play tutorial on the play button with an endless pulse: scale to
	        // 1.1 over 0.2 s, then back to 1.0 over 0.2 s. Returns addTutorial's result.
	        return this.game.getTutorial().addTutorial(Constant.TUTORIAL_FIRSTPLAY, this.findActor("btn_play"), this.stage, Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f))));
	    }

	    private void initBtns() {
	        this.findActor("btn_play", Touchable.enabled).addListener(new UIButtonListener() {
	            @Override
	            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
	                super.touchUp(event, x, y, pointer, button);
	                // Play hands off to out(), which leads to LevelScreen through the base class.
	                MenuScreen.this.out();
	            }
	        });
	        this.findActor("btn_more", Touchable.enabled).addListener(new UIButtonListener() {
	            @Override
	            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
	                super.touchUp(event, x, y, pointer, button);
	                // Records the click, so later initBtns() calls keep the red dot hidden.
	                Setting.setMoreGame(true);
	                MenuScreen.this.findActor("reddot").setVisible(false);
	                FlurryUtils.More_Game_click();
	                MenuScreen.this.game.showMoreGames();
	            }
	        });
	        this.findActor("btn_setting", Touchable.enabled).addListener(new UIButtonListener() {
	            @Override
	            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
	                super.touchUp(event, x, y, pointer, button);
	                // Settings dialog toggles map onto the game's notification add and cancel
	                // calls.
	                MenuScreen.this.showDialog(SettingDialog.class).setListener(new SettingDialog.SettingDialogListener() {
	                    @Override
	                    public void notificationOn() {
	                        MenuScreen.this.game.addNotification();
	                    }
	                    
	                    @Override
	                    public void notiticationOff() {
	                        MenuScreen.this.game.cancelNotification();
	                    }
	                });
	            }
	        });
	        this.findActor("btn_daliy", Touchable.enabled).addListener(new UIButtonListener() {
	            @Override
	            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
	                super.touchUp(event, x, y, pointer, button);
	                DailyBonusDialog dialog = MenuScreen.this.showDialog(DailyBonusDialog.class);
	                dialog.setScreen(MenuScreen.this);
	                dialog.setDailyBonusDialogListener(new DailyBonusDialog.DailyBonusDialogListener() {
	                    @Override
	                    public boolean isNetworkAvailable() {
	                        return MenuScreen.this.game.isNetworkAvailable();
	                    }
	                });
	            }
	        });
	        // Unlike the other buttons, this one is found without Touchable.enabled. It opens the
	        // dialog only when the listener's isTouched is true.
	        this.findActor("btn_limitsale").addListener(new UIButtonListener() {
	            @Override
	            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
	                super.touchUp(event, x, y, pointer, button);
	                if (isTouched) {
		                MenuScreen.this.showLimitSaleDialog();
	                }
	            }
	        });
	        // The red dot shows only when no tutorial is running, "more games" has never been
	        // clicked and the network is available.
	        if (this.tutoral || Setting.isMoreGame() || !this.game.isNetworkAvailable()) {
	            this.findActor("reddot").setVisible(false);
	        }
	        else {
	            this.findActor("reddot").setVisible(true);
	        }
	    }

	    @Override
	    protected void out() {
	        super.out();
	        this.out = true;
	        // Resets the selected car to index 0. VehicleInfoShow uses CARID to index
	        // Constant.MAX_FUEL.
	        VehicleConfig.CARID = 0;
	        
	        // Play times move from 1 to 2 here. Other counts are left unchanged.
	        if (Setting.getPlayTimes() == 1) {
	        	Setting.addPlayTimes();
	        }
	    }

	    @Override
	    protected void jump() {
	        super.jump();
	        // The new screen is set before this one is disposed, which also disposes the demo
	        // handle.
	        this.game.setScreen(new LevelScreen(this.game));
	        this.dispose();
	    }

	    @Override
	    public void dispose() {
	        super.dispose();
	        this.handle.dispose();
	    }

	    /**
	     * Restarts the demo behind a fade: layer fades in over 0.5 s, handle is swapped, 0.1 s
	     * later the vehicle auto-moves, 0.1 s later the layer fades out over 0.5 s and touch is
	     * restored. That is about 1.2 s in total. Returns at once if a restart is running or out()
	     * was called.
	     */
	    public void end() {
	        if (this.end) {
	            return;
	        }
	        if (this.out) {
	            return;
	        }
	        this.end = true;
	        this.group.addActor(layer);
	        // Keeps the menu from taking input during the transition.
	        this.scene.setTouchable(Touchable.disabled);
	        layer.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.run(() -> {
	                // Saves the old z-index, because addActor puts the new handle last (above the
	                // scene). setZIndex puts it back in the old slot.
	                int zIndex = this.handle.getZIndex();
	                this.handle.remove();
	                this.handle.dispose();
	                this.handle = new GameHandleMenu(game);
	                this.handle.loadGame();
	                this.group.addActor(this.handle);
	                this.handle.start();
	                // Cleared as soon as the swap is done, before the fade-out finishes.
	                this.end = false;
	                this.handle.setZIndex(zIndex);
	    	}), Actions.delay(0.1f), Actions.run(new Runnable() {
	            @Override
	            public void run() {
	                MenuScreen.this.handle.vehicle.autoMove(1.0f);
	            }
	        }), Actions.delay(0.1f), Actions.fadeOut(0.5f), Actions.run(new Runnable() {
	            @Override
	            public void run() {
	                MenuScreen.this.scene.setTouchable(Touchable.enabled);
	            }
	        })));
	    }

	    @Override
	    protected boolean back() {
	        if (super.back()) {
	            // Opens the exit dialog when the base back() returns true. This override always
	            // returns false.
	            this.showDialog(ExitDialog.class).setGame(this.game);
	        }
	        return false;
	    }

	    @Override
	    protected void disableTransform() {
	        super.disableTransform();
	    }

	    @Override
	    public void update() {
	        super.update();
	        // Re-runs the sale-button setup so it follows Setting.checkLimitSale() on each update.
	        this.initSaleBtn();
	    }
	}
