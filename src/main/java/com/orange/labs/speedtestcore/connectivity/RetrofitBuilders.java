/*
 * Builds Retrofit and OkHttp builders for the Erable service, choosing a private or public base
 * URL and client from the speed-test core context's usePrivateErableURL flag. Both Erable clients
 * attach RetrofitRequestInterceptorForErable with the given PUID and bearer, and the private one
 * also attaches the shared persistent cookie jar, while the default client has neither. Every
 * client builder shares one disk cache created lazily by getCache and is passed through
 * BuildTypeUtils.addInterceptors before being returned. SpeedTestCoreImpl.getInstance() must
 * return a configured instance before the dispatching methods are called.
 */
package com.orange.labs.speedtestcore.connectivity;

import android.content.Context;

import com.orange.labs.speedtestcore.SpeedTestCoreImpl;
import com.orange.labs.speedtestcore.common.BuildTypeUtils;
import com.orange.labs.speedtestcore.connectivity.persistentcookiejar.PersistentCookieJarManager;
import com.orange.labs.speedtestcore.itf.SpeedTestCoreContext;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitBuilders {

    /**
     * One response cache shared by every client builder, created on first use by getCache so all
     * clients write to the same directory.
     */
    private static Cache sCache;

    /**
     * Read and connect timeouts are in seconds, as passed with TimeUnit.SECONDS below.
     */
    private static final int READ_TIMEOUT = 10;
    private static final int CONNECT_TIMEOUT = 10;
    /**
     * Cache limit in bytes: 10 * 1024 * 1024 = 10,485,760, that is 10 MiB.
     */
    private static final int CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * Name of the cache subdirectory created inside the app's cache directory.
     */
    private static final String CACHE_FILENAME = "okhttp";

    public static Retrofit.Builder getErableRetrofitBuilder(Context pContext) {
        // The flag is read on every call, so a change in the context switches the base URL for
        // builders made afterwards.
        if (SpeedTestCoreImpl.getInstance().getSpeedTestCoreContext().usePrivateErableURL()) {
            return getPrivateErableRetrofitBuilder(SpeedTestCoreImpl.getInstance().getSpeedTestCoreContext());
        } else {
            return getPublicErableRetrofitBuilder(SpeedTestCoreImpl.getInstance().getSpeedTestCoreContext());
        }
    }

    public static Retrofit.Builder getPrivateErableRetrofitBuilder(SpeedTestCoreContext pSpeedTestCoreContext) {
        return new Retrofit.Builder()
                .baseUrl(pSpeedTestCoreContext.getPrivateErableBaseURL());
    }

    public static Retrofit.Builder getPublicErableRetrofitBuilder(SpeedTestCoreContext pSpeedTestCoreContext) {
        return new Retrofit.Builder()
                .baseUrl(pSpeedTestCoreContext.getPublicErableBaseURL());
    }

    public static synchronized OkHttpClient.Builder getErableHttpClientBuilder(Context pContext, String pPuid, String pBearer) {
        // Reads the same flag as getErableRetrofitBuilder, so a client and a base URL built while
        // the flag is unchanged target the same variant.
        if (SpeedTestCoreImpl.getInstance().getSpeedTestCoreContext().usePrivateErableURL()) {
            return getErablePrivateHttpClientBuilder(pContext, pPuid, pBearer);
        } else {
            return getErablePublicHttpClientBuilder(pContext, pPuid, pBearer);
        }
    }

    public static synchronized OkHttpClient.Builder getErablePrivateHttpClientBuilder(Context pContext, String pPuid, String pBearer) {
        // Private variant: the cookie jar from the PersistentCookieJarManager singleton stores
        // cookies from responses and sends them back on later requests to matching URLs.
        return BuildTypeUtils.addInterceptors(new OkHttpClient.Builder()
                                                 .cache(getCache(pContext))
                                                 .addInterceptor(new RetrofitRequestInterceptorForErable(pPuid, pBearer))
                                                 .cookieJar(PersistentCookieJarManager.getInstance(pContext).getPersistentCookieJar())
                                                 .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                                                 .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS));
    }

    public static synchronized OkHttpClient.Builder getErablePublicHttpClientBuilder(Context pContext, String pPuid, String pBearer) {
        // Public variant: same cache, interceptor and timeouts as the private one, but no cookie
        // jar.
        return BuildTypeUtils.addInterceptors(new OkHttpClient.Builder()
                                                 .cache(getCache(pContext))
                                                 .addInterceptor(new RetrofitRequestInterceptorForErable(pPuid, pBearer))
                                                 .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                                                 .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS));
    }

    public static synchronized OkHttpClient.Builder getDefaultHttpClientBuilder(Context pContext, String pPuid) {
        // Without the Erable interceptor, requests carry none of the PUID, bearer or app query
        // parameters.
        return BuildTypeUtils.addInterceptors(new OkHttpClient.Builder()
                                                 .cache(getCache(pContext))
                                                 .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                                                 .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS));
    }

    /**
     * Shares the class lock with the static builder methods, so concurrent first calls create a
     * single Cache; once it exists, the context passed on later calls is not used.
     */
    private static synchronized Cache getCache(Context pContext) {
        if (sCache == null) {
            sCache = new Cache(new File(pContext.getCacheDir(), CACHE_FILENAME), CACHE_SIZE);
        }
        return sCache;
    }

}
