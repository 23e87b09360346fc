/*
 * Returns the given OkHttp builder unchanged, adding no interceptors to it.
 */
package com.orange.labs.speedtestcore.common;

import okhttp3.OkHttpClient;

public class BuildTypeUtils {

    public static OkHttpClient.Builder addInterceptors(OkHttpClient.Builder pBuilder) {
        return pBuilder;
    }

}
