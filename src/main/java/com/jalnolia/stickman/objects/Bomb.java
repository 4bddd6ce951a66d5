/*
 * Plays a one-shot explosion of 19 atlas frames, boom0 to boom18, at 0.07 s each. It is drawn as
 * two mirrored halves around a point until the animation has finished.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.config.WorldConfig;

public class Bomb {
    Animation<TextureRegion> animation;
    TextureRegion region;
    float time;
    boolean finish;
    Vector2 position = new Vector2();

    public Bomb(Vector2 position) {
        finish = false;
        this.position.set(position);
        // Subtracting (-0.2, 0.2) moves the centre 0.2 right and 0.2 down.
        this.position.sub(-0.2f, 0.2f);
        TextureAtlas atlas = Asset.instance.game;
        Array<TextureRegion> array = new Array<TextureRegion>();
        for (int i = 0; i < 19; i++) {
            array.add(atlas.findRegion("boom" + i));
        }
        animation = new Animation<TextureRegion>(0.07f, array);
    }

    public void draw(Batch batch) {
        if (!finish) {
            time += Gdx.graphics.getDeltaTime();
            region = animation.getKeyFrame(time);
            float boomWidth = 260f / WorldConfig.RAITO;
            // Each 130 by 115 frame is scaled by 2/RAITO, making it 260/RAITO wide, so the left
            // copy ends at position.x and the negatively scaled right copy runs back from x +
            // 260/RAITO to that same point.
            batch.draw(region, position.x - boomWidth, position.y, 0, 0, 130, 115, 2f / WorldConfig.RAITO, 2f / WorldConfig.RAITO, 0);
            batch.draw(region, position.x + boomWidth, position.y, 0, 0, 130, 115, -2f / WorldConfig.RAITO, 2f / WorldConfig.RAITO, 0);
            // Once finished, draw does nothing more; time advances only while the bomb is drawn.
            finish = animation.isAnimationFinished(time);
        }
    }

    public boolean isFinish() {
        return finish;
    }
}
