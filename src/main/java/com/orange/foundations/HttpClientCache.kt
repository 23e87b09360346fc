/*
 * Keeps response bodies in memory under a hint string for 5000 ms, shared by every HttpClient
 * through the single instance. Each read first removes expired entries, and a write replaces any
 * entry under the same hint and restarts its age.
 */
package com.orange.foundations

import java.util.concurrent.ConcurrentHashMap

class HttpClientCache private constructor() {

    private val mCachedData = ConcurrentHashMap<String, CachedData>()

    /**
     * A null hint is passed to the map lookup unchanged.
     */
    fun getContentForHint(hint: String?): String? {
        purgeOldEntries()

        val cachedData = mCachedData[hint]

        return cachedData?.data
    }

    fun setContentForHint(hint: String?, content: String?) {
        // A null hint stores nothing.
        if (hint != null) {
            mCachedData.put(hint, CachedData(content))
        }
    }

    /**
     * Removes each cached entry that is older than PURGE_TIMEOUT milliseconds.
     */
    private fun purgeOldEntries() {

        val now = System.currentTimeMillis()

        for ((key, value) in mCachedData) {
            // An entry created at 1000 ms is still kept at 6000 ms, since 5000 is not greater than
            // 5000, and is removed at 6001 ms.
            if (now - value.creationTime > PURGE_TIMEOUT) {
                // The map's iterator allows removal while looping.
                mCachedData.remove(key)
            }
        }
    }

    companion object {

        private val PURGE_TIMEOUT = 5000

        val instance = HttpClientCache()
    }


    private class CachedData(val data: String?) {
        val creationTime: Long

        init {
            // Age is counted from construction, so each setContentForHint call starts a fresh 5000
            // ms period.
            creationTime = System.currentTimeMillis()
        }
    }

}
