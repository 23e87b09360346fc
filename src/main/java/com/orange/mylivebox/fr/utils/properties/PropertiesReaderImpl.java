/*
 * Loads a properties file from the application's assets through the supplied Context and returns a
 * fresh Properties table on each call. PropertiesConfigurationImpl uses it with the
 * release-suffixed file name and turns any IOException into a null table.
 */
package com.orange.mylivebox.fr.utils.properties;

import android.content.Context;

import com.orange.tools.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties reader
 */
class PropertiesReaderImpl implements PropertiesReader {

    private final static String LOG_TAG = PropertiesReaderImpl.class.getName();

    private final Context context;


    /**
     * Constructor
     * @param context application context
     */
    public PropertiesReaderImpl(Context context) {
        Logger.d(LOG_TAG, "PropertiesReaderImpl(context)");
        this.context = context;
    }


    @Override
    public Properties getProperties(String propertiesFileName) throws IOException {
        Logger.d(LOG_TAG, "getProperties(fileName=" + propertiesFileName + ")");
        // A missing asset throws IOException from open before any stream exists, so the caller's
        // catch handles it.
        InputStream inputStream = context.getAssets().open(propertiesFileName);
        Properties properties = new Properties();
        try {
            properties.load(inputStream);
        } finally {
            // Closed in finally so a load failure still releases the asset stream; the load
            // exception then propagates to the caller.
            inputStream.close();
        }
        return properties;
    }
}
