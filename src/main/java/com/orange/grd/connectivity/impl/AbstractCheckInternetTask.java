package com.orange.grd.connectivity.impl;

import com.orange.tools.logger.Logger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Checks Internet access by fetching a fixed probe file over plain HTTP, and reports exactly one
 * result through notifyInternetAccessResult(). A watchdog task reports false if the check has not
 * finished within the timeout. Each FutureTask runs only once, so an instance supports a single
 * start().
 */
abstract class AbstractCheckInternetTask {

    private static final String LOG_TAG = AbstractCheckInternetTask.class.getName();

    private static final String CHECK_INTERNET_URL = "http://www.msftncsi.com/ncsi.txt";

    private final FutureTask<Void> mCheckInternetTask;
    private final FutureTask<Void> mCheckInternetTimeoutTask;
    private boolean mCancelInternetCheck = false;
    private boolean mResultAlreadySet = false;
    private final int mRequestTimeout;
    private final String mCheckInternetUrl;

    /**
     * Construct a {AbstractCheckInternetTask} instance
     *
     * @param timeout Maximum duration in ms to wait that the task be completed
     * @param url     URL of the probe file, null for the fixed one
     */
    AbstractCheckInternetTask(final int timeout, final String url) {
        // Runs on its own executor thread. Each connect and read timeout equals the whole budget,
        // so one request can outlast it; the watchdog bounds the total time.
        Runnable checkInternetRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.d(LOG_TAG, "Starting the thread checking internet access.");

                boolean internetIsReachable = false;
                boolean retry = false;
                // A SocketTimeoutException retries until the watchdog cancels the task. A non-200
                // answer other than 307 gets exactly one retry, after clearing the DNS cache.
                do {
                    try {
                        OkHttpClient client = new OkHttpClient()
                                .newBuilder()
                                .connectTimeout(mRequestTimeout, TimeUnit.MILLISECONDS)
                                .readTimeout(mRequestTimeout, TimeUnit.MILLISECONDS)
                                .followRedirects(false)
                                .followSslRedirects(false)
                                .retryOnConnectionFailure(false)
                                .build();

                        Request request = new Request.Builder()
                                .url(mCheckInternetUrl)
                                .cacheControl(CacheControl.FORCE_NETWORK)
                                .get()
                                .build();

                        Response response = client.newCall(request).execute();
                        if (response != null) {

                            // Once the watchdog has cancelled the task, it has already reported
                            // false, so the response is ignored.
                            if (!mCheckInternetTask.isCancelled()) {
                                Logger.d(LOG_TAG, "Received server response. Start response content parsing.");

                                int httpResponseCode = response.code();

                                if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                                    String content = response.body().string();
                                    // Only a 200 answer whose body is exactly the expected text
                                    // counts as reachable. Any other body, such as a portal page,
                                    // reports false without retrying.
                                    internetIsReachable = "Microsoft NCSI".equals(content);
                                    retry = false;
                                    if (internetIsReachable) {
                                        Logger.i(LOG_TAG, "Microsoft NCSI web content reachable: Internet OK.");
                                    } else {
                                        Logger.i(LOG_TAG, "Microsoft NCSI web content not reachable: Internet KO.");
                                    }
                                } else if (httpResponseCode == 307) {
                                    // There is a captive portal detected on the network.
                                    Logger.i(LOG_TAG, "Captive portal detected, Internet KO");
                                } else if (!retry) {
                                    // errors are generally due to a host unreachable (usually after a wifi activation)
                                    // or a corrupted DNS cache entry for ncsi.txt,
                                    // we need to try again after clearing the DNS cache
                                    Logger.w(LOG_TAG, "HTTP response code is " + httpResponseCode + ", not 200, try to clear the DNS cache and try again");
                                    clearDnsCache();
                                    retry = true;
                                } else {
                                    Logger.i(LOG_TAG, "HTTP response code is " + httpResponseCode + ", not 200: Internet KO.");
                                    retry = false;
                                }
                            }

                            // The response is closed whether or not the task was cancelled, which
                            // releases the connection.
                            ResponseBody body = response.body();
                            if (body != null) {
                                response.close();
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        // errors are generally due to a host unreachable (usually after a wifi activation),
                        // we need to try again
                        Logger.d(LOG_TAG, "SocketTimeoutException caught: Internet KO.", e);
                        retry = true;
                    } catch (IOException e) {
                        // retry keeps its previous value, so an IOException after a first non-200
                        // answer loops once more.
                        Logger.d(LOG_TAG, "IOException caught: Internet KO.", e);
                    }
                } while (retry && !mCheckInternetTask.isCancelled());

                if (mCheckInternetTask.isCancelled()) {
                    Logger.d(LOG_TAG, "Thread interrupted (timed out).");
                } else {
                    Logger.d(LOG_TAG, "Check Internet access runnable finished, with result: " + internetIsReachable);
                    setCheckInternetAccessResult(internetIsReachable);
                }
            }
        };

