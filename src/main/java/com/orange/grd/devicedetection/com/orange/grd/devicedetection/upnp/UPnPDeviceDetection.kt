/*
 * Filters the UPnP devices found on the local network down to the ones a caller asked about, and
 * passes that subset to a listener. Before Android 10 a device is matched by the MAC address
 * looked up in the ARP table; from Android 10 on it is matched by its IP address.
 * findInfosForDevices stores the wanted set and starts an async discovery task unless one is
 * already running. The task reports back through onDiscoverySuccess or onDiscoveryFailure, and
 * both clear isRunning so the next request can start a new run. A call made while a run is in
 * progress starts nothing, but it replaces the wanted set that the running task's results will be
 * filtered against.
 */
package com.orange.grd.devicedetection.com.orange.grd.devicedetection.upnp

import android.net.wifi.WifiManager
import android.os.Build

import com.orange.tools.logger.Logger

import okhttp3.OkHttpClient

import org.json.JSONObject

internal class UPnPDeviceDetection(private val wifiManager: WifiManager,
                          enrichmentRuleJson: JSONObject,
                          private val listener: IUPnPDeviceDetectionListener) {
    private val httpClient: OkHttpClient = OkHttpClient()
    private val LOG_TAG = "UPnPDeviceDetection"

    private  var isRunning = false
    private val enrichmentRules = ArrayList<EnrichmentRule>()
    private  var devicesToLookFor: MutableSet<String>? = null

    init {
        // getJSONArray throws a JSONException if the key is missing, and the cast below fails if
        // an element is not an object, so bad rule JSON fails construction.
        val enrichmentsArray = enrichmentRuleJson.getJSONArray("enrichment_rules")
        for (it in 0 until enrichmentsArray.length()) {
            val rule = enrichmentsArray[it] as JSONObject
            enrichmentRules.add(EnrichmentRule(rule))
        }
    }

    public fun findInfosForDevices(devicesToEnrich: MutableSet<String>)
    {
        devicesToLookFor = devicesToEnrich
        doDetection()
    }


    internal fun onDiscoverySuccess(devices: HashSet<UPnPDevice>) {
        Logger.d(LOG_TAG, " Detected ${devices.size} UPnP devices")
        val filtered = HashSet<UPnPDevice>()
        for (device in devices)
        {
            // Before Android 10 devices are matched by MAC address from the ARP table, afterwards by IP address
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            {
                val arpEntry = ARPResolver.getMacEntry(device.hostAddress)
                device.macAddress = arpEntry?.macAdress
                if (device.macAddress != null)
                {
                    // The MAC is upper-cased before the lookup, so the wanted set must hold
                    // upper-case MACs: "aa:bb:cc:dd:ee:ff" matches only an "AA:BB:CC:DD:EE:FF"
                    // entry.
                    if(device.macAddress!!.isNotEmpty() && devicesToLookFor?.contains(device.macAddress!!.toUpperCase()) == true)
                        filtered.add(device)
                }

            }
            else
            {
                // IP addresses are compared exactly as given, with no normalisation.
                if(device.hostAddress.isNotEmpty() && devicesToLookFor?.contains(device.hostAddress) == true)
                filtered.add(device)
            }

        }
        // The listener is called even when no device matched, and then gets an empty set.
        listener.onDevicesObtained(filtered)
        isRunning = false
    }

    internal fun onDiscoveryFailure(e: Exception) {
        Logger.w(LOG_TAG, " Error in UPnP detection : ${e.message}")
        isRunning = false
    }

    private fun doDetection () {
        Logger.v(LOG_TAG, "entering with isRunning : $isRunning")
        if (!isRunning)
        {
            isRunning = true
            UPnPDetectionAsyncTask(httpClient, wifiManager, enrichmentRules, this)
                    .execute()
        }
    }
}
