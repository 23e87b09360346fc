/*
 * In-memory cookie collection that PersistentCookieJar bulk-adds to, empties and iterates.
 */
package com.orange.labs.speedtestcore.connectivity.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    void addAll(Collection<Cookie> cookies);

    void clear();
}
