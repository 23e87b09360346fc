package com.orange.labs.speedtestcore.connectivity.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.orange.labs.speedtestcore.connectivity.persistentcookiejar.PersistentCookieJarManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies in SharedPreferences, one entry per cookie identity, each as its Set-Cookie text.
 */
public class SharedPrefsCookiePersistor implements CookiePersistor {

    private static final String LAST_WASSUP_KEY = "lastWassupCookie";

    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        sharedPreferences = context.getSharedPreferences("SpeedTestCookiePersistence", Context.MODE_PRIVATE);
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (String key : sharedPreferences.getAll().keySet()) {
            Cookie cookie = key.equals(LAST_WASSUP_KEY) ? null : decode(key, sharedPreferences.getString(key, null));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(createCookieKey(cookie), cookie.toString());
            if (PersistentCookieJarManager.WASSUP_COOKIE_NAME.equalsIgnoreCase(cookie.name())) {
                editor.putString(LAST_WASSUP_KEY, createCookieKey(cookie) + "\n" + cookie);
            }
        }
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(createCookieKey(cookie));
        }
        editor.apply();
    }

    @Override
    public void clear() {
        sharedPreferences.edit().clear().apply();
    }

    @Override
    public Cookie getLastWassupCookieStored() {
        String stored = sharedPreferences.getString(LAST_WASSUP_KEY, null);
        int cut = stored == null ? -1 : stored.indexOf('\n');
        return cut < 0 ? null : decode(stored.substring(0, cut), stored.substring(cut + 1));
    }

    private static String createCookieKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    /** Parses the Set-Cookie text back against the cookie's own domain, taken from its key. */
    private static Cookie decode(String key, String setCookie) {
        int start = key.indexOf("://") + 3;
        int end = key.indexOf('/', start);
        if (setCookie == null || start < 3 || end < 0) {
            return null;
        }
        HttpUrl url = new HttpUrl.Builder().scheme("https").host(key.substring(start, end)).build();
        return Cookie.parse(url, setCookie);
    }
}
