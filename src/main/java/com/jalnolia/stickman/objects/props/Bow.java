/*
 * A turret prop that looks for fruit near itself and shoots arrows at it. On each update past the
 * 20th since its last shot, while the game is in the gaming state and the bow is inside the
 * camera's horizontal bounds, it queries a 10 by 10 box around itself. The first Fruit found
 * becomes the aim, and shoot runs right away from inside the query callback: it turns the bow body
 * toward the fruit and creates, tracks and fires a new Arrow. The bow updates and draws its
 * arrows, and each arrow takes itself out of the list through the listener.
 */
package com.jalnolia.stickman.objects.props;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.objects.Fruit;
import com.jalnolia.utils.CameraUtil;
import com.jalnolia.utils.MathUtil;

public class Bow extends BaseProp {
	Array<Arrow> arrows = new Array<Arrow>();
	int time = 0;
	Body bow;
	Body aim;
	QueryCallback callback = new QueryCallback(){
		@Override
		public boolean reportFixture(Fixture fixture) {
			Body body = fixture.getBody();
			Object userData = body.getUserData();
			if(userData != null && userData instanceof Fruit){
				Bow.this.aim = body;
				shoot();
			}
			// Returning false stops the query after the first fruit; other fixtures let it go on.
			return !(userData instanceof Fruit);
		}};
		Arrow.ArrowListener arrowListener = new Arrow.ArrowListener(){
			@Override
			public void reset(Arrow arrow) {
				arrows.removeValue(arrow, false);
			};
		};
		public Bow(GameHandle handle, Body body, String name) {
			super(handle, body, name);
		}
		@Override
		protected void initBodies() {
			bodies.begin();
			for(Body body : bodies){
				// Each body's custom "Name" property picks out the bow body, and every body gets
				// gravity scale 0.6.
				String name = (String) customProperties.get(body).get("Name");
				body.setGravityScale(0.6f);
				if(name.contains("Bow")){
					bow = body;
				}
			}
			bodies.end();
		}
		@Override
		public void update(float delta) {
			for(Arrow arrow : arrows){
				arrow.update(delta);
			}
			if(handle.getState() != GameHandle.GameState.gaming){
				return;
			}
			if(position.x > CameraUtil.RIGHT || position.x < CameraUtil.LEFT){
				return;
			}
			// time counts update calls, not seconds; it grows only while gaming and on screen, and
			// shoot sets it back to 0.
			if(++time > 20){
				if(aim == null){
					handle.getWorld().QueryAABB(callback, position.x - 5, position.y - 5, position.x + 5, position.y + 5);
				}
			}
		}
		private void shoot() {
			time = 0;
			if(aim != null){
				tmpVector.set(aim.getPosition());
				float angle = MathUtil.angle(tmpVector.x, tmpVector.y, position.x, position.y);
				// The angle has 360 subtracted and is turned into radians. For example, 90 becomes
				// -1.5 pi, which points the same way as 90 degrees.
				angle = (float) ((angle - 360)/180 * Math.PI);
				bow.setTransform(position.x, position.y + 0.34f, angle);
				// tmpVector becomes the vector from the bow to the fruit; fire then rescales it to
				// a fixed force.
				tmpVector.sub(position.x, position.y);
				Arrow arrow = getArrow();
				arrow.fire(tmpVector, angle);
				// Clearing the aim lets the next query pick a new target.
				aim = null;
			}
		}
		private Arrow getArrow() {
			// Every shot creates a new Arrow at the bow's position, and the list holds each one
			// until its listener removes it.
			Arrow arrow = new Arrow(handle, position);
			arrows.add(arrow);
			arrow.setListener(arrowListener);
			return arrow;
		}
		@Override
		public void draw(Batch batch, float parentAlpha) {
			for(Arrow arrow : arrows){
				arrow.draw(batch, 1.0f);
			}
			super.draw(batch, parentAlpha);
		}
}
