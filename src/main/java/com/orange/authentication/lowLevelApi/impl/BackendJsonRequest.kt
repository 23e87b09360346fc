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

class BackendJsonRequest(private val pms:AuthenticateParams,
                         listener: Response.Listener<JSONObject>,
                         errorListener: Response.ErrorListener)
    :JsonObjectRequest(Method.POST,pms.getUrl(),null,listener,errorListener){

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
        customHeader["x-timestamp"]= timestamp?: ""
        customHeader["User-agent"]= pms.deviceId

        val path = pms.getPath()
        val body = encodeParams(pms,true)
        val strToSign = "/$path,$body,x-timestamp=$timestamp"
        val signedStr = RequestHelpersHolder.helpers.signRequest(strToSign,pms.getUrl())
        customHeader["x-signature"]=signedStr ?: ""

        return customHeader
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONObject> {
        try {
            val jsonString = String(response?.data ?: ByteArray(0), Charset.forName("utf-8"))
            val json = JSONObject(jsonString)
            val location = response?.headers?.let { it.get("location") }?: ""
            // add location to response
            json.put("location", location)
            json.put("givenLogin", pms.getLogin())
            json.put("long", pms.isLongLogin())

            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: UnsupportedEncodingException) {
            return Response.error(ParseError(e))
        } catch (je: JSONException) {
            return Response.error(ParseError(je))
        }
    }

    companion object {
        fun encodeParams(pms:AuthenticateParams,forSign:Boolean):String{
            val params = ParamMap()
            params.put("login",pms.getLogin())
            params.put("loginType",pms.getLoginType())
            params.put("sessionType", pms.getDurationMode())
            params.put("service", pms.getServiceId())

            var info : String = pms.getRequestedFields()
            pms.getExtraParams()?.let {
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
            if (pms.getEnforcementType() === LowLevelEnforcementType.enforcednocookie) {
                // we force open session
                params.put("openSession", "true")
            }

            return RequestHelpersHolder.helpers.buildQueryString(params,null,forSign)
        }
    }

}
