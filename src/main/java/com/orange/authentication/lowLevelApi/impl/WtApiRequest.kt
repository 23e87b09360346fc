package com.orange.authentication.lowLevelApi.impl

import android.util.Base64
import android.util.Log
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.HashMap

/**
 * This is the class that sends the authentication request to the WT API endpoint.
 */
internal class WtApiRequest
/**
 * Create the API request.
 *
 * @param params:        the request parameters.
 * @param listener:     the listener that will be executed when response is
 * received.
 * @param errorListener the listener that will inform for error
 */
(
    private val params: AuthenticationRequestParams,
    private val listener: Response.Listener<DecodedNetworkResponse>,
    errorListener: Response.ErrorListener
) : Request<DecodedNetworkResponse>(
    Request.Method.POST, params.userInfoUrl,
    errorListener
) {
    // buildBody runs twice per request, with URL-encoded values for the body and with lowercased
    // keys for the signature, so its output must not vary between the two calls.
    companion object RequestEncoder {
        fun buildBody(
            pms: AuthenticationRequestParams,
            encode: Boolean,
            signed: Boolean
        ): String {
            val forceUpdate = ArrayList<String>()
            val queryParams = ParamMap()

            val params = buildDefaultParams("UTF-8", pms.isEnforcement)
            queryParams["serv"] = pms.serviceId

            val own = pms.extraParams
            var finalParams = params

            // Extra parameters are appended to the default list, e.g. defaults "a,b" plus ["c"]
            // give "a,b,c".
            if (own != null && own.size > 0) {
                val toAppend = StringBuffer(params)
                for (p in own) {
                    toAppend.append(",")
                    toAppend.append(p)
                }
                finalParams = toAppend.toString()
            }

            // This wt-cvt of "4" survives only for force-update requests; otherwise it is overwritten
            // below.
            if (pms.sdkToken != null) {
                queryParams["tokenSDK"] = pms.sdkToken
                queryParams["wt-cvt"] = "4"
            }
            queryParams["info"] = finalParams
            queryParams["charset"] = "UTF-8".toLowerCase()
            queryParams["wt-mco"] = "MCO=" + pms.mobileCountryOperator

            // msisdn wins over email. With neither set, no password fields and no
            // wt-checkpwd are sent.
            if (pms.origin.usesPassword()) {
                // MSISDN or ULO
                if (pms.msisdn != null) { // MSISDN here
                    queryParams["wt-msisdn"] = pms.msisdn
                    queryParams["wt-pwd"] = pms.password
                } else if (pms.email != null) { // ULO
                    queryParams["wt-email"] = pms.email
                    queryParams["wt-pwd"] = pms.password
                }
                if (queryParams.containsKey("wt-pwd")) {
                    queryParams["wt-checkpwd"] = ""
                }
            }
            if (pms.origin.isIdCollection) {
                queryParams["wt-idcoll"] = "yes"
            }

            // construct the cvt here.
            if (!pms.forceUpdate) {
                // Without cookies, cvt is 1. With cookies, it is 2 for id collection, 1 without a
                // password and 4 with one.
                var cvt = "4"
                if (pms.cookieEnabled) {
                    if (pms.origin.isIdCollection) {
                        cvt = "2"
                    } else if (!pms.origin.usesPassword()) {
                        cvt = "1"
                    }
                } else {
                    cvt = "1"
                }
                queryParams["wt-cvt"] = cvt
            }
            forceUpdate.add("forceupdate")
            if (pms.useStoredCookie) {
                // forceupdate is sent without a value when the stored cookie is used
                queryParams["forceupdate"] = null
            }
            return RequestHelpersHolder.helpers.buildQueryString(
                queryParams, null,
                encode, forceUpdate, !signed
            )
        }

        /**
         * Enforcement-specific list followed by a shared suffix, comma-separated. If decoding
         * throws, whatever was appended so far is returned, possibly empty.
         */
        private fun buildDefaultParams(charsetName: String, type: LowLevelEnforcementType): String {
            val params = StringBuffer()
            try {
                val charset = Charset.forName(charsetName)
                if (type == LowLevelEnforcementType.none) {
                    params.append(
                        String(
                            Base64.decode(
                                "dG9rZW5TREssaGFzaFNESyxjb29zZXMsbXNpc2RuLHVsbyxwdWxv".toByteArray(Charset.forName(charsetName)),
                                Base64.DEFAULT
                            ),
                            charset
                        )
                    )
                } else if (type == LowLevelEnforcementType.enforcednocookie) {
                    params.append(
                        String(
                            Base64.decode(
                                "aGFzaFNESyxtc2lzZG4sdWxv".toByteArray(Charset.forName(charsetName)),
                                Base64.DEFAULT
                            ),
                            charset
                        )
                    )
                } else if (type == LowLevelEnforcementType.enforcedwithcookie) {
                    params.append(
                        String(
                            Base64.decode("aGFzaFNESyxjb29zZXMsbXNpc2RuLHVsbw==".toByteArray(Charset.forName(charsetName)), Base64.DEFAULT),
                            charset
                        )
                    )
                }
                params.append(",")
                params.append(
                    String(
                        Base64.decode(
                            "dWlwLHVpdCxzYXUsbWNvLGxhbmcsbXNz".toByteArray(Charset.forName(charsetName)),
                            Base64.DEFAULT
                        ),
                        Charset.forName(charsetName)
                    )
                )
            } catch (e: Exception) {
                Log.e("WtApiRequest", "unable to get default parameter")
            }
            return params.toString()
        }

        /**
         * Always the list for enforcement none, whatever the request uses; trailing empty entries
         * are dropped after splitting.
         */
        fun getParamNames(): ArrayList<String> =
            buildDefaultParams("UTF-8", LowLevelEnforcementType.none).split(",").dropLastWhile { it.isEmpty() }.toCollection(ArrayList())
    }

    init {
        // Each authentication response is specific to this request and must not be served from
        // cache.
        setShouldCache(false)
    }

    override fun deliverResponse(response: DecodedNetworkResponse) = listener.onResponse(response)

    // Sent with URL-encoded values; the signature in getHeaders is computed over the lowercased form.
    override fun getBody() = RequestEncoder.buildBody(params, false, false).toByteArray()

    override fun getBodyContentType() = "application/x-www-form-urlencoded; charset=UTF-8"

    override fun getHeaders(): Map<String, String> = HashMap<String, String>().apply {
        this["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"
        this["Accept"] = "application/xml"

        // Read once so the header and the signed string carry the same value.
        val timestamp = RequestHelpersHolder.helpers.getTimestamp()
        this["x-timestamp"] = timestamp.orEmpty()

        this["User-agent"] = params.userAgent

        // Signed string is "/" + path + "," + encoded body + ",x-timestamp=" + timestamp, e.g.
        // "/p,a=1,x-timestamp=123".
        val signValue = "/" + params.userInfoPath + "," + RequestEncoder.buildBody(params, true, true) + "," +
            "x-timestamp" + "=" + timestamp

        this["x-signature"] = RequestHelpersHolder.helpers.signRequest(signValue, params.userInfoUrl).orEmpty()

        // The cookie is sent as the Cookie header only when one is present.
        params.cookie?.let {
            this["Cookie"] = it
        }
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<DecodedNetworkResponse> {
        val data = response.data
        val headers = response.headers
        // Headers are passed along so the body can be decoded with their charset.
        return Response.success(DecodedNetworkResponse(data, headers), HttpHeaderParser.parseCacheHeaders(response))
    }
}
