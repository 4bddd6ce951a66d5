/*
 * Holds TextureMapper implementations, and the private constructor blocks instantiation.
 */
package com.misalix.rube;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class ImageSourceImpl {

    private ImageSourceImpl() {

    }

    static public class AtlasMap implements TextureMapper {
        TextureAtlas atlas;

        public AtlasMap(TextureAtlas atlas) {
            this.atlas = atlas;
        }

        @Override
        public TextureRegion mapR(String filename) {
            // Resolves the filename as a region name in the wrapped atlas and returns the lookup
            // result unchanged.
            return atlas.findRegion(filename);
        }

    }

}
