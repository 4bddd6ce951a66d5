/*
 * Draws a scrolling background: two mountain layers that move at different rates against the
 * camera x, with drifting clouds between them. Each layer is an 800-wide region drawn twice side
 * by side, and its start value is moved by 800 so the two copies always cover the view. draw()
 * also advances the state, so it must be called once per frame.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.utils.MyRandom;

import java.util.Iterator;

public class Mountains {
	float				start, startBack;
	float				distance, distanceBack;
	float				backRatio	= 20f;
	float				frontRatio	= 40f;
	int					time;
	Array<Cloud>		clouds		= new Array<Cloud>();
	OrthographicCamera	camera;
	TextureRegion		regionFront, regionBack;
	/**
	 * Filled in the constructor; each Cloud picks its own region in reset().
	 */
	TextureRegion[]		cloudRegions	= new TextureRegion[4];

	public Mountains(OrthographicCamera camera) {
		this.camera = camera;
		start = -200;
		startBack = -200;
		regionFront = Asset.getBgRetion("mountain_front");
		regionBack = Asset.getBgRetion("mountain_back");
		for (int i = 0; i < cloudRegions.length; i++) {
			cloudRegions[i] = Asset.instance.bgEffect.findRegion("yun" + (i + 1));
		}

		// Four starting clouds are spread out by shifting them left from the spawn x of 805.
		clouds.add(Pools.obtain(Cloud.class));
		clouds.add(Pools.obtain(Cloud.class));
		clouds.add(Pools.obtain(Cloud.class));
		clouds.add(Pools.obtain(Cloud.class));
		clouds.get(0).x -= 600;
		clouds.get(1).x -= 300;
		clouds.get(2).x -= 400;
		clouds.get(3).x -= 100;
	}

	private void update() {
		// The front layer (40) scrolls twice as fast as the back (20).
		distanceBack = camera.position.x * backRatio;
		distance = camera.position.x * frontRatio;
		// Counts calls to draw(); a new cloud is added after 801 frames.
		time++;
		if (time > 800) {
			time = 0;
			clouds.add(Pools.obtain(Cloud.class));
		}
		for (Iterator<Cloud> iterator = clouds.iterator(); iterator.hasNext();) {
			Cloud cloud = iterator.next();
			// A cloud that returns false has already gone back to the pool, so it is only removed
			// from the list here.
			if (!cloud.update()) {
				iterator.remove();
			}
		}
	}

	public void draw(Batch batch) {
		update();
		// Keeps the left copy's x within (-800, 0]; for example, distance 1000 and start -200 give
		// -400 + 800 ≥ 0 after start becomes 600, so the copies are drawn at -400 and 400. Each
		// frame corrects by 800 at most once.
		if (start - distance + 800 < 0)// 回到另一个地方
		{
			start += 800;
		} else if (start - distance > 0)// 回到另一个地方
		{
			start -= 800;
		}

		if (startBack - distanceBack + 800 < 0)// 回到另一个地方
		{
			startBack += 800;
		} else if (startBack - distanceBack > 0)// 回到另一个地方
		{
			startBack -= 800;
		}
		// Draw order sets the depth: back mountains, then clouds, then front mountains.
		batch.draw(regionBack, startBack - distanceBack, -1f);
		batch.draw(regionBack, startBack - distanceBack + 800, -1f);
		for (Cloud cloud : clouds) {
			cloud.draw(batch);
		}
		batch.draw(regionFront, start - distance, -1f);
		batch.draw(regionFront, start - distance + 800, -1f);
	}

	/**
	 * A pooled cloud. reset() places it at x 805 and y from 320 to 419, with a random "yun" region
	 * and a speed from 0.2 to 0.6 units per frame.
	 */
	public static class Cloud implements Pool.Poolable {
		TextureRegion	region;
		float			x, y;
		float			velocity	= 1f;

		public Cloud() {
			reset();
		}

		public boolean update() {
			x -= velocity;
			if (x < -200) {
				// Returned to the pool once fully past x -200; Pools.free calls reset() for the
				// next obtain.
				Pools.free(this);
				return false;
			}
			return true;
		}

		public void draw(Batch batch) {
			batch.draw(region, x, y);
		}

		@Override
		public void reset() {
			x = 805;
			y = 320 + MyRandom.getInstance().nextInt(100);
			region = Asset.instance.bgEffect.findRegion("yun" + (MyRandom.getInstance().nextInt(4) + 1));
			velocity = 0.2f + MyRandom.getInstance().nextInt(5) / 10f;
		}
	}
}
