package com.orange.labs.speedtestcore.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.orange.labs.speedtestcore.crypto.CryptoUtil;
import com.orange.labs.speedtestcore.persistance.PersistanceManager;

/**
 * Settings manager.
 */

public class SettingsManager {

    /**
     * Tag for logs.
     */
    private static final String TAG = "ST_SettingsgManager";

    /**
     * Shared preference Random Key.
     */
    private static final String SECURE_RANDOM_KEY = "secure_random_key";

    /**
     * In case of error give a fixed placeholder string.
     */
    private static final String DUMMY_PUID = "01234567890";

    /**
     * PUID length.
     */
    private static final int PUID_LENGTH = 11;

    /**
     * Unique instance of the SettingsManager.
     */
    private static SettingsManager sInstance;

    /**
     * Singleton instance of the SettingsManager.
     *
     * @param context : the Android Context.
     * @return the application instance of SettingsManager
     */
    public static synchronized SettingsManager getInstance(final Context context) {
        // Only the context from the first call is kept.
        if (sInstance == null) {
            sInstance = new SettingsManager(context);
        }
        return sInstance;
    }

    /**
     * Singleton instance of the Android Context.
     */
    private Context context;

    /**
     * Get the instance of the Android Context.
     *
     * @return the instance of the Android Context
     */
    private Context getContext() {
        return context;
    }

    /**
     * Private Constructor to instantiate SettingsManager.
     *
     * @param context : the Android Context.
     */
    private SettingsManager(final Context context) {
        this.context = context;
    }

    /**
     * Get stored secure key.
     *
     * @return secure key
     */
    public String getSecureRandomKey() {
        //Get Random Key from PreferenceManager
        return PersistanceManager.getInstance(getContext()).get(SECURE_RANDOM_KEY);
    }

    /**
     * Get stored public and unique settings identifier.
     *
     * @return PUID of the user who installed the application
     */
    public String getPuid() {
        //Check PUID formatting
        if (getSecureRandomKey() != null) {
            // The PUID is derived from the stored key's String.hashCode, so the same key always
            // gives the same PUID. It is forced to 11 characters: an absolute hash of 987654321 is
            // left-padded to "00987654321", and anything longer is cut to its first 11 characters.
            StringBuilder puid = new StringBuilder();
            puid.append(String.valueOf(Math.abs(getSecureRandomKey().hashCode())));

            if (puid.length() == PUID_LENGTH) {
                return puid.toString();
            } else {
                if (puid.length() < PUID_LENGTH) {
                    while (puid.length() != PUID_LENGTH) {
                        puid.insert(0, '0');
                    }
                    return puid.toString();
                } else {
                    return puid.substring(0, PUID_LENGTH);
                }
            }
        } else {
            //In case of error give a fixed placeholder string
            return DUMMY_PUID;
        }
    }

    /**
     * Record a secure key.
     *
     * @param secureRandomKey : the secure key
     */
    private void setSecureRandomKey(final String secureRandomKey) {
        // PersistanceManager.put stores a String unencoded, so getSecureRandomKey reads back
        // exactly this value.
        PersistanceManager.getInstance(getContext())
                .put(SECURE_RANDOM_KEY, secureRandomKey);
    }

    /**
     * Verify if the secure random key has been generated.
     */
    private void manageSecureRandomKey() {
        String currentSecureKey = getSecureRandomKey();
        // Both null and empty trigger generation. A key already stored is never replaced, so the
        // PUID stays stable across launches.
        if (TextUtils.isEmpty(currentSecureKey)) {
            //If the secure key is not exist, generate a new one
            try {
                // If generation throws, nothing is stored and getPuid keeps returning the
                // placeholder until a later call succeeds.
                setSecureRandomKey(CryptoUtil.generateKey());
            } catch (Exception e) {
                Log.e(TAG, "Error generating random key : " + e.getMessage());
            }
        }
    }

    /**
     * Upgrade the version of the application.
     */
    public void manageUpgradeVersion() {
        Log.d(TAG, "manageUpgradeVersion");
        //Create the secure random key if it is missing
        manageSecureRandomKey();
    }


}
