/*
 * Handles a decoded backend response for one authentication request. onResponse first rejects any
 * response whose date header is more than a day away from the device clock. parseResponse then
 * reads the XML body, converts its ident elements to JSON and hands them to IdentityJsonParser.
 * Success and failure are reported to the Volley-based api under requestId, and any exception is
 * reported as an internal error. The fingerprint is cleared once parsing finishes without
 * throwing, so it is used at most once.
 */
package com.orange.authentication.lowLevelApi.impl

import android.text.TextUtils

import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType

import java.io.ByteArrayInputStream

import javax.xml.parsers.DocumentBuilderFactory

import org.xml.sax.InputSource

class AuthenticationResponseListener (private val api:LowLevelAuthenticationUsingVolley,
                                      private val requestId :String,
                                      private val conf: LowLevelAuthenticationConfiguration,
                                      private val origin: Origin,
                                      private val domain:String,
                                      private val storable:Boolean,
                                      private val login:String?,
                                      private var identity:LowLevelAuthenticationIdentityImpl,
                                      private var fingerPrint:String?,
                                      private var isEnforcement: LowLevelEnforcementType) : Response.Listener<DecodedNetworkResponse> {

    companion object {
        /**
         * Returns MAXIMUMPHONETIMEOFFSETOUTDATED, with message date_issue, when the date entry
         * parses to a time more than 86,400,000 ms from the device clock. For example, a gap of 25
         * hours is 90,000,000 ms and fails the check. It returns null when the entry is missing,
         * unparseable (parsed as 0) or within one day.
         */
        fun checkDateHeader(headers: Map<String, String>?): LowLevelAuthenticationApiErrorData? {
            var out: LowLevelAuthenticationApiErrorData? = null
            val date = headers?.get("date")
            date?.let {
                val serverTime = HttpHeaderParser.parseDateAsEpoch(it)
                if (serverTime != 0L) {
                    // more than one day between server time and phone time
                    if (Math.abs(System.currentTimeMillis() - serverTime) > 1000 * 60 * 60 * 24) {
                        out = LowLevelAuthenticationApiErrorData.MAXIMUMPHONETIMEOFFSETOUTDATED
                        out?._message = "date_issue"
                    }
                }
            }
            return out
        }
    }

    /**
     * Every failure raised by this listener goes through a new ErrorResponseHandler bound to the
     * same api and requestId.
     */
    private val errorCallback:(LowLevelAuthenticationApiErrorData)->Unit = {ErrorResponseHandler(api,requestId).reportError(it)}
    override fun onResponse(response: DecodedNetworkResponse) {
        try {
            //error in header
            val e = checkDateHeader(response.headers)
            // A date error ends processing here. The body is parsed only when the header check
            // passes.
            e?.let{errorCallback(e)}?:run {
                parseResponse(response.text)
            }
        }catch (e:Exception) {
            val error = LowLevelAuthenticationApiErrorData.LLINTERNALERROR
            error._message = e.message
            errorCallback(error)
        }
    }

    /**
     * Null text is handled as an empty response and reported as NOVALIDBACKENDRESPONSE.
     */
    private fun parseResponse(text: String?) {
        text?.let {xml ->
            if (!TextUtils.isEmpty(login))
                identity.setUserGivenLogin(login)

            val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            val xmlInput = ByteArrayInputStream(xml.toByteArray(charset("utf-8")))
            val dom = builder.parse(InputSource(xmlInput))
            // Only ident elements below the document root are converted. A body with none of them
            // is reported as an invalid backend response.
            val items = dom.documentElement.getElementsByTagName("ident")
            if(items?.length == 0){
                val error = LowLevelAuthenticationApiErrorData.NOVALIDBACKENDRESPONSE
                error._message = "wrong wt api response no item to parse"
                errorCallback(error)
            } else{
                val json= XmlToJsonConverter.xmlToJson(items)

                val id= IdentityJsonParser.parseIdentity(json,
                        identity,
                        origin,
                        conf,
                        domain,
                        errorCallback,
                        isEnforcement,
                        storable)

                id?.let {
                    // Only a storable response outside enforcement mode marks the identity
                    // storable and passes it to onIdentityAuthenticated, and this happens before
                    // success is notified.
                    if(storable && isEnforcement == LowLevelEnforcementType.none){
                        id.setStorable(true)

                        api.onIdentityAuthenticated(id)
                    }
                    // The fingerprint is stored against the login only outside enforcement mode.
                    // It is dropped in every case so that a later response cannot reuse it.
                    fingerPrint?.let {fp->
                        if (isEnforcement == LowLevelEnforcementType.none)
                            api.storeFingerPrint(login,fp)
                        fingerPrint = null
                    }

                    api.notifyAuthenticationSuccess(requestId,id)
                }
            }
            // This also clears the fingerprint when no ident element or no identity was produced.
            fingerPrint=null
        }?:run { // empty text case
            fingerPrint = null
            val error = LowLevelAuthenticationApiErrorData.NOVALIDBACKENDRESPONSE
            error._message = "wrong wt api response, empty response"
            errorCallback(error)
        }
    }
}
