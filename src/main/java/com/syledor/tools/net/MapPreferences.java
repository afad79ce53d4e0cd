/*
 * Exposes a raw HashMap through the Preferences interface. Each getter checks containsKey and
 * converts the stored object with ConfigValues. It returns the default when the map is null, the
 * key is absent, or any exception is thrown.
 */
package com.syledor.tools.net;

import java.util.HashMap;

public final class MapPreferences implements Preferences {
	public static final Integer DEFAULT_INTEGER = 0;
	public static final Boolean DEFAULT_BOOLEAN = false;
	/**
	 * Raw type, so values of any kind are accepted; ConfigValues decides how each one converts.
	 */
	private HashMap map = null;
	
	
	public MapPreferences(HashMap map) {
		this.map = map;
	}

    @Override
    @SuppressWarnings("unchecked")
	public final boolean contains(String key) {
		return map == null ? false : map.containsKey(key);
	}
	
	@Override
	public final String getString(String key) {
		return getString(key, "");
	}
	
    @Override
    @SuppressWarnings("unchecked")
	public final String getString(String key, String def) {
		try {
			if (map != null && map.containsKey(key)) {
				// Unlike the integer and boolean getters, a key mapped to null is passed on to
				// ConfigValues here rather than answered with the default.
				return ConfigValues.getString(map.get(key), def);
			}
		} catch (Exception e) {
		}
		return def;
	}
	
	@Override
	public final Integer getInteger(String key) {
		return getInteger(key, DEFAULT_INTEGER);
	}

    @Override
    @SuppressWarnings("unchecked")
	public final Integer getInteger(String key, Integer def) {
		try {
			if (map != null && map.containsKey(key)) {
				Object value = map.get(key);
				// A key mapped to null still counts as present for containsKey, so the null is
				// caught here and the default is returned.
				if (value == null) {
					return def;
				}
				return ConfigValues.getInteger(value, def);
			} 
		} catch (Exception e) {
		}
		return def;
	}

	@Override
	public final Boolean getBoolean(String key) {
		return getBoolean(key, DEFAULT_BOOLEAN);
	}

    @Override
    @SuppressWarnings("unchecked")
	public final Boolean getBoolean(String key, Boolean def) {
		try {
			if (map != null && map.containsKey(key)) {
				Object value = map.get(key);
				if (value == null) {
					return def;
				}
				return ConfigValues.getBoolean(value, def);
			} 
		} catch (Exception e) {
		}
		return def;
	}
	
    @Override
    @SuppressWarnings("unchecked")
	public final Boolean getBooleanFlexible(String key, Boolean def) {
		try {
			if (map != null && map.containsKey(key)) {
				Object object = map.get(key);
				return object == null ? def : ConfigValues.getBooleanFlexible(object, def);
			} 
		} catch (Exception e) {
		}
		return def;
	}
}
