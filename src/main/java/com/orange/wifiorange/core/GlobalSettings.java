package com.orange.wifiorange.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton class to fast save/load global settings of the app.
 */
public final class GlobalSettings {

    /**
     * Name of the database.
     */
    public static final String DATABASE_NAME = "OrangeWifi";
    /**
     * Sharedpreferences key for the QRCode.
     */
    private static final String FIRST_QRCODE_KEY = "first_qrcode";

    /**
     * Singleton instance.
     */
    private static GlobalSettings mInstance;
    /**
     * Context used.
     */
    private static Context mContext;
    private final SharedPreferences mSharedPreferences;

    /**
     * @return the single instance
     */
    public static synchronized GlobalSettings getInstance() {
        // setContext must run before the first call, because the constructor reads the static
        // context. Later setContext calls do not affect an existing instance.
        if (mInstance == null) {
            mInstance = new GlobalSettings();
        }

        return mInstance;
    }

    /**
     * Constructor.
     */
    private GlobalSettings() {
        // The preferences file "GlobalSettings" is separate from DATABASE_NAME.
        mSharedPreferences = mContext.getSharedPreferences("GlobalSettings", Context.MODE_PRIVATE);
    }

    /**
     * Set app context.
     *
     * @param context context to use
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Obtain the first QRCode scan status.
     *
     * @return status
     */
    public boolean isFirstQRCodeScan() {
        // A missing key counts as a first scan.
        return mSharedPreferences.getBoolean(FIRST_QRCODE_KEY, true);
    }

    /**
     * Set the next QRCode scan will not be the first one.
     */
    public void setNotFirstQRCodeScan() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(FIRST_QRCODE_KEY, false);
        // apply updates the in-memory value at once, so the next read sees false, and writes to
        // disk in the background.
        editor.apply();
    }
}
