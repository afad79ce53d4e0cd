/*
 * Exposes an org.json JSONObject through the Preferences interface, and adds long, nested-object
 * and array lookups. Getters test json.isNull(key), which is true both for a missing key and for
 * an explicit JSON null, so both cases yield the default. Present values are converted by
 * ConfigValues, and any exception also yields the default. setJson swaps the backing object for
 * all later reads.
 */
package com.syledor.tools.net;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonPreferences implements Preferences {
	public static final Integer DEFAULT_INTEGER = 0;
	public static final Boolean DEFAULT_BOOLEAN = false;
	public static final JSONObject DEFAULT_JSON_OBJECT = null;
	public static final JSONArray DEFAULT_JSON_ARRAY = null;
	private JSONObject json = null;
	
	public JsonPreferences(JSONObject json) {
		this.json = json;
	}

	public final void setJson(JSONObject json) {
		this.json = json;
	}
	
	@Override
	public final boolean contains(String key) {
		// Unlike the getters, has() is true for a key that holds JSON null, so contains can be
		// true while a getter still returns the default.
		return json == null ? false : json.has(key);
	}
	
	@Override
	public final String getString(String key) {
		return getString(key, "");
	}
	
	@Override
	public final String getString(String key, String def) {
        try {
            if (null != json && !json.isNull(key)) {
                return ConfigValues.getString(json.opt(key), def);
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
	public final Integer getInteger(String key, Integer def) {
        try {
            if (null != json && !json.isNull(key)) {
                return ConfigValues.getInteger(json.opt(key), def);
            }
        } catch (Exception e) {
        }

        return def;
    }
	
	public final Long getLong(String key, Long def) {
		try {
			if (json != null && !json.isNull(key)) {
				// First tries the integer conversion, with the default's int value as fallback; a
				// result that differs from that value is returned as is. Otherwise optLong reads
				// the raw value. With def 0L, a stored 5 returns 5 directly, while a stored 0 goes
				// through optLong. A null def throws inside the try, so null is returned.
				int intValue = getInteger(key, def.intValue());
				return intValue != def.intValue() ? intValue : json.optLong(key, def);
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
	public final Boolean getBoolean(String key, Boolean def) {
		try {
			if (json != null && !json.isNull(key)) {
				return ConfigValues.getBoolean(json.opt(key), def);
			}
		} catch (Exception e) {
		}
		
		return def;
	}
	
	@Override
	public final Boolean getBooleanFlexible(String key, Boolean def) {
        try {
            if (null != json && !json.isNull(key)) {
                Object object = json.opt(key);
                return object == null ? def : ConfigValues.getBooleanFlexible(object, def);
            }
        } catch (Exception e) {
        }

        return def;
    }
	/**
	 * 
	 * @param key
	 * @return JSONObject value or DEFAULT_JSON_OBJECT
	 */
	public final JSONObject getJsonObject(String key) {
		return getJsonObject(key, DEFAULT_JSON_OBJECT);
	}
	
	private JSONObject getJsonObject(String key, JSONObject def) {
		try {
	    		if (json != null) {
	    			if (!json.isNull(key)) {
	    				// optJSONObject returns null when the value is not an object, such as a
	    				// string or number, so such keys give the default.
	    				JSONObject value = json.optJSONObject(key);
	    				return value != null ? value : def;
	    			} 
	    		}
		} catch (Exception e) {
		}
		return def;
	}
	
	/**
	 * 
	 * @param key
	 * @return JSONArray value or DEFAULT_JSON_ARRAY
	 */
	public final JSONArray getJsonArray(String key) {
		return getJsonArray(key, DEFAULT_JSON_ARRAY);
	}
	
	private JSONArray getJsonArray(String key, JSONArray def) {
		try {
	    		if (json != null) {
	    			if (!json.isNull(key)) {
	    				// A value that is not a JSON array gives the default in the same way.
	    				JSONArray value = json.optJSONArray(key);
	    				return value != null ? value : def;
	    			} 
	    		}
		} catch (Exception e) {
		}
		return def;
	}
}
