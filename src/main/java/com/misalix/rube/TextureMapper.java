package com.misalix.rube;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Maps an image file name to a region; a null result makes ImageDrawer skip that image.
 */
public interface TextureMapper {

    /**
     * image -> TextureRegion, if no mapping reigon ret null.
     */
    public TextureRegion mapR(String filename);
}
