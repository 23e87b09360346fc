package com.orange.foundations

import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import java.util.Properties

/**
 *
 * It contains the components *common* to all HttpRequest implementations.
 */
abstract class AbstractHttpRequest(val type: HttpClient.HttpRequestType) {
    var url: String? = null
    private var mUrlPath: String = ""
    /**
     * @return request URL path
     */
    /**
     * @param path URL path to be attached to the base URL, ignored when null
     */
    var urlPath: String?
        get() = mUrlPath
        set(path) {
            // A null path keeps the previous path.
            if (path != null) {
                mUrlPath = path
            }
        }
    val urlParameters = Properties()
    val headers = Properties()
    /**
     * @return the hint of the request
     */
    /**
     * @param hint hint to set
     */
    var hint: String? = null

    private var mUseHint: Boolean = false

    /**
     * @return 'use hint' option state
     */
    val isHintUseAllowed: Boolean
        get() = mUseHint && this.hint != null

    /**
     * @return the full URL of the request as an URL-compliant String
     */
    val fullUrl: String?
        get() {
            var baseUrl = this.url
            val path = this.urlPath
            if (path != null && !TextUtils.isEmpty(path)) {
                if (!TextUtils.isEmpty(baseUrl)) {
                    if (!baseUrl!!.endsWith("/")) {
                        baseUrl += "/"
                    }
                }
            }
            // The url must be set before reading fullUrl, because a null url throws here. A null
            // path is appended as nothing, since urlPath never returns null.
            val res = StringBuilder(baseUrl!!)
            res.append(path)
            if (urlParameters != null && !urlParameters.isEmpty()) {
                res.append('?')
                res.append(
                        encodeAndConcatParameters(this.urlParameters))
            }
            val url = res.toString()
            // A string that fails URL validation yields null rather than a malformed URL.
            return if (URLUtil.isValidUrl(url)) url else null
        }

    fun addUrlParameters(parameters: Properties?) {
        if (parameters != null) {
            this.urlParameters.putAll(parameters)
        }
    }

    fun addUrlParameter(key: String?, value: String?) {
        // Pairs with a null key or value are dropped, because a Properties table cannot hold
        // nulls.
        if (key != null && value != null) {
            this.urlParameters.put(key, value)
        }
    }

    fun addHeaders(headers: Properties?) {
        if (headers != null) {
            this.headers.putAll(headers)
        }
    }

    fun addHeader(key: String?, value: String?) {
        if (key != null && value != null) {
            this.headers.put(key, value)
        }
    }

    /**
     * @return True if the hint is not null, false otherwise
     */
    fun hasHint(): Boolean {
        return hint != null
    }

    /**
     * Encode into UTF-8 and concatenate a given set of (key, value) pairs into a String
     *
     * @param parameters the parameters to concatenate
     * @return the concatenated parameters
     */
    protected fun encodeAndConcatParameters(parameters: Properties?): String {
        val res = StringBuilder("")
        if (parameters != null) {
            var first = true
            // Properties is a Hashtable, so the query parameters come out in hash order, not
            // insertion order. Each key and value is percent-encoded, so {q="a b"} gives
            // "q=a%20b".
            for ((parameterKey, parameterValue) in parameters) {
                val key = parameterKey.toString()
                val value = parameterValue.toString()

                if (first) {
                    first = false
                } else {
                    res.append('&')
                }
                res.append(Uri.encode(key))
                res.append('=')
                res.append(Uri.encode(value))
            }
        }
        return res.toString()
    }

    protected val description: String
        get() = "[AbstractHttpRequest" +
                "\n\trequest type: " + this.type.toString() +
                "\n\trequest URL: " + url +
                "\n\trequest URL path: " + mUrlPath +
                "\n\trequest URL parameters: " + urlParameters.toString() +
                "\n\trequest headers: " + headers.toString() +
                "\n\trequest hint: " + hint +
                "\n\trequest 'use hint' option: " + mUseHint +
                "\n]"

    /**
     * Hint and the 'use hint' flag are not part of equality.
     */
    fun isEqualTo(comparedRequest: Any?): Boolean {
        var res = comparedRequest is AbstractHttpRequest
        if (res) {
            res = this.type == (comparedRequest as AbstractHttpRequest).type
            res = res and TextUtils.equals(url, comparedRequest.url)
            res = res and TextUtils.equals(urlPath, comparedRequest.urlPath)
            res = res and (urlParameters == comparedRequest.urlParameters)
            res = res and (headers == comparedRequest.headers)
        }
        return res
    }
}
