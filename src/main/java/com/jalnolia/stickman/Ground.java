/*
 * Wraps a PolySpatial as a piece of ground whose drawing is passed straight to the spatial's
 * render, while the constructor also pulls a small texture region from the game atlas.
 */
package com.jalnolia.stickman;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalnolia.stickman.asset.Asset;

public class Ground {

    PolySpatial spatial;
    TextureRegion region;

    public Ground(PolySpatial spatial) {
        this.spatial = spatial;
        region = Asset.instance.game.findRegion("white");
        region.setRegion(1, 1, 2, 2);
    }

    public void draw(PolygonSpriteBatch batch, float delta) {
        spatial.render(batch);
    }
}
