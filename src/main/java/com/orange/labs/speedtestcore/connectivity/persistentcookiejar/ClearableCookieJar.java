package com.orange.labs.speedtestcore.connectivity.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * A CookieJar that can also be emptied, either wholly or of session cookies only.
 */
public interface ClearableCookieJar extends CookieJar {

    /**
     * Clear all the cookies from this store.
     */
    void clear();

    /**
     * Clear volatile cookies. Keep persistent cookies.
     */
    void clearSession();
}
