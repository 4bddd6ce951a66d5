/*
 * Runs a level: show() builds the stage from the loaded scene, wires the pause, pose and character
 * buttons, and fills the BEST and score labels. A subclass must assign gameHandle, because every
 * pause, resume and end path here calls into it and this class never sets it. The pause,
 * character, store, settle and rate dialogs are stacked in dialogs, and the listeners set here
 * pause or resume the handle around them. Every way out of the level sets status and calls out();
 * jump() then reads status to open the garage (1), the level list (2) or a fresh GameScreenAnni
 * (0), and disposes this screen. Floating damage numbers come from a pool that show() pre-fills.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.dialogs.CharacterDialog;
import com.jalnolia.stickman.dialogs.PauseDialog;
import com.jalnolia.stickman.dialogs.RateDialog;
import com.jalnolia.stickman.dialogs.SavemeDialog;
import com.jalnolia.stickman.dialogs.SettleDialog;
import com.jalnolia.stickman.dialogs.StoreDialog;
import com.jalnolia.stickman.objects.DamageScore;
import com.jalnolia.utils.DeviceUtil;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.MyRandom;
import com.jalnolia.utils.Tutorial;
import com.jalnolia.utils.UIButtonListener;

public class GameScreen extends BaseScreen {
	public static int mode;
	Label best;
	Label score;
	GameHandle gameHandle;

	/**
	 * Set by startGame() on the first control touch, so subclasses start the game only once.
	 */
	boolean start = false;
	TextureRegion[] damageRegion = new TextureRegion[4];

	Vector2 tmpVector = new Vector2();
	/**
	 * Destination chosen before out(): 0 reloads a level, 1 opens the garage, 2 opens the level
	 * list; read in jump().
	 */
	private int status;

	/**
	 * One style is shared by every pooled DamageScore, and newObject() sets its font before each
	 * creation.
	 */
	Label.LabelStyle style = new Label.LabelStyle();
	Pool<DamageScore> damagePools = new Pool<DamageScore>() {
		@Override
		protected DamageScore newObject() {
			style.font = Asset.instance.fonts[1];
			return new DamageScore("", style);
		}

	};
	/**
	 * Set from the settle dialog and passed to the garage in jump(), so the garage opens with an
	 * upgrade prompt.
	 */
	private boolean garageShowConfirmDialog = false;// 显示garage页面confirmdial

	public GameScreen(StickManGame game) {
		super(game);
		TAG = "game";
		// The first entry into a level is logged once, then recorded so later screens skip the
		// event.
		if (!Setting.isEnter_level()) {
			FlurryUtils.newbie("2-enter_level_1");
			Setting.setEnter_level(true);
		}
		// Each new game screen resets this shared SavemeDialog flag to true.
		SavemeDialog.savemeFree = true;
	}

	@Override
	public void show() {
		super.show();
		Score.reset();
		// Cycles through four background ids by level; for example, level 6 uses background 2.
		Config.BG_ID = Config.levelId % 4;
		stage = new Stage(game.getViewport(), game.getBatch());
		stage.addActor(scene);
		Image image = findActor("game_bg");
		// Only on devices rated Well is the background nine-patch replaced, with left, right, top
		// and bottom borders of 3, 3, 20 and 20.
		if (DeviceUtil.state == DeviceUtil.DeviceState.Well) {
			((NinePatchDrawable)image.getDrawable()).setPatch(new NinePatch(Asset.getBgRetion("game_bg"), 3, 3, 20, 20));
		}
		stage.draw();
		initBtns();
		best = findActor("label_best");
		score = findActor("label_score");
		best.setText("BEST:" + MathUtil.toString(Setting.getHighestScore(Config.levelId)));
		Score.setAirGroup((Group) findActor("airScore"));
		addCoinLabel();
		initDamages();
		update();

		disableTransform();
	}

	/**
	 * Pre-creates ten damage labels: the obtain calls build new objects because the pool starts
	 * empty, and freeAll returns them so later hits reuse them instead of allocating during play.
	 */
	private void initDamages() {
		Array<DamageScore> array = new Array<DamageScore>();
		for (int i = 0; i < 10; i++) {
			array.add(damagePools.obtain());
		}
		damagePools.freeAll(array);
	}

	public void update() {
		super.update();
		checkCharacterRemind();
	}

	/**
	 * Shows the reminder badge as soon as any of the four characters is locked yet affordable,
	 * e.g. 500 coins against a locked character priced 300; otherwise the badge ends up hidden.
	 */
	private void checkCharacterRemind() {
		for (int i = 0; i < 4; i++) {
			int coins = Setting.getCoins();
			if (!Setting.isCharacterUnlocked(i) && coins >= CharacterDialog.PRICE[i]) {
				findActor("character_remind").setVisible(true);
				return;
			} else {
				findActor("character_remind").setVisible(false);
			}
		}
		findActor("character_remind").setVisible(false);
	}

	/**
	 * Hands control to the game handle and swaps the pose panel and character button for the jump
	 * button.
	 */
	public void startGame() {
		start = true;
		gameHandle.start();
		findActor("Pose_Panel").setVisible(false);
		findActor("btn_character").setVisible(false);
		findActor("btn_jump").setVisible(true);
	}

	/**
	 * 隐藏所有游戏中的基本ui
	 */
	private void screenShot() {
		findActor("btn_jump").setVisible(false);
		findActor("btn_left").setVisible(false);
		findActor("btn_right").setVisible(false);
		findActor("btn_leftround").setVisible(false);
		findActor("btn_rightround").setVisible(false);
		findActor("vehicleinfo").setVisible(false);
		findActor("prograss").setVisible(false);
	}

	@Override
	protected void disableTransform() {
		super.disableTransform();
		((Group) findActor("airScore")).setTransform(false);
		stage.getRoot().setTransform(false);
		((Group) findActor("Pose_Panel")).setTransform(false);
		((Group) findActor("panel_anni")).setTransform(false);
	}

	protected void initBtns() {

		findActor("btn_pause", Touchable.enabled).addListener(new UIButtonListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				pause();

				FlurryUtils.level_pause(Config.levelId);
				super.touchUp(event, x, y, pointer, button);
			}

		});

		findActor("btn_nextPose", Touchable.enabled).addListener(new UIButtonListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				gameHandle.nextPose();
				return super.touchDown(event, x, y, pointer, button);
			}

		});
		findActor("btn_prePose", Touchable.enabled).addListener(new UIButtonListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				gameHandle.prePose();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		findActor("btn_character", Touchable.enabled).addListener(new UIButtonListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				super.touchUp(event, x, y, pointer, button);
				// Opens the dialog only when the listener still reports isTouched after its own
				// touchUp handling.
				if (isTouched) {
					showCharacterDialog();
				}
			}
		});

	}
	@Override
	public void resume() {
		super.resume();
		if (dialogs.size() == 0) {
			gameHandle.resumeGame();
		}
	}
	private void showCharacterDialog() {
		// The dialog opens only when pauseGame() returns true. Closing it and its resumeGame
		// callback both go through resume(), and a character change resets the handle.
		if (gameHandle.pauseGame()) {
			findActor("character_remind").setVisible(false);
			showDialog(CharacterDialog.class, new BaseDialog.DialogAdapter() {
				@Override
				public void close() {
					resume();
				}
			}).setCharacterDialogListener(new CharacterDialog.CharacterDialogListener() {
				
				@Override
				public void showStoreDialog() {
					GameScreen.this.showStoreDialog();
				}
				
				@Override
				public void characterChanged() {
					gameHandle.reset();
				}
				
				@Override
				public void resumeGame() {
					resume();
				}
			});
		}
	}

	@Override
	public void showStoreDialog() {
		if (gameHandle.pauseGame()) {
			StoreDialog dialog= showDialog(StoreDialog.class);
			dialog.addListener(new BaseDialog.DialogAdapter(){
				@Override
				public void close() {
					super.close();
					resume();
				}
			});
			dialog.setStoreDialogListener(new StoreDialog.StoreDialogListener() {
				
				@Override
				public void buy(int coins) {
					game.buy(coins);
				}

				@Override
				public void showLimitSale() {
					GameScreen.this.showLimitSaleDialog();
				}

				@Override
				public void showVideoAd() {
					game.launcherListener.playRewarded();
					pendingAction = PendingAction.ADD_COIN;
				}

			});
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (gameHandle.pauseGame() && dialogs.empty()) {
			PauseDialog dialog = showDialog(PauseDialog.class);
			if (dialog != null) {
				FlurryUtils.level_pause(Config.levelId);
				dialog.setPausedialogListener(new PauseDialog.PausedialogListener() {

					@Override
					public void backToGarage() {
						GameScreen.this.backToGarage();
						game.closeFeatureView();
					}

					@Override
					public void retry() {
						GameScreen.this.retry();
						game.closeFeatureView();
					}

					@Override
					public void resume() {
						GameScreen.this.resume();
						game.closeFeatureView();
					}

					@Override
					public void showFeatureView() {
						game.showFeatureView();
					}

				});
			}
		}
	}

	/**
	 * Opens the result dialog with the end state, level data and tutorial flag. Menu, garage,
	 * retry and next all route through the status setters below; only the garage path keeps the
	 * confirm-dialog flag, and the menu path ignores it.
	 */
	public void end(GameHandle.EndState state, boolean tutorial) {
		SettleDialog dialog = showDialog(SettleDialog.class);
		dialog.setState(state);
		dialog.setLevelHandle(gameHandle.getLevelHandle());
		dialog.setTutorial(tutorial);
		dialog.setSettleDialogListener(new SettleDialog.SettledialogListener() {

			@Override
			public void backToMenu(boolean showConfirmDialog) {
				GameScreen.this.backToMenu();
			}

			@Override
			public void backToGarage(boolean showConfirmDialog) {
				GameScreen.this.garageShowConfirmDialog = showConfirmDialog;
				GameScreen.this.backToGarage();
			}

			@Override
			public void retry() {
				GameScreen.this.retry();
			}

			@Override
			public void next() {
				GameScreen.this.nexeLevel();
			}

			@Override
			public void showFeatureView() {
				game.showFeatureView();
			}

			@Override
			public void showFullScreenAd(String tag) {
				game.showFullScreenAd(tag);
			}

			@Override
			public void showRate() {
				RateDialog dialog = showDialog(RateDialog.class);
				dialog.setRateDialogListener(new RateDialog.RateDialogListener() {
					@Override
					public void rate() {
						game.rate();
					}
				});
			}

			@Override
			public void showLimitSale() {
				GameScreen.this.showLimitSaleDialog();
			}

			@Override
			public Tutorial getTutorial() {
				return game.getTutorial();
			}

			@Override
			public Stage getStage() {
				return stage;
			}
		});
	}

	@Override
	public void render(float delta) {
		if (stage != null) {
			stage.act();
			if (gameHandle.getState() == GameHandle.GameState.gaming) {
				updateUI();
			}
		}
		if (stage != null) {
			stage.draw();
		}
	}

	/**
	 * Skipped outside the gaming state and on devices flagged as poor.
	 */
	public void addDamageScore(float x, float y, final int damage) {
		if (gameHandle.getState() != GameHandle.GameState.gaming) {
			return;
		}
		if (DeviceUtil.isPoor()) {
			return;
		}
		tmpVector.set(x, y);
		stage.screenToStageCoordinates(tmpVector);
		// Flips y against Config.HEIGHT, then jitters by -50 to +49 on each axis. For example, a
		// converted point (200, 300) with a height of 480 becomes y 180 and lands anywhere in x
		// 150..249, y 130..229.
		tmpVector.y = Config.HEIGHT - tmpVector.y;
		tmpVector.sub(50, 50);
		tmpVector.add(MyRandom.getInstance().nextInt(100), MyRandom.getInstance().nextInt(100));
		final DamageScore damageScore = damagePools.obtain();
		damageScore.setPosition(tmpVector.x, tmpVector.y);
		damageScore.setText("+ " + damage);
		stage.addActor(damageScore);
		
		// Rises 30 units in 0.2 s, then another 30 while fading out over 0.2 s, and finally
		// returns the label to the pool.
		damageScore.addAction(Actions.sequence(
				Actions.moveBy(0, 30, 0.2f), 
				Actions.parallel(
					Actions.moveBy(0, 30, 0.2f), 
					Actions.alpha(0, 0.2f)
				) ,
				Actions.run(new Runnable() {
					public void run() {
						damagePools.free(damageScore);
					}
				}))
		);

	}

	protected void updateUI() {
		score.setText(MathUtil.toString(Score.getTotal()));
	}

	public void backToMenu() {
		status = 2;
		out();
	}

	public void backToGarage() {
		status = 1;
		out();
	}

	public void nexeLevel() {
		// Advances only while a later level exists; on the last level it replays that level
		// through retry().
		if (Config.levelId < Constant.LEVEL_NUMS - 1) {
			Config.levelId++;
			status = 0;
			out();
		} else {
			retry();
		}
	}

	public void retry() {
		status = 0;
		out();
	}

	@Override
	protected void out() {
		// Besides the base exit, stops all sounds and closes the feature view.
		super.out();
		AudioProcess.stopAllSound();
		game.closeFeatureView();
	}

	@Override
	protected void jump() {
		super.jump();
		if (status == 1) {
			GameHandle.failureTimes=0;
			GarageScreen garageScreen = new GarageScreen(game);
			if (garageShowConfirmDialog) {
				garageScreen.setShowConfirmDialog(true, "It seems that you need to upgrade your\nvehicle.");
			}
			game.setScreen(garageScreen);
		} else if (status == 2) {
			game.setScreen(new LevelScreen(game));
		} else {
			game.setScreen(new GameScreenAnni(game));
		}
		dispose();
	}

	@Override
	public void dispose() {
		super.dispose();
		gameHandle.dispose();
		System.out.println("dispose");
	}

	@Override
	protected boolean back() {
		if (dialogs.size() > 0) {
			BaseDialog dialog = dialogs.peek();
			if (dialog != null) {
				if (dialog instanceof SettleDialog) {
					backToGarage();
					return true;
				} else if (dialog instanceof SavemeDialog) {

				} else {
					dialog.close();
				}
				return false;
			}
		} else if (gameHandle.getState() == GameHandle.GameState.loadfinish || gameHandle.getState() == GameHandle.GameState.gaming) {
			pause();
			return false;
		}
		return true;
	}

	public GameHandle getGameHandle() {
		return gameHandle;
	}
}
