/*
 * Downloads the account user list for the currently authenticated identity and stores the raw
 * response text on that identity. fetchAccountUserList takes the authentication cookie from
 * getValidIdentity and puts it into a per-call cookie store so OkHttp sends it. It then adds user
 * agent, device and tablet headers and enqueues the request. The OkHttp callback runs on a
 * dispatcher thread rather than the caller's. It stores a non-empty body through
 * setAccountUserList and then calls notifyAccountUserListFinish, passing true only when something
 * was stored.
 */
package com.orange.grd.identity.impl;

import android.os.Build;
import android.text.format.DateUtils;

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

class AccountUserListManager {

    private static final String LOG_TAG = AccountUserListManager.class.getName();
    private final IIdentity mIdentity;
    /**
     * 20 × 1000 ms gives 20000 ms for connecting. SOCKET_TIMEOUT uses the same value for reading.
     */
    private static final int CONN_TIMEOUT = 20 * (int) DateUtils.SECOND_IN_MILLIS;
    private static final int SOCKET_TIMEOUT = 20 * (int) DateUtils.SECOND_IN_MILLIS;


    AccountUserListManager(final Identity identity) {
        this.mIdentity = identity;
    }

    /**
     * Returns at once, and the outcome arrives later through notifyAccountUserListFinish. With a
     * null identity nothing is sent and nothing is notified. With no valid identity, false is
     * reported synchronously.
     */
    public final void fetchAccountUserList(final boolean isTablet) {
        if (mIdentity == null) {
            Logger.w(LOG_TAG, "Identity is null.");
        } else {
            // Get Authentication cookie
            final IdentityInfo identityInfo = mIdentity.getValidIdentity();
            if (identityInfo == null) {
                Logger.w(LOG_TAG, "IdentityInfo is null. cannot get the authentication cookie");
                notifyIdentityListener(false);
            } else {
                //The CookieManager will be used as a dummy cookie store to force the builder to include the cookies into the request
                final CookieManager cookieManager = new CookieManager();
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                // The cookie value is the identity's stored authentication cookie. Version 0 and
                // the leading-dot domain make the store match it for hosts under that domain.
                final HttpCookie wassupCookie = new HttpCookie("wassup", identityInfo.getAuthenticationCookie());
                wassupCookie.setVersion(0);
                wassupCookie.setDomain(".operator.example");
                // setHttpOnly is only available from API 24, hence the version check. On older
                // devices the flag stays unset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    wassupCookie.setHttpOnly(true);
                }
                // A null URI stores the cookie without tying it to a single address, so domain
                // matching alone decides whether the request carries it.
                cookieManager.getCookieStore().add(null, wassupCookie);

                // A new client is built for each call. Both timeouts are 20000 ms, and automatic
                // retry is off, so a single connection failure goes straight to onFailure.
                OkHttpClient okHttpClient = new OkHttpClient()
                        .newBuilder()
                        .cookieJar(new JavaNetCookieJar(cookieManager))
                        .connectTimeout(CONN_TIMEOUT, TimeUnit.MILLISECONDS)
                        .readTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                        .retryOnConnectionFailure(false)
                        .build();

                Request.Builder requestBuilder = new Request.Builder()
                        .url(mIdentity.getErableCenter().getUrl("urlAccountUserList"))
                        .cacheControl(CacheControl.FORCE_NETWORK);

                // Initialised just before the two getters are read, so the headers get current
                // values.
                mIdentity.initUserAgentAndDeviceIdentifier();
                requestBuilder.addHeader("X_AMP_UA", mIdentity.getUserAgent());
                requestBuilder.addHeader("X_AMP_MID", mIdentity.getDeviceIdentifier());
                // For example, isTablet true sends "1" and false sends "0".
                requestBuilder.addHeader("X_AMP_TABLET", isTablet ? "1" : "0");

                Call call = okHttpClient.newCall(requestBuilder.build());
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.w(LOG_TAG, "fetchAccountUserList() request exception thrown.", e);
                        notifyIdentityListener(false);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        boolean result = false;

                        if (!response.isSuccessful()) {
                            Logger.w(LOG_TAG, "fetchAccountUserList() request received an unexpected code " + response);
                        } else if (response.body() != null) {

                            // Starts empty, so an unreadable body falls through to result false
                            // and nothing is stored.
                            String json = "";
                            try {
                                json = response.body().string();
                            } catch (IOException e) {
                                Logger.w(LOG_TAG, "fetchAccountUserList() could not read the response body.", e);
                            }

                            // An empty body counts as failure, the same as a non-success HTTP
                            // code.
                            if (json.length() > 0) {
                                // Store the response
                                mIdentity.setAccountUserList(json);
                                result = true;
                            }
                        }

                        // Prevent leak
                        if (response.body() != null)
                            response.close();

                        // Reached on every response path, so each response yields exactly one
                        // notification. onFailure covers the case where no response arrives.
                        notifyIdentityListener(result);
                    }
                });
            }
        }
    }

    /**
     * Notify user listener.
     *
     * @param success true on success, false otherwise
     */
    private void notifyIdentityListener(final boolean success) {
        if (mIdentity != null) {
            mIdentity.notifyAccountUserListFinish(success);
        } else {
            Logger.w(LOG_TAG, "Identity is null.");
        }
    }

}
