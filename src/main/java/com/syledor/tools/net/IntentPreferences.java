/*
 * Reads typed settings from an Intent's extras through the Preferences interface. The extras
 * Bundle is fetched once in the constructor, and every getter reads from it. Each getter checks
 * contains, converts the stored object with ConfigValues, and returns the default when the key is
 * absent, the extras are null, or any exception is thrown.
 */
package com.syledor.tools.net;

import android.content.Intent;
import android.os.Bundle;

public final class IntentPreferences implements Preferences {
	/**
	 * Defaults used by the one-argument getters; getString's one-argument form passes an empty
	 * string instead.
	 */
	public static final Integer DEFAULT_INTEGER = 0;
	public static final Boolean DEFAULT_BOOLEAN = false;
	private Intent intent = null;
	private Bundle extras = null;

	public IntentPreferences(Intent intent) {
		this.intent = intent;
		// A null intent, or one without extras, leaves extras null, so contains is false and every
		// getter returns its default.
		if (intent != null) {
			this.extras = intent.getExtras();
		} else {
			this.extras = null;
		}
	}
	
	@Override
    @SuppressWarnings("unchecked")
	public final boolean contains(String key) {
		return extras == null ? false : extras.containsKey(key);
	}

	@Override
	public final String getString(String key) {
		return getString(key, "");
	}
	
    @Override
    @SuppressWarnings("unchecked")
	public final String getString(String key, String def) {
		try {
			if (contains(key)) {
				// A key that is present but holds null still reaches ConfigValues, and its
				// handling of null decides the result.
				return ConfigValues.getString(extras.get(key), def);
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
			if (contains(key)) {
				return ConfigValues.getInteger(extras.get(key), def);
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
			if (contains(key)) {
				return ConfigValues.getBoolean(extras.get(key), def);
			}
		} catch (Exception e) {
		}
		return def;
	}

    @Override
    @SuppressWarnings("unchecked")
	public final Boolean getBooleanFlexible(String key, Boolean def) {
		try {
			if (contains(key)) {
				return ConfigValues.getBooleanFlexible(extras.get(key), def);
			}
		} catch (Exception e) {
		}
		return def;
	}
}
