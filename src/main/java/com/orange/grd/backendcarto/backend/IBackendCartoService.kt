/*
 * Contract for posting a topology to the cartography backend, whose result arrives through an
 * IBackendCartoServiceAnswer, plus setters for the URL override and simulation data.
 */
package com.orange.grd.backendcarto.backend

import android.util.Pair
import org.json.JSONObject

interface IBackendCartoService {
    fun getCartography(buildTopo: JSONObject?, listener: IBackendCartoServiceAnswer)
    fun setDataForDevicesOutOfReachSimulation(macAddresses: String?) : Unit
    fun setBackendUrlOverride(url: String?) : Unit
    fun getParamsAndRawResponse() : Pair<String, String>
    fun setDataForDeviceTypeAndIconSimulation(deviceTypeAndIconMap : Map<String,Pair<String,String>>?) : Unit
}
