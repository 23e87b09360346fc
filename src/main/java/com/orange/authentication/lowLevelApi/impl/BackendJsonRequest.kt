/*
 * Sends a signed, form-encoded POST to the backend authentication URL and returns its JSON reply.
 * The body and the signature input both come from encodeParams: once with encoded values for
 * sending, and once unencoded for signing. getHeaders signs the path, the unencoded body and a
 * timestamp, and uses that same timestamp in the x-timestamp header. parseNetworkResponse adds the
 * location header and the request's login fields to the parsed JSON.
 */
package com.orange.authentication.lowLevelApi.impl

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonObjectRequest
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

internal class BackendJsonRequest(private val pms:AuthenticateParams,
                         listener: Response.Listener<JSONObject>,
                         errorListener: Response.ErrorListener)
    :JsonObjectRequest(Method.POST,pms.url,null,listener,errorListener){

    init {
        setShouldCache(false)
    }

    override fun getBody(): ByteArray = encodeParams(pms,false).toByteArray(Charsets.UTF_8)

    override fun getBodyContentType(): String ="application/x-www-form-urlencoded; charset=UTF-8"

    override fun getHeaders(): MutableMap<String, String> {
        val customHeader = HashMap<String,String>()

        //body content type
        customHeader["Content-Type"]="application/x-www-form-urlencoded; charset=UTF-8"
        //accepts json
        customHeader["Accept"]="application/json"
        val timestamp = RequestHelpersHolder.helpers.getTimestamp()
        // A missing timestamp or signature is sent as an empty header value; the header itself is
        // not left out.
        customHeader["x-timestamp"]= timestamp?: ""
        // The User-agent header carries the device id from the params.
        customHeader["User-agent"]= pms.deviceId

        val path = pms.path
        val body = encodeParams(pms,true)
        // The signature input has the form /path,body,x-timestamp=ts. For example, path p,
        // unencoded body B and timestamp t give /p,B,x-timestamp=t.
        val strToSign = "/$path,$body,x-timestamp=$timestamp"
        val signedStr = RequestHelpersHolder.helpers.signRequest(strToSign,pms.url)
        customHeader["x-signature"]=signedStr ?: ""

        return customHeader
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONObject> {
        try {
            // A null response or null data is read as empty bytes. JSONObject rejects empty text
            // with a JSONException, which is returned as a ParseError.
            val jsonString = String(response?.data ?: ByteArray(0), Charset.forName("utf-8"))
            val json = JSONObject(jsonString)
            // A missing location header becomes an empty string, so the location key is always
            // present. givenLogin and long are copied from the params, so the listener sees them
            // alongside the backend fields.
            val location = response?.headers?.let { it.get("location") }?: ""
            // add location to response
            json.put("location", location)
            json.put("givenLogin", pms.login)
            json.put("long", pms.longLogin)

            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: UnsupportedEncodingException) {
            return Response.error(ParseError(e))
        } catch (je: JSONException) {
            return Response.error(ParseError(je))
        }
    }

    companion object {
        /**
         * Builds the form parameters for the request. Extra scopes are appended to requestedFields
         * with commas, so fields f with scopes [a, b] give info f,a,b. An empty or null scope list
         * leaves info unchanged. When forSign is true, values are left unencoded to match what
         * getHeaders signs.
         */
        fun encodeParams(pms:AuthenticateParams,forSign:Boolean):String{
            val params = ParamMap()
            params.put("login",pms.login)
            params.put("loginType",pms.loginType)
            params.put("sessionType", pms.durationMode)
            params.put("service", pms.serviceId)

            var info : String = pms.requestedFields
            pms.extraParams?.let {
                if (it.size>0){//case scope added
                    val infoWithScope = StringBuffer()
                    infoWithScope.append(info)
                    for (scope in it){
                        infoWithScope.append(",").append(scope as String)
                    }
                    info = infoWithScope.toString()
                }
            }
            params.put("info", info)
            // Only enforcednocookie adds openSession=true. Other enforcement types send no such
            // field.
            if (pms.enforcementType === LowLevelEnforcementType.enforcednocookie) {
                // we force open session
                params.put("openSession", "true")
            }

            return RequestHelpersHolder.helpers.buildQueryString(params,null,forSign,encodeValues = !forSign)
        }
    }

}
