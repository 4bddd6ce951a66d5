/*
 * Scene2d click listener that shrinks the pressed actor to 95% of its scale and restores it on
 * release, or when a drag leaves the actor. The isTouched flag is left true only for a press by
 * the first pointer.
 */
package com.jalnolia.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ButtonListener extends ClickListener{

	float start_x,start_y;
	
	public boolean isTouched = false;
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		isTouched = true;
		
		if (pointer!=0) {
			isTouched = false;
		}

		start_x = x;
		start_y = y;
		
		// A recorded scale of zero means none has been stored yet, so the first press saves the
		// actor's resting scale. Later presses restore that scale first, so the shrink is never
		// taken from an already shrunk scale.
		if(scale_x_old==0){
			scale_x_old = event.getListenerActor().getScaleX();
			scale_y_old = event.getListenerActor().getScaleY();
		}else{
			reset(event.getListenerActor());
		}
		
		if(change)
			event.getListenerActor().setScale	(scale_x_old*0.95f,scale_y_old*0.95f);
		return true;
	}
	float scale_x_old,scale_y_old;
	boolean change = true;

	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		super.touchDragged(event, x, y, pointer);
		float x_dis=Math.abs(x-start_x);
		float y_dis=Math.abs(y-start_y);
		// The press is cancelled only when the drag point is off the target and has moved more
		// than ten units on either axis from where the press began.
		if(event.getTarget().hit(x,y, true)==null&&(x_dis>10||y_dis>10)) {
			isTouched = false;
			reset(event.getListenerActor());
		}
	}
	
	public void reset(Actor actor){
		if(change) 
			actor.setScale(scale_x_old, scale_y_old);
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		super.touchUp(event, x, y, pointer, button);
		if(change)
			event.getListenerActor().setScale(scale_x_old, scale_y_old);
	}


}
