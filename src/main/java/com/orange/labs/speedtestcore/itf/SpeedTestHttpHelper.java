package com.orange.labs.speedtestcore.itf;

import okhttp3.OkHttpClient;

/**
 * Allows the external app to customize the http client
 */
public class SpeedTestHttpHelper {

    /**
     * Adds interceptors
     * @param pBuilder The OkHttpClient builder
     * @return the OkHttpClient builder
     */
    public OkHttpClient.Builder addInterceptors(OkHttpClient.Builder pBuilder){
        // The default returns the builder unchanged, and subclasses override it to add
        // interceptors.
        return pBuilder;
    }
}
