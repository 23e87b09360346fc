/*
 * Fetches contact media data for the currently authenticated identity and stores the raw response
 * text on that identity. The motive and trace id given at construction become a query parameter
 * and a request header of each fetch. fetchContactMedia builds a client that sends the identity's
 * authentication cookie. It then chooses between a stub URL, when the app configuration names a
 * stub, and the configured contact media URL with query parameters taken from the customer info,
 * and enqueues the call. The OkHttp callback stores a non-empty body through setContactMedia and
 * always ends in notifyContactMediaFinish.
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

class ContactMediaManager {

    private static final String LOG_TAG = ContactMediaManager.class.getName();

    private static final String CONTACT_MEDIA_STUBS_URL = "http://stubs.example/sistubs/stubs.php/ContactMedia";

    /**
     * 20 × 1000 ms, so both the connect and the read timeout are 20000 ms.
     */
    private static final int CONN_TIMEOUT = 20 * (int) DateUtils.SECOND_IN_MILLIS;
    private static final int SOCKET_TIMEOUT = 20 * (int) DateUtils.SECOND_IN_MILLIS;
    private final IIdentity mIdentity;
    private String mMotive = "";
    private String mTraceId = "";

    /**
     * motive feeds the motive query parameter and traceId feeds the trace header of every fetch
     * made by this instance.
     */
    public ContactMediaManager(final Identity identity, final String motive, final String traceId) {
        this.mIdentity = identity;
        this.mMotive = motive;
        this.mTraceId = traceId;
    }

    /**
     * Asynchronous: the result is delivered through notifyContactMediaFinish. A null identity is
     * only logged. With no valid identity, false is reported synchronously and no request is
     * built.
     */
    public final void fetchContactMedia() {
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
                // Carries the authentication cookie under the leading-dot domain. It is stored
                // with a null URI, so domain matching alone decides whether the request sends it.
                final HttpCookie wassupCookie = new HttpCookie("wassup", identityInfo.getAuthenticationCookie());
                wassupCookie.setVersion(0);
                wassupCookie.setDomain(".operator.example");
                // setHttpOnly needs API 24 or later, so older devices leave the flag unset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    wassupCookie.setHttpOnly(true);
                }
                cookieManager.getCookieStore().add(null, wassupCookie);

                // New client per call, with 20000 ms timeouts and no automatic retry, so one
                // connection failure goes straight to onFailure.
                OkHttpClient okHttpClient = new OkHttpClient()
                        .newBuilder()
                        .cookieJar(new JavaNetCookieJar(cookieManager))
                        .connectTimeout(CONN_TIMEOUT, TimeUnit.MILLISECONDS)
                        .readTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                        .retryOnConnectionFailure(false)
                        .build();

                String origin;

                // The offer type picks the origin query value. One case has its own value, and
                // every other offer type falls to the default.
                switch (mIdentity.getCustomerInfo().getOfferType()) {
                    case OPEN_SOSH:
                        origin = "SOSH";
                        break;
                    default:
                        origin = "ORANGE";
                }


                String contentMediaURL;

                // A non-null stub value in the app configuration takes precedence. It replaces the
                // whole query with a single STUB parameter, so no customer info is read on that
                // path.
                if (mIdentity.getAppConfiguration() != null && mIdentity.getAppConfiguration().getContactMediaStub() != null)
                    contentMediaURL = CONTACT_MEDIA_STUBS_URL + "?STUB=" + mIdentity.getAppConfiguration().getContactMediaStub();
                else {
                    // Values are joined as they are. For example, motive "billing" yields base +
                    // "?domain=HD&channel=MOBILE&origin=…&motive=billing&offerMarketSegment=…&nd=…&isFirstCustomer=false".
                    contentMediaURL = mIdentity.getErableCenter().getUrl("urlContactMedia")
                            + "?domain=HD&channel=MOBILE"
                            + "&origin=" + origin
                            + "&motive=" + mMotive
                            + "&offerMarketSegment=" + mIdentity.getCustomerInfo().getMarketSegment()
                            + "&nd=" + mIdentity.getCustomerInfo().getNDSupport()
                            + "&isFirstCustomer=false";
                }
                Logger.v(LOG_TAG, "contactMedia URL = " + contentMediaURL);

                Request.Builder requestBuilder = new Request.Builder()
                        .url(contentMediaURL)
                        .cacheControl(CacheControl.FORCE_NETWORK);

                // Initialised right before the getters are read, so the headers get current
                // values.
                mIdentity.initUserAgentAndDeviceIdentifier();
                requestBuilder.addHeader("X_AMP_UA", mIdentity.getUserAgent());
                requestBuilder.addHeader("X_AMP_MID", mIdentity.getDeviceIdentifier());
                requestBuilder.addHeader("x-orange-callerid", "MLI");
                // The caller id is fixed, while the trace id is the one given to the constructor.
                requestBuilder.addHeader("x-orange-traceid", mTraceId);

                Call call = okHttpClient.newCall(requestBuilder.build());
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.w(LOG_TAG, "fetchContactMedia() request exception thrown.", e);
                        notifyIdentityListener(false);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        boolean result = false;

                        // A non-success code leaves result false and stores nothing.
                        if (!response.isSuccessful()) {
                            Logger.w(LOG_TAG, "fetchContactMedia() request received an unexpected code " + response);
                        } else {

                            String json = "";
                            try {
                                // A read failure is logged and leaves json empty, so it is
                                // reported as false.
                                json = response.body().string();
                            } catch (IOException e) {
                                Logger.w(LOG_TAG, "fetchContactMedia() failed to read the response body.", e);
                            }
                            // The full body is logged at debug level before it is stored.
                            Logger.d(LOG_TAG, "Retrieved Json : " + json);
                            // An empty body is treated like an error, so false is reported and
                            // nothing is stored.
                            if (json.length() > 0) {
                                // Store the response
                                mIdentity.setContactMedia(json);
                                result = true;
                            }
                        }

                        // Prevent leak
                        if (response.body() != null)
                            response.close();

                        // Reached on every response path, giving one notification per response.
                        // onFailure covers calls that get no response.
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
            mIdentity.notifyContactMediaFinish(success);
        } else {
            Logger.w(LOG_TAG, "Identity is null.");
        }
    }

}
