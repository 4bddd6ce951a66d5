/*
 * Orders RUBE image data ascending by the integer "Index" property. An image with no Index is
 * treated as 0, and that default is written into its properties as a side effect of comparing.
 */
package com.jalnolia.utils.box2d;

import com.misalix.rube.ImageData;

import java.util.Comparator;

public class ImageComparator implements Comparator<ImageData> {

    @Override
    public int compare(ImageData first, ImageData second) {
        if (first.getProperties().get("Index") == null) {
            first.getProperties().put("Index", 0);
        }
        if (second.getProperties().get("Index") == null) {
            second.getProperties().put("Index", 0);
        }

        if (first.getProperties().get("Index", Integer.class) > second.getProperties().get("Index", Integer.class)) {
            return 1;
        }

        if (first.getProperties().get("Index", Integer.class) < second.getProperties().get("Index", Integer.class)) {
            return -1;
        }

        return 0;
    }
}
