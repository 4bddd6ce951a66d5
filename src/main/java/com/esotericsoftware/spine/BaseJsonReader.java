/*
 * Contract for parsing JSON into a libGDX JsonValue, from either an input stream or a file handle.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.files.FileHandle;

import java.io.InputStream;

public interface BaseJsonReader {

	JsonValue parse (InputStream input);

	JsonValue parse (FileHandle file);

}
