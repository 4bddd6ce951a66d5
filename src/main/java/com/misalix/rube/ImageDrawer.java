/*
 * Draws textured quads for images attached to Box2D bodies. setup or addDrawable fill three
 * arrays. The draw methods then place each image's corners using its body's position and angle,
 * scale them to pixels, and submit them to a SpriteBatch. drawOrder and regions are parallel by
 * index, while bodies is looked up by each image's body index. The vertex buffer and default color
 * are static, so every ImageDrawer instance shares and overwrites them while drawing. Images whose
 * region is null are skipped.
 */
package com.misalix.rube;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

public class ImageDrawer {

    /**
     * Images in draw order; the index into this array also picks the matching entry in regions.
     */
    final Array<ImageInterface> drawOrder = new Array<ImageInterface>();

    final Array<Body> bodies = new Array<Body>();

    final Array<TextureRegion> regions = new Array<TextureRegion>();

    /**
     * Physics-to-pixel scale, applied after rotation and translation; 1 leaves meter values
     * unchanged.
     */
    float phy2pix = 1.0f;

    private static final Color color = new Color(Color.WHITE);
    /**
     * One quad: four vertices of five floats each, laid out as x, y, packed color, u, v.
     */
    private static final float vertex[] = new float[4 * 5];

    /**
     * Regions are looked up per image in the same order as drawOrder; with a null map, regions
     * stays empty until updateSkin fills it.
     */
    public ImageDrawer setup(Array<ImageData> images, Array<Body> bodies, TextureMapper map) {
        this.drawOrder.clear();
        this.drawOrder.addAll(images);
        this.bodies.clear();
        this.bodies.addAll(bodies);
        this.drawerArray = images;
        regions.clear();
        if (map != null) {
            for (int i = 0; i < images.size; i++) {
                TextureRegion rg = map.mapR(images.get(i).getFilename());
                regions.add(rg);
            }
        }
        return this;
    }

    /**
     * Swaps textures without touching bodies or images, rebuilding regions from each image's
     * filename so indices stay aligned with drawOrder.
     */
    public ImageDrawer updateSkin(TextureMapper map) {
        regions.clear();
        for (int i = 0; i < drawOrder.size; i++) {
            TextureRegion rg = map.mapR(drawOrder.get(i).getFilename());
            regions.add(rg);
        }
        return this;
    }

    public void clear() {
        drawOrder.clear();
        bodies.clear();
        regions.clear();
    }

    /**
     * Box2D的距离转屏幕的像素
     */
    public ImageDrawer setPhy2Pix(float phy2pix) {
        this.phy2pix = phy2pix;
        return this;
    }

    public void draw(SpriteBatch batch, float opacity) {
        // Only the alpha of the shared static color changes here; its RGB stays white.
        color.a = opacity;
        draw(batch, color);
    }

    public void draw(SpriteBatch batch, Color color) {
        int sz = drawOrder.size;
        for (int i = 0; i < sz; i++) {
            draw(batch, color, i);
        }
    }

    public void draw(SpriteBatch batch, float opacity, float degrees) {
        color.a = opacity;
        draw(batch, color, degrees);
    }

    /**
     * Every image uses the given angle in place of its body's angle, while still following the
     * body's position.
     */
    public void draw(SpriteBatch batch, Color color, float degrees) {
        int sz = drawOrder.size;
        for (int i = 0; i < sz; i++) {
            draw(batch, color, i, degrees);
        }
    }

