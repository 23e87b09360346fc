/*
 * A GET request whose constructors fix the type to GET and set the url and path, with equality and
 * hashing taken from the base request.
 */
package com.orange.foundations

/**
 * HTTP GET request implementation.
 */
class HttpGetRequest : AbstractHttpRequest {

    constructor() : super(HttpClient.HttpRequestType.GET)

    constructor(url: String?) : super(HttpClient.HttpRequestType.GET) {
        this.url = url
    }

    constructor(url: String?, urlPath: String?) : super(HttpClient.HttpRequestType.GET) {
        this.url = url
        this.urlPath = urlPath
    }

    override fun toString(): String {
        return "[HttpGetRequest\n" + description + "\n]"
    }

    override fun equals(other: Any?): Boolean {
        return super.isEqualTo(other)
    }

    override fun hashCode() = super.hashCode()

}
