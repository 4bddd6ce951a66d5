/*
 * Runs the car-selection screen: cars sit 800 units apart inside "carGroup", and the left/right
 * arrows slide that group by one slot while carId tracks the car in view. Each slide, purchase or
 * upgrade refreshes the three Upgrade rows, the lock overlay and the StartBtn from Setting and
 * CarDataLoader.carDatas. The host screen is reached only through GarageListener, which starts the
 * game, shows dialogs and tutorials and is told to refresh after coins change. The owner calls
 * start() once the screen is shown and update() repeatedly so prices, reminders and tutorials
 * follow the coin balance.
 */
package com.jalnolia.stickman.objects;

import com.jalnolia.utils.CocosUtil;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.dialogs.BaseDialog;
import com.jalnolia.stickman.dialogs.ConfirmDialog;
import com.jalnolia.stickman.loader.CarDataLoader;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.Tutorial;
import com.jalnolia.utils.UIButtonListener;

public class Garage {
	Actor					rightMove, leftMove;
	StartBtn				startBtn;
	Upgrade					upgradeOil, upgradeSpeed, upgradeTurn;
	Array<CarObject>		cars	= new Array<CarObject>();
	Group					group;
	GarageListener			garageListener;
	int						carId;
	int						oldCarId;

	public Garage(Group group, GarageListener garageListener) {
		this.group = group;
		this.garageListener = garageListener;
		// The saved car becomes both the game's selected car and the starting index, so the first
		// car shown is the last one driven.
		VehicleConfig.CARID = Setting.getCarId();
		group.setTouchable(Touchable.childrenOnly);
		carId = VehicleConfig.CARID;
		oldCarId = carId;
		init();
	}

	/**
	 * Upgrades must exist before updateCar() runs, because updateCar() calls changeCar() on each
	 * of them.
	 */
	private void init() {
		for (int i = 0; i < Constant.VEHICLE_NAME.length; i++) {
			Actor actor = group.findActor(Constant.VEHICLE_NAME[i]);
			// Lays cars out side by side, car i at its original x plus i*800.
			actor.setX(actor.getX() + i * 800);
			if (actor == null) {
				System.out.println(Constant.VEHICLE_NAME[i]);
			}
			CarObject carObject = new CarObject(actor);
			cars.add(carObject);
		}
		// Shifting the container by -carId*800 brings the selected car back to the original slot;
		// for example, carId 3 moves the group by -2400, cancelling car 3's +2400.
		group.findActor("carGroup").addAction(Actions.moveBy(-carId * 800, 0));
		cars.get(carId).show();
		// The second argument is the column read from each cost array and the Setting level slot:
		// 0 speed, 1 oil, 2 turn.
		upgradeOil = new Upgrade(group.findActor("OilUpgrade"), 1);
		upgradeSpeed = new Upgrade(group.findActor("SpeedUpgrade"), 0);
		upgradeTurn = new Upgrade(group.findActor("weapon_update"), 2);
		rightMove = CocosUtil.findActor(group, "btn_select_right", Touchable.enabled);
		leftMove = CocosUtil.findActor(group, "btn_select_left", Touchable.enabled);
		initBtns();
		updateCar();
	}

