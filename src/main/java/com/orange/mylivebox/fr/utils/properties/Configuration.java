package com.orange.mylivebox.fr.utils.properties;

/**
 * Typed read access to a set of configuration values.
 */
public interface Configuration {

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);
}
