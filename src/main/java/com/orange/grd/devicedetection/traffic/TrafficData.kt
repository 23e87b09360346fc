/*
 * One traffic sample at a timestamp, with up and down percentages, byte counts and maxima.
 */
package com.orange.grd.devicedetection.traffic

data class TrafficData(
    val timestamp: Long,
    val upPercent: Float,
    val upBytes: Long,
    val upMax: Long,
    val downPercent: Float,
    val downBytes: Long,
    val downMax: Long
) {
    /**
     * Sums the percentages and bytes, keeps the larger maximum and this sample's timestamp; a null
     * other gives an equal copy.
     */
    fun add(other: TrafficData?): TrafficData {
        return this.copy(
            upPercent = this.upPercent + (other?.upPercent ?: 0f),
            upBytes = this.upBytes + (other?.upBytes ?: 0),
            upMax = maxOf(this.upMax, other?.upMax ?: 0),
            downPercent = this.downPercent + (other?.downPercent ?: 0f),
            downBytes = this.downBytes + (other?.downBytes ?: 0),
            downMax = maxOf(this.downMax, other?.downMax ?: 0)
        )
    }
}
