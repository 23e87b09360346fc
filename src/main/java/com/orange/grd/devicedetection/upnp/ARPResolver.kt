/*
 * Resolves IP addresses to MAC entries and caches them in one process-wide map. A lookup returns
 * the cached entry if there is one. Otherwise it sends a reachability probe to the host, parses
 * the kernel ARP table at /proc/net/arp into the map and checks the map again, making up to three
 * attempts with a three-second pause after each miss. Entries are overwritten on each table read
 * and are removed only by clear.
 */
package com.orange.grd.devicedetection.upnp

import com.orange.tools.logger.Logger
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.net.InetAddress
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

object ARPResolver {

    /**
     * Shared by all callers. ConcurrentHashMap lets lookups and table reads run from several
     * threads without extra locking, but it rejects null keys.
     */
    private val mIpToMac: MutableMap<String?, MacEntry?> = ConcurrentHashMap()
    private val TAG = ARPResolver::class.java.name
    private const val MAX_RETRY = 3
    private const val DELAY_RETRY = 3000
    private const val REACHABILITY_CHECK_TIMEOUT = 5000

    fun getMacEntry(parIPAddress: String?): MacEntry? {
        // Returning early on null keeps a null key out of the ConcurrentHashMap lookup, which
        // would throw.
        return if (parIPAddress == null) {
            Logger.d(TAG, "getMacEntry() : Returning null mac address as provided IP is null")
            null
        } else {
            val availableEntry = mIpToMac[parIPAddress]
            // A miss blocks the caller. The worst case is three attempts of up to 5 s probe plus 3
            // s sleep, about 24 s, because the pause also runs after the final failed attempt.
            val ret = availableEntry ?: resolveMacAddress(parIPAddress)

            Logger.v(TAG, "getMacEntry() : found entry for provided IP :$parIPAddress")
            ret
        }
    }

    private fun resolveMacAddress(ipAddress: String): MacEntry? {
        var retryCount = 0
        var ret: MacEntry? = null

        do {
            try {

                val inetAddress: InetAddress? = InetAddress.getByName(ipAddress)

                // The probe result is ignored. The call is made only for the traffic it sends to
                // the host, which can make the OS add that host to its ARP table before the table
                // is read.
                inetAddress?.isReachable(REACHABILITY_CHECK_TIMEOUT)

            } catch (e: IOException) {
                Logger.e(TAG, e.message)
            }

            readOsArpCache()

            ret = mIpToMac[ipAddress]

            if (ret == null) {
                try {
                    Thread.sleep(DELAY_RETRY.toLong())
                } catch (e: InterruptedException) {
                    Logger.e(TAG, e.message)
                    // Restores the interrupt flag and stops retrying, so the method returns null.
                    Thread.currentThread().interrupt()
                    break
                }
            }
            retryCount++
        } while (ret == null && retryCount < MAX_RETRY)

        return ret
    }

    private fun readOsArpCache() {
        var bfReader: BufferedReader? = null
        // One timestamp is taken per read, so every entry from the same refresh gets the same
        // lastCheckTime.
        val accessTime: Long = Date().time
        try {
            val file = FileReader("/proc/net/arp")

            bfReader = BufferedReader(file)

            var line = bfReader.readLine()

            while (line != null) {
                // /proc/net/arp columns are separated by runs of spaces, and the fourth column
                // (index 3) is the hardware address. The header line splits into words, so its
                // index 3 fails the MAC pattern below.
                val splittedLine: List<String> = line.split(" +".toRegex())
                    .dropLastWhile { it.isEmpty() }
                if (splittedLine.size >= 4) {
                    val ip = splittedLine[0]
                    val mac = splittedLine[3]
                    // The dots match any character, so the pattern checks only the
                    // xx:xx:xx:xx:xx:xx shape, not that the digits are hex.
                    if (mac.matches("..:..:..:..:..:..".toRegex()) &&
                        !mac.equals("00:00:00:00:00:00")
                    ) {
                        val entry = MacEntry(accessTime, mac)

                        mIpToMac[ip] = entry
                    }
                }
                line = bfReader.readLine()
            }
            file.close()
        } catch (e: Exception) {
            // On any failure the cache keeps whatever it held, including entries already added
            // earlier in this read.
            Logger.w(TAG, "Could not refresh local MAC cache ", e)
        } finally {
            try {
                bfReader?.close();
            } catch (e: IOException) {

            }
        }

    }

    fun clear() {
        mIpToMac.clear()
    }
}
