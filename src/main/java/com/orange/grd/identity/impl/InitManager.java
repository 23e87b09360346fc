/*
 * Fetches two things from the init service with asynchronous OkHttp GETs: the platform URL table,
 * which is parsed into the identity's ErableCenter, and version info from the "urlInitLight" entry
 * of that ErableCenter. fetchVersionInfo reads its URL from the ErableCenter that
 * fetchPlatformUrls fills, so it relies on that table having been loaded first. Each fetch keeps
 * its in-flight Call in a field and ignores a new request while that call is pending and not
 * cancelled. Results go back to the identity through notifyPlatformUrlsFinish(boolean) and
 * notifyInitInfoFinish(mInitInfoRes). mInitInfoRes is shared: both fetches reset it, and only the
 * version callback fills it.
 */
package com.orange.grd.identity.impl;

import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.InitInfo;
import com.orange.tools.logger.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

class InitManager {

    private static final String LOG_TAG = InitManager.class.getName();

    /**
     * Both values are in milliseconds, so connect and read each time out after 5 seconds on the
     * per-fetch client.
     */
    private static final int CONN_TIMEOUT = 5000;
    private static final int SOCKET_TIMEOUT = 5000;

    /**
     * Fixed endpoints, picked only when the app configuration overrides the init platform with
     * exactly "PROD", "PREPROD" or "HIDDENPROD".
     */
    private static final String INIT_URLS_PROD = "https://prod.platform.example/public/v2/init";
    private static final String INIT_URLS_PREPROD = "https://preprod.platform.example/public/v2/init";
    private static final String INIT_URLS_HIDDENPROD = "https://hidden.platform.example/public/v2/init";

    private final IIdentity mIdentity;

    /**
     * Endpoint used when no platform override is configured, and as the fallback for unrecognised
     * override values; set through setInitUrl.
     */
    private String initUrl = "";
    /**
     * A non-null call that is not cancelled means a request is in flight. The matching fetch
     * method then logs and returns without sending anything.
     */
    private Call mFetchPlatformUrlsRequestCall = null;
    private Call mFetchVersionInfoRequestCall = null;
    /**
     * Value passed to notifyInitInfoFinish. It is replaced with a fresh InitInfo at the start of
     * either fetch, then by the parsed response or marked CANCELLED in the version callback.
     */
    private InitInfo mInitInfoRes;


    InitManager(final Identity identity) {
        mIdentity = identity;
    }

    void setInitUrl(final String initUrl) {
        this.initUrl = initUrl;
    }

    /**
     * Cancels OkHTTP requests managed by the InitManager
     */
    public final void cancel() {
        // Only marks the calls as cancelled and leaves the fields set. The fetch guards treat a
        // cancelled call as not pending, so a new fetch can start straight after cancel().
        if (mFetchPlatformUrlsRequestCall != null) {
            mFetchPlatformUrlsRequestCall.cancel();
        }
        if (mFetchVersionInfoRequestCall != null) {
            mFetchVersionInfoRequestCall.cancel();
        }
    }

