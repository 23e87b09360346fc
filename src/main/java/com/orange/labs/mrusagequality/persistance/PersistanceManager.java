package com.orange.labs.mrusagequality.persistance;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Persistence manager to save values to the shared preferences
 */
public class PersistanceManager {

    private Context context;

    private Context getContext() {
        return context;
    }

    /**
     * PersistanceManager singleton
     */
    private static PersistanceManager sInstance;

    /**
     * Get PersistanceManager instance
     *
     * @param context Application context
     * @return PersistanceManager instance to access the shared preferences
     */
    public synchronized static PersistanceManager getInstance(final Context context) {
        // Lazy singleton. The context given on the first call is kept for the process lifetime,
        // and later context arguments are ignored. An Activity passed first would therefore be
        // held for as long as the process runs.
        if (null == sInstance) {
            sInstance = new PersistanceManager(context);
        }
        return sInstance;
    }

    /**
     * Shared preference access
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Constructor
     *
     * @param context Application context
     */
    private PersistanceManager(final Context context) {
        this.context = context;
        // Every value goes into the one private "GlobalSettings" file, so equal keys from
        // different callers overwrite each other.
        mSharedPreferences = getContext().getSharedPreferences("GlobalSettings", Context.MODE_PRIVATE);
    }

    /**
     * Get shared preferences
     *
     * @return Shared preferences
     */
    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * Exists key on preferences
     *
     * @param key Key
     *
     * @return True if the key exists in the preferences, false otherwise.
     */
    public boolean exists(final String key) {
        return mSharedPreferences.contains(key);
    }

    /**
     * Put a persistence boolean value by a specified key
     *
     * @param key Key
     * @param value Value
     */
    public void putBoolean(final String key, final boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        // apply() writes to disk asynchronously. Reads see the new value at once, but a process
        // crash before the write finishes loses it.
        editor.apply();
    }

    /**
     * Get persistence boolean value by a specified key
     *
     * @param key Key
     *
     * @return Value
     */
    public boolean getBoolean(final String key) {
        // An absent key reads as false, the same as a stored false. Use exists() or
        // getBooleanWithDefaultTrue when that difference matters.
        return mSharedPreferences.getBoolean(key, false);
    }

    /**
     * Get persistence boolean value by a specified key with default value as TRUE
     *
     * @param key Key
     *
     * @return Value
     */
    public boolean getBooleanWithDefaultTrue(final String key) {
        return mSharedPreferences.getBoolean(key, true);
    }

    /**
     * Get persistence float value by a specified key
     *
     * @param key Key
     *
     * @return Value
     */
    public Float getFloat(final String key) {
        // Absent keys read as 0. Reading a key stored under another type throws
        // ClassCastException.
        return mSharedPreferences.getFloat(key, 0);
    }

    /**
     * Put a persistence float value by a specified key
     *
     * @param key Key
     * @param value Value
     */
    public void putFloat(final String key, final float value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Get persistence integer value by a specified key
     *
     * @param key Key
     *
     * @return Value
     */
    public Integer getInt(final String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    /**
     * Put a persistence integer value by a specified key
     *
     * @param key Key
     * @param value Value
     */
    public void putInt(final String key, final int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Get persistence long value by a specified key
     *
     * @param key Key
     *
     * @return Value
     */
    public Long getLong(final String key) {
        return mSharedPreferences.getLong(key, 0);
    }

    /**
     * Put a persistence long value by a specified key
     *
     * @param key Key
     * @param value Value
     */
    public void putLong(final String key, final long value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }


    /**
     * Put a persistence string value by a specified key
     *
     * @param key   Key
     * @param value Value
     */
    public void putString(final String key, final String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Get persistence string value by the specified key
     *
     * @param key Key
     * @return Value, or null if absent
     */
    public String get(final String key) {
        return mSharedPreferences.getString(key, null);
    }


    /**
     * Put an instance of Object inside Shared Preferences by a specified key
     *
     * @param key   Key
     * @param value An object
     */
    public void put(final String key, final Object value) {
        // Strings are stored raw and everything else as Gson JSON. A null value is sent to Gson
        // and stored as the text null.
        if (value instanceof String) {
            putString(key, (String) value);
        } else {
            putString(key, new Gson().toJson(value));
        }
    }

    /**
     * Get an instance of Object by the specified key
     *
     * @param key Key
     * @return Object
     */
    public <T extends Serializable> T get(final String key, final Class<T> clazz) {
        // A missing key gives a null string, for which Gson.fromJson returns null. The class must
        // match the type written by put. A String, which put stores raw, is returned as is.
        if (clazz == String.class) {
            return clazz.cast(mSharedPreferences.getString(key, null));
        }
        return new Gson().fromJson(mSharedPreferences.getString(key, null), clazz);
    }

    /**
     * Clear shared preferences
     */
    public void clearSharedPreferences() {
        // Removes every key in GlobalSettings, not only those this class wrote.
        mSharedPreferences.edit().clear().apply();
    }
}
