/*
 * Maps IP addresses to MAC entries by reading the Linux ARP table in /proc/net/arp and caching the
 * results in a concurrent map shared by all callers. getMacEntry serves cache hits directly. On a
 * miss, it pings the host so the OS adds an ARP row, rereads the whole table, and retries. Each
 * reread stores every valid row, not only the one requested. clear empties the cache.
 */
package com.orange.grd.devicedetection.com.orange.grd.devicedetection.upnp

import com.orange.tools.logger.Logger

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.net.InetAddress
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

object ARPResolver {

    private val mIpToMac = ConcurrentHashMap<String, MacEntry>()

    private val TAG = ARPResolver::class.java.name

    private const val MAX_RETRY = 3
    private const val DELAY_RETRY = 3_000

    private const val REACHABILITY_CHECK_TIMEOUT = 5_000

    /**
     * Returns null for a null IP, or when every attempt fails. A cached entry is returned as is,
     * because its lastCheckTime is never compared with the current time.
     */
    fun getMacEntry(parIPAddress: String?): MacEntry? {
        parIPAddress ?: run {
            Logger.d(TAG, "getMacEntry() : Returning null mac address as provided IP is null")
            return null
        }
        val entry = mIpToMac[parIPAddress] ?: resolveMacAddress(parIPAddress)
        Logger.v(TAG, "getMacEntry() : found entry for provided IP :$parIPAddress")
        return entry
    }

    private fun resolveMacAddress(ipAddress: String) = run {
        var counter = 0
        var entry: MacEntry? = null
        do {
            // Contacting the host makes the OS populate its ARP table
            try {
                InetAddress.getByName(ipAddress).isReachable(REACHABILITY_CHECK_TIMEOUT)
            } catch (e: IOException) {
                Logger.e(TAG, e.message)
            }
            readOsArpCache()
            entry = mIpToMac[ipAddress]
            // On a miss the thread sleeps even after the final attempt. A host that never resolves
            // therefore blocks for up to 3 × (5 s reachability + 3 s pause) = 24 s. An interrupt
            // restores the interrupt flag and ends the loop early.
            entry?:try {
                Thread.sleep(DELAY_RETRY.toLong())
            } catch (e:InterruptedException) {
                Logger.e(TAG, e.message)
                Thread.currentThread().interrupt()
                break
            }
        } while (entry == null && ++counter < MAX_RETRY)

        entry
    }

    private fun readOsArpCache() {
        var ipAddr: String
        var macAddr: String
        var reader: BufferedReader? = null
        var macEntry: MacEntry
        // All rows read in one pass share this single timestamp.
        val lastCheckTime = Date().time
        try {
            reader = BufferedReader(
                FileReader("/proc/net/arp")
            )
            var readLine: String? = reader.readLine()
            while (readLine != null) {
                // Columns: IP address, HW type, flags, HW address, ...
                val splitList: List<String> =
                    readLine.split(" +".toRegex()).dropLastWhile { it.isEmpty() }
                // The header row also has at least four tokens, but its fourth token is "type",
                // which the MAC pattern below rejects.
                if (splitList.size >= 4) {
                    ipAddr = splitList[0]
                    macAddr = splitList[3]
                    // An all-zero address marks a row without a resolved hardware address, so it
                    // is skipped rather than cached.
                    if (macAddr.matches("..:..:..:..:..:..".toRegex())
                        && "00:00:00:00:00:00" != macAddr
                    ) {
                        macEntry = MacEntry(lastCheckTime, macAddr)
                        mIpToMac[ipAddr] = macEntry
                    }
                }
                readLine = reader.readLine()
            }
            reader.close()
        } catch (e: Exception) {
            Logger.w(TAG, "Could not refresh local MAC cache ", e)
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
            }
        }
    }

    fun clear() {
        mIpToMac.clear()
    }
}
