/*
 * Looks up UPnP details for a chosen set of devices on the local network and passes the matching
 * ones to the listener. Enrichment rules are parsed once from JSON at construction.
 * findInfosForDevices stores the target set and starts a UPnPDetectionAsyncTask, which receives
 * this instance. onDiscoverySuccess or onDiscoveryFailure then ends the run, and the shared
 * isRunning flag allows only one task at a time until one of them clears it.
 */
package com.orange.grd.devicedetection.upnp

import android.net.wifi.WifiManager
import android.os.Build
import com.orange.tools.logger.Logger
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashSet
import java.util.Locale

class UPnPDeviceDetection
@Throws(JSONException::class)
constructor(
        private val wifiManager: WifiManager,
        enrichmentRuleJson: JSONObject,
        private val listener: IUPnPDeviceDetectionListener
) {
    private val httpClient: OkHttpClient = OkHttpClient()

    private val LOG_TAG = UPnPDeviceDetection::class.java.simpleName
    private val enrichmentRules = ArrayList<EnrichmentRule>()
    // Read when results arrive, not when the task starts, so calling findInfosForDevices during a
    // run changes the filter applied to that run's results.
    private var devicesToLookFor: MutableSet<String>? = null

    private var isRunning = false

    init {
        // A missing array yields no rules; an element that is not a JSON object makes the cast
        // throw out of the constructor.
        val enrichedRules = enrichmentRuleJson.optJSONArray("enrichment_rules") ?: JSONArray()

        (0 until enrichedRules.length()).forEach {
            enrichmentRules.add(EnrichmentRule(enrichedRules.get(it) as JSONObject))
        }
    }

    fun findInfosForDevices(devicesToEnrich: MutableSet<String>) {
        devicesToLookFor = devicesToEnrich
        doDetection()
    }

    internal fun onDiscoverySuccess(devices: HashSet<UPnPDevice>) {

        try {
            Logger.d(LOG_TAG, " Detected " + devices.size + " UPnP devices")
            val finalSet = HashSet<UPnPDevice>()

            // Select the discovered devices that match the devices to look for
            for (device in devices) {
                // Below Android Q, the mac address is resolved from the ARP table
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    device.macAddress = ARPResolver.getMacEntry(device.hostAddress)?.macAdress
                    // Target entries must be uppercase MAC strings here, because the resolved
                    // address is uppercased before lookup; a device with no ARP entry gets a null
                    // MAC and is skipped.
                    if (device.macAddress?.isNotEmpty() == true && devicesToLookFor?.contains(device.macAddress?.toUpperCase(Locale.ROOT)) == true) {
                        finalSet.add(device)
                    }
                } else {
                    // From Android Q on, ARP info isn't available, so the IP address is used
                    if (device.hostAddress.isNotEmpty() && devicesToLookFor?.contains(device.hostAddress) == true) {
                        finalSet.add(device)
                    }
                }
            }

            listener.onDevicesObtained(finalSet)
        } catch (e: Exception) {
            Logger.w(LOG_TAG, " Error while filtering UPnP devices : " + e.message)
        }
        // Cleared even when filtering or the listener throws, so a later request can start a new
        // detection.
        isRunning = false
    }

    internal fun onDiscoveryFailure(e: Exception) {
        Logger.w(LOG_TAG, " Error in UPnP detection : " + e.message)
        isRunning = false
    }

    private fun doDetection() {
        Logger.v(LOG_TAG, "entering with isRunning : " + isRunning)
        // A request made while a run is in flight starts nothing; its only effect is the replaced
        // devicesToLookFor.
        if (!isRunning) {
            isRunning = true

            UPnPDetectionAsyncTask(httpClient, wifiManager, enrichmentRules, this).execute()
        }
    }
}
