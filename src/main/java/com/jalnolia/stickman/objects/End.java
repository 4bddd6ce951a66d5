/*
 * Level finish flag that places a looping flag animation one unit to the right of the handle's end
 * position, and draws it only while that end x lies strictly between the camera bounds.
 */
package com.jalnolia.stickman.objects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.utils.CameraUtil;

public class End {
    Vector2 position;
    GameHandle handle;
    OrthographicCamera camera;
    AnimationActor actor;

    public End(GameHandle handle) {
        position=new Vector2();
        this.handle=handle;
        position.set(handle.getendPosition());
        camera=handle.getCamera();
        actor = new AnimationActor("flag.json", 0.6f);
        actor.setAnimation("animation", true);
        actor.setPosition(position.x+1, position.y);
    }

    public void draw(Batch batch) {
        // Culling tests position.x rather than the actor's shifted x, so the flag vanishes once
        // the end point itself leaves the view.
        if (position.x > CameraUtil.LEFT && position.x < CameraUtil.RIGHT) {
            actor.draw(batch, 1);
        }
    }
}
