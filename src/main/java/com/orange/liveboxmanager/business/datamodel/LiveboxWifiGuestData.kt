/*
 * Holds a guest Wi-Fi network's settings and timer state as a serializable object. A helper turns
 * the remaining seconds into hours and whole minutes, and toString leaves the security key out.
 */
package com.orange.liveboxmanager.business.datamodel

import java.io.Serializable

data class LiveboxWifiGuestData(var sSID: String = "",
                                var securityKey: String = "",
                                var securityMode: LiveboxWiFiSecurityMode = LiveboxWiFiSecurityMode.NO_SECURITY,
                                var isEnabled: Boolean = false,
                                var timeLeft: Int = 0,
                                var timerProgressPercent: Int =0,
                                var timerDuration: Int = 0,
                                var isCompleted: Boolean = false) :Serializable {

    /**
     * Builds a new TimeLeft from timeLeft on each call, so it reflects later changes to that
     * field.
     */
    fun getTimeLeftAsHourMinSec() = TimeLeft(timeLeft)

    inner class TimeLeft(totalSeconds : Int) {
        val hours: Int
        val minutes: Int
        val seconds: Int

        // Rounds up to the next full minute; seconds are always 0
        init {
            var tempTs = totalSeconds
            // A partial minute adds one full minute before the divisions. With a 60-second minute,
            // 125 seconds becomes 185, giving 3 minutes rather than 2.
            if ((tempTs % LiveboxTimeRange.SECONDS_IN_A_MINUTE) > 0)
                tempTs += LiveboxTimeRange.SECONDS_IN_A_MINUTE
            hours = tempTs / LiveboxTimeRange.SECONDS_IN_A_HOUR
            // Minutes come from what remains after whole hours are removed, so they stay below one
            // hour.
            minutes = (tempTs - hours*LiveboxTimeRange.SECONDS_IN_A_HOUR)/LiveboxTimeRange.SECONDS_IN_A_MINUTE
            seconds = 0
        }
    }

    /**
     * Replaces the generated toString so that the key is not printed; equals and hashCode still
     * compare it.
     */
    override fun toString(): String {
        return "LiveboxWifiGuestData: " + "\nSSID: ${sSID}" +
                "\nSecurityKey: --hidden for safety reason--" +
                "\nSecurityMode: $securityMode" +
                "\nIsEnabled: $isEnabled" +
                "\nTimeLeft: $timeLeft" +
                "\nTimerProgressPercent: $timerProgressPercent" +
                "\nTimerDuration: $timerDuration" +
                "\nisCompleted: $isCompleted"

    }


}
