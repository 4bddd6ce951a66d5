package com.jalnolia.hpwheels;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON object read as a map of its keys to their values (libGDX Json fills it). Whole numbers
 * stay exact longs, since a Unix time does not fit the float libGDX would pick.
 */
public class PythonDict extends HashMap<String, Object> implements Json.Serializable {
	@Override
	public void write(Json json) {
		for (Map.Entry<String, Object> entry : entrySet()) {
			// Each value is written with its own type. The key order follows the HashMap, not the
			// file that was read.
			json.writeValue(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		for (JsonValue child = jsonData.child; child != null; child = child.next) {
			// Near 1700000000 a float steps by 128, so a Unix time in seconds would lose up to a
			// couple of minutes. Every other value gets the type libGDX chooses.
			put(child.name, child.isLong() ? Long.valueOf(child.asLong()) : json.readValue(null, child));
		}
	}
}
