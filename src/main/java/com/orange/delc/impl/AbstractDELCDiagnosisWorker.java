/*
 * Base for diagnosis workers: the constructor fills mSequencer and mIdentity through Toothpick,
 * and prepareRequest builds a request for a path relative to the sequencer's base URL. The same
 * call rebuilds the shared OkHttp client with 20 s timeouts, no connection retry and, when a valid
 * identity exists, an authentication cookie jar. Subclasses must call prepareRequest before
 * getHTTPClient, since the client created in the constructor is a default one without these
 * settings. At most one listener is held.
 */
package com.orange.delc.impl;

import android.content.Context;
import android.os.Build;

import com.orange.delc.IDELCDiagnosisStepListener;
import com.orange.delc.IDELCDiagnosisWorker;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.IdentityInfo;
import com.orange.tools.logger.Logger;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.CacheControl;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Abstract class for DELC diagnosis operations
 */
public abstract class AbstractDELCDiagnosisWorker implements IDELCDiagnosisWorker {

    /**
     * 20 * 1000 = 20000 ms, used by prepareRequest as a 20 s connect timeout; SOCKET_TIMEOUT gives
     * the same value for reads.
     */
    private static final int CONN_TIMEOUT = 20 * 1000;
    private static final int SOCKET_TIMEOUT = 20 * 1000;

    static final String LOG_TAG = AbstractDELCDiagnosisWorker.class.getName();

    @Inject
    DELCSequencer mSequencer;

    @Inject
    IIdentity mIdentity;

    private OkHttpClient mOkHttpClient;
    private IDELCDiagnosisStepListener mListener;


    /**
     * Toothpick.inject looks up the member injector of the runtime class, so subclass fields such
     * as mDELCLogger in DiagnosisCreationWorker are filled here too, before the subclass
     * constructor body runs.
     */
    public AbstractDELCDiagnosisWorker(Context context) {
        mOkHttpClient = new OkHttpClient();
        Scope delcScope = Toothpick.openScopes(context);
        Toothpick.inject(this, delcScope);
    }

    /**
     * Get the HTTP client. Rebuilt inside {@link #prepareRequest(String)}
     *
     * @return the current HTTP client
     */
    OkHttpClient getHTTPClient() {
        return mOkHttpClient;
    }

    /**
     * Get the diagnosis status listener
     *
     * @return the registered listener, or null
     */
    IDELCDiagnosisStepListener getListener() {
        return mListener;
    }

    @Override
    public void addDiagListener(IDELCDiagnosisStepListener listener) {
        mListener = listener;
    }

    @Override
    public void removeDiagListener(IDELCDiagnosisStepListener listener) {
        // Clears the single listener whatever argument is passed.
        mListener = null;
    }

    @Override
    public Request.Builder prepareRequest(String relativePath) {

        // With retryOnConnectionFailure(false), OkHttp does not retry by itself;
        // DiagnosisCreationWorker runs its own loop of up to MAX_RETRY extra tries.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder()
                .connectTimeout(CONN_TIMEOUT, java.util.concurrent.TimeUnit.MILLISECONDS)
                .readTimeout(SOCKET_TIMEOUT, java.util.concurrent.TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false);

        // create request and add headers
        Request.Builder request = new Request.Builder()
                .url(mSequencer.getBaseUrl().concat(relativePath))
                .cacheControl(CacheControl.FORCE_NETWORK);


        // With a stub that skips authentication, fixed header values replace identity data and no
        // cookie jar is set.
        if (mSequencer.isStubUsed() && mSequencer.getStub().isAuthentSkipped()) {
            // mock HTTP request headers when the stub skips authentication
            request.addHeader("X_AMP_UA", "android");
            request.addHeader("X_AMP_MID", "124336633");

        } else {

            // get authentication cookie
            if (mIdentity == null) {
                Logger.w(LOG_TAG, "Identity is null.");
            } else {

                Logger.v(LOG_TAG, "skip the authent info section");

                IdentityInfo identityInfo = mIdentity.getValidIdentity();

                // When no valid identity is returned the client gets no cookie jar, but the
                // user-agent and device headers below are still added.
                if (identityInfo == null) {
                    Logger.w(LOG_TAG, "IdentityInfo is null. cannot get the authentication cookie");
                } else {
                    // add authentication cookie to HTTP client
                    CookieManager cookieManager = new CookieManager();
                    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                    HttpCookie httpCookie = new HttpCookie("wassup",
                            identityInfo.getAuthenticationCookie());

                    httpCookie.setVersion(0);
                    httpCookie.setDomain(".portal.example");

                    // HttpCookie.setHttpOnly is available on Android only from API 24 (N), hence
                    // the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        httpCookie.setHttpOnly(true);
                    }
                    // A null URI stores the cookie without tying it to a host, so matching relies
                    // on the domain set above.
                    cookieManager.getCookieStore().add(null, httpCookie);


                    // JavaNetCookieJar lets OkHttp read the CookieManager store and send the
                    // cookie on requests to matching hosts.
                    httpClientBuilder.cookieJar(new JavaNetCookieJar(cookieManager));
                }

                // add diagnosis data
                mIdentity.initUserAgentAndDeviceIdentifier();
                // initUserAgentAndDeviceIdentifier is called just above so that these getters
                // return initialised values.
                request.addHeader("X_AMP_UA", mIdentity.getUserAgent());
                request.addHeader("X_AMP_MID", mIdentity.getDeviceIdentifier());
            }
        }


        // The next header joins session id and timestamp: session abc at timestamp 123 gives
        // idTransaction DIAGNOSTIC_abc_123.
        request.addHeader("Content-Type", "application/json");

        // generate a unique transaction id based on sequencer's session id and timestamp
        request.addHeader("idTransaction", "DIAGNOSTIC_".concat(mSequencer.getSessionId()).concat("_").concat(mSequencer.getTimeStampParam()));

        // Replaces the shared client on every call, so a request must be sent with the client from
        // its own prepareRequest; the cookie jar of an earlier call is dropped.
        mOkHttpClient = httpClientBuilder.build();

        return request;
    }
}
