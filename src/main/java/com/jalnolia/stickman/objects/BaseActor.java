/*
 * Scene2d actor that draws one TextureRegion and treats its x,y as the origin point rather than
 * the lower-left corner. The region's pixel size becomes the actor size, and the origin ratios
 * place the origin inside it, at the centre by default (0.5, 0.5). Both draw and hit shift by that
 * origin.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class BaseActor extends Actor {

	TextureRegion region;

	public BaseActor(TextureRegion region) {
		this(region, 0, 0);
	}

	public BaseActor(TextureRegion region, float x, float y) {
		this(region, x, y, 0.5f, 0.5f);
	}

	public BaseActor(TextureRegion region, float x, float y, float originRatioX, float originRatioY) {
		this.region = region;
		setSize(region.getRegionWidth(), region.getRegionHeight());
		setOrigin(getWidth() * originRatioX, getHeight() * originRatioY);
		setPosition(x, y);
	}

	/**
	 * 重写点击判断位置
	 */
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (touchable && getTouchable() != Touchable.enabled)
			return null;
		// The hit box is offset by the origin: for a 100 by 40 region with a centred origin, x
		// must lie in [-50, 50) and y in [-20, 20).
		return x >= 0 - getOriginX()
				&& x < getWidth() - getOriginX()
				&& y >= 0 - getOriginY()
				&& y < getHeight() - getOriginY() ? this : null;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		Color color = getColor();
		// The actor's alpha is multiplied by the parent's alpha, so fading a group also fades this
		// actor.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		if (region != null)
			batch.draw(region,
					getX() - getOriginX(),
					getY() - getOriginY(),
					getOriginX(),
					getOriginY(),
					getWidth(),
					getHeight(),
					getScaleX(),
					getScaleY(),
					getRotation());
	}

	/**
	 * Mirrors the actor horizontally across its parent: it flips the region object itself, so
	 * anything sharing that region also appears flipped; it moves x to parentWidth - x and moves
	 * the origin to the mirrored point. It requires a parent.
	 */
	public void flip() {
		if (region != null)
			region.flip(true, false);
		setX(getParent().getWidth() - getX());
		setOriginX(getWidth() - getOriginX());
	}
}
