/*
 * Wraps an OkHttp Cookie so that equality and hashing use name, domain, path, secure and hostOnly,
 * ignoring value and expiry. decorateAll wraps a whole collection in iteration order, keeping
 * duplicates.
 */
package com.orange.labs.speedtestcore.connectivity.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * In order to do not confuse cookies with same name but different domain or path, a wrapper for Cookie is used as key for map entries.
 */
class IdentifiableCookie {

    private Cookie cookie;

    static List<IdentifiableCookie> decorateAll(Collection<Cookie> cookies) {
        List<IdentifiableCookie> identifiableCookies = new ArrayList<>(cookies.size());
        for (Cookie cookie : cookies) {
            identifiableCookies.add(new IdentifiableCookie(cookie));
        }
        return identifiableCookies;
    }

    IdentifiableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    Cookie getCookie() {
        return cookie;
    }

    @Override
    public boolean equals(Object other) {
        // Also returns false for null, since instanceof is false for null.
        if (!(other instanceof IdentifiableCookie)) {
            return false;
        }
        IdentifiableCookie otherCookie = (IdentifiableCookie) other;
        // Two cookies with the same name, domain, path and flags but a different value or expiry
        // compare equal, so a hash-based set treats the newer one as a duplicate of the older.
        return otherCookie.cookie.name().equals(this.cookie.name())
                && otherCookie.cookie.domain().equals(this.cookie.domain())
                && otherCookie.cookie.path().equals(this.cookie.path())
                && otherCookie.cookie.secure() == this.cookie.secure()
                && otherCookie.cookie.hostOnly() == this.cookie.hostOnly();
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + cookie.name().hashCode();
        hash = 31 * hash + cookie.domain().hashCode();
        hash = 31 * hash + cookie.path().hashCode();
        // Each flag maps to 0 for true and 1 for false; the hash uses exactly the fields equals
        // compares, so equal wrappers always hash alike.
        hash = 31 * hash + (cookie.secure() ? 0 : 1);
        hash = 31 * hash + (cookie.hostOnly() ? 0 : 1);
        return hash;
    }
}