    /**
     * Resolves the init URL, sends the request with the user-agent and device headers, and reports
     * a boolean through notifyPlatformUrlsFinish. That boolean is true only when a non-empty body
     * was read, the call was not cancelled, and the parser accepted the JSON.
     */
    final void fetchPlatformUrls() {

        if (mFetchPlatformUrlsRequestCall != null && !mFetchPlatformUrlsRequestCall.isCanceled()) {
            Logger.w(LOG_TAG, "fetchPlatformUrls() request already in queue.");
            return;
        }

        if (mIdentity == null) {
            Logger.w(LOG_TAG, "Identity is null.");
            return;
        }

        mInitInfoRes = new InitInfo();

        // A new client is built for each fetch with retries on connection failure turned off, so a
        // failed connect goes straight to onFailure and reports false.
        final OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(CONN_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .build();

        String urlStr = initUrl;


        // Resolution example: override "PREPROD" gives INIT_URLS_PREPROD, and with
        // getInitUseValidEnv() true the request goes to that URL plus "?env=valid". With no
        // configuration or a null override, initUrl is used unchanged.
        if (mIdentity.getAppConfiguration() != null && mIdentity.getAppConfiguration().getInitPlatformValue() != null) {
            Logger.i(LOG_TAG, "Erable Init Platform (overridden) : " + mIdentity.getAppConfiguration().getInitPlatformValue());
            // An http(s) URL is used as is; other unknown platform values fall back to the configured init URL
            switch (mIdentity.getAppConfiguration().getInitPlatformValue()) {
                case "PROD":
                    urlStr = INIT_URLS_PROD;
                    break;
                case "PREPROD":
                    urlStr = INIT_URLS_PREPROD;
                    break;
                case "HIDDENPROD":
                    urlStr = INIT_URLS_HIDDENPROD;
                    break;
                default:
                    String platform = mIdentity.getAppConfiguration().getInitPlatformValue();
                    // startsWith("http") accepts both http and https URLs.
                    urlStr = platform.startsWith("http") ? platform : initUrl;
                    break;
            }
            // The env flag is only read inside the override branch, so without an override
            // "?env=valid" is never added.
            if (mIdentity.getAppConfiguration().getInitUseValidEnv()) {
                urlStr += "?env=valid";
            }
        }

        // Build IDENTITY URLs request

        final Request.Builder builder = new Request.Builder().url(urlStr).cacheControl(CacheControl.FORCE_NETWORK);

        // User-Agent and MID headers
        mIdentity.initUserAgentAndDeviceIdentifier();
        // The header values come from initUserAgentAndDeviceIdentifier, which must run before
        // these getters are read.
        builder.addHeader("X_AMP_UA", mIdentity.getUserAgent());

        builder.addHeader("X_AMP_MID", mIdentity.getDeviceIdentifier());

        // Launch call

        final Request request = builder.build();
        mFetchPlatformUrlsRequestCall = client.newCall(request);

        // OkHttp runs these callbacks on its own dispatcher threads, so the identity is notified
        // off the calling thread.
        mFetchPlatformUrlsRequestCall.enqueue(new Callback() {

            @Override
            public void onFailure(final Call call, final IOException e) {
                Logger.w(LOG_TAG, "fetchPlatformUrls() request exception thrown.", e);
                notifyIdentityListenerPlatformUrls(false);
                // The field is cleared only if it still holds this call, so a newer call started
                // after cancel() stays tracked.
                if (mFetchPlatformUrlsRequestCall == call) {
                    mFetchPlatformUrlsRequestCall = null;
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {

                boolean success;

                if (!response.isSuccessful()) {
                    // Request not successful
                    Logger.w(LOG_TAG, "fetchPlatformUrls() request received an unexpected code " + response);
                    success = false;
                } else {
                    String responseBody = "";
                    try {
                        // If the body cannot be read, it stays empty and the result is reported as
                        // false further down.
                        responseBody = response.body().string();
                    } catch (final IOException e) {
                        Logger.w(LOG_TAG, "fetchPlatformUrls() response body could not be read.", e);
                    }

                    // Cancellation is checked after the body has been downloaded, so a call
                    // cancelled mid-transfer reports false even though a body was read.
                    if (call.isCanceled()) {
                        Logger.w(LOG_TAG, "fetchPlatformUrls() request cancelled.");
                        success = false;
                    } else {
                        if (responseBody.length() > 0) {
                            try {
                                IErableCenter erableCenter = mIdentity.getErableCenter();
                                // The outcome is whatever the parser returns after filling the
                                // ErableCenter. A JSONException is caught below and also reported
                                // as false.
                                success = InitJsonParser.Companion.initErableCenterWithJSON(responseBody, erableCenter);
                            } catch (final JSONException e) {
                                Logger.w(LOG_TAG, "fetchPlatformUrls() JSON parsing error.", e);
                                success = false;
                            }
                        } else {
                            success = false;
                        }
                    }
                }

                // Closing the response releases its connection in every branch, including
                // unsuccessful status codes.
                if (response.body() != null) {
                    response.close();
                }

                // Listeners are notified before the field is cleared. A fetchPlatformUrls call
                // made from inside the notification still sees this call as pending and is
                // ignored.
                notifyIdentityListenerPlatformUrls(success);
                if (mFetchPlatformUrlsRequestCall == call) {
                    mFetchPlatformUrlsRequestCall = null;
                }
            }
        });
    }

    /**
     * Requests version info from the ErableCenter's "urlInitLight" URL and always reports
     * mInitInfoRes through notifyInitInfoFinish, whether the request succeeded, failed or was
     * cancelled.
     */
    final void fetchVersionInfo() {

        if (mFetchVersionInfoRequestCall != null && !mFetchVersionInfoRequestCall.isCanceled()) {
            Logger.w(LOG_TAG, "fetchVersionInfo() request already in queue.");
            return;
        }
        if (mIdentity == null) {
            Logger.w(LOG_TAG, "Identity is null.");
            return;
        }

        mInitInfoRes = new InitInfo();

        final OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(CONN_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .build();

        final String urlStr = mIdentity.getErableCenter().getUrl("urlInitLight");
        final Request.Builder builder = new Request.Builder().url(urlStr).cacheControl(CacheControl.FORCE_NETWORK);

        // User-Agent and MID headers
        mIdentity.initUserAgentAndDeviceIdentifier();
        builder.addHeader("X_AMP_UA", mIdentity.getUserAgent());

        builder.addHeader("X_AMP_MID", mIdentity.getDeviceIdentifier());

        // Launch call

        final Request request = builder.build();
        mFetchVersionInfoRequestCall = client.newCall(request);

        mFetchVersionInfoRequestCall.enqueue(new Callback() {

            @Override
            public void onFailure(final Call call, final IOException e) {
                Logger.w(LOG_TAG, "fetchVersionInfo() request exception thrown.", e);
                // On a transport failure, the InitInfo that was reset when the fetch started is
                // reported unchanged.
                notifyIdentityListenerInitInfo();
                if (mFetchVersionInfoRequestCall == call) {
                    mFetchVersionInfoRequestCall = null;
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {

                // For a non-2xx status, mInitInfoRes keeps the fresh instance created when this
                // fetch started.
                if (!response.isSuccessful()) {
                    // Request not successful
                    Logger.w(LOG_TAG, "fetchVersionInfo() request received an unexpected code " + response);
                } else {
                    String responseBody = "";
                    try {
                        responseBody = response.body().string();
                    } catch (final IOException e) {
                        Logger.w(LOG_TAG, "fetchVersionInfo() response body could not be read.", e);
                    }

                    if (call.isCanceled()) {
                        // The CANCELLED marker is set on the current instance rather than
                        // replacing it, so listeners can tell a cancelled call from a plain
                        // failure.
                        mInitInfoRes.setVersionType(InitInfo.VersionType.CANCELLED);
                    } else {
                        // Process response

                        mInitInfoRes = InitInfo.createInitInfoFromJSON(responseBody);

                        // Save response JSON
                        if (responseBody.length() > 0) {
                            // The parsed result is always reported, but it is stored on the
                            // identity only when the body was non-empty.
                            mIdentity.setInitInfo(mInitInfoRes);
                        }
                    }
                }

                if (response.body() != null) {
                    response.close();
                }

                notifyIdentityListenerInitInfo();
                if (mFetchVersionInfoRequestCall == call) {
                    mFetchVersionInfoRequestCall = null;
                }
            }
        });
    }

    // --- Result ---

    private void notifyIdentityListenerInitInfo() {
        // Shared by both outcome paths of fetchVersionInfo; it reads mInitInfoRes at the moment of
        // notification.
        if (mIdentity != null) {
            mIdentity.notifyInitInfoFinish(mInitInfoRes);
        } else {
            Logger.w(LOG_TAG, "Identity is null.");
        }
    }

    private void notifyIdentityListenerPlatformUrls(final boolean success) {

        if (mIdentity != null) {
            mIdentity.notifyPlatformUrlsFinish(success);
        } else {
            Logger.w(LOG_TAG, "Identity is null.");
        }
    }
}
