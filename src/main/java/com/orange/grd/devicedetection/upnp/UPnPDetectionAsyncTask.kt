/*
 * Discovers UPnP devices by sending one SSDP M-SEARCH datagram from a socket bound to port 1900 to
 * the Wi-Fi subnet broadcast address, or to the multicast group when DHCP info is missing. It
 * collects HTTP 200 replies for about a second and fetches each new location with OkHttp. Fetched
 * descriptions update the device, and only devices accepted by an enrichment rule are kept. A
 * synchronized pending counter, raised for the scan and for each fetch, reports onDiscoverySuccess
 * once when it returns to zero. A socket error before any location is queued reports
 * onDiscoveryFailure instead.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package com.orange.grd.devicedetection.upnp

import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.webkit.URLUtil
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Task used to perform UPnP discovery
 */
internal class UPnPDetectionAsyncTask(
    val httpClient: OkHttpClient,
    val wifiManager: WifiManager,
    val enrichmentRules: List<EnrichmentRule>,
    val listener: UPnPDeviceDetection
) : AsyncTask<Void?, Void?, Boolean?>() {
    /**
     * Set only after the listener is called, and checked under the task lock so success is
     * reported at most once.
     */
    var hasFinished: Boolean = false
    /**
     * Number of unfinished units: the scan itself plus each location fetch still in flight.
     */
    private var threadsAmount = 0
    private val LINE_END = "\r\n"
    private val discoveryQuery = StringBuilder()
        .append("M-SEARCH * HTTP/1.1").append(LINE_END)
        .append("HOST: ").append("239.255.255.250:1900").append(LINE_END)
        .append("MAN: \"ssdp:discover\"").append(LINE_END)
        .append("MX: 1").append(LINE_END)
        .append("ST: ssdp:all").append(LINE_END)
        .append(LINE_END).toString()

    /**
     * Written from OkHttp callback threads, so additions lock on the task.
     */
    val devicesList = HashSet<UPnPDevice>()
    /**
     * Locations already queued for fetching, so repeated replies from the same device start only
     * one request.
     */
    val locationTestedArray = ArrayList<String>()

    @Throws(IOException::class)
    private fun getBroadcastAddress(): String {
        val dhcp: DhcpInfo? = wifiManager.dhcpInfo
        if (dhcp != null) {
            val broadcast = dhcp.ipAddress and dhcp.netmask or dhcp.netmask.inv()
            val quads = ByteArray(4)
            for (k in 0..3) {
                // The code treats the lowest byte of the DhcpInfo int as the first octet, so byte
                // k is written to quads[k].
                quads[k] = (broadcast shr k * 8 and 0xFF).toByte()
            }
            val address = InetAddress.getByAddress(quads)
            return address.hostAddress
        }
        return "239.255.255.250"
    }

    override fun doInBackground(vararg params: Void?): Boolean {
        // The lock is needed for the Wi-Fi interface to deliver multicast and broadcast replies,
        // and it is released in finally.
        val multicastLock = wifiManager.createMulticastLock("UPnP Multicast lock")
        multicastLock.acquire()
        var datagramSocket: DatagramSocket? = null
        var reportedFailure = false
        // The scan itself counts as pending, so no fetch can report the result before it ends.
        updateCounter(true)
        try {
            val address = InetAddress.getByName(getBroadcastAddress())
            val bytes = discoveryQuery.toByteArray()
            val packet = DatagramPacket(bytes, bytes.size, address, 1900)

            // The socket is created unbound so that reuseAddress can be set before bind, letting
            // port 1900 be shared with other SSDP listeners.
            datagramSocket = DatagramSocket(null as SocketAddress?)
            val localAddress = InetSocketAddress(1900)
            datagramSocket.reuseAddress = true
            datagramSocket.broadcast = true
            datagramSocket.soTimeout = 1000
            datagramSocket.bind(localAddress)

            datagramSocket.send(packet)

            var start = System.currentTimeMillis()
            var current = System.currentTimeMillis()
            val timeout = 1000

            // Matches the MX: 1 reply window. When no packet arrives within soTimeout, receive
            // throws SocketTimeoutException, which usually ends the loop through the catch.
            while (current - start < timeout) {
                val buf = ByteArray(1024)
                val packet = DatagramPacket(buf, buf.size)
                datagramSocket.receive(packet)   //This method blocks
                val message = String(packet.data, 0, packet.length)
                if (message.length >= 12
                    && message.substring(0, 12).uppercase(Locale.ROOT) == "HTTP/1.1 200"
                ) {
                    val device = UPnPDevice(packet.address.hostAddress, message)
                    // The counter is raised before the fetch starts, so a fast callback cannot
                    // bring it to zero while the scan is still counted.
                    if (!locationTestedArray.contains(device.location)) {
                        updateCounter(true)
                        locationTestedArray.add(device.location)
                        getData(device.location, device)
                    }
                }
                current = System.currentTimeMillis()
            }
        } catch (e: IOException) {
            // A timeout with no replies also lands here, so an empty network reports failure
            // rather than an empty success.
            if (!hasFinished && locationTestedArray.isEmpty()) {
                e.printStackTrace()
                listener.onDiscoveryFailure(e)
                reportedFailure = true
            }
        } finally {
            datagramSocket?.close()
            multicastLock.release()
            // After a failure the scan's count is kept, so success can no longer be reported.
            if (!reportedFailure) {
                releaseThread()
            }
        }
        return true
    }


    /**
     * Update the number of threads pending
     *
     * @param increment
     * boolean indicating to increment the number of threads in
     * pending
     */
    @Synchronized
    fun updateCounter(increment: Boolean) {
        if (increment) {
            threadsAmount++
        } else {
            threadsAmount--
        }
    }

    /**
     * Method called when finished
     */
    private fun finishTask() {
        listener.onDiscoverySuccess(devicesList)
        hasFinished = true
    }

    /**
     * Release one pending thread and report the result once none is left
     */
    @Synchronized
    private fun releaseThread() {
        // Runs while holding the task monitor, which releaseThread also holds (re-entrant), so the
        // check below sees the updated count.
        updateCounter(false)
        if (threadsAmount == 0 && !hasFinished) {
            finishTask()
        }
    }

    private fun getData(url: String, device: UPnPDevice) {
        try {
            // Only http and https URLs are fetched. Every branch below calls releaseThread exactly
            // once.
            if (URLUtil.isValidUrl(url)
                && (url.startsWith("http:") || url.startsWith("https:"))
            ) {
                val request = Request.Builder()
                    .url(url)
                    .build()

                httpClient.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        releaseThread()
                    }

                    override fun onResponse(call: Call, response: Response) {
                        if (response.isSuccessful) {
                            val resp = try { response.body?.string() } catch (e: IOException) { null }
                            if (resp != null && resp.isNotEmpty()) {
                                try {
                                    device.update(resp)
                                    // Rules are tried in order and stop at the first that returns
                                    // true. A device no rule accepts is dropped.
                                    var match = false
                                    var i = 0
                                    while (!match && i < enrichmentRules.size) {
                                        match = enrichmentRules[i].apply(device)
                                        i++
                                    }
                                    if (match) {
                                        synchronized(this@UPnPDetectionAsyncTask) {
                                            devicesList.add(device)
                                        }
                                    }
                                } catch (e: JsonSyntaxException) {
                                    // Do nothing
                                }
                            }
                        }
                        // Closed on every response, successful or not, before the pending count is
                        // released.
                        response.close()
                        releaseThread()
                    }
                })
            } else {
                releaseThread()
            }
        } catch (e: Exception) {
            releaseThread()
        }
    }
}
