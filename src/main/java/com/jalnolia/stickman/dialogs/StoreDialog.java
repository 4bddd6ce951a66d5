/*
 * Builds the coin store: six item groups, item_0 to item_5, plus a free-coins button tied to
 * rewarded video readiness. Each item shows a coin image, a coin amount and a price taken by index
 * from Constant tables. Purchases, video requests and limit-sale offers go to the
 * StoreDialogListener, which is called without a null check. Showing the dialog zooms it in and
 * may then offer a limit sale.
 */
package com.jalnolia.stickman.dialogs;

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
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.audio.AudioProcess;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.utils.ButtonListener;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.UIButtonListener;

public class StoreDialog extends BaseDialog {
	public interface StoreDialogListener {
		void buy(int id);

		void showVideoAd();

		void showLimitSale();
	}

	StoreDialogListener storeDialogListener;

	public void setStoreDialogListener(StoreDialogListener listener) {
		this.storeDialogListener = listener;
	}

	/**
	 * One purchasable pack: id indexes STORE_COINS and COST_US and picks the image G1 to G6 by id
	 * plus one.
	 */
	class StoreItem {
		Group group;
		int id;

		public StoreItem(Group group, int id) {
			super();
			this.group = group;
			group.setTouchable(Touchable.enabled);
			this.id = id;
			init();
		}

		private void init() {
			if (id == 0) {
				group.findActor("label_adfree").setVisible(false);
			}
			Image mask = (Image) group.findActor("coin_mask");
			// The old centre is the mask's position plus its origin. The image is swapped, resized
			// to the region and moved back to keep that centre, and a missing region keeps the
			// layout image.
			float centerX = mask.getX() + mask.getOriginX();
			float centerY = mask.getY() + mask.getOriginY();
			TextureRegion region = Asset.instance.ui.findRegion("G" + (id + 1));
			if (region != null) {
				((TextureRegionDrawable) mask.getDrawable())
						.setRegion(region);
				mask.setSize(region.getRegionWidth(), region.getRegionHeight());
				mask.setOrigin(mask.getWidth() / 2, mask.getHeight() / 2);
				mask.setPosition(
						centerX
								- mask.getWidth() / 2,
						centerY
								- mask.getHeight() / 2);
			}
			((Label) group.findActor("coin_value")).setText(MathUtil
					.toString(Constant.STORE_COINS[id]));
			((Label) group.findActor("cost")).setText("$ "
					+ Constant.COST_US[id]);
			group.findActor("btn_buy").addListener(new UIButtonListener() {
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					// The purchase fires only when the listener's isTouched flag is still set
					// after the base touchUp has run.
					if (isTouched) {
						storeDialogListener.buy(id);
					}
				}
			});
		}
	}

	public StoreDialog() {
		super();
		TAG = "store";
		load();
		for (int i = 0; i < 6; i++) {
			new StoreItem((Group) findActor("item_" + i), i);
		}
	}

	@Override
	protected void initBtns() {
		// The base buttons are set up first; then the free200 button asks the listener for a video
		// ad.
		super.initBtns();
		findActor("btn_free200", Touchable.enabled).addListener(
				new ButtonListener() {
					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button) {
						super.touchUp(event, x, y, pointer, button);
						AudioProcess.playSound("Btn02", 1);
						storeDialogListener.showVideoAd();
					}
				});
		if(Config.API_LEVEL<9){
			//system API <9, no rewarded video AD
			findActor("btn_free200").setVisible(false);
		}
	}

	@Override
	public void close() {
		super.close();
	}

	@Override
	public void show(Stage stage) {
		// The scene grows from 0.3 to full scale around 400, 240 in 0.1 s, then check runs.
		stage.addActor(layer);
		stage.addActor(scene);
		scene.setScale(0.3f, 0.3f);
		scene.setOrigin(400f, 240f);
		scene.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.1f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						check();
					}
				})));
	}

	private void check() {
		StickManGame.resumeInputMultiplexer();
		// Times are in whole seconds, and the show time is recorded before the offer is made.
		if (Setting.isShowStoreLimitSale(System.currentTimeMillis() / 1000)) {
			Setting.setStoreLimitShowTime(System.currentTimeMillis() / 1000);
			storeDialogListener.showLimitSale();
		}
	}

	@Override
	public void unityAdReady(boolean ready) {
		super.unityAdReady(ready);
		Actor free200Btn = findActor("btn_free200");
		Actor free200BtnGray = findActor("btn_free200_gray");
		if(Config.API_LEVEL<9){
			free200Btn.setVisible(false);
			free200BtnGray.setVisible(false);
			return;
		}
		if (ready) {
			free200Btn.setVisible(true);
			free200BtnGray.setVisible(false);
			free200Btn.setScale(1f);
			free200Btn.getActions().clear();
			free200Btn.addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(1.05f, 1.05f, 0.2f),
					Actions.scaleTo(1.0f, 1.0f, 0.2f))));
		} else {
			free200Btn.setVisible(false);
			free200BtnGray.setVisible(true);
		}
	}
}
