/*
 * Adds vehicle controls to the level screen. show() creates and loads a GameHandleAnni, inserts it
 * into the scene just above the background, and builds the progress bar and vehicle info panel
 * from it. The touch buttons and, once start() registers ControllAdapter, the arrow, A, D and
 * space keys call the same handlers. These start the game on first use, then brake, accelerate or
 * lean, and coast or reset the lean on release. updateUI() refreshes the panels on each gaming
 * frame and triggers the jump tutorial on level 0.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnolia.stickman.GameHandleAnni;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.dialogs.HintDialog;
import com.jalnolia.stickman.objects.GamePrograss;
import com.jalnolia.utils.ButtonListener;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.Tutorial;

public class GameScreenAnni extends GameScreen {
	VehicleInfoShow info;

	GamePrograss prograss;

	public GameScreenAnni(StickManGame game) {
		super(game);
	}

	@Override
	public void show() {
		super.show();
		FlurryUtils.level_start(Config.levelId);
		findActor("btn_jump").setVisible(false);// 隐藏跳跃按钮
		// gameHandle is first assigned here, after super.show() has already attached button
		// listeners that read it only when touched.
		gameHandle = new GameHandleAnni(game);
		gameHandle.loadGame();
		// Inserted right after the background actor, so it draws above the background and below
		// the rest of the scene.
		scene.addActorAfter(findActor("game_bg"), gameHandle);
		prograss = new GamePrograss(gameHandle, gameHandle.getCamera(), (Group) findActor("prograss"));
		prograss.setStart(gameHandle.getStartPosition());
		prograss.setEnd(gameHandle.getendPosition());
		info = new VehicleInfoShow((Group) findActor("vehicleinfo"), gameHandle.vehicle.info);
		// On first play the whole scene ignores touch, and after one second the hint dialog opens.
		if (!Setting.isTutorialFinished(Constant.TUTORIAL_RUN)) {
			scene.setTouchable(Touchable.disabled);
			stage.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
				@Override
				public void run() {
					showHint();
				}
			})));
		}
		updateUI();
		// Read once per show; cleared only when the jump tutorial is accepted.
		jumpTutorial = !Setting.isTutorialFinished(Constant.TUTORIAL_JUMP);
	}

	@Override
	protected void initBtns() {
		super.initBtns();
		findActor("btn_rightround", Touchable.enabled).addListener(new ButtonListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				rightRoundTouched();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				super.touchUp(event, x, y, pointer, button);
				rightRoundTouchUp();
			}
		});
		findActor("btn_leftround", Touchable.enabled).addListener(new ButtonListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				leftRoundTouched();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				leftRoundTouchUp();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		findActor("btn_right", Touchable.enabled).addListener(new ButtonListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				rightTouched();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				rightTouchUp();
			}
		});
		findActor("btn_left", Touchable.enabled).addListener(new ButtonListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				leftTouched();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				leftTouchUp();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// Jump has no release action and does not start the game; the button stays hidden until
		// startGame() shows it.
		findActor("btn_jump", Touchable.enabled).addListener(new ButtonListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				gameHandle.vehicle.jump();
				return super.touchDown(event, x, y, pointer, button);
			}
		});

	}

	@Override
	protected void start() {
		super.start();
		StickManGame.addInputProcesser(new ControllAdapter());
	}
	private void showHint() {
		// Closing the hint resumes play, places the run tutorial at (740, 30) and lets child
		// actors take touch again.
		if (gameHandle.pauseGame()) {
			showDialog(HintDialog.class).addListener(new BaseDialog.DialogAdapter() {
				@Override
				public void close() {
					super.close();
					gameHandle.resumeGame();
					game.getTutorial().addTutorialWeak(Constant.TUTORIAL_RUN, stage, 740, 30);
					scene.setTouchable(Touchable.childrenOnly);
				}
			});
		}
	}


	/**
	 * Left brakes and right accelerates; releasing either lets the vehicle coast.
	 */
	private void leftTouched() {
		if (!start) {
			startGame();
		}
		gameHandle.brake();
	}

	private void leftTouchUp() {
		gameHandle.coast();

	}

	private void rightTouched() {
		if (!start) {
			startGame();
		}
		gameHandle.accelerate();
	}

	private void rightTouchUp() {
		gameHandle.coast();
	}

	/**
	 * Lean handlers: the right one leans before calling startGame() and the left one after;
	 * releasing either resets the lean.
	 */
	private void leftRoundTouched() {
		if (!start) {
			startGame();
		}
		((GameHandleAnni) gameHandle).leftRound();
	}

	private void leftRoundTouchUp() {
		((GameHandleAnni) gameHandle).resetRound();
	}

	private void rightRoundTouched() {
		((GameHandleAnni) gameHandle).rightRound();
		if (!start) {
			startGame();
		}
	}

	private void rightRoundTouchUp() {
		((GameHandleAnni) gameHandle).resetRound();
	}

	@Override
	protected void updateUI() {
		super.updateUI();
		info.update();
		prograss.update();
		if (jumpTutorial && gameHandle.vehicle.info.getPosition().x >= 14 && Config.levelId == 0) {// 跳跃教程
			addJumpTutorial();
		}
	}

	private boolean jumpTutorial;

	private void addJumpTutorial() {
		// If the tutorial is accepted, the flag is cleared so it runs once. A temporary
		// jump-button listener then resumes play and triggers the vehicle's tutorial jump on
		// release, and tutorialEnd removes that listener. If the tutorial is refused, play resumes
		// and the flag stays set, so the next gaming frame past x 14 tries again.
		if(gameHandle.pauseGame()){
			final Actor jumpBtn = findActor("btn_jump");
			if (game.getTutorial().addTutorial(Constant.TUTORIAL_JUMP, jumpBtn, stage,
					Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1, 1, 0.2f))))) {
				jumpTutorial = false;
				final ButtonListener btnlistener = new ButtonListener() {
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						super.touchUp(event, x, y, pointer, button);
						gameHandle.resumeGame();
						gameHandle.vehicle.jumpTutorial();
					}
				};
				jumpBtn.addListener(btnlistener);
				game.getTutorial().setListener(new Tutorial.TutorialListener() {
					@Override
					public void tutorialStart() {
					}

					@Override
					public void tutorialEnd() {
						if (btnlistener != null) {
							jumpBtn.getListeners().removeValue(btnlistener, false);
						}
					}
				});
			} else {
				gameHandle.resumeGame();
			}
		}
	}

	public void endOilRemind() {
		info.hideFuelRemind();
	}

	/**
	 * Maps A and D to leaning, LEFT and RIGHT to brake and accelerate, and SPACE to jump. The
	 * InputAdapter result is passed on, which is false, so keys still reach other processors.
	 */
	class ControllAdapter extends InputAdapter {

		@Override
		public boolean keyDown(int keycode) {
			if (keycode == Keys.A) {
				leftRoundTouched();
			}
			if (keycode == Keys.D) {
				rightRoundTouched();
			}
			if (keycode == Keys.LEFT) {
				leftTouched();
			}
			if (keycode == Keys.RIGHT) {
				rightTouched();
			}
			if (keycode == Keys.SPACE) {
				gameHandle.vehicle.jump();
			}
			return super.keyDown(keycode);
		}

		@Override
		public boolean keyUp(int keycode) {
			if (keycode == Keys.D) {
				rightRoundTouchUp();
			}
			if (keycode == Keys.A) {
				leftRoundTouchUp();
			}
			if (keycode == Keys.LEFT) {
				leftTouchUp();
			}
			if (keycode == Keys.RIGHT) {
				rightTouchUp();
			}
			return super.keyUp(keycode);
		}

	}
}
