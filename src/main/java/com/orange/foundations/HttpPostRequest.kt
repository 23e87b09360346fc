/*
 * A POST request holding a body string and its media type, which HttpClient turns into an OkHttp
 * request body through getRequestBody. Each setBody overload replaces both, with the form-encoded
 * and JSON overloads choosing the type themselves.
 */
package com.orange.foundations

import java.util.Properties
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * HTTP POST request implementation.
 */
class HttpPostRequest : AbstractHttpRequest {

    private var mBody: String? = ""
    private var mBodyType: String? = ""

    constructor() : super(HttpClient.HttpRequestType.POST)

    constructor(url: String?) : super(HttpClient.HttpRequestType.POST) {
        this.url = url
    }

    fun setBody(bodyType: String?, newBody: String?) {
        mBodyType = bodyType
        mBody = newBody
    }

    fun setBody(bodyAsProperties: Properties?) {

        mBodyType = "application/x-www-form-urlencoded"

        mBody = encodeAndConcatParameters(bodyAsProperties)
    }

    fun setBody(bodyAsJson: JSONObject?) {

        // A null JSON object gives an empty body, but the JSON type is still set.
        var newBody = ""

        if (bodyAsJson != null) {
            newBody = bodyAsJson.toString()
        }

        mBodyType = "application/x-sah-ws-4-call+json"

        mBody = newBody
    }

    /**
     * A null body from setBody is sent as an empty string.
     */
    fun getBody() = mBody ?: ""

    fun getRequestBody(): RequestBody {
        return getBody().toRequestBody(
                mBodyType?.toMediaTypeOrNull()
        )
    }

    override fun toString(): String {
        return "[HttpGetRequest\n" + description + "\n]"
    }

    override fun equals(other: Any?): Boolean {

        var equals = super.isEqualTo(other)

        // A POST request equals only another POST request with the same base fields and an equal
        // body.
        if (other is HttpPostRequest) {
            // Check the body :
            equals = equals and (getBody() == other.getBody())
        } else {
            equals = false
        }

        return equals
    }

    override fun hashCode() = super.hashCode()


}
