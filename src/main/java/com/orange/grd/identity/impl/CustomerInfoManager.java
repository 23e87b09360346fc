/*
 * Downloads customer information for the currently authenticated identity and stores the raw
 * response text on that identity. fetchCustomerInfo puts the identity's authentication cookie into
 * a per-call cookie store used by a new OkHttp client. It picks a stub URL when the app
 * configuration supplies a JDD value and the configured customerInfo URL otherwise, then adds user
 * agent, device and tablet headers and enqueues the request. The callback runs on an OkHttp
 * dispatcher thread. It stores a non-empty body through setCustomerInfo and then calls
 * notifyCustomerInfoFinish.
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

class CustomerInfoManager {

    private static final String LOG_TAG = CustomerInfoManager.class.getName();


    /**
     * Base of the stub URL. A JDD value is appended to it as the only query parameter.
     */
    private static final String CUSTOMER_INFO_STUBS_URL = "http://stubs.example/sistubs/stubs.php/CustomerInfo";
    private final IIdentity mIdentity;
    /**
     * 20 × 1000 ms, so the connect and read timeouts are both 20000 ms.
     */
    private static final int CONN_TIMEOUT = 20 * (int) DateUtils.SECOND_IN_MILLIS;
    private static final int SOCKET_TIMEOUT = 20 * (int) DateUtils.SECOND_IN_MILLIS;


    CustomerInfoManager(final Identity identity) {
        this.mIdentity = identity;
    }


    /**
     * Returns immediately, and the outcome arrives through notifyCustomerInfoFinish. A null
     * identity is only logged. With no valid identity, false is reported synchronously.
     */
    public final void fetchCustomerInfo(final boolean isTablet) {

        Logger.d(LOG_TAG, "entering");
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
                // Carries the stored authentication cookie. The leading-dot domain lets the store
                // match it for any host under that domain.
                final HttpCookie wassupCookie = new HttpCookie("wassup", identityInfo.getAuthenticationCookie());
                wassupCookie.setVersion(0);
                wassupCookie.setDomain(".operator.example");
                // setHttpOnly is only available from API 24, so older devices leave the flag
                // unset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    wassupCookie.setHttpOnly(true);
                }
                // A null URI keeps the cookie unbound to a single address, so domain matching
                // decides whether it is sent.
                cookieManager.getCookieStore().add(null, wassupCookie);

                // Retry is disabled, so one connection failure goes straight to onFailure instead
                // of being attempted again.
                OkHttpClient okHttpClient = new OkHttpClient()
                        .newBuilder()
                        .cookieJar(new JavaNetCookieJar(cookieManager))
                        .connectTimeout(CONN_TIMEOUT, TimeUnit.MILLISECONDS)
                        .readTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                        .retryOnConnectionFailure(false)
                        .build();

                String customerInfoURL;

                // The JDD stub takes precedence whenever the configuration returns a non-null
                // value for it.
                if (mIdentity.getAppConfiguration() != null && mIdentity.getAppConfiguration().getCustomerInfoJDD() != null)
                    customerInfoURL = CUSTOMER_INFO_STUBS_URL + "?JDD=" + mIdentity.getAppConfiguration().getCustomerInfoJDD();
                else {
                    // Otherwise the URL is looked up under the key "customerInfo" and used as is,
                    // with no query added.
                    customerInfoURL = mIdentity.getErableCenter().getUrl("customerInfo");

                }
                Logger.v(LOG_TAG, "customerInfo URL = " + customerInfoURL);

                Request.Builder requestBuilder = new Request.Builder()
                        .url(customerInfoURL)
                        .cacheControl(CacheControl.FORCE_NETWORK);

                // Initialised right before the getters are read, so the headers get current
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
                        Logger.w(LOG_TAG, "fetchCustomerInfo() request exception thrown.", e);
                        notifyIdentityListener(false);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        boolean result = false;
                        // A non-success code leaves result false and stores nothing.
                        if (!response.isSuccessful()) {
                            Logger.w(LOG_TAG, "fetchCustomerInfo() request received an unexpected code " + response);
                        } else {
                            String json = "";
                            try {
                                // A read failure is logged and leaves json empty, so the fetch is
                                // reported as false.
                                json = response.body().string();
                            } catch (IOException e) {
                                Logger.w(LOG_TAG, "fetchCustomerInfo() failed to read the response body.", e);
                            }

                            // An empty body also reports false, so only a non-empty body is
                            // stored.
                            if (json.length() > 0) {
                                // Store the response
                                mIdentity.setCustomerInfo(json);
                                result = true;
                            }
                        }

                        // Prevent leak
                        if (response.body() != null)
                            response.close();

                        // Reached on every response path, giving one notification per response.
                        // onFailure handles calls that get no response.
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
            mIdentity.notifyCustomerInfoFinish(success);
        } else {
            Logger.w(LOG_TAG, "Identity is null.");
        }
    }
}