        mCheckInternetTask = new FutureTask<>(checkInternetRunnable, null);

        Runnable checkInternetTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // mRequestTimeout is read here at run time, so setting it after this runnable
                    // is built in the constructor is enough.
                    Thread.sleep(mRequestTimeout);

                    if (!mCheckInternetTask.isDone()) {
                        Logger.d(LOG_TAG, "Timeout reached: Internet is KO.");
                        // The result is reported before the cancel. cancel(true) interrupts the
                        // check thread, which then skips its own report.
                        if (!mCheckInternetTask.isCancelled()) {
                            setCheckInternetAccessResult(false);
                        }
                        mCheckInternetTask.cancel(true);
                    }
                } catch (InterruptedException e) {
                    Logger.i(LOG_TAG, "Timeout runnable was interrupted", e);
                    Thread.currentThread().interrupt();
                }
            }
        };
        mCheckInternetTimeoutTask = new FutureTask<>(checkInternetTimeoutRunnable, null);
        mRequestTimeout = timeout;
        mCheckInternetUrl = url != null ? url : CHECK_INTERNET_URL;
    }

    /**
     * Start checking internet access
     */
    public void start() {
        Logger.i(LOG_TAG, "Start Internet access check");

        /* set by default to false */
        mCancelInternetCheck = false;

        ExecutorService executor = Executors.newFixedThreadPool(2);
        executor.execute(mCheckInternetTask);
        executor.execute(mCheckInternetTimeoutTask);
        executor.shutdown();

        mResultAlreadySet = false;
    }

    /**
     * Method to call to cancel current check task
     */
    void cancelInternetAccessCheck() {
        mCancelInternetCheck = true;
    }

    /**
     * This method must be implemented by derived classes. It should notify whether the internet is
     * accessible or not.
     *
     * @param available indicates if the internet is accessible.
     */
    protected abstract void notifyInternetAccessResult(boolean available);

    private synchronized void setCheckInternetAccessResult(boolean result) {
        // The first caller wins, and later calls only log: the check thread and the watchdog can
        // both get here, so the flag is tested and set under the lock. After
        // cancelInternetAccessCheck() the check keeps running but its result is dropped.
        if (!mResultAlreadySet && !mCancelInternetCheck) {
            Logger.i(LOG_TAG, "setCheckInternetAccessResult(): send (notify) Internet access check result: " +
                    result);

            notifyInternetAccessResult(result);

            mResultAlreadySet = true;
        } else {
            Logger.e(LOG_TAG, "setCheckInternetAccessResult(): Task result already set (this should not happen) " +
                    "or cancelled.");
        }
    }

    private boolean clearDnsCache() {
        boolean result = false;

        try {
            /*
             * We clear the DNS cache. Calling the "InetAddress.clearDnsCache" method might fail due to some missing
             * right (trying to write into the protected folder /data/misc/dhcp)
             */
            Method mothod = InetAddress.class.getMethod("clearDnsCache");
            if (mothod != null) {
                mothod.invoke(null);
                result = true;
            }
        } catch (SecurityException e) {
            // Nothing to do here...
            Logger.d(LOG_TAG, "SecurityException when trying to call INetAddress#clearDnsCache()", e);
        } catch (NoSuchMethodException e) {
            // Nothing to do here...
            Logger.d(LOG_TAG, "NoSuchMethodException when trying to call INetAddress#clearDnsCache()", e);
        } catch (IllegalArgumentException e) {
            // Nothing to do here...
            Logger.d(LOG_TAG, "IllegalArgumentException when trying to call INetAddress#clearDnsCache()", e);
        } catch (IllegalAccessException e) {
            // Nothing to do here...
            Logger.d(LOG_TAG, "IllegalAccessException when trying to call INetAddress#clearDnsCache()", e);
        } catch (InvocationTargetException e) {
            // Nothing to do here...
            Logger.d(LOG_TAG, "InvocationTargetException when trying to call INetAddress#clearDnsCache()", e);
        }

        return result;
    }
}
