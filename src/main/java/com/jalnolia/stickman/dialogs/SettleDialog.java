/*
 * Drives the end-of-level result panel. show only stores the stage; setState then picks the
 * success or failure layout, loads it, zooms it in, fills title and message, saves progress,
 * credits coins and counts up the score. When the zoom ends, check runs either the tutorial
 * pointer or one prompt chain: rating, then full-screen ad or feature view, then limit sale.
 * Buttons and most of check call the SettledialogListener without a null check, so it has to be
 * set before the zoom ends.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.loader.TaskLoader;
import com.jalnolia.stickman.screen.LevelHandle;
import com.jalnolia.utils.ADUtil;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.Tutorial;
import com.jalnolia.utils.UIButtonListener;

public class SettleDialog extends BaseDialog {
	public interface SettledialogListener {
		void retry();

		void next();

		void backToMenu(boolean needShowConfirm);

		void backToGarage(boolean needShowConfirm);

		Stage getStage();

		Tutorial getTutorial();

		void showRate();

		void showLimitSale();
		
		void showFullScreenAd(String TAG);
		
		void showFeatureView();
	}

	BaseBtnGroups btns;

	/**
	 * Shared by all instances: counts calls to setSettleDialogListener, and only checkLimitSale
	 * resets it to 0, when it equals exactly 10.
	 */
	public static int breaktimes = 0;

	private SettledialogListener settleDialogListener;

	int score;

	LevelHandle levelHandle;

	private Stage stage;

	public GameHandle.EndState state;

	/**
	 * Wires the four result buttons and shows btn_continue on success or btn_garage for any other
	 * state. It reads state, so it is built in initSettleBtns after setState.
	 */
	class BaseBtnGroups {
		public BaseBtnGroups() {
			initBtns();
		}

		protected void initBtns() {
			findActor("btn_menu", Touchable.enabled).addListener(
					new UIButtonListener() {
						@Override
						public void touchUp(InputEvent event, float x, float y,
								int pointer, int button) {
							// garageScreenshowConfirm becomes true only in the tutorial branch of
							// check, once the settle tutorial is already finished.
							settleDialogListener
									.backToMenu(garageScreenshowConfirm);
							super.touchUp(event, x, y, pointer, button);
						}
					});
			findActor("btn_retry", Touchable.enabled).addListener(
					new UIButtonListener() {
						@Override
						public void touchUp(InputEvent event, float x, float y,
								int pointer, int button) {
							settleDialogListener.retry();
							FlurryUtils.level_retry(Config.levelId);
							super.touchUp(event, x, y, pointer, button);
						}

					});
			findActor("btn_continue", Touchable.enabled).addListener(
					new UIButtonListener() {
						@Override
						public void touchUp(InputEvent event, float x, float y,
								int pointer, int button) {
							super.touchUp(event, x, y, pointer, button);
							settleDialogListener.next();
							close();
						}
					});
			findActor("btn_garage", Touchable.enabled).addListener(
					new UIButtonListener() {
						@Override
						public void touchUp(InputEvent event, float x, float y,
								int pointer, int button) {
							super.touchUp(event, x, y, pointer, button);
							settleDialogListener
									.backToGarage(garageScreenshowConfirm);
						}
					});
			if (state == GameHandle.EndState.success) {
				findActor("btn_garage").setVisible(false);
				findActor("btn_continue").setVisible(true);
			} else {
				findActor("btn_garage").setVisible(true);
				findActor("btn_continue").setVisible(false);
			}
		}
	}

	public SettleDialog() {
		TAG = "settlement";
		ADUtil.levelEnd();
	}

	// Only keeps the stage; the dialog is shown once setState has loaded its layout.
	@Override
	public void show(Stage stage) {
		this.stage = stage;
	}
	
	/**
	 * Adds layer and scene to the stored stage, so show must have been called first. The scene
	 * grows from 0.3 to full scale around 400, 240 in 0.1 s and only then runs check.
	 */
	private void showLater(){
		stage.addActor(layer);
		stage.addActor(scene);
		scene.setScale(0.3f, 0.3f);
		scene.setOrigin(400f, 240f);
		scene.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.1f), Actions.run(new Runnable() {
					@Override
					public void run() {
						check();
					}
				})));
	}
	
	private boolean tutorial;
	
	public void setTutorial(boolean tutorial) {
		this.tutorial = tutorial;
	}
	
	private boolean garageScreenshowConfirm;
	
	/**
	 * Input is resumed once the popup finishes. In tutorial mode the garage button is forced
	 * visible and pulsed under TUTORIAL_SETTLE, or the next id once that one is finished. In that
	 * case menu and garage ask for confirmation and the settle tutorial count rises.
	 */
	private void check(){
		StickManGame.resumeInputMultiplexer();
		if(tutorial){
			RepeatAction repeat = Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
			int id = Constant.TUTORIAL_SETTLE;
			if(Setting.isTutorialFinished(id)){
				id++;
				garageScreenshowConfirm = true;
				Setting.addSettleTutorialTimes();
			}
			findActor("btn_garage").setVisible(true);
			findActor("btn_continue").setVisible(false);
			settleDialogListener.getTutorial().addTutorial(id, findActor("btn_garage"), settleDialogListener.getStage(), repeat);
			return;
		}
		else{
			// Short-circuit order: the full-screen ad is tried only once the rate prompt has been
			// used. checkLimitSale runs only when neither returned true, and checkFullScreenAd
			// returns false even after showing the feature view.
			if(checkRate()||checkFullScreenAd()){
				return;
			}
			else {
				if(checkLimitSale()){
					return;
				}
			}
		}
	}

	/**
	 * Order matters: TAG picks settlement or failure, and load() runs before any findActor. The
	 * title centre is read before the region swap, so a failure title of a different size stays
	 * centred on the same point.
	 */
	public void setState(GameHandle.EndState state) {
		this.state = state;
		if (state == GameHandle.EndState.success)
			TAG = "settlement";
		else {
			TAG = "failure";
		}
		load();
		showLater();
		Image title = (Image) findActor("settle_title");
		float centerX = title.getX() + title.getWidth() / 2;
		float centerY = title.getY() + title.getHeight() / 2;
		TextureRegion region = null;
		TextureRegionDrawable drawable = (TextureRegionDrawable) title
				.getDrawable();
		switch (state) {
		case success:
			// With levelId 3 and LEVEL_NUMS 5, level 4 is unlocked; on the last level the next
			// index equals LEVEL_NUMS and nothing unlocks.
			if (Config.levelId+1 < Constant.LEVEL_NUMS)
				Setting.unLockLevel(Config.levelId+1);
			break;
		case carBroken:
			region = Asset.instance.ui.findRegion("settle_title1");
			((Label) findActor("message")).setText("Try new cars to finish this level");
			break;
		case oilOff:
			region = Asset.instance.ui.findRegion("settle_title2");
			((Label) findActor("message")).setText("Try to upgrade your cars");
			break;
		case reloDie:
			region = Asset.instance.ui.findRegion("settle_title3");
			((Label) findActor("message")).setText("Take care of the traps in the map");
			break;
		}
		if (state != GameHandle.EndState.success) {
			FlurryUtils.level_lose(Config.levelId);
		}
		if (region != null) {
			drawable.setRegion(region);
			title.setWidth(region.getRegionWidth());
			title.setHeight(region.getRegionHeight());
			title.setPosition(centerX - title.getWidth() / 2,
					centerY - title.getHeight() / 2);
		}
		initSettleBtns();
	}

	/**
	 * The task_i and star_i actors come from the layout that setState loads, since the constructor
	 * loads none. Task types outside 1 to 5 leave their label untouched, but the star still
	 * follows getAchieved()[i].
	 */
	public void setLevelHandle(LevelHandle levelHandle) {
		this.levelHandle = levelHandle;
		for (int i = 0; i < levelHandle.getTasks().size; i++) {
			TaskLoader.Task task = levelHandle.getTasks().get(i);
			switch (task.type) {
			case 5:
				((Label) findActor("task_" + i)).setText("Earn more than "
						+ task.taskValue + " score");
				break;
			case 2:
				((Label) findActor("task_" + i)).setText("Smash more than "
						+ task.taskValue + " fruits");
				break;
			case 3:
				((Label) findActor("task_" + i)).setText("One wheel drive "
						+ task.taskValue + " s");
				break;
			case 4:
				((Label) findActor("task_" + i)).setText("Air time more than "
						+ task.taskValue + " s");
				break;
			case 1:
				((Label) findActor("task_" + i)).setText("Pass the level in "
						+ task.taskValue + " s");
				break;
			}
			if (levelHandle.getAchieved()[i]) {
				findActor("star_" + i).setVisible(true);
			} else {
				findActor("star_" + i).setVisible(false);
			}
		}
	}

	private void initSettleBtns() {

		// Progress and score are saved before the buttons and count-up are built. The coin label
		// is cleared so it stays empty until the count-up ends.
		Setting.setPrograss(Config.levelId, Score.getPrograss());
		Setting.setHighestScore(Config.levelId, Score.getTotal());
		AudioProcess.stopAllSound();
		((Label) findActor("coin")).setText("");
		btns = new BaseBtnGroups();
		addScore();
	}

	private void addScore() {
		// Coins are credited at once; the animation only displays them. offset is a fiftieth of
		// the total plus one, so 50 ticks always reach the total. With total 1000, offset is 21
		// and coin is 100: score climbs 21 per 0.02 s tick to 987, the next tick clamps it to
		// 1000, and after 0.3 s the coin label shows 100 and pops.
		final int offset = Score.getTotal() / 50 + 1;
		final int coin = Score.getTotal() / 10;
		Setting.addCoins(coin);
		scene.addAction(Actions.sequence(Actions.repeat(50,
				Actions.sequence(Actions.run(new Runnable() {
					@Override
					public void run() {
						if (score < Score.getTotal() - offset) {
							score += offset;
							AudioProcess.playSound("Count", 1);
						} else
							score = Score.getTotal();
						((Label) findActor("score")).setText(MathUtil
								.toString(score));
					}
				}), Actions.delay(0.02f))), Actions.delay(0.3f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						((Label) findActor("coin")).setText(MathUtil
								.toString(coin));
						AudioProcess.playSound("Getcoin", 1);
						findActor("coin").addAction(
								Actions.sequence(Actions.scaleTo(1.3f, 1.3f,
										0.15f), Actions.scaleTo(1.0f, 1.0f,
										0.05f)));
					}
				})));
	}

	/**
	 * Left empty; the result buttons are wired by BaseBtnGroups once the state is known.
	 */
	@Override
	protected void initBtns() {

	}

	/**
	 * Shows the rate prompt the first time only: Setting.rate() is recorded before the listener
	 * call, and true is returned even when no listener is set.
	 */
	private boolean checkRate() {
		if (!Setting.isRated()) {
			Setting.rate();
			Gdx.app.log("Rate", "rate");
			if (settleDialogListener != null) {
				settleDialogListener.showRate();
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true only when the ad utility approves a full-screen ad. Otherwise it shows the
	 * feature view and returns false, so the limit-sale check still runs.
	 */
	private boolean checkFullScreenAd(){
		if(ADUtil.showFullScreenAd()){
			settleDialogListener.showFullScreenAd("");
			return true;
		}
		else {
			settleDialogListener.showFeatureView();
			return false;
		}
	}

	public void setSettleDialogListener(SettledialogListener listener) {
		this.settleDialogListener = listener;
		breaktimes++;
	}

	/**
	 * The first result with progress at most 99 shows the limit sale once and returns true.
	 * Otherwise, when breaktimes is exactly 10, the sale is offered and the count resets, but
	 * false is returned.
	 */
	private boolean checkLimitSale() {
		if (Score.getPrograss() <= 99 && !Setting.isFirstFaliure()) {
			Setting.setFirstFaliure(true);
			showLimitSale();
			return true;
		} else if (breaktimes == 10) {
			showLimitSale();
			breaktimes = 0;
		}
		return false;
	}

	/**
	 * The listener is called only when Setting.showLimitSale is set after Setting.checkLimitSale()
	 * has run.
	 */
	private void showLimitSale() {
		Setting.checkLimitSale();
		if (Setting.showLimitSale) {
			Gdx.app.log("LimitDialog ", "breakTimes " + breaktimes
					+ " show limitdialog");
			settleDialogListener.showLimitSale();
		}
	}
}
