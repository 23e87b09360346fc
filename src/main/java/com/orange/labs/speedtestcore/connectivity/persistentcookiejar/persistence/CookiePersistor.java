package com.orange.labs.speedtestcore.connectivity.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Persistor of {@link Cookie} to enable persistent caching.
 */
public interface CookiePersistor {

    /**
     * Returns all persisted cookies.
     *
     * @return The persisted cookies.
     */
    List<Cookie> loadAll();

    /**
     * Persists all the given cookies.
     *
     * @param cookies The cookies to add to persistence.
     */
    void saveAll(Collection<Cookie> cookies);

    /**
     * Removes all the given cookies from persistence.
     *
     * @param cookies The cookies to remove from persistence.
     */
    void removeAll(Collection<Cookie> cookies);

    /**
     * Removes all the cookies from persistence.
     */
    void clear();

    /**
     * Returns the last stored Wassup cookie.
     */
    Cookie getLastWassupCookieStored();
}
