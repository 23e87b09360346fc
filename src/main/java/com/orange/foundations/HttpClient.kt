/*
 * Runs one HTTP request at a time over a single OkHttp client and keeps the outcome in lastResult,
 * lastResponseCode and lastResponseHeaders, which callers read after executeRequest returns.
 * Before going to the network, executeRequest asks the shared HttpClientCache for content stored
 * under the request's hint, and after a network reply it stores the body back under that hint.
 * Cookies received in responses go into one CookieManager, which cookieStore, copyCookies and
 * addCookie also use, so later requests send them. Failures go to the optional
 * ILiveboxErrorMonitor as a timeout or a plain failure, and a body with success. Common headers
 * from setHeaders are added to every request before the request's own headers.
 */
package com.orange.foundations

import com.orange.liveboxmanager.business.liveboxes.ILiveboxErrorMonitor
import com.orange.tools.logger.Logger
import java.io.EOFException
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.CookieStore
import java.net.HttpCookie
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.URISyntaxException
import java.util.Properties
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class HttpClient {

    /**
     * Body text of the latest executeRequest call, either read from the network or taken from the
     * cache, or null when there was none.
     */
    var lastResult: String? = null
        private set

    /**
     * Stays -1 when no code was set, for example for a null request, a cache hit or a malformed
     * URL, and is NO_RESPONSE_CODE (0) after a timeout.
     */
    var lastResponseCode: Int = -1
        private set

    /**
     * Response headers as a multimap, or null when the response had no headers or there was no
     * response.
     */
    var lastResponseHeaders: Map<String, List<String>>? = null
        private set

    private val mCookieManager: CookieManager

    private val mOkHttpClient: OkHttpClient

    private var mGlobalErrorListener: ILiveboxErrorMonitor? = null

    /**
     * Headers added to every request, before the request's own headers.
     */
    private var mRequestHeaders: Properties? = null

    /**
     * Defines HTTP connection types
     */
    enum class HttpRequestType {
        POST,
        GET
    }

    init {

        // Connect timeout is 10000 ms and read timeout is 30000 ms, from the companion constants.
        val builder = OkHttpClient().newBuilder()
        builder.connectTimeout(DEFAULT_CONNECTION_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        builder.readTimeout(DATA_READ_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        // OkHttp does not silently retry a failed connection, so each failure reaches the
        // exception handlers in executeRequest once.
        builder.retryOnConnectionFailure(false)

        mCookieManager = CookieManager()
        mCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        // The jar saves cookies from responses into mCookieManager and sends them on later calls.
        builder.cookieJar(JavaNetCookieJar(mCookieManager))
        mOkHttpClient = builder.build()
    }

    fun setHeaders(headers: Properties?) {
        mRequestHeaders = headers
    }

    override fun toString(): String {
        return "HttpClient [mConnectionTimeout=" + DEFAULT_CONNECTION_TIMEOUT +
                ", mLastResult=" + lastResult +
                ", mLastResponseCode=" + lastResponseCode +
                ", mCookieManager.getCookieStore().getCookies()=" + mCookieManager.cookieStore.cookies.toString() +
                "]"
    }

    val cookieStore: CookieStore
        get() = mCookieManager.cookieStore

    /**
     * Each cookie's domain is parsed as the URI to file it under, and a domain that does not parse
     * is logged and that cookie is skipped.
     */
    fun copyCookies(cookieStoreInstance: CookieStore) {

        val cookies = cookieStoreInstance.cookies

        for (c in cookies) {
            try {
                mCookieManager.cookieStore.add(URI(c.domain), c)
            } catch (e: URISyntaxException) {
                Logger.e(LOG_TAG, "URISyntaxException", e)
            }

        }
    }

    fun addCookie(domain: String?, cookieName: String?, cookieValue: String?) {
        val cookie = HttpCookie(cookieName, cookieValue)
        // Version 0 makes this a Netscape-style cookie rather than an RFC 2965 one.
        cookie.version = 0
        cookie.domain = domain
        mCookieManager.cookieStore.add(null, cookie)
    }

    fun setGlobalErrorListener(errorListener: ILiveboxErrorMonitor?) {
        mGlobalErrorListener = errorListener
    }

    /**
     * Synchronous calls made by executeRequest count as running calls, so cancelling them makes a
     * blocked executeRequest end through its IOException handler.
     */
    fun cancelAllRequests() {
        println("Canceling all requests")
        if (mOkHttpClient.dispatcher == null) {
            return
        }
        var call: Call
        val runningCallsIterator = mOkHttpClient.dispatcher.runningCalls().iterator()
        while (runningCallsIterator.hasNext()) {
            call = runningCallsIterator.next()
            println("Canceling running call: $call")
            call.cancel()
        }
        val queuedCallsIterator = mOkHttpClient.dispatcher.queuedCalls().iterator()
        while (queuedCallsIterator.hasNext()) {
            call = queuedCallsIterator.next()
            println("Canceling queued call: $call")
            call.cancel()
        }
    }

    /**
     * Returns the same value as lastResult, and a null request only resets the three result
     * fields.
     */
    fun executeRequest(httpRequest: AbstractHttpRequest?): String? {
        if (httpRequest == null) {
            lastResult = null
            lastResponseCode = -1
            lastResponseHeaders = null
            return lastResult
        }

        var okHttpResponse: Response? = null
        val cacheInstance = HttpClientCache.instance
        // Reset before each attempt so that values from an earlier call never remain after this
        // one fails.
        lastResult = null
        lastResponseCode = -1
        lastResponseHeaders = null

        try {

            // A cache hit skips the network, so lastResponseCode stays -1 and no headers are set.
            if (httpRequest.isHintUseAllowed) {
                lastResult = cacheInstance.getContentForHint(httpRequest.hint)
            }

            if (lastResult != null) {
                Logger.i(LOG_TAG, "Data found in cache, no need to run the request.")
            } else {
                Logger.i(LOG_TAG, "No data found in cache, run the request.")

                val requestURL = httpRequest.fullUrl

                Logger.i(LOG_TAG, "HTTP request type: " + httpRequest.type.toString())
                Logger.i(LOG_TAG, "HTTP URL: " + requestURL)

                if (mOkHttpClient != null) {
                    // Building the request :
                    val requestBuilder = Request.Builder()
                    // The full URL must not be null here, and the NullPointerException from !! is
                    // not caught by any handler below.
                    requestBuilder.url(requestURL!!)

                    Logger.d(LOG_TAG, "HTTP cookies: " + mCookieManager.cookieStore.cookies.map { it.name }.toString())


                    /*
                     * Adding headers
                     */
                    addHttpConnectionHeaders(requestBuilder, httpRequest.headers)


                    // A request of type POST must be an HttpPostRequest, or the cast throws
                    // ClassCastException to the caller.
                    if (httpRequest.type === HttpRequestType.POST) {

                        val requestBody = (httpRequest as HttpPostRequest).getRequestBody()

                        requestBuilder.post(requestBody)
                    }

                    // Executing the request :
                    okHttpResponse = mOkHttpClient.newCall(requestBuilder.build()).execute()

                    parseHttpResponse(okHttpResponse)

                    // A null result is stored as well, and reading it back yields null, so it
                    // counts as a cache miss.
                    if (httpRequest.hasHint()) {
                        Logger.v(LOG_TAG, "Request result stored in cache with hint " + httpRequest.hint)
                        cacheInstance.setContentForHint(httpRequest.hint, lastResult)
                    }

                }
            }
        } catch (e: SocketException) {
            // SocketException and the other specific exceptions below are subclasses of
            // IOException, so they must be caught before it or the last handler would take them
            // all.
            Logger.e(LOG_TAG, "SocketException occurred in httpClient.execute(): $e")

            notifyRequestFailed(false)

            // An ETIMEDOUT text in the cause's message or in the message itself gives
            // NO_RESPONSE_CODE, though the listener was told of a failure, not a timeout.
            if (e.cause != null && e.cause!!.message != null && e.cause!!.message!!.contains("ETIMEDOUT")) {
                lastResponseCode = NO_RESPONSE_CODE
            } else if (e.message != null) {
                if (e.message!!.contains("ETIMEDOUT")) {
                    lastResponseCode = NO_RESPONSE_CODE
                } else {
                    handleRequestIOException(okHttpResponse)
                }
            } else {
                handleRequestIOException(okHttpResponse)
            }
        } catch (e: SocketTimeoutException) {
            // A connect or read timeout yields no status code, so the code is 0 and the listener
            // hears of a timeout.
            lastResponseCode = NO_RESPONSE_CODE

            // Call global error callback :
            notifyRequestFailed(true)
        } catch (e: UnsupportedEncodingException) {
            Logger.e(LOG_TAG, "UnsupportedEncodingException occurred during POST request execution", e)

            notifyRequestFailed(false)
        } catch (e: EOFException) {
            Logger.e(LOG_TAG, "EOFException during httpClient.executeRequest()", e)

            notifyRequestFailed(false)
        } catch (e: MalformedURLException) {

            Logger.e(LOG_TAG, "MalformedURLException occurred during HttpUrlConnection creation", e)

            notifyRequestFailed(false)
        } catch (e: ProtocolException) {

            Logger.e(LOG_TAG, "ProtocolException occurred during HttpUrlConnection creation", e)

            notifyRequestFailed(false)
        } catch (e: IOException) {
            // This also takes a cancelled call and a failed body read in parseHttpResponse. In
            // that case okHttpResponse is set, and its code is recovered.
            Logger.w(LOG_TAG, "IOException occurred in httpClient.execute(): $e")

            // Call global error callback :
            notifyRequestFailed(false)

            handleRequestIOException(okHttpResponse)
        } finally {
            // Closing releases the connection, and the response is null on a cache hit or when
            // execute threw.
            okHttpResponse?.close()
        }

        return lastResult
    }

    /**
     * Adds the common headers and then the request's own headers to the request builder.
     *
     * @param requestBuilder the builder of the request to send
     * @param headerParameters the request's own headers, may be null
     */
    private fun addHttpConnectionHeaders(requestBuilder: Request.Builder, headerParameters: Properties?) {

        // addHeader appends rather than replaces, so a key found in both common and request
        // headers is sent twice.
        if (mRequestHeaders != null) {
            for ((key, value) in mRequestHeaders!!) {
                requestBuilder.addHeader(key.toString(), value.toString())

                Logger.d(LOG_TAG, "HTTP added common header : " + key.toString())
            }
        }

        if (headerParameters != null) {
            for ((key, value) in headerParameters) {
                requestBuilder.addHeader(key.toString(), value.toString())

                Logger.d(LOG_TAG, "HTTP added header : " + key.toString())
            }
        }
    }

    /**
     * Reads the status code, body and headers of the response into the last result fields.
     * @param okHttpResponse the server response, or null if there is none
     */
    @Throws(IOException::class)
    private fun parseHttpResponse(okHttpResponse: Response?) {

        if (okHttpResponse != null) {
            Logger.d(LOG_TAG, "HTTP response code: " + okHttpResponse.code)

            lastResult = null

            if (okHttpResponse.body != null) {
                // Success is reported whenever a body exists, whatever the status code, so a 404
                // reply with a body counts as succeeded.
                if (mGlobalErrorListener != null) {
                    mGlobalErrorListener!!.onRequestSucceeded()
                }

                // Reads the whole body into memory, and an IOException here goes to
                // executeRequest's handler.
                lastResult = okHttpResponse.body!!.string()
            } else {
                notifyRequestFailed(false)
            }

            // Print response content :
            Logger.v(LOG_TAG, "HTTP response body: " + lastResult)

            lastResponseCode = okHttpResponse.code

            // A response with zero headers leaves null rather than an empty map.
            lastResponseHeaders = if (okHttpResponse.headers.size > 0) okHttpResponse.headers.toMultimap() else null
        } else {
            // Call global error callback :
            notifyRequestFailed(false)

            lastResult = null
            lastResponseCode = NO_RESPONSE_CODE
            lastResponseHeaders = null
        }
    }

    /**
     * @param okHttpResponse The response of the request that failed with an IO exception, may be null.
     */
    private fun handleRequestIOException(okHttpResponse: Response?) {
        // If an exception was thrown, that means that something went wrong with the response,
        // e.g. a 404 error. If so, we read the response body.
        if (okHttpResponse == null)
            return

        // The status code is kept even if the body below cannot be read.
        lastResponseCode = okHttpResponse.code

        if (okHttpResponse.body != null) {
            try {
                lastResult = okHttpResponse.body!!.string()
            } catch (e: IOException) {
                // A missing authentication challenge is reported as an authentication failure
                if (e.message != null && e.message!!.contains("Received authentication challenge is null")) {
                    // Here a 401 code replaces the one read from the response.
                    lastResponseCode = 401
                } else {
                    Logger.e(LOG_TAG, "Reading error code failed in httpClient.execute(): $e")
                }
            } catch (e: IllegalStateException) {
                // The body may already have been consumed and closed by parseHttpResponse.
                Logger.e(LOG_TAG, "Reading error code failed in httpClient.execute(): $e")
            }

        }
    }

    private fun notifyRequestFailed(isTimeout: Boolean) {
        // With no listener set, failures are only visible through lastResponseCode and lastResult.
        if (mGlobalErrorListener != null) {
            if (isTimeout) {
                mGlobalErrorListener!!.onRequestTimeOut()
            } else {
                mGlobalErrorListener!!.onRequestFailed()
            }
        }
    }

    companion object {

        private val LOG_TAG = HttpClient::class.java.name

        private val DEFAULT_CONNECTION_TIMEOUT = 10000

        private val DATA_READ_TIMEOUT = 30000

        /**
         * Kept apart from -1 so callers can tell a request with no reply, such as a timeout, from
         * one where no code was set.
         */
        private val NO_RESPONSE_CODE = 0
    }

}
