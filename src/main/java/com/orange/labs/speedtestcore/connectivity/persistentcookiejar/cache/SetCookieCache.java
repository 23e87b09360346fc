package com.orange.labs.speedtestcore.connectivity.persistentcookiejar.cache;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Cookie;

/**
 * Cookie cache holding one cookie per identity (name, domain, path, secure, hostOnly): a cookie
 * added again replaces the one held.
 */
public class SetCookieCache implements CookieCache {

    private final Set<IdentifiableCookie> cookies = new HashSet<>();

    @Override
    public void addAll(Collection<Cookie> newCookies) {
        for (IdentifiableCookie cookie : IdentifiableCookie.decorateAll(newCookies)) {
            cookies.remove(cookie);
            cookies.add(cookie);
        }
    }

    @Override
    public void clear() {
        cookies.clear();
    }

    @Override
    public Iterator<Cookie> iterator() {
        final Iterator<IdentifiableCookie> it = cookies.iterator();
        return new Iterator<Cookie>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public Cookie next() {
                return it.next().getCookie();
            }

            @Override
            public void remove() {
                it.remove();
            }
        };
    }
}
