package com.orange.labs.speedtestcore.persistance;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Persistance manager.
 */
public class PersistanceManager {
    /**
     * Singleton instance.
     */
    private static PersistanceManager sInstance;

    /**
     * Application context.
     */
    private Context context;

    /**
     * Get the application context.
     *
     * @return the application context
     */
    private Context getContext() {
        return this.context;
    }

    /**
     * Shared preferences.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Constructor.
     *
     * @param context : the Android context.
     */
    private PersistanceManager(final Context context) {
        this.context = context;

        // All callers share this one private preferences file, so every key below lives in a
        // single namespace and clearSharedPreferences wipes all of it.
        mSharedPreferences = getContext().getSharedPreferences("GlobalSettings",
                Context.MODE_PRIVATE);
    }

    /**
     * Singleton getter.
     *
     * @param context : the Android context.
     * @return an instance of PersistanceManager
     */
    public synchronized static PersistanceManager getInstance(final Context context) {
        // Only the context from the first call is kept; contexts passed later are ignored. The
        // method is synchronized so two threads cannot each create an instance.
        if (sInstance == null) {
            sInstance = new PersistanceManager(context);
        }
        return sInstance;
    }

    /**
     * Get the instance of SharedPreferences for the application.
     *
     * @return the instance of SharedPreferences for the application
     */
    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * Check if specified key is stored into preferences.
     *
     * @param key : the key
     * @return true if specified key is stored into preferences
     */
    public boolean exists(final String key) {
        return mSharedPreferences.contains(key);
    }

    /**
     * Store a boolean value into preferences.
     *
     * @param key   : the key
     * @param value : the value of specified key
     */
    public void putBoolean(final String key, final boolean value) {
        // apply() updates the in-memory map at once, so a following read sees the value, but it
        // writes to disk asynchronously and reports no failure.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Get a boolean value from preferences.
     *
     * @param key : the key
     * @return the value of specified key
     */
    public boolean getBoolean(final String key) {
        // A missing key reads as false, the same as a stored false; use exists() to tell them
        // apart.
        return mSharedPreferences.getBoolean(key, false);
    }

    /**
     * Get a boolean value from preferences : the default value is true.
     *
     * @param key : the key
     * @return the value of specified key
     */
    public boolean getBooleanWithDefaultTrue(final String key) {
        // A missing key reads as true here, so an unset flag and a stored true look the same.
        return mSharedPreferences.getBoolean(key, true);
    }

    /**
     * Get a Float value from preferences.
     *
     * @param key : the key
     * @return the value of specified key
     */
    public Float getFloat(final String key) {
        // A missing key returns 0, boxed to a Float. A key stored with another type throws
        // ClassCastException.
        return mSharedPreferences.getFloat(key, 0);
    }

    /**
     * Store a Float value into preferences.
     *
     * @param key   : the key
     * @param value : the value of specified key
     */
    public void putFloat(final String key, final float value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Get a int value from preferences.
     *
     * @param key : the key
     * @return the value of specified key
     */
    public Integer getInt(final String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    /**
     * Store a int value into preferences.
     *
     * @param key   : the key
     * @param value : the value of specified key
     */
    public void putInt(final String key, final int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Get a long value from preferences.
     *
     * @param key : the key
     * @return the value of specified key
     */
    public Long getLong(final String key) {
        return mSharedPreferences.getLong(key, 0);
    }

    /**
     * Store a long value into preferences.
     *
     * @param key   : the key
     * @param value : the value of specified key
     */
    public void putLong(final String key, final long value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Store a String value into preferences.
     *
     * @param key   : the key
     * @param value : the value of specified key
     */
    public void putString(final String key, final String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Get a String value from preferences.
     *
     * @param key : the key
     * @return the value of specified key
     */
    public String get(final String key) {
        // Returns null when the key is absent.
        return mSharedPreferences.getString(key, null);
    }

    /**
     * Put an Object value into preferences.
     *
     * @param key : the key
     * @param o   : the Object
     */
    public void put(final String key, final Object o) {
        // Strings are stored without JSON encoding, so get(key) returns them unchanged. Any other
        // object is stored as Gson JSON.
        if (o instanceof String) {
            putString(key, (String) o);
        } else {
            putString(key, new Gson().toJson(o));
        }
    }

    /**
     * Get an object for the give key.
     *
     * @param key   : the key
     * @param clazz : the class
     * @param <T>   : the object
     * @return the values found or null if none
     */
    public <T extends Serializable> T get(final String key, final Class<T> clazz) {
        // An absent key gives a null json string, for which Gson returns null. A String stored by
        // put is saved unencoded, so for the String class its raw text is returned as is.
        String json = mSharedPreferences.getString(key, null);
        if (clazz == String.class) {
            return clazz.cast(json);
        }
        return new Gson().fromJson(json, clazz);
    }

    /**
     * Delete all data in SharedPreferences.
     */
    public void clearSharedPreferences() {
        // This removes every key in the file, including the one SettingsManager keeps through this
        // class.
        mSharedPreferences.edit().clear().apply();
    }
}
