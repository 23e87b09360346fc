/*
 * Fire-and-forget OkHttp callback that logs each response, ignores transport failures and, on
 * success, reads the body only to consume it.
 */
package me.garrera.garrera.network

import android.util.Log
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class SendSdkLogCallback : Callback {

    override fun onFailure(call: Call, e: IOException) {
    }

    override fun onResponse(call: Call, response: Response?) {
        Log.d("REQUEST", "response: $response")
        if (response != null && response.isSuccessful) {
            response.body?.string()
        }
    }
}
