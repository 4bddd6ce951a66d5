/*
 * Scene2d actor that plays a Spine skeleton animation loaded from a JSON file with the shared game
 * atlas. The constructors store the file name and optional scale, then build the skeleton, the
 * animation state and an end listener; draw advances the animation by the frame time on each draw.
 * Position and rotation are passed on to the skeleton rather than kept only on the actor.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.config.WorldConfig;

public class AnimationActor extends Actor{
	
	String fileName;
	
	private SkeletonData sData;
	private AnimationState state;
	private Skeleton skeleton;
	/**
	 * Set by the listener when any track entry ends, and never cleared here.
	 */
	boolean end = false;
	/**
	 * Guards draw so nothing renders until init has built the skeleton.
	 */
	boolean init = false;
	
	private SkeletonRenderer render;
	
	public AnimationActor(String fileName,float scale) {
		this.fileName = fileName;
		// scale must be set before init, the skeleton is loaded with it
		setScale(scale);
		init();
	}
	
	public AnimationActor(String fileName) {
		this.fileName = fileName;
		init();
	}
	
	public void setAnimation(String name,boolean loop) {
		state.setAnimation(0, name, loop);
	}
	
	@Override
	public void setRotation(float degree) {
		// Rotates only the skeleton's root bone; the actor's own rotation value is left unchanged.
		skeleton.getRootBone().setRotation(degree);
	}
	
	private void init() {
		render = StickManGame.getRenderer();
		SkeletonJson json = new SkeletonJson(Asset.instance.game);
		// World units are pixels divided by WorldConfig.RAITO, further multiplied by the actor's x
		// scale.
		json.setScale(1/ WorldConfig.RAITO * getScaleX());
		sData = json.readSkeletonData(Gdx.files.internal(fileName));
		AnimationStateData stateData = new AnimationStateData(sData);
		state = new AnimationState(stateData);
		skeleton = new Skeleton(sData);
		state.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void end(AnimationState.TrackEntry entry) {
				super.end(entry);
				end = true;
			}
		});
		init = true;
	}
	
	public boolean isEnd() {
		return end;
	}
	
	@Override
	public void draw(Batch batch,float parentAlpha) {
		if(init) {
			// State time advances only while the actor is drawn, so an actor that is not drawn
			// pauses its animation.
			state.update(Gdx.graphics.getDeltaTime());
			state.apply(skeleton);
			skeleton.updateWorldTransform();
			render.draw(batch, skeleton);
			// Restores standard alpha blending after the skeleton renderer, which can switch blend
			// modes per slot.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// The skeleton is drawn at its own position, so it has to be moved here as well.
		skeleton.setPosition(x, y);
	}
}
