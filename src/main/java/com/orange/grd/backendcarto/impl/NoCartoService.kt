/*
 * Implements ICartoService with no backend: each cartography request is answered at once, on the
 * calling thread, with a CARTO_UNAVAILABLE error. The URL override and simulation setters do
 * nothing. Listener handling matches CartoService.
 */
package com.orange.grd.backendcarto.impl

import android.util.Pair
import com.orange.grd.backendcarto.BackendCartoServiceResponse
import com.orange.grd.backendcarto.ICartoService
import com.orange.grd.backendcarto.ICartoServiceListener
import javax.inject.Singleton
import org.json.JSONObject

@Singleton
class NoCartoService : ICartoService {

    private var cartoServiceListener: ICartoServiceListener? = null

    /**
     * Fixed pair, the same whether or not any request was made.
     */
    override fun getLastBackendParamsAndResponse()= Pair("first_fake", "second_fake")

    /**
     * With no listener registered, this call has no effect at all.
     */
    override fun getCartography(buildTopo: JSONObject?) {
        // send carto unavailable error
        cartoServiceListener?.onGetCartographyError(BackendCartoServiceResponse.CARTO_UNAVAILABLE)
    }

    override fun setListener(cartoServiceListener: ICartoServiceListener) {
        this.cartoServiceListener = cartoServiceListener
    }

    override fun unsetListener(cartoServiceListener: ICartoServiceListener) {
        if (cartoServiceListener == this.cartoServiceListener) {
            this.cartoServiceListener = null
        }
    }

    override
    fun setBackendUrlOverride(url: String?) {
        // ignore.
    }

    override
    fun setDataForDeviceTypeAndIconSimulation(deviceTypeAndIconMap: Map<String, Pair<String, String>>?) {
        // ignore.
    }

    override
    fun setDataForDevicesOutOfReachSimulation(macAddressesSequence: String?) {
        // ignore.
    }

}