    void draw(SpriteBatch batch, Color color, int imgIdx) {
        ImageInterface rubeImage = drawOrder.get(imgIdx);
        TextureRegion image = regions.get(imgIdx);
        if (image == null)
            return;
        // The caller's alpha scales the image's own opacity, e.g. 0.5 times 0.8 gives 0.4.
        float alpha = color.a * rubeImage.getOpacity();

        Body body = bodies.get(rubeImage.getBodyIndex());
        Vector2 pos = body.getPosition();
        float x = pos.x;
        float y = pos.y;
        final float angle = body.getAngle();

        //-----通过body调整image数据，包括：是否跟随body, 是否flip
        float[] xs = rubeImage.getCornerX();
        float[] ys = rubeImage.getCornerY();
        int numVerts = xs.length;
        // Zero rotation skips the trig and just translates the body-local corners.
        if (angle == 0) {
            for (int i = 0; i < numVerts; i++) {
                vertex[i * 5] = (xs[i] + x) * phy2pix;
                vertex[i * 5 + 1] = (ys[i] + y) * phy2pix;
            }
        } else {
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            for (int i = 0; i < numVerts; i++) {
                float vertX = xs[i];
                float vertY = ys[i];
                // Rotate by the body angle, translate by its position, then scale; e.g. corner
                // (1,0) at angle pi/2 with the body at (2,3) and phy2pix 32 gives (64,128).
                vertex[i * 5] = (vertX * cos - vertY * sin + x) * phy2pix;
                vertex[i * 5 + 1] = (vertX * sin + vertY * cos + y) * phy2pix;
            }
        }

        boolean flipX = rubeImage.getFlipX();
        // Flipping swaps left and right texture edges.
        float u = image.getU();
        float u2 = image.getU2();
        // Corners 0 to 3 normally receive u, u2, u2, u, so swapping them mirrors the texture
        // horizontally.
        if (flipX) {
            vertex[3] = u2;
            vertex[8] = u;
            vertex[13] = u;
            vertex[18] = u2;
        } else {
            vertex[3] = u;
            vertex[8] = u2;
            vertex[13] = u2;
            vertex[18] = u;
        }
        // Corners 0 and 1 take V2 and corners 2 and 3 take V, setting the vertical texture edges.
        vertex[9] = vertex[4] = image.getV2();
        vertex[14] = vertex[19] = image.getV();

        // Packs RGBA into one float, and every vertex gets the same tint.
        final float color_float = Color.toFloatBits(color.r, color.g, color.b, alpha);
        for (int i = 0; i < numVerts; i++) {
            vertex[i * 5 + 2] = color_float;
        }
        // Only numVerts*5 floats of the shared buffer are submitted.
        batch.draw(image.getTexture(), vertex, 0, numVerts * 5);
    }

    void draw(SpriteBatch batch, Color color, int imgIdx, float degrees) {
        ImageInterface rubeImage = drawOrder.get(imgIdx);
        TextureRegion image = regions.get(imgIdx);
        if (image == null)
            return;
        float alpha = color.a * rubeImage.getOpacity();

        Body body = bodies.get(rubeImage.getBodyIndex());
        Vector2 pos = body.getPosition();
        float x = pos.x;
        float y = pos.y;
        // Degrees become radians, e.g. 90 gives about 1.5708; 0 takes the untransformed branch
        // below.
        final float angle = (float) (degrees * Math.PI / 180);

        //-----通过body调整image数据，包括：是否跟随body, 是否flip
        float[] xs = rubeImage.getCornerX();
        float[] ys = rubeImage.getCornerY();
        int numVerts = xs.length;
        if (angle == 0) {
            for (int i = 0; i < numVerts; i++) {
                vertex[i * 5] = (xs[i] + x) * phy2pix;
                vertex[i * 5 + 1] = (ys[i] + y) * phy2pix;
            }
        } else {
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            for (int i = 0; i < numVerts; i++) {
                float vertX = xs[i];
                float vertY = ys[i];
                vertex[i * 5] = (vertX * cos - vertY * sin + x) * phy2pix;
                vertex[i * 5 + 1] = (vertX * sin + vertY * cos + y) * phy2pix;
            }
        }

        boolean flipX = rubeImage.getFlipX();
        float u = image.getU();
        float u2 = image.getU2();
        if (flipX) {
            vertex[3] = u2;
            vertex[8] = u;
            vertex[13] = u;
            vertex[18] = u2;
        } else {
            vertex[3] = u;
            vertex[8] = u2;
            vertex[13] = u2;
            vertex[18] = u;
        }
        vertex[9] = vertex[4] = image.getV2();
        vertex[14] = vertex[19] = image.getV();

        final float color_float = Color.toFloatBits(color.r, color.g, color.b, alpha);
        for (int i = 0; i < numVerts; i++) {
            vertex[i * 5 + 2] = color_float;
        }
        batch.draw(image.getTexture(), vertex, 0, numVerts * 5);
    }

    /**
     * Appends to all three arrays together; the image's body index still decides which body it
     * follows when drawn.
     */
    public void addDrawable(Body body, ImageInterface image, TextureRegion reg) {
        bodies.add(body);
        drawOrder.add(image);
        regions.add(reg);
    }

    /**
     * Set to the image list given to setup.
     */
    Array<ImageData> drawerArray;
}
