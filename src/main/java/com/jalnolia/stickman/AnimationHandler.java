/*
 * The calls must come in order: the three setters, then init, which builds the skeleton and its
 * animation state. addAnimationStateListener, setAnimation and setPosition use those objects, so
 * they need init first. act and draw check the init flag and do nothing before it. reset returns
 * the actor to its pre-init state for the pool, but keeps the file, atlas and renderer.
 */
package com.jalnolia.stickman;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.jalnolia.stickman.config.Config;

/**
 * Poolable Spine player: set the file, atlas and renderer, then init() loads the skeleton. act
 * advances the animation and draw renders it. Its y runs down from the top of the 480-unit stage.
 */
public class AnimationHandler extends Actor implements Pool.Poolable {
	String fileName;
	TextureAtlas atlas;
	SkeletonRenderer render;

	private AnimationState state;
	private Skeleton skeleton;
	boolean init = false;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setTextureAtlas(TextureAtlas atlas) {
		this.atlas = atlas;
	}

	public void setRender(SkeletonRenderer render) {
		this.render = render;
	}

	/**
	 * Reads and parses the skeleton JSON on each call; no skeleton data is shared between pooled
	 * handlers.
	 */
	public void init() {
		SkeletonData data = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal(fileName));
		skeleton = new Skeleton(data);
		state = new AnimationState(new AnimationStateData(data));
		init = true;
	}

	public void addAnimationStateListener(AnimationState.AnimationStateListener listener) {
		state.addListener(listener);
	}

	public void setAnimation(String name, boolean loop) {
		state.setAnimation(0, name, loop);
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// The actor's y runs down, but the skeleton's runs up. With a height of 480, an actor y of
		// 100 puts the skeleton at 380.
		skeleton.setPosition(x, Config.HEIGHT - y);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (init) {
			// Time advances first, then the pose is applied, then the world transform is updated,
			// so bones have their new world positions before draw reads them.
			state.update(delta);
			state.apply(skeleton);
			skeleton.updateWorldTransform();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (init) {
			render.draw(batch, skeleton);
			// The renderer may leave a slot's blend mode set on the batch, so normal alpha
			// blending is restored for whatever is drawn next.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	@Override
	public void reset() {
		// Clearing the flag first makes act and draw skip this actor until init runs again.
		init = false;
		state = null;
		skeleton = null;
		clearActions();
	}
}
