package com.orange.grd.backendcarto

import android.util.Pair
import org.json.JSONObject

/**
 * Cartography Backend class
 */
interface ICartoService {
    /**
     * Sets the listener.
     * @param cartoServiceListener the listener for getting the service response
     */
    fun setListener(cartoServiceListener: ICartoServiceListener)

    /**
     * Remove the listener.
     *
     * @param cartoServiceListener the listener to remove
     */
    fun unsetListener(cartoServiceListener: ICartoServiceListener)

    /**
     * Sets the URL override.
     * @param url the URL to use instead of the default URL read from constant file
     */
    fun setBackendUrlOverride(url: String?)

    /**
     * Gets the cartography.
     * @param buildTopo the topology payload
     */
    fun getCartography(buildTopo: JSONObject?)

    /**
     * Sets data for devices out of reach simulation.
     * @param macAddressesSequence allow to set up out of reach devices MAC Addresses
     */
    fun setDataForDevicesOutOfReachSimulation(macAddressesSequence: String?)

    /**
     * Sets data for device type and icon simulation.
     * @param deviceTypeAndIconMap allow to simulate the sending of a given deviceType and icon value for a given macAddress
     */
    fun setDataForDeviceTypeAndIconSimulation(deviceTypeAndIconMap : Map<String,Pair<String,String>>?) : Unit

    /**
     * Gets params and raw response.
     * @return last backend params and the raw response
     */
    fun getLastBackendParamsAndResponse(): Pair<String, String>

}