	public void start() {
		// Offers the oil tutorial while oil is below level 2 and the coins strictly exceed the
		// level-2 oil price, so the first upgrade is affordable.
		if (Setting.getCarLevel(carId, 1) < 2 && Setting.getCoins() > CarDataLoader.carDatas.get(carId).get(2).cost[1]
				&& !Config.tutorialing && !Setting.isTutorialFinished(Constant.TUTORIAL_OILUPGRADE)) {
			garageListener.getTutorial().addTutorial(Constant.TUTORIAL_OILUPGRADE, ((Group) group.findActor("OilUpgrade")).findActor("btn_coin"), garageListener.getStage(), Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f))));
			garageListener.getTutorial().setListener(new Tutorial.TutorialListener() {
				@Override
				public void tutorialStart() {
				}

				@Override
				public void tutorialEnd() {
					((ConfirmDialog) garageListener.showDialog(ConfirmDialog.class)).setContont("Upgrade the cars can help you earn high\nscore.Remember to upgrade your cars\nregularly");
				}
			});
		}
		// Pulses the arrow that points toward the car index reported by Setting.getUnlockCar();
		// Integer.MAX_VALUE means there is no such car.
		int unlock = Setting.getUnlockCar();
		if (unlock < Integer.MAX_VALUE) {
			if (carId < unlock) {
				rightMove.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f))));
			} else {
				leftMove.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f))));
			}
		}
		addBuyCarTutorial();
	}

	/**
	 * Runs from both start() and update(), so the buy-car tutorial can appear as soon as the coins
	 * reach the price of car 1, which is read the same way StartBtn reads it.
	 */
	private void addBuyCarTutorial() {
		if (Setting.getCoins() >= CarDataLoader.carDatas.get(1).get(1).cost[0] && garageListener.getDialogSize() == 0 && !Config.tutorialing
				&& !Setting.isTutorialFinished(Constant.TUTORIAL_BUTCAR)) {
			// Removes the pulse added in start() so that only the tutorial's larger pulse acts on
			// the arrow.
			rightMove.getActions().clear();
			garageListener.getTutorial().addTutorial(Constant.TUTORIAL_BUTCAR, rightMove, garageListener.getStage(), Actions.forever(Actions.sequence(Actions.scaleTo(1.4f, 1.4f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f))));
		}
	}

	private void initBtns() {
		rightMove.addListener(new UIButtonListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.getListenerActor().getActions().clear();
				moveCar(false);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		leftMove.addListener(new UIButtonListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				moveCar(true);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		startBtn = new StartBtn((Group) group.findActor("btn_start"));
		updateSelectBtns();
	}

	/**
	 * Does nothing at either end of the list; otherwise carId changes at once, while the refresh
	 * waits until the 0.2s slide ends.
	 */
	private void moveCar(boolean isleft) {
		int offset;
		if (isleft) {
			if (carId == 0) {
				return;
			}
			--carId;
			leftMove.getActions().clear();
			offset = 800;
		} else {
			if (carId >= Constant.VEHICLE_NAME.length - 1) {
				return;
			}
			rightMove.getActions().clear();
			// A higher index slides the row left; for example, going from car 2 to car 3 moves the
			// group by -800.
			offset = -800;
			++carId;
		}
		// Blocks all touches during the slide so that a second arrow press cannot start another
		// move before changeCar() has caught up.
		group.setTouchable(Touchable.disabled);
		garageListener.findActor("light").setVisible(false);
		group.findActor("lightOff").setVisible(true);
		group.findActor("carGroup").addAction(Actions.sequence(Actions.moveBy(offset, 0, 0.2f), Actions.run(new Runnable() {

			@Override
			public void run() {
				// Restores touches with Touchable.enabled rather than the childrenOnly value set
				// in the constructor.
				group.setTouchable(Touchable.enabled);
				changeCar();
				// The explanation dialog appears only on the first car change ever, because the
				// tutorial is marked finished first.
				if (!Setting.isTutorialFinished(Constant.TUTORIAL_FIRSTCHANGECAR)) {
					Setting.finishTutorial(Constant.TUTORIAL_FIRSTCHANGECAR);
					((ConfirmDialog) garageListener.showDialog(ConfirmDialog.class)).setContont("Here you can unlock other cars. Different\ncar has different driving experience, just\nenjoy it.");
				}
				garageListener.findActor("light").setVisible(true);
				group.findActor("lightOff").setVisible(false);
			}
		})));
	}

	/**
	 * Re-reads coin-dependent state, because the balance can change outside this screen, for
	 * example in the store.
	 */
	public void update() {
		startBtn.update();
		upgradeOil.update();
		upgradeSpeed.update();
		upgradeTurn.update();
		addBuyCarTutorial();
	}

	/**
	 * Records the unlock, then hides the lock and adopts the car through updateCar() before the
	 * host refreshes its own display.
	 */
	private void unlockCar() {
		Setting.unLockCar(carId);
		updateCar();
		garageListener.update();
		FlurryUtils.car_purchase(carId);
	}

	private void changeCar() {
		oldCarId = carId;
		updateCar();
		startBtn.update();
		updateSelectBtns();
	}

	/**
	 * Hides the arrow at either end of the list; the last index is 10.
	 */
	private void updateSelectBtns() {
		if (carId == 10) {
			rightMove.setVisible(false);
		} else if (carId == 0) {
			leftMove.setVisible(false);
		} else {
			leftMove.setVisible(true);
			rightMove.setVisible(true);
		}
	}

	private void updateCar() {
		upgradeOil.changeCar();
		upgradeSpeed.changeCar();
		upgradeTurn.changeCar();
		// The speed level (slot 0) being 0 marks a car as not owned.
		int level = Setting.getCarLevel(carId, 0);
		if (level == 0) {
			group.findActor("car_lock").setVisible(true);
		} else {
			group.findActor("car_lock").setVisible(false);
		}
		// Only owned cars become the selected car, so looking at a locked car keeps the last owned
		// one as the car that starts.
		if (level > 0) {
			VehicleConfig.CARID = carId;
		}
	}

	/**
	 * Shows either Start or Buy. state is 1 for an owned car, 0 for a locked car the player can
	 * afford, and -1 otherwise, which opens the store.
	 */
	class StartBtn {
		int		state	= -1;
		Group	group;

		public StartBtn(Group group) {
			this.group = group;
			group.addListener(new UIButtonListener() {

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					if (isTouched) {
						startTouched();
					}
				}
			});
			update();
		}

		public void update() {
			if (Setting.isCarUnLocked(carId)) {
				state = 1;
				group.findActor("label_buy").setVisible(false);
				group.findActor("label_start").setVisible(true);
			} else {
				group.findActor("label_buy").setVisible(true);
				group.findActor("label_start").setVisible(false);
				// The purchase price is cost[0] of the level-1 entry in the car's data.
				int cost = CarDataLoader.carDatas.get(carId).get(1).cost[0];
				((Label) group.findActor("cost")).setText(MathUtil.toString(cost));
				if (Setting.getCoins() >= cost) {
					state = 0;
				}else{
					state=-1;
				}
			}
		}

		/**
		 * state is as set by the last update(), which Garage.update() keeps in step with the coin
		 * balance.
		 */
		private void startTouched() {
			if (state == 1) {
				// Starts with VehicleConfig.CARID, the last owned car, and saves it as the car to
				// show next time.
				garageListener.startGame();
				Setting.setCarId(VehicleConfig.CARID);
			} else if (state == 0) {
				if (!Setting.isBuycar()) {
					FlurryUtils.newbie("7-buy_car");
					Setting.setBuycar(true);
				}
				unlockCar();
				// The price is re-read from the car data, not from the label, and taken after
				// unlockCar() has run.
				Setting.addCoins(-CarDataLoader.carDatas.get(carId).get(1).cost[0]);
				update();
				garageListener.update();
			} else {
				garageListener.showStoreDialog();
			}
		}
	}

	/**
	 * One upgrade row. level runs from 0 to 5, with 0 meaning the car is not owned. cost caches
	 * the price of level + 1 from the car's data entry keyed by level, in column UPGRADEID.
	 */
	class Upgrade {
		Group							group;
		Actor							btnUpgrade;
		Actor							remind;
		Label							costLabel;
		int								level, cost;
		ArrayMap<Integer, CarDataLoader.CarData>	data;
		int								UPGRADEID;

		public Upgrade(Actor actor, int upgradeid) {
			group = (Group) actor;
			UPGRADEID = upgradeid;
			btnUpgrade = group.findActor("btn_coin");
			costLabel = (Label) group.findActor("cost");
			btnUpgrade.setTouchable(Touchable.enabled);
			actor.setTouchable(Touchable.enabled);
			remind = group.findActor("upgrade_remind");
			btnUpgrade.addListener(new UIButtonListener() {

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// Pays the cached cost, which is the price of level + 1, only when the release
					// still counts as a touch of this button.
					if (isTouched && Setting.getCoins() >= cost) {
						Setting.addCoins(-cost);
						upgrade();
						garageListener.update();
					} else if (isTouched) {
						garageListener.showStoreDialog();
					}
					super.touchUp(event, x, y, pointer, button);
				}
			});
			Image image = (Image) group.findActor("upgrade_mark");
			// Keeps the icon's pivot point so the replacement icon can be centred on it after
			// resizing; id 0 keeps the existing image.
			float x = image.getX() + image.getOriginX();
			float y = image.getY() + image.getOriginY();
			TextureRegion region = null;
			if (UPGRADEID == 1) {
				region = Asset.instance.ui.findRegion("fuel");
			}
			if (UPGRADEID == 2) {
				region = Asset.instance.ui.findRegion("turn");
			}
			if (region != null) {
				((TextureRegionDrawable) image.getDrawable()).setRegion(region);
				image.setSize(region.getRegionWidth(), region.getRegionHeight());
				image.setOrigin(image.getWidth() / 2f, image.getHeight() / 2f);
				image.setPosition(x - image.getWidth() / 2f, y - image.getHeight() / 2f);
			}
			changeCar();
		}

		/**
		 * For example, level 2 becomes 3, and cost becomes data.get(4).cost[UPGRADEID]. At level 5
		 * cost is left unchanged, but the button is then hidden.
		 */
		protected void upgrade() {
			if (level < 5) {
				++level;
			}
			if (level < 5) {
				cost = data.get(level + 1).cost[UPGRADEID];
			}
			if (UPGRADEID == 0) {
				// Upgrades are only reachable on an owned car, for which updateCar() has already
				// set CARID to carId.
				FlurryUtils.Levelup_speed_purchase(VehicleConfig.CARID, level);
			} else if (UPGRADEID == 1) {
				FlurryUtils.Levelup_fuel_purchase(VehicleConfig.CARID, level);
			} else {
				FlurryUtils.Levelup_turn_purchase(VehicleConfig.CARID, level);
			}
			Setting.setCarLevel(carId, UPGRADEID, level);
			update();
			if (!Setting.isUpgrade_car()) {
				FlurryUtils.newbie("4-upgrade_car");
				Setting.setUpgrade_car(true);
			}
		}

		protected void update() {
			updateUI();
			// The reminder needs an owned track below level 5 and enough coins for the next level.
			if (level > 0 && level < 5 && Setting.getCoins() >= cost) {
				remind.setVisible(true);
			} else {
				remind.setVisible(false);
			}
		}

		/**
		 * Pips level_1 to level_5 are drawn as "DL" up to the current level and "DH" above it; at
		 * level 5 the button is swapped for "btn_max".
		 */
		protected void updateUI() {
			costLabel.setText(MathUtil.toString(cost));
			for (int i = 1; i <= level; i++) {
				((TextureRegionDrawable) ((Image) group.findActor("level_" + i)).getDrawable()).setRegion(Asset.instance.ui.findRegion("DL"));
			}
			for (int i = level + 1; i <= 5; i++) {
				((TextureRegionDrawable) ((Image) group.findActor("level_" + i)).getDrawable()).setRegion(Asset.instance.ui.findRegion("DH"));
			}
			if (level == 5) {
				btnUpgrade.setVisible(false);
				group.findActor("btn_max").setVisible(true);
			} else {
				btnUpgrade.setVisible(true);
				group.findActor("btn_max").setVisible(false);
			}
		}

		/**
		 * Reloads data and level for the current carId.
		 */
		protected void changeCar() {
			data = CarDataLoader.carDatas.get(carId);
			level = Setting.getCarLevel(carId, UPGRADEID);
			// For a car not owned, the row is locked under "layer" and shows the level-2 price.
			if (level == 0) {
				btnUpgrade.setTouchable(Touchable.disabled);
				cost = data.get(2).cost[UPGRADEID];
				group.findActor("layer").setVisible(true);
			} else {
				btnUpgrade.setTouchable(Touchable.enabled);
				if (level < 5) {
					cost = data.get(level + 1).cost[UPGRADEID];
				}
				group.findActor("layer").setVisible(false);
			}
			update();
		}
	}

	/**
	 * Callbacks through which Garage reaches the host screen.
	 */
	public interface GarageListener {
		public void startGame();

		public int getDialogSize();

		public BaseDialog showDialog(Class<? extends BaseDialog> dialog);

		public Stage getStage();

		public Tutorial getTutorial();

		public Actor findActor(String name);

		public void showStoreDialog();

		public void update();
	}

	/**
	 * Wraps one car's display group; init() shows the selected car's group.
	 */
	class CarObject {
		Group	car;

		public CarObject(Actor actor) {
			car = (Group) actor;
		}

		public void show() {
			car.setVisible(true);
		}

		public void invisible() {
			car.setVisible(false);
		}
	}
}
