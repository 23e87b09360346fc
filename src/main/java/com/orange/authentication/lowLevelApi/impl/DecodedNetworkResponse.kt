package com.orange.authentication.lowLevelApi.impl

import com.android.volley.NetworkResponse
import com.android.volley.toolbox.HttpHeaderParser
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * Storing the body from the network response.
 * In addition, we are trying to decode the body as String.
 *
 */
class DecodedNetworkResponse(data: ByteArray, headers: Map<String, String>?) :
    NetworkResponse(data) {
    /**
     * Decoded once at construction, using the charset named in the response headers.
     */
    val text = try {
        val charSet = HttpHeaderParser.parseCharset(headers)
        val charset = Charset.forName(charSet)
        String(data, charset)
    } catch (e: UnsupportedEncodingException) {
        // Backup attempt, assuming that the body is UTF8.
        String(data, Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        // Backup attempt, assuming that the body is UTF8.
        String(data, Charsets.UTF_8)
    }
}
