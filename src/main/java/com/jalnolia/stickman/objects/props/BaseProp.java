/*
 * Base for level props whose bodies are loaded from data/props/<name>.json. A prop is placed
 * either at a point with a rotation in degrees taken from the vector's z, or at the place and
 * angle of an existing body, which is then deactivated. Bodies start inactive. setActive records
 * the wanted state and posts a runnable through the handle that applies it to every body.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.misalix.rube.JsonLoader;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.objects.GameObject;

public class BaseProp extends GameObject {
	protected Vector2 position = new Vector2();
	protected boolean updatePosition;
	protected float stateTime;
	boolean active = false;
	public String name = "";
	/**
	 * The runnable reads the active field only when it finally runs, so if the state changes
	 * before then, the latest value is the one applied.
	 */
	Runnable activeRunnable = new Runnable(){
		@Override
		public void run() {
			for(Body body : bodies){
				body.setActive(active);
			}
		}
	};
	public BaseProp(GameHandle handle, Vector3 p, String name) {
		super(handle);
		this.name = name;
		position.set(p.x, p.y);
		data = JsonLoader.load("data/props/" + name + ".json");
		load(data, position, p.z);
	}
	public BaseProp(GameHandle handle, Body body, String name) {
		super(handle);
		this.name = name;
		this.position.set(body.getPosition());
		this.data = JsonLoader.load("data/props/" + name + ".json");
		// Box2D angles are in radians but load takes degrees, so an angle of pi/2 becomes 90.
		load(data, position, (float) (body.getAngle() * 180 / Math.PI));
		breakRaio = 3.0f;
		body.setActive(false);
	}
	@Override
	protected void initBodies() {
		super.initBodies();
		for(Body body : bodies){
			body.setActive(false);
		}
	}
	@Override
	public void update(float delta) {
		super.update(delta);
		stateTime += delta;
	}
	public void setActive(boolean active){
		// Repeated calls with the same state return early, so a runnable is posted only when the
		// state changes.
		if(active == this.active){
			return;
		}
		this.active = active;
		handle.postRunnable(activeRunnable);
	}
	public void reset(){
	}
}
