/*
 * Draws a texture region as one quad through a Batch, placing the four corners from image data
 * either on a physics body's position and angle or where the image data puts them, scaled from
 * physics units to pixels by phy2pix. Images whose x position lies outside the camera's left and
 * right limits are skipped.
 */
package com.misalix.rube;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.jalnolia.utils.CameraUtil;

public class Drawer {

    /**
     * Scratch buffer for one quad: four vertices of five floats each, x, y, packed color, u and v,
     * handed whole to Batch.draw. Being static, it is shared by all Drawer instances.
     */
    private static final float[] vertex = new float[4 * 5];
    private float phy2pix;
    Vector2 pos = new Vector2();

    public Drawer() {
    	phy2pix = 1;
    }

    public float getPhy2pix() {
        return phy2pix;
    }

    public void setPhy2pix(float phy2pix) {
        this.phy2pix = phy2pix;
    }

    /**
     * Region falls back to the image's own; with neither, nothing is drawn. x and y are used only
     * when body is non-null.
     */
    public void draw(Batch batch, Body body, ImageData imageData, TextureRegion region, float x, float y) {
        if (region == null) {
            region = imageData.reigon;
        }
        if (region == null) {
            return;
        }
        float[] cornerX, cornerY;
        float angle;
        if (body == null) {
            angle = imageData.getAngle();
            pos.set(imageData.getCenterX(), imageData.getCenterY());
        } else {
            angle = body.getAngle();
            pos.set(x, y);
        }
        if (pos.x  < CameraUtil.LEFT || pos.x > CameraUtil.RIGHT) {
            return;
        }
        float Xz = pos.x , Yz = pos.y;
        // Without a body the corners are taken as already placed, so no translation is added; they
        // are still rotated about the origin when the image angle is nonzero.
        if (body == null) {
        	Xz = Yz = 0;
        }
        cornerX = imageData.getCornerX();
        cornerY = imageData.getCornerY();
        // The corner arrays need four entries to fill the 20-float buffer; more would run past it.
        int len = cornerX.length;
        if (angle == 0) {
            for (int i = 0; i < len; i++) {
                vertex[i * 5] = phy2pix * (Xz + cornerX[i]);
                vertex[i * 5 + 1] = phy2pix * (Yz + cornerY[i]);
            }
        } else {
            // Rotation by angle radians about the origin: with PI/2, corner (1,0) maps to (0,1)
            // before translation and scaling.
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            for (int i = 0; i < len; i++) {
                float x0 = cornerX[i], y0 = cornerY[i];
                vertex[i * 5] = phy2pix * (cos * x0 - sin * y0 + Xz);
                vertex[i * 5 + 1] = phy2pix * (sin * x0 + cos * y0 + Yz);
            }
        }
        // Flip swaps u left to right; the first two corners take v2 and the last two take v.
        if (imageData.getFlipX()) {
            vertex[3] = region.getU2();
            vertex[8] = region.getU();
            vertex[13] = region.getU();
            vertex[18] = region.getU2();
        } else {
            vertex[3] = region.getU();
            vertex[8] = region.getU2();
            vertex[13] = region.getU2();
            vertex[18] = region.getU();
        }
        vertex[4] = vertex[9] = region.getV2();
        vertex[14] = vertex[19] = region.getV();

        // The batch's current tint is packed once and written into every corner.
        float color = batch.getColor().toFloatBits();
        for (int i = 0; i < len; i++) {
            vertex[i * 5 + 2] = color;
        }
        batch.draw(region.getTexture(), vertex, 0, 20);
    }
    public static interface ImageVertex {
        float[] getCornerX();
        float[] getCornerY();
        boolean getFlipX();
        public String name();
    }
}
