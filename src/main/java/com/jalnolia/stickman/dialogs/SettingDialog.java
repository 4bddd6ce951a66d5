/*
 * Builds the settings panel: three on/off toggles for sound, music and notifications, each backed
 * by a layout group named settingObject0 to settingObject2. Each toggle reads its starting state
 * from Setting and flips it on touch. It writes the new state back, applies the side effect
 * (stopping or starting music, or calling the optional SettingDialogListener) and then redraws its
 * switch.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.audio.AudioProcess;

public class SettingDialog extends BaseDialog {
	public interface SettingDialogListener{
		void notiticationOff();
		void notificationOn();
	}
	String name[]={"Sound","Music","Notification"};
	SettingDialogListener listener;
	/**
	 * Toggle bound to one layout group: id 0 is sound, 1 is music and any other id is
	 * notification. Instances are reachable only through the click listener added to their group.
	 */
	class SettingObject {
		Group group;
		int id;
		boolean on = true;

		public SettingObject(Group group, int id) {
			super();
			this.group = group;
			this.id = id;
			if (id == 0) {
				on = Setting.isSoundOn();
			} else if (id == 1) {
				on = Setting.isMusicOn();
			} else {
				on = Setting.isNotifactionOn();
			}
			group.setTouchable(Touchable.enabled);
			group.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					AudioProcess.playSound("Tag01", 1);
					btnTouched();
					return super.touchDown(event, x, y, pointer, button);
				}
			});
			update();
		}

		/**
		 * Flips on and saves it to Setting. Turning music on restarts the "menu" loop and turning
		 * it off stops all music. Notification changes reach the listener only when one has been
		 * set.
		 */
		private void btnTouched() {
			if (on) {
				on = false;
				if (id == 0) {
					Setting.setSoundOn(false);
				} else if (id == 1) {
					Setting.setMusicOn(false);
					AudioProcess.stopAllMusic();
				} else {
					Setting.setNotifactionOn(false);
					if(listener!=null){
						listener.notiticationOff();
					}
				}
			} else {
				on = true;
				if (id == 0) {
					Setting.setSoundOn(true);
				} else if (id == 1) {
					Setting.setMusicOn(true);
					AudioProcess.playMusicLoop("menu");
				} else {
					Setting.setNotifactionOn(true);
					if(listener!=null){
						listener.notificationOn();
					}
				}
			}
			update();
		}

		/**
		 * Swaps the btn_bg region between btn_on and btn_off in place and slides the btn_onoff
		 * knob to x 40 when on or x 4 when off over 0.1 s. Both actors must exist in the group,
		 * and btn_bg must hold a TextureRegionDrawable or the casts fail.
		 */
		public void update() {
			if (on) {
				Image btn_on_off = (Image) group.findActor("btn_bg");
				TextureRegionDrawable btn_on = (TextureRegionDrawable) btn_on_off
						.getDrawable();
				btn_on.setRegion(Asset.instance.ui.findRegion("btn_on"));
				group.findActor("btn_onoff").addAction(
						Actions.moveTo(40, 2.55f, 0.1f));
			} else {
				Image btn_on_off = (Image) group.findActor("btn_bg");
				TextureRegionDrawable btn_on = (TextureRegionDrawable) btn_on_off
						.getDrawable();
				btn_on.setRegion(Asset.instance.ui.findRegion("btn_off"));
				group.findActor("btn_onoff").addAction(
						Actions.moveTo(4, 2.55f, 0.1f));
			}
			
		}

	}

	public SettingDialog() {
		super();
		// TAG is assigned before load() so it is in place when the layout loads.
		TAG = "setting";
		load();
		for (int i = 0; i < 3; i++) {
			new SettingObject((Group) findActor("settingObject"+i), i);
		}
	}
	
	public void setListener(SettingDialogListener listener) {
		this.listener = listener;
	}
}
