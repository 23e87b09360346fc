/*
 * Holds the process-wide PersistentCookieJar, built once from an in-memory SetCookieCache and a
 * SharedPreferences-backed persistor using the context of the first getInstance call.
 * RetrofitBuilders hands this jar to private Erable clients, and getLastWassupCookieString reads
 * the wassup cookie from that same jar.
 */
package com.orange.labs.speedtestcore.connectivity.persistentcookiejar;

import android.content.Context;
import android.util.Log;

import com.orange.labs.speedtestcore.connectivity.persistentcookiejar.cache.SetCookieCache;
import com.orange.labs.speedtestcore.connectivity.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import okhttp3.Cookie;

public class PersistentCookieJarManager {

    private static final String TAG = "ST_PersistCookieJarMgr";

    public static final String WASSUP_COOKIE_NAME
            = "wassup";

    private static PersistentCookieJarManager sInstance = null;

    private Context context;
    private PersistentCookieJar persistentCookieJar = null;

    private PersistentCookieJarManager(Context pContext) {
        context = pContext;
        Log.d(TAG, "PersistentCookieJarManager");

        persistentCookieJar = new PersistentCookieJar(new SetCookieCache()
                , new SharedPrefsCookiePersistor(getContext()));
    }

    private Context getContext() {
        return context;
    }

    /**
     * Synchronized so concurrent first calls build one instance; the context given to later calls
     * is not used.
     */
    public static synchronized PersistentCookieJarManager getInstance(Context pContext){
        if(sInstance == null)
            sInstance = new PersistentCookieJarManager(pContext);
        return sInstance;
    }

    public PersistentCookieJar getPersistentCookieJar() {
        return persistentCookieJar;
    }

    /**
     * Returns name=value of the cached cookie named wassup, matched case-insensitively, or an
     * empty string when no such cookie is cached.
     */
    public String getLastWassupCookieString(){
        String lRes = "";
        Cookie cookie = persistentCookieJar.getCookie(WASSUP_COOKIE_NAME);
        if(cookie != null){
            lRes = cookie.name() + "=" + cookie.value();
        }
        Log.v(TAG, "lastWassupCookie : " + lRes);

        return lRes;
    }

    /**
     * Empties both the in-memory cache and the stored cookies of the shared jar.
     */
    public void clear(){
        persistentCookieJar.clear();
    }

}
