/*
 * Read-only view of image data that ImageDrawer needs for drawing.
 */
package com.misalix.rube;

public interface ImageInterface {
    float getOpacity();

    String getFilename();

    boolean getFlipX();

    int getBodyIndex();

    float[] getCornerX();

    float[] getCornerY();
}
