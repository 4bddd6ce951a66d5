/*
 * Click listener that gives buttons press feedback. On touch-down it plays a sound and shrinks the
 * listened actor to 95% of its original scale. The scale comes back on touch-up, or when a drag
 * leaves the actor. isTouched stays true only for a first-pointer press that was not dragged off.
 */
package com.jalnolia.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnolia.stickman.audio.AudioProcess;

public class UIButtonListener extends ClickListener {

	public boolean isTouched = false;
	float start_x, start_y, scale_x_old, scale_y_old;
	/**
	 * When false, the actor's scale is never changed.
	 */
	boolean change = true;

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		isTouched = true;
		if (pointer != 0) isTouched = false;
		AudioProcess.playSound("Btn01", 1.0f);
		start_x = x;
		start_y = y;
		// A zero value means the original scale has not been captured yet. Later presses restore
		// it first, so each press gives 1.0 to 0.95 rather than compounding to 0.9025.
		if (scale_x_old == 0) {
			scale_x_old = event.getListenerActor().getScaleX();
			scale_y_old = event.getListenerActor().getScaleY();
		} else
			reset(event.getListenerActor());
		if (change) event.getListenerActor().setScale(scale_x_old * 0.95f, scale_y_old * 0.95f);
		return true;
	}

	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		super.touchDragged(event, x, y, pointer);
		// The press is cancelled only when the point is off the target and has moved more than 10
		// units on either axis from the touch-down point.
		float dx = Math.abs(x - start_x), dy = Math.abs(y - start_y);

		// dragging off the button cancels the press
		if (event.getTarget().hit(x, y, true) == null && (dx > 10 || dy > 10)) {
			isTouched = false;
			reset(event.getListenerActor());
		}

	}

	public void reset(Actor actor) {
		if (change) actor.setScale(scale_x_old, scale_y_old);
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		super.touchUp(event, x, y, pointer, button);
		if (change) event.getListenerActor().setScale(scale_x_old, scale_y_old);
	}
}
