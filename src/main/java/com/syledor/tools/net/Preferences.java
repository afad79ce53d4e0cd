/*
 * Read-only lookup contract. The one-argument getters have no default to fall back on, and
 * contains lets a caller tell a missing key from a key whose value reads as the default.
 */
package com.syledor.tools.net;

/**
 * Typed read access to a set of key/value settings (a JSON object, a map from an XML-RPC
 * reply, an Intent's extras). Values are converted with {@link ConfigValues}; a missing key or
 * a value that does not convert gives the default.
 */
public interface Preferences {
    boolean contains(String key);

    String getString(String key);

    String getString(String key, String def);

    Integer getInteger(String key);

    Integer getInteger(String key, Integer def);

    Boolean getBoolean(String key);

    Boolean getBoolean(String key, Boolean def);

    /** Like getBoolean, but also takes numbers and "1"/"0"/"yes"/"no" strings. */
    Boolean getBooleanFlexible(String key, Boolean def);
}
