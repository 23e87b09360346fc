/*
 * Serves typed configuration lookups from a java.util.Properties table. The table is either loaded
 * from an asset file, through PropertiesReaderImpl using the release-suffixed name from
 * PropertiesUtils, or passed in already built. Every getter follows one pattern: if the table and
 * the key exist and the text converts, that value is returned. Otherwise the caller's default
 * comes back and the miss is logged. A failed load leaves the table null, so lookups keep working
 * and simply return defaults.
 */
package com.orange.mylivebox.fr.utils.properties;

import android.content.Context;

import com.orange.tools.logger.Logger;

import java.io.IOException;
import java.util.Properties;

/**
 * Implementation of configuration for properties
 */
public class PropertiesConfigurationImpl implements Configuration {

    private final static String LOG_TAG = PropertiesConfigurationImpl.class.getName();

    /**
     * Null when the asset could not be read or when null was passed to the package-private
     * constructor; each getter checks for that before reading.
     */
    private Properties properties;


    /**
     * Constructor
     * @param context application context
     * @param propertiesFileName properties file name
     */
    public PropertiesConfigurationImpl(Context context, String propertiesFileName) {
        Logger.d(LOG_TAG, "PropertiesConfigurationImpl(context, fileName)");
        PropertiesReader propertiesReader = new PropertiesReaderImpl(context);
        try {
            // Always asks for the release variant: for example "app.properties" becomes
            // "app-release.properties", while a name with no dot is used as is.
            String productionModeFileName = PropertiesUtils.getProductionModeFileName(propertiesFileName, true);
            properties = propertiesReader.getProperties(productionModeFileName);
        } catch (IOException e) {
            Logger.e(LOG_TAG, "unable to read file " + propertiesFileName + ", properties = null", e);
            // Swallowing the error keeps construction from failing; callers only see their
            // defaults afterwards.
            properties = null;
        }
    }


    /**
     * Constructor with already loaded properties
     * @param properties properties
     */
    /*default*/ PropertiesConfigurationImpl(Properties properties) {
        Logger.i(LOG_TAG, "PropertiesConfigurationImpl(Properties)");
        this.properties = properties;
    }


    @Override
    public int getInt(String key, int defaultValue) {
        Logger.d(LOG_TAG, "getInt(name=" + key + ", defaultValue=" + defaultValue + ")");
        if (properties != null) {
            String s = properties.getProperty(key);
            if (s != null) {
                try {
                    // The default parameter is reused as the result, so "42" yields 42, while "4x"
                    // or a value outside the int range falls through to the caller's default.
                    defaultValue = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    Logger.e(LOG_TAG, "unable to parse string " + s, e);
                }
            } else {
                Logger.e(LOG_TAG, "s is null because key " + key + " is not found");
            }
        } else {
            Logger.e(LOG_TAG, "properties is null");
        }
        Logger.d(LOG_TAG, "value="+defaultValue);
        return defaultValue;
    }


    @Override
    public long getLong(String key, long defaultValue) {
        Logger.d(LOG_TAG, "getLong(name=" + key + ", defaultValue=" + defaultValue + ")");
        if (properties != null) {
            String s = properties.getProperty(key);
            if (s != null) {
                try {
                    // Same scheme as getInt with the long range, so "5000000000" parses here
                    // although getInt would return the default for it.
                    defaultValue = Long.parseLong(s);
                } catch (NumberFormatException e) {
                    Logger.e(LOG_TAG, "unable to parse string " + s, e);
                }
            } else {
                Logger.e(LOG_TAG, "properties is null");
            }
        }
        Logger.d(LOG_TAG, "value="+defaultValue);
        return defaultValue;
    }


    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        Logger.d(LOG_TAG, "getBoolean(name=" + key + ", defaultValue=" + defaultValue + ")");
        if (properties != null) {
            String s = properties.getProperty(key);
            if (s != null) {
                // Unlike the numeric getters, a present value never falls back: parseBoolean
                // returns true only for "true" in any letter case, so "yes" or "1" yields false
                // rather than the default.
                defaultValue = Boolean.parseBoolean(s);
            } else {
                Logger.e(LOG_TAG, "s is null because key " + key + " is not found");
            }
        } else {
            Logger.e(LOG_TAG, "properties is null");
        }
        Logger.d(LOG_TAG, "value="+defaultValue);
        return defaultValue;
    }


    @Override
    public String getString(String key, String defaultValue) {
        Logger.d(LOG_TAG, "getString(name=" + key + ", defaultValue=" + defaultValue + ")");
        if (properties != null) {
            String s = properties.getProperty(key);
            if (s != null) {
                // Returned exactly as stored, so an empty value in the file yields an empty string
                // rather than the default.
                defaultValue = s;
            } else {
                Logger.e(LOG_TAG, "s is null because key " + key + " is not found");
            }
        } else {
            Logger.e(LOG_TAG, "properties is null");
        }
        Logger.d(LOG_TAG, "value="+defaultValue);
        return defaultValue;
    }
}
