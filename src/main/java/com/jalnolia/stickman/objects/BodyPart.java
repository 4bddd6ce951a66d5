/*
 * Tracks blood marks on one body part image, recording each of three types once and building
 * bloodName from the letters a, b and c.
 */
package com.jalnolia.stickman.objects;

import com.jalnolia.utils.box2d.ImageUtils;

public class BodyPart {
    ImageUtils data;
    boolean[] bloods = {false, false, false};
    StringBuilder bloodName = new StringBuilder();
    String name;

    public BodyPart(ImageUtils data) {
        this.data = data;
        name = data.getName();
    }

    public void blood(int type) {
        // -1 means no blood.
        if (type == -1)
            return;
        if (bloods[type])
            return;
        bloods[type] = true;
        if (type == 0)
            bloodName.insert(0, 'a');
        // The inserts keep the letters in a, b, c order whatever the call order: types 2, 0, 1
        // give "c", then "ac", then "abc", and types 2, 1 give "bc".
        if (type == 1)
            if (bloods[0])
                bloodName.insert(1, 'b');
            else if (bloods[2])
                bloodName.insert(0, 'b');
            else
                bloodName.append('b');
        if (type == 2)
            bloodName.insert(bloodName.length(), 'c');
    }
}
