/*
 * Gathers speed test measurements from auto-diagnostic events into one LiveboxSpeedTestResults
 * object and passes it to registered listeners once the diagnostic ends. Each AutoDiag event
 * either marks completion, when a "changed" event carries DiagnosticsState, or copies any known
 * measurement attributes into the result. Once completion has been seen and an event says no more
 * follow, every listener receives the same result object. The flag, listeners and results persist
 * until clear() resets them, so values from one test carry into the next unless clear runs in
 * between.
 */
package com.orange.grd.eventmanager.impl

import com.orange.grd.eventmanager.ILiveboxSpeedTestListener
import com.orange.liveboxmanager.business.datamodel.LiveboxSpeedTestResults
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject

class STEventManagerListener()
{
    companion object
    {
        private val LOG_TAG = STEventManagerListener::class.java.name
        const val RETURN_CODE__DEFAULT_ADSL = "visu_03_1003"
        const val RETURN_CODE__DEFAULT_FTTH = "visu_03_1001"
        const val RETURN_CODE__DEFAULT_VDSL = "visu_03_1002"
        const val RETURN_CODE__OK = "visu_01_0000"
    }

    private val listenerArray = ArrayList<ILiveboxSpeedTestListener>()
    private var liveboxSpeedTestResults = LiveboxSpeedTestResults()
    /**
     * Set only by checkDiagStateChange and kept true until clear, so every later event without
     * hasMore notifies the listeners again.
     */
    private var hasFinished = false

    fun onEventReceived(handler: String?, reason: String?, attributes: JSONObject?, hasMore: Boolean = false)
    {
        Logger.i(LOG_TAG, "onEventReceived -- $handler -- $reason -- $attributes -- has more of it : $hasMore")

        // The handler comparison ignores case and is false for a null handler; other events change
        // no data but can still trigger the notification below.
        if (handler.equals("AutoDiag", true) && reason != null)
        {
            if (reason.equals("changed", true) && attributes != null && attributes.has("DiagnosticsState"))
            {
                checkDiagStateChange(attributes)
            }
            else
            {
                handleEvent(attributes)
            }
        }

        // A Complete event sent with hasMore true sets the flag but delays notification until the
        // next event that has hasMore false.
        if (hasFinished && !hasMore)
        {
            for (listener in listenerArray)
            {
                listener.onResultReceived(liveboxSpeedTestResults)
            }
        }
    }

    fun addListener(listener: ILiveboxSpeedTestListener)
    {
        // A listener already present by equals is not added again, so it is notified only once per
        // event.
        if (!listenerArray.contains(listener))
        {
            listenerArray.add(listener)
        }
    }

    fun clear()
    {
        hasFinished = false
        listenerArray.clear()
        liveboxSpeedTestResults = LiveboxSpeedTestResults()
    }

    private fun handleEvent(attributes: JSONObject?)
    {
        Logger.i(LOG_TAG, "handleEvent -- $attributes")

        // Null attributes leave the results untouched.
        attributes?.let {
            try
            {
                // Values are read as strings and parsed to Int; a value such as "12.5" throws
                // NumberFormatException, which skips the fields after it while fields already set
                // stay set.
                if (it.has("mlb_Mesure_wan_D"))
                {
                    val value = it.getString("mlb_Mesure_wan_D")
                    liveboxSpeedTestResults.downstreamRate = value.toInt()
                }

                if (it.has("mlb_Mesure_wan_M"))
                {
                    val value = it.getString("mlb_Mesure_wan_M")
                    liveboxSpeedTestResults.upstreamRate = value.toInt()
                }

                if (it.has("mlb_Latency"))
                {
                    val value = it.getString("mlb_Latency")
                    liveboxSpeedTestResults.latency = value.toInt()
                }

                if (it.has("mlb_TEC_D"))
                {
                    val value = it.getString("mlb_TEC_D")
                    liveboxSpeedTestResults.downstreamTraffic = value.toInt()
                }

                if (it.has("mlb_TEC_M"))
                {
                    val value = it.getString("mlb_TEC_M")
                    liveboxSpeedTestResults.upstreamTraffic = value.toInt()
                }

                if (it.has("mlb_MeasTimestamp"))
                {
                    val value = it.getString("mlb_MeasTimestamp")
                    liveboxSpeedTestResults.timestamp = value.toInt()
                }

                if (it.has("Results"))
                {
                    val value = it.getString("Results")
                    // Only the first 12 characters are kept; a shorter string is kept whole.
                    liveboxSpeedTestResults.returnCode = value.take(12)
                }
            }
            catch (e: JSONException)
            {
                e.printStackTrace()
            }
            catch (e: NumberFormatException)
            {
                e.printStackTrace()
            }
        }
    }

    private fun checkDiagStateChange(attributes: JSONObject)
    {
        // optString yields "" when the key is absent; only "Complete" or "Error_Internal", in any
        // case, end the test, and other states leave the flag as it is.
        val value = attributes.optString("DiagnosticsState")
        if (value.equals("Complete", true) || value.equals("Error_Internal", true))
        {
            hasFinished = true
        }
    }
}
