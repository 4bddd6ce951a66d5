/*
 * Converts a JSON array node into a float array for vertex and corner lists.
 */
package com.misalix.rube;

import com.badlogic.gdx.utils.JsonValue;

public class JsonUtil {

    public static float[] asFloatArray(JsonValue array) {
        // Non-array input fails fast and reports its actual type; an empty array yields a
        // zero-length result.
        if (array.type() != JsonValue.ValueType.array) {
            throw new IllegalStateException("Value is not an array: " + array.type());
        }
        float[] f = new float[array.size];
        JsonValue child = array.child;
        for (int i = 0; child != null; i++) {
            f[i] = child.asFloat();
            child = child.next;
        }
        return f;
    }


}
