/*
 * Stores named values of a few types in an ordered map, with typed setters that return this for
 * chaining and getters that cast on read. The static helpers accept a null bag and return the
 * caller's default for a null bag, a missing key or a stored null, and throw ClassCastException
 * when the stored value has another type.
 */
package com.misalix.rube;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ArrayMap;

public class CustomProperties {
    ArrayMap<String, Object> prop;
    public CustomProperties() {
    	prop = new ArrayMap<String, Object>();
    }
    /**
     * Putting an existing name replaces its value.
     */
    public CustomProperties put(String name, String v) {
    	prop.put(name, v);
    	return this;
    }
    public CustomProperties put(String name, int v) {
    	prop.put(name, v);
    	return this;
    }
    public CustomProperties put(String name, float v) {
    	prop.put(name, v);
    	return this;
    }
    /**
     * Stores a copy, so later changes to the caller's vector do not alter the property.
     */
    public CustomProperties put(String name, Vector2 v) {
    	prop.put(name, new Vector2(v));
    	return this;
    }
    public CustomProperties put(String name, boolean v) {
    	prop.put(name, v);
    	return this;
    }
    @SuppressWarnings("unchecked")
	public <T> T get(String name) {
    	return (T) prop.get(name);
    }
    @SuppressWarnings("unchecked")
	public <T> T get(String name, Class<T> clazz) {
    	Object v = prop.get(name);
    	// A null value passes as any type. Example: put(name, 3) boxes to Integer, so get(name,
    	// Float.class) throws instead of converting.
    	if (v != null && !clazz.isAssignableFrom(v.getClass())) {
    		throw new ClassCastException(v.getClass() + " cast to " + clazz + " failed");
    	}
    	return (T) v;
    }
    public static String getString(CustomProperties prop, String key, String defaultVal) {
    	if (prop == null) {
    		return defaultVal;
    	}
    	String val = prop.get(key, String.class);
    	return val != null ? val : defaultVal;
    }
    public static Integer getInt(CustomProperties prop, String key, Integer defaultVal) {
    	if (prop == null) {
    		return defaultVal;
    	}
    	Integer val = prop.get(key, Integer.class);
    	return val != null ? val : defaultVal;
    }
    /**
     * A missing key or null bag yields the default.
     */
    public static Float getFloat(CustomProperties prop, String key, Float defaultVal) {
    	if (prop == null) {
    		return defaultVal;
    	}
    	Float val = prop.get(key, Float.class);
    	return val != null ? val : defaultVal;
    }
    public static Boolean getBoolean(CustomProperties prop, String key, Boolean defaultVal) {
    	if (prop == null) {
    		return defaultVal;
    	}
    	Boolean val = prop.get(key, Boolean.class);
    	return val != null ? val : defaultVal;
    }
    public ArrayMap<String, Object> getProp() {
    	return prop;
    }
}
