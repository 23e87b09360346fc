/*
 * Holds counter samples of one named interface and turns each consecutive pair into a kbyte/s
 * speed sample; duration is the listed sample's time stamp minus the next one's, so newest-first
 * order is expected and non-positive durations are skipped.
 */
package com.orange.liveboxmanager.business.datamodel

import java.io.Serializable

data class LiveboxDataConsumptionOnInterface (val interfaceName:String,
                                              val timeStamp:LiveboxTimeStampType = 0,
                                              val dataConsumptionItems: ArrayList<LiveboxDataConsumptionItem>? = null) : Serializable {

    fun computeSpeedConsumptionOnInterface(): ArrayList<LiveboxSpeedConsumptionItem> {
        val result: ArrayList<LiveboxSpeedConsumptionItem> = ArrayList()

        dataConsumptionItems?.let {
            if (it.isNotEmpty()) {
                // Fewer than two samples leave this range empty, which gives an empty list.
                for (index in 0..it.size - 2) {
                    val (timeStamp1, rx1, tx1) = it[index]
                    val (timeStamp2) = it[index+1]
                    // Integer division follows: time stamps 100 then 90 with rx 50000 give 50000 /
                    // 1000 / 10 = 5.
                    val duration = timeStamp1 - timeStamp2
                    if (duration > 0) {
                        // Rx and Tx are bytes and we need kbyte/s so :
                        val downSpeed = rx1 / 1000L / duration
                        val upSpeed = tx1 / 1000L / duration

                        result.add(LiveboxSpeedConsumptionItem(timeStamp1, downSpeed, upSpeed))
                    }
                }
            }
        }

        return result
    }

}
