/*
 * Merges several traffic series into one list, newest first, by summing samples whose timestamps
 * lie near an already collected one.
 */
package com.orange.grd.devicedetection.traffic

object TrafficDataUtils {
    fun sumTrafficArrays(interfaces: List<List<TrafficData>>): List<TrafficData> {
        val timeThreshold = 15L
        val result = mutableMapOf<Long, TrafficData>()

        for (array in interfaces) {
            for (data in array) {
                // A sample at t joins key k when t-15 <= k < t+15, so key 100 absorbs samples at
                // 86 through 115, while a sample at 85 starts a new key.
                val startRange = data.timestamp - timeThreshold
                val endRange = data.timestamp + timeThreshold

                // Samples close enough in time to an already collected one are summed into it
                val existingKeys = result.filterKeys { timestamp ->
                    timestamp in startRange until endRange
                }

                if (existingKeys.isEmpty()) {
                    result[data.timestamp] = data
                } else {
                    // mutableMapOf keeps insertion order, so the earliest inserted matching key
                    // wins.
                    val firstKey = existingKeys.keys.first()
                    val existing = existingKeys[firstKey] ?: continue
                    result[firstKey] = existing.add(data)
                }
            }
        }

        return result.values.toList().sortedByDescending { it.timestamp }
    }
}
