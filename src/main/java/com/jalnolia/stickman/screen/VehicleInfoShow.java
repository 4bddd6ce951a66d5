/*
 * Binds the HUD speed label and fuel bar in a group to a VehicleInfo. update() resizes the bar
 * from the fuel left and writes the speed. The VehicleInfo listener starts a blinking fuel warning
 * and turns the bar red, and hideFuelRemind() stops the blink and restores the yellow bar.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.objects.VehicleInfo;

public class VehicleInfoShow {
	VehicleInfo info;
	Group group;
	Label speed;
	Image prograssbar;
	boolean oilRemind = false;

	public VehicleInfoShow(Group group, VehicleInfo info) {
		this.group = group;
		this.info = info;
		speed = group.findActor("sudu");
		prograssbar = group.findActor("prograssbar");

		info.addVehicleInfoListener(new VehicleInfo.VehicleInfoListener() {

			@Override
			public void oidRemind() {
				// oilRemind blocks a second forever-blink action from being added while one is
				// already running.
				if (!oilRemind) {
					fureRemind();
				}
			}

			@Override
			public void oidOff() {
				
			}
		});
	}
	
	public void hideFuelRemind() {
		group.findActor("fuel_remind").setVisible(false);
		oilRemind = false;
		group.findActor("fuel_remind").getActions().clear();
		prograssbar.setColor(0.99607843f, 0.87450980f, 0.20392157f, 1.0f);
	}

	private void fureRemind() {
		group.findActor("fuel_remind").setVisible(true);
		oilRemind = true;
		// Blinks the warning forever; hideFuelRemind() stops it.
		group.findActor("fuel_remind").addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.2f), Actions.fadeIn(0.2f))));
		prograssbar.setColor(1.0f,0.0f,0.0f,1.0f);
	}

	public void update() {
		if (prograssbar.isVisible()) {
			// Width is fuel left × 100 / the current car's max fuel. For example, 30 left of 60
			// gives 50, and a full tank gives 100.
			prograssbar.setWidth(info.getLeftOil() * 100 / Constant.MAX_FUEL[VehicleConfig.CARID]);
			// At 1 unit of fuel or less the bar is hidden. It reappears once fuel rises above 1.
			if (info.getLeftOil() <= 1f) {
				prograssbar.setVisible(false);
			}
		} else {
			if (info.getLeftOil() > 1f) {
				prograssbar.setVisible(true);
			}
		}

		speed.setText(info.getVelocityShow() + " km/h");

	}
}
