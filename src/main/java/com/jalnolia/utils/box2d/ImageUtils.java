/*
 * Wraps one RUBE image and its optional Box2D body. draw hands the image to Drawer only when it is
 * visible and its x lies within CameraUtil.LEFT..RIGHT. The position starts at the body position,
 * or at the image centre when there is no body. draw refreshes it only while the body is awake.
 * region starts null and is passed to Drawer as-is until setRegion is called.
 */
package com.jalnolia.utils.box2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.misalix.rube.Drawer;
import com.misalix.rube.ImageData;
import com.jalnolia.utils.CameraUtil;

public class ImageUtils {
    protected boolean hasRegion = false, visiable = true;
    Vector2 position = new Vector2();
    protected Body body;
    ImageData data;
    TextureRegion region;
    int imageIndex;

    public ImageUtils(Body body, ImageData data) {
        this.body = body;
        this.data = data;
        // A missing Index defaults to 0, the same default ImageComparator uses.
        if (data.getProperties().get("Index") == null) {
            imageIndex=0;
        }else {
            imageIndex=data.getProperties().get("Index",Integer.class).intValue();
        }
        if (body != null) {
            position.set(body.getPosition());
        } else {
            data.getCenter(position);
        }
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

    /**
     * Returns the internal vector itself, so a caller changing it moves where the image is drawn
     * until the next awake-body refresh.
     */
    public Vector2 getPosition() {
        return position;
    }

    public void draw(Drawer drawer, Batch batch) {
        if (!visiable) return;
        // A sleeping body does not move, so the cached position is reused.
        if (body != null && body.isAwake()) {
            position.set(body.getPosition());
        }
        if (data.getName().contains("lupai")){
            System.out.println("dddddddd");
        }
        // skip images outside the horizontal camera bounds
        if (position.x < CameraUtil.LEFT || position.x > CameraUtil.RIGHT) return;
        drawer.draw(batch, body, data, region, position.x, position.y);
    }

    public TextureRegion getRegion() {
        return region;
    }

    public String getName() {
        return data.getFilename();
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    public Body getBody() {
        return body;
    }
    public int getImageIndex(){
      return   imageIndex;
    }
}
