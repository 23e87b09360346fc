/*
 * Fetches the pre-diagnosis filter for the current valid identity with an authenticated GET,
 * stores the raw response body on the identity through setPreDiagFilter, and reports the outcome
 * through notifyPreDiagFilterFinish. The identity's authentication cookie goes into a cookie store
 * built for this single fetch, so the OkHttp client sends it with the request. When the app
 * configuration sets a mock case, the request goes to the stub endpoint with mockCase appended
 * instead of the ErableCenter "filteringInfo" URL. No Call is kept, so overlapping fetches are not
 * prevented and cannot be cancelled from this class.
 */
package com.orange.grd.identity.impl;

import android.os.Build;

import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.IdentityInfo;
import com.orange.tools.logger.Logger;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The PreDiagFilterManager handles accesses to the WS for the PreDiag Filter.<br>
 * When the PreDiag Filter is needed (by the {@link Identity}), the procedure here is called.
 */
class PreDiagFilterManager {

    /**
     * Log tag.
     */
    private static final String LOG_TAG = PreDiagFilterManager.class.getName();

    /**
     * In milliseconds, for both connect and read on the client built in fetchPreDiagFilter.
     */
    private static final int CONN_TIMEOUT = 20000; // 20 secondes
    private static final int SOCKET_TIMEOUT = 20000; // 20 secondes

    // PDF Bouchon SoapUI
    private static final String GET_PDF_AMP_URL_BOUCHONSOAPUI = "http://stubs.platform.example/sistubs/stubs.php/PreDiag";

    /**
     * Identity from which this manager it linked.
     */
    private final IIdentity mIdentity;


    PreDiagFilterManager(final Identity identity) {
        mIdentity = identity;
    }

    /**
     * Fetches the PreDiag Filter.
     *
     * @param pdfSession idSession for the PreDiag Filter.
     */
    public final void fetchPreDiagFilter(final String pdfSession, final boolean isTablet) {

        // Check the given arguments.

        if (mIdentity == null) {
            // The Identity is not set: error.
            Logger.w(LOG_TAG, "Identity is null.");
            // No listener is notified here, because notification itself goes through the missing
            // identity.
            return;
        }

        final IdentityInfo id = mIdentity.getValidIdentity();

        if (id == null) {
            // The IdentityInfo is not valid: notify the listener and end the current method.
            Logger.w(LOG_TAG, "IdentityInfo is null. cannot get the authentication cookie");
            // Unlike the null-identity case, the listener does get a false result.
            notifyIdentityListener(false);
            return;
        }

        // A fresh CookieManager per fetch keeps the authentication cookie scoped to this one
        // client.
        final CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        // Version 0 makes this a Netscape-style cookie. The leading dot in the domain below lets
        // it match hosts under that domain.
        final HttpCookie cook = new HttpCookie("wassup", id.getAuthenticationCookie());
        cook.setVersion(0);
        cook.setDomain(".platform.example");

        // HttpCookie.setHttpOnly exists only from API 24, so older devices skip the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N /* API 24 */) {
            cook.setHttpOnly(true);
        }

        // A null URI stores the cookie without binding it to a request URI, so it is matched by
        // its domain when JavaNetCookieJar loads cookies.
        cookieManager.getCookieStore().add(null, cook);

        final OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .connectTimeout(CONN_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .build();


        final StringBuilder urlBuilder;

        // URL examples with session "abc": with mock case "2" the URL is the stub followed by
        // "?ISERABLE=true&idSession=abc&mockCase=2"; without a mock case it is the "filteringInfo"
        // URL followed by "?idSession=abc".
        if (mIdentity.getAppConfiguration() != null && mIdentity.getAppConfiguration().getPreDiagMockCase() != null) {
            // Bouchon SoapUI
            urlBuilder = new StringBuilder(GET_PDF_AMP_URL_BOUCHONSOAPUI);
            urlBuilder.append("?ISERABLE=true&");
        } else {
            urlBuilder = new StringBuilder(mIdentity.getErableCenter().getUrl("filteringInfo"));
            urlBuilder.append("?");
        }

        if (pdfSession != null) {
            urlBuilder.append("idSession=").append(pdfSession);
        }

        if (mIdentity.getAppConfiguration() != null && mIdentity.getAppConfiguration().getPreDiagMockCase() != null) {
            urlBuilder.append("&mockCase=").append(mIdentity.getAppConfiguration().getPreDiagMockCase());
        }

        final Request.Builder builder = new Request.Builder().url(urlBuilder.toString()).cacheControl(CacheControl.FORCE_NETWORK);

        // session, tablette, le User-Agent et le MID
        mIdentity.initUserAgentAndDeviceIdentifier();
        builder.addHeader("X_AMP_UA", mIdentity.getUserAgent());

        builder.addHeader("X_AMP_MID", mIdentity.getDeviceIdentifier());
        // The tablet flag is sent as "1" or "0".
        builder.addHeader("X_AMP_TABLET", isTablet ? "1" : "0");

        // Launch call

        final Request request = builder.build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(final Call call, final IOException e) {
                Logger.w(LOG_TAG, "fetchPreDiagFilter() request exception thrown.", e);
                notifyIdentityListener(false);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {

                boolean success;

                if (!response.isSuccessful()) {
                    // Request not successful
                    Logger.w(LOG_TAG, "fetchPreDiagFilter() request received an unexpected code " + response);
                    success = false;

                } else {
                    // Process response

                    String responseBody = "";
                    try {
                        responseBody = response.body().string();
                    } catch (final IOException e) {
                        Logger.w(LOG_TAG, "fetchPreDiagFilter() response body could not be read.", e);
                    }
                    // Any non-empty body counts as success and is stored as-is, without parsing,
                    // so its content is never validated here.
                    success = true;
                    Logger.d(LOG_TAG, "Retrieved Json : " + responseBody);

                    if (responseBody.length() > 0) {
                        mIdentity.setPreDiagFilter(responseBody);
                    } else {
                        success = false;
                    }
                }

                if (response.body() != null) {
                    response.close();
                }

                // Called on OkHttp's callback thread after the response has been closed.
                notifyIdentityListener(success);
            }
        });
    }

    // --- Result ---

    /**
     * Notify the {@link Identity} via {@link IIdentity#notifyPreDiagFilterFinish(boolean)}.
     *
     * @param success Indicates if the requests has been done with success or not.
     */
    private void notifyIdentityListener(final boolean success) {

        if (mIdentity != null) {
            mIdentity.notifyPreDiagFilterFinish(success);
        } else {
            Logger.w(LOG_TAG, "Identity is null.");
        }
    }
}
