/*
 * Turns a PolygonRegion into a PolygonSprite and draws it through a batch. One constructor sizes
 * the sprite in world units from the region's pixel size. The other takes its rotation from a
 * physics body and a tint from the configured background.
 */
package com.jalnolia.stickman;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.CpuPolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.jalnolia.stickman.config.Config;

public class PolySpatial {
    /**
     * Pixel-to-world scale: a region 100 pixels wide gives a sprite 2 units wide (100 / 50).
     */
    public static final float PIXELS_PER_METER = 50;

    private PolygonSprite mSprite;

    public PolySpatial(PolygonRegion polygonRegion) {
        mSprite = new PolygonSprite(polygonRegion);
        mSprite.setSize(polygonRegion.getRegion().getRegionWidth() / PIXELS_PER_METER, polygonRegion.getRegion().getRegionHeight() / PIXELS_PER_METER);
    }

    public PolySpatial(PolygonRegion polygonRegion, Body body) {
        mSprite = new PolygonSprite(polygonRegion);
        body.getPosition();
        mSprite.setRotation(MathUtils.radiansToDegrees * body.getAngle());
        // Each background id from 0 to 3 picks its own tint; any other id leaves the sprite's
        // default color.
        if (Config.BG_ID == 0)
            mSprite.setColor(108f / 255f, 107f / 255f, 61f / 255f, 1);
        else if (Config.BG_ID == 1)
            mSprite.setColor(91f / 255f, 41f / 255f, 42f / 255f, 1);
        else if (Config.BG_ID == 2)
            mSprite.setColor(72f / 255f, 105f / 255f, 125f / 255f, 1);
        else if (Config.BG_ID == 3)
            mSprite.setColor(97f / 255f, 90f / 255f, 53f / 255f, 1);
    }

    public void render(Batch batch) {
        // The cast means the batch passed in must really be a CpuPolygonSpriteBatch, such as the
        // one StickManGame.getBatch builds.
        mSprite.draw((CpuPolygonSpriteBatch) batch);
    }

}
