/*
 * Describes one placed image from scene data: texture file, placement, corner points, flip and the
 * index of its body, plus an optional resolved TextureRegion that Drawer uses when no region is
 * passed in. It supplies the corner and flip data Drawer reads, derives a short file name from the
 * file path, and can copy itself.
 */
package com.misalix.rube;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class ImageData implements ImageInterface, Drawer.ImageVertex {

    String name;
    String file;
    float opacity;
    float scale;
    float angle;
    int bodyIndex;
    boolean flipX;
    float centerX, centerY;
    float[] cornerX;
    float[] cornerY;
    CustomProperties properties;
    String filename;
    /**
     * Drawer falls back to this region when no region is passed in; if both are null, nothing is
     * drawn.
     */
    public TextureRegion reigon;

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    public String getFilename() {
        return filename;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public Vector2 getCenter(Vector2 v) {
        return v.set(centerX, centerY);
    }

    public float getScale() {
        return scale;
    }

    public float getOpacity() {
        return opacity;
    }

    public float getAngle() {
        return angle;
    }

    public float[] getCornerX() {
        return cornerX;
    }

    public float[] getCornerY() {
        return cornerY;
    }

    public int getBodyIndex() {
        return bodyIndex;
    }

    public boolean getFlipX() {
        return flipX;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public String name() {
        // Returns the cached name, so it stays null until cacheFileName has run.
        return this.getFilename();
    }

    /**
     * Must run after file is set; filename is not updated when file changes.
     */
    void cacheFileName() {
        filename = getFileName(file);
    }

    /**
     * Strips the directory and the last extension: "a/b/tree.png" gives "tree", and "a.b/tree"
     * gives "tree" because a dot before the last slash is ignored. A null path yields null.
     */
    public static String getFileName(String filepath) {
        if (filepath == null) {
            return null;
        }
        int start = filepath.lastIndexOf('/');
        int end = filepath.lastIndexOf('.');
        return filepath.substring(start < 0 ? 0 : start + 1, end <= start ? filepath.length() : end);
    }

    public void setProperties(CustomProperties properties) {
        this.properties = properties;
    }

    /**
     * Checks that every value from 0 to 255 survives scaling to 0..1 and back with rounding,
     * printing each that does not.
     */
    public static void main(String[] args) {
        for (int i = 0; i < 256; i++) {
            if (i != Math.round(i / 255f * 255f)) {
                System.out.println("not equal when i=" + i);
            }
        }
    }

    public void setCornerX(float[] cornerX) {
        this.cornerX = cornerX;
    }

    public void setCornerY(float[] cornerY) {
        this.cornerY = cornerY;
    }

    public CustomProperties getProperties() {
        return properties;
    }
	@Override
	public ImageData clone() {
		ImageData newImgData = new ImageData();
		newImgData.name = this.name;
        newImgData.file = this.file;
        newImgData.opacity = this.opacity;
        newImgData.scale = this.scale;
        newImgData.angle = this.angle;
        newImgData.bodyIndex = this.bodyIndex;
        newImgData.flipX = this.flipX;
        newImgData.centerX = this.centerX;
        newImgData.centerY = this.centerY;
        newImgData.cornerX = this.cornerX;
        newImgData.cornerY = this.cornerY;
        CustomProperties prop = new CustomProperties();
        prop.getProp().putAll(this.properties.getProp());
        newImgData.properties = prop;
        newImgData.filename = this.filename;
        return newImgData;
	}
}
