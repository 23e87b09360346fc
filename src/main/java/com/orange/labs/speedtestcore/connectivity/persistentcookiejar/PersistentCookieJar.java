package com.orange.labs.speedtestcore.connectivity.persistentcookiejar;

import android.text.TextUtils;
import android.util.Log;

import com.orange.labs.speedtestcore.connectivity.persistentcookiejar.cache.CookieCache;
import com.orange.labs.speedtestcore.connectivity.persistentcookiejar.persistence.CookiePersistor;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * A persistent cookie jar.
 * The cache keeps all received cookies and the persistor stores only those that are persistent.
 */
public class PersistentCookieJar implements ClearableCookieJar {

    private static final String TAG = "PersistentCookieJar";

    private CookieCache cache;
    private CookiePersistor persistor;

    /**
     * The cache starts with every stored cookie, so persisted cookies are sent before the first
     * response arrives.
     */
    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;

        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        // Only persistent cookies reach storage; session cookies stay in the cache until
        // clearSession or clear.
        persistor.saveAll(filterPersistentCookies(cookies));
    }

    /**
     * Returns only the persistent cookies of the given list.
     * @param cookies A collection of cookies.
     */
    private static List<Cookie> filterPersistentCookies(List<Cookie> cookies) {
        List<Cookie> persistentCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistentCookies.add(cookie);
            }
        }
        return persistentCookies;
    }

    // Drops expired cookies from the cache and the persistor, and returns the ones matching the url.
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookiesToRemove = new ArrayList<>();
        List<Cookie> validCookies = new ArrayList<>();
        // Expired cookies leave the cache through the iterator during the walk, then leave storage
        // in one call afterwards.
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie currentCookie = it.next();
            if (isCookieExpired(currentCookie)) {
                cookiesToRemove.add(currentCookie);
                it.remove();
                Log.w(TAG, "loadForRequest : suppression du cookie : " + currentCookie);
            } else if (currentCookie.matches(url)) {
                validCookies.add(currentCookie);
            }
        }
        persistor.removeAll(cookiesToRemove);
        return validCookies;
    }

    /**
     * Returns true if this cookie has aged.
     * @param cookie A Cookie object.
     */
    private static boolean isCookieExpired(Cookie cookie) {
        // Strict comparison: a cookie whose expiry equals the current time still counts as valid.
        return (cookie.expiresAt() < System.currentTimeMillis());
    }

    @Override
    public synchronized void clearSession() {
        // Rebuilding from storage drops the session cookies, since they were never persisted.
        cache.clear();
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void clear() {
        Log.v(TAG, "clear");
        cache.clear();
        persistor.clear();
    }

    public synchronized void storeCookieWassup(HttpCookie pCookie) {
        Log.v(TAG, "storeCookieWassup : " + pCookie);
        if (pCookie != null) {
            Cookie.Builder builder = new Cookie.Builder();

            String domain = pCookie.getDomain();
            if (TextUtils.isEmpty(domain)) {
                // A missing or empty domain falls back to this fixed host.
                domain = "speedtest.example";
            } else {
                // The leading dot is stripped so that Cookie.Builder gets a bare host name.
                if (domain.startsWith(".") && (domain.length() >= 1)) {
                    domain = domain.substring(1);
                }
            }

            // HttpCookie max-age is in seconds
            long maxAge = pCookie.getMaxAge() * 1000L;

            // For example, a max-age of 3600 s becomes 3,600,000 ms, so the cookie expires one
            // hour from now. A max-age of -1 gives an expiry one second in the past, and
            // loadForRequest then drops the cookie.
            long currentTimeStamp = new Date().getTime();
            long expirationInMilliseconds = currentTimeStamp + maxAge;

            // Add the new cookie to the persisted ones and save them all.
            List<Cookie> cookies = persistor.loadAll();
            // Calling expiresAt marks the built cookie as persistent.
            cookies.add(builder.name(pCookie.getName())
                               .value(pCookie.getValue())
                               .domain(domain)
                               .expiresAt(expirationInMilliseconds)
                               .build());

            cache.addAll(cookies);
            persistor.saveAll(cookies);
        }
    }

    // Get a specific cookie by name (case-insensitive).
    // WARNING : to be used only after cookies is up-to-date with web access.
    public synchronized Cookie getCookie(String pName) {
        // Returns the first match in cache order, or null when pName is empty or nothing matches.
        // Expired cookies are not filtered out here.
        Cookie lRes = null;
        Iterator<Cookie> itr = cache.iterator();
        while (itr.hasNext()) {
            Cookie cookie = itr.next();
            if (!TextUtils.isEmpty(pName) && !TextUtils.isEmpty(cookie.name()) && cookie.name().equalsIgnoreCase(pName)) {
                lRes = cookie;
                break;
            }
        }
        return lRes;
    }

}
