/*
 * Finds UPnP devices on the Wi-Fi network using SSDP and reports the ones that pass the enrichment
 * rules. The background thread sends one M-SEARCH to the subnet broadcast address and listens for
 * replies for about a second. For each new location URL it starts an asynchronous OkHttp fetch
 * that feeds the device description into the rules. A shared counter tracks the discovery loop and
 * every pending fetch. The listener is called once the counter reaches zero, or on failure if no
 * fetch was ever started.
 */
package com.orange.grd.devicedetection.com.orange.grd.devicedetection.upnp

import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.webkit.URLUtil

import com.google.gson.JsonSyntaxException

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal class UPnPDetectionAsyncTask internal constructor(val httpClient: OkHttpClient, val wifiManager: WifiManager,
                                                           val enrichmentRules: List<EnrichmentRule>,
                                                           val listener: UPnPDeviceDetection) : AsyncTask<Void, Void, Boolean>() {
    /**
     * Filled from OkHttp callback threads, always while holding the lock on this task.
     */
    val devicesList = HashSet<UPnPDevice>()
    /**
     * Location URLs already fetched. Replies that repeat a location start no second request.
     */
    val locationTestedArray = ArrayList<String>()
    /**
     * Set under the task lock when a listener callback fires, so at most one of success or failure
     * is delivered.
     */
    var hasFinished = false
    /**
     * Counts work still running: one for the discovery loop plus one for each started fetch. It
     * only changes under the task lock.
     */
    private var threadsAmount: Int = 0

    /**
     * Falls back to the SSDP multicast group when DHCP info is missing.
     */
    private val broadcastAddress: String
        get() {
            val dhcp = wifiManager.dhcpInfo
            if (dhcp != null) {
                // Subnet broadcast address, little-endian as stored in DhcpInfo
                val broadcast = dhcp.ipAddress and dhcp.netmask or dhcp.netmask.inv()
                val quads = ByteArray(4)
                for (k in 0..3)
                    quads[k] = (broadcast shr k * 8 and 0xFF).toByte()
                val baddress = InetAddress.getByAddress(quads)
                return baddress.hostAddress
            } else {
                return UPNP_ADDRESS
            }
        }

    override fun doInBackground(vararg params: Void): Boolean? {
        // The lock lets the Wi-Fi stack pass multicast replies to the app while the socket
        // listens.
        val lock = wifiManager.createMulticastLock("UPnP Multicast lock")
        lock.acquire()
        // The discovery loop holds one count until it ends, so success waits for every reply.
        updateCounter(true)
        var send: DatagramSocket? = null
        try {
            val UPnPAddress = InetAddress.getByName(broadcastAddress)
            val discoveryMessage = DISCOVERY_QUERY
            // The socket is created unbound so reuseAddress can be set before binding to port
            // 1900.
            send = DatagramSocket(null)
            send!!.reuseAddress = true
            send.broadcast = true
            // A receive that waits 1 s with no packet throws SocketTimeoutException, an
            // IOException, which ends the loop through the catch below.
            send.soTimeout = 1000
            send.bind(InetSocketAddress(UPNP_PORT))
            var data = discoveryMessage.toByteArray()
            var datagramPacket = DatagramPacket(data, discoveryMessage.length, UPnPAddress, UPNP_PORT)
            send.send(datagramPacket)
            // Collect SSDP answers for one second
            val start = System.currentTimeMillis()
            var end = start
            // The elapsed time is only checked after each packet arrives, so a steady stream of
            // replies keeps the loop going up to that check.
            while (end - start < 1000) {
                data = ByteArray(1024)
                datagramPacket = DatagramPacket(data, data.size)
                send.receive(datagramPacket)
                val response = String(datagramPacket.data, 0, datagramPacket.length)
                if (response.length >= UPNP_HEADER.length) {
                    // Case-insensitive prefix match, so a reply starting with "http/1.1 200" is
                    // accepted.
                    if (response.substring(0, UPNP_HEADER.length).toUpperCase() == UPNP_HEADER) {
                        val device = UPnPDevice(datagramPacket.address.hostAddress, response)
                        if (!locationTestedArray.contains(device.location)) {
                            // The count is raised before the fetch is queued, so a fast callback
                            // cannot drop it to zero while discovery is still running.
                            updateCounter(true)
                            locationTestedArray.add(device.location)
                            getData(device.location, device)
                        }
                    }
                }
                end = System.currentTimeMillis()
            }
        } catch (e: IOException) {
            // A failure is reported only when no description fetch was started and no success has
            // been delivered.
            synchronized(this) {
                if (!hasFinished && locationTestedArray.isEmpty()) {
                    hasFinished = true
                    e.printStackTrace()
                    listener.onDiscoveryFailure(e)
                }
            }
        } finally {
            send?.close()
            lock.release()
            // Releases the loop's own count. If every fetch has already finished, success is
            // reported here.
            countDownAndFinish()
        }
        return true
    }

    @Synchronized
    fun updateCounter(increment: Boolean) {
        if (increment)
            threadsAmount++
        else
            threadsAmount--
    }

    @Synchronized
    private fun countDownAndFinish() {
        updateCounter(false)
        // Zero means neither the loop nor any fetch is still pending.
        if (threadsAmount == 0 && !hasFinished) {
            finishTask()
        }
    }

    /**
     * Runs only from countDownAndFinish, while holding the task lock.
     */
    private fun finishTask() {
        listener.onDiscoverySuccess(devicesList)
        hasFinished = true
    }

    /**
     * Every path through this method leads to exactly one countDownAndFinish, which balances the
     * increment made before the call.
     */
    private fun getData(url: String, device: UPnPDevice) {
        if (URLUtil.isValidUrl(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
            val request = Request.Builder().url(url).build()
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    countDownAndFinish()
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        // A body that fails to read is treated as absent, and the device is
                        // dropped.
                        val responseBodyString = try { response.body()?.string() } catch (e: IOException) { null }
                        if (responseBodyString != null && responseBodyString.isNotEmpty()) {
                            try {
                                device.update(responseBodyString)
                                // Keep the device only if one of the rules matches it
                                var matchRules = false
                                var i = 0
                                // Stops at the first rule that matches. Later rules are not
                                // applied.
                                while (!matchRules && i < enrichmentRules.size) {
                                    matchRules = enrichmentRules[i].apply(device)
                                    i++
                                }
                                if (matchRules) {
                                    synchronized(this@UPnPDetectionAsyncTask) {
                                        devicesList.add(device)
                                    }
                                }
                            } catch (ignored: JsonSyntaxException) {
                            }

                        }
                    }
                    response.body()?.close()
                    countDownAndFinish()
                }

            })
        } else {
            // Locations that are not http or https URLs are not fetched, but they still release
            // their count.
            countDownAndFinish()
        }
    }

    companion object {

        private const val UPNP_PORT = 1900
        private const val UPNP_ADDRESS = "239.255.255.250"

        private const val LINE_END = "\r\n"
        private const val UPNP_SEARCH_DESTINATION = "HOST: $UPNP_ADDRESS:$UPNP_PORT$LINE_END"
        private const val UPNP_SEARCH_MAN = "MAN: \"ssdp:discover\"$LINE_END"
        private const val UPNP_SEARCH_MX = "MX: 1$LINE_END"
        private const val UPNP_SEARCH_ST = "ST: ssdp:all$LINE_END"
        /**
         * The final empty line ends the request headers. MX of 1 asks devices to answer within the
         * one-second listening window.
         */
        private const val DISCOVERY_QUERY = "M-SEARCH * HTTP/1.1" + LINE_END +
                UPNP_SEARCH_DESTINATION + UPNP_SEARCH_MAN +
                UPNP_SEARCH_MX + UPNP_SEARCH_ST + LINE_END

        /**
         * Only replies with this status line are parsed as devices.
         */
        private const val UPNP_HEADER = "HTTP/1.1 200"
    }
}
