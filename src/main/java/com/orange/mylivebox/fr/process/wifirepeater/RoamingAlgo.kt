package com.orange.mylivebox.fr.process.wifirepeater

import com.orange.liveboxmanager.business.datamodel.internal.RoamInfo
import com.orange.tools.logger.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object RoamingAlgo {

    /**
     * Thresholds are compared with RoamInfo.value: at or above TOO_CLOSE means too close, at or
     * below TOO_FAR means too far, and anything between is OK.
     */
    private const val TOO_CLOSE_5 = -65
    private const val TOO_FAR_5 = -88

    private const val TOO_CLOSE_2_4 = -59
    private const val TOO_FAR_2_4 = -83

    enum class PositionState {
        INVALID,
        TOO_CLOSE,
        OK,
        TOO_FAR
    }

    enum class RoamingState {
        GOOD,
        ACCEPTABLE,
        POOR,
        LOST,
        ERROR,
        UNDEFINED
    }

    // Rule: if at least 1 element has state "too close", result is ACCEPTABLE
    // otherwise, if at least 1 element is "ok", result is GOOD
    // otherwise, result is POOR (ERROR for an empty map)
    /** Entry: key mapped to PositionState **/
    fun roamingState(map: Map<String, PositionState>): RoamingState {
        if (map.isEmpty()) {
            return RoamingState.ERROR
        }

        var state = RoamingState.POOR

        // The first TOO_CLOSE entry decides the result whatever the map order. A map holding only
        // INVALID entries stays POOR.
        for ((_, posState) in map) {
            if (posState == PositionState.INVALID) {
                continue
            }
            if (posState == PositionState.TOO_CLOSE) {
                state = RoamingState.ACCEPTABLE
                break
            }

            if (posState == PositionState.OK && state == RoamingState.POOR) {
                state = RoamingState.GOOD
            }
        }
        return state
    }

    // delta-t before non-associated information is obsolete (seconds)
    private const val DELTAT_NON_ASSOC = 20

    // delta-t before associated information is obsolete (seconds)
    private const val DELTAT_ASSOC = 3600

    private fun positionState(selectedRoamInfo: RoamInfo?): PositionState =
        when {
            selectedRoamInfo == null -> PositionState.INVALID

            // && binds tighter than ||, so each band is paired with its own threshold. A band
            // other than "2.4GHz" or "5GHz" falls through to OK. Example: 2.4GHz at -70 is OK, at
            // -59 TOO_CLOSE, at -83 TOO_FAR.
            selectedRoamInfo.band == "2.4GHz" &&
                    selectedRoamInfo.value <= TOO_FAR_2_4 ||
                    selectedRoamInfo.band == "5GHz" &&
                    selectedRoamInfo.value <= TOO_FAR_5 -> {
                PositionState.TOO_FAR
            }

            selectedRoamInfo.band == "2.4GHz" &&
                    selectedRoamInfo.value >= TOO_CLOSE_2_4 ||
                    selectedRoamInfo.band == "5GHz" &&
                    selectedRoamInfo.value >= TOO_CLOSE_5 -> {
                PositionState.TOO_CLOSE
            }

            else -> PositionState.OK
        }

    // Get list of roamInfo from each repeater
    /** Entry: repeater key mapped to its list of roamInfo **/
    fun positionMap(map: Map<String, List<RoamInfo>>,
                    now: Date): Map<String, PositionState > {

        val resultMap = mutableMapOf<String, PositionState>()
        // Timestamps are read as UTC with a literal trailing Z. The formatter is local to each
        // call because SimpleDateFormat is not thread-safe.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",  Locale.getDefault())
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")

        for ((repeaterId, roamInfoList) in map) {
            var selectedRoamInfo: RoamInfo? = null
            var selectedStartTimestamp: Date? = null
            var roamInfoToIgnore: RoamInfo? = null

            // Discard too old dates
            for (roamInfo in roamInfoList) {
                // A roamInfo without timestamp is not selected here;
                // it is only used as fallback when no other roamInfo of the same repeater is selected
                if (roamInfo.timestamp.isEmpty()) {
                    roamInfoToIgnore = roamInfo
                    continue
                }

                // Next function can throw exception for an invalid date format
                val startTimeMs = dateFormat.parse(roamInfo.timestamp)
                Logger.d("RoamingAlgo", "FMA: now = $now, timestamp = $startTimeMs")
                if (startTimeMs == null) {
                    Logger.d("RoamingAlgo", "FMA: cannot parse timestamp. Ignore roamInfo.")
                    continue
                }

                // Age in whole seconds. Example: 30 s old is kept when assoc (limit 3600) but
                // dropped when not assoc (limit 20). A future timestamp gives a negative age and
                // passes both limits.
                val tSeconds = (now.time - startTimeMs.time) / 1000
                Logger.d("RoamingAlgo", "FMA: $repeaterId: timestamp age: (${tSeconds} sec).")

                when {
                    (roamInfo.assoc && tSeconds <= DELTAT_ASSOC) ||
                            (!roamInfo.assoc && tSeconds <= DELTAT_NON_ASSOC) -> {
                        // If more than 1 non-null date, keep roamInfo with most recent date
                        if (selectedStartTimestamp == null ||
                                startTimeMs.after(selectedStartTimestamp)) {
                            selectedRoamInfo = roamInfo
                            selectedStartTimestamp = startTimeMs
                        }
                    }

                    else -> {
                        Logger.d("RoamingAlgo", "FMA: $repeaterId: timestamp too old (${tSeconds} sec). Ignore roamInfo")
                    }
                }
            }

            // The fallback is the last entry with an empty timestamp; its band and value are
            // classified like any other.
            if (selectedRoamInfo == null && roamInfoToIgnore != null) {
                selectedRoamInfo = roamInfoToIgnore
            }

            Logger.i("RoamingAlgo", "FMA: Selected roamInfo for " +
                                "$repeaterId = $selectedRoamInfo")

            // A repeater with no usable entry is still listed, as INVALID.
            resultMap[repeaterId] = positionState(selectedRoamInfo)
        }

        Logger.d("RoamingAlgo", "FMA: " +
                            "position map: $resultMap")
        return resultMap
    }

}
