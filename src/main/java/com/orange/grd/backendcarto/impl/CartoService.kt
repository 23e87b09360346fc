/*
 * Forwards cartography requests and URL or simulation settings to an injected
 * IBackendCartoService, and passes the backend's success or error answer on to one registered
 * ICartoServiceListener. Only one listener is held: setListener replaces any earlier one, and
 * unsetListener clears it only when given the current one. backendCartoService must be injected
 * before any call, or the lateinit access throws. Answers that arrive while no listener is set are
 * dropped.
 */
package com.orange.grd.backendcarto.impl

import android.util.Pair
import com.orange.grd.backendcarto.BackendCartoServiceResponse
import com.orange.grd.backendcarto.ICartoService
import com.orange.grd.backendcarto.ICartoServiceListener
import com.orange.grd.backendcarto.backend.IBackendCartoService
import com.orange.grd.backendcarto.backend.IBackendCartoServiceAnswer
import com.orange.grd.backendcarto.model.CartoNode
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

@Singleton
class CartoService : ICartoService {

    companion object {
        private val LOG_TAG = CartoService::class.java.name
    }

    @Inject
    lateinit var backendCartoService: IBackendCartoService
    /**
     * Single listener slot; null means backend answers go nowhere.
     */
    private var cartoServiceListener: ICartoServiceListener? = null

    /**
     * The callback reads the listener field when the answer arrives, not when the request starts,
     * so a listener set or unset in between decides who receives the result.
     */
    override fun getCartography(buildTopo: JSONObject?) {
        // delegate call to backend carto service and transfer back success and error events
        // downwards to any registered ICartoServiceListener listener.
        backendCartoService.getCartography(buildTopo, object : IBackendCartoServiceAnswer {
            override fun onGetCartographySuccess(response: List<CartoNode>, customerConsent: Boolean?) {
                cartoServiceListener?.onGetCartographySuccess(response, customerConsent)
            }

            override fun onError(errorCode: BackendCartoServiceResponse) {
                cartoServiceListener?.onGetCartographyError(errorCode)
            }

        })
    }

    override fun setListener(cartoServiceListener: ICartoServiceListener) {
        this.cartoServiceListener = cartoServiceListener
    }

    override fun unsetListener(cartoServiceListener: ICartoServiceListener) {
        // Compares with equals, so passing an older listener does not remove one registered after
        // it.
        if (cartoServiceListener == this.cartoServiceListener) {
            this.cartoServiceListener = null
        }
    }

    override
    fun setBackendUrlOverride(url: String?) {
        backendCartoService.setBackendUrlOverride(url)
    }

    override
    fun setDataForDeviceTypeAndIconSimulation(deviceTypeAndIconMap: Map<String, Pair<String, String>>?) {
        backendCartoService.setDataForDeviceTypeAndIconSimulation(deviceTypeAndIconMap)
    }

    override
    fun setDataForDevicesOutOfReachSimulation(macAddressesSequence: String?) {
        backendCartoService.setDataForDevicesOutOfReachSimulation(macAddressesSequence)
    }

    /**
     * Returns whatever the backend holds from its most recent call, with no check that a request
     * has been made.
     */
    override fun getLastBackendParamsAndResponse(): Pair<String, String> {
        return backendCartoService.getParamsAndRawResponse()
    }

}
