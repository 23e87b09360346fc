/*
 * Inert implementation of the wrapper and both listener interfaces: every query returns a fixed
 * value and every command or callback does nothing. The status getters report UNKNOWN, no speed
 * test result ever exists, and no state is kept between calls. Because startSpeedTest neither
 * stores nor calls the listener it is given, a caller that waits on that listener gets no
 * callback.
 */
package com.orange.grd.eventmanager.impl

import com.orange.grd.eventmanager.IEventManagerWrapper
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.eventmanager.ILiveboxSpeedTestListener
import com.orange.liveboxmanager.business.datamodel.LiveboxSpeedTestResults
import com.orange.liveboxmanager.business.eventmanager.IEventManagerListener
import javax.inject.Singleton
import org.json.JSONObject

@Singleton
class NoEventManagerWrapperImpl : IEventManagerWrapper, IEventManagerListener, ILiveboxSpeedTestListener
{
    // IEventManagerWrapper
    override fun getADStatus(): AutoDiagQueueState
    {
        return AutoDiagQueueState.UNKNOWN
    }

    override fun getEMStatus(): EventManagerState
    {
        return EventManagerState.UNKNOWN
    }

    override fun getLatestSpeedTestResult(): LiveboxSpeedTestResults?
    {
        return null
    }

    override fun getLatestStatusTimestamp(): Long?
    {
        // Yields 0 rather than null, so callers that check for null receive a timestamp value.
        return 0L
    }

    override fun hasValidSpeedTestResult(): Boolean
    {
        // Fixed to false, in line with getLatestSpeedTestResult returning null.
        return false
    }

    override fun resetSpeedTestResult() {
    }

    // The listener is dropped, so no auto-diagnostic or completion callback follows.
    override fun startSpeedTest(listener: IEventManagerWrapperListener) {
    }

    override fun stop() {
    }

    override fun stopSpeedTest()
    {
    }

    // IEventManagerListener
    override fun onError() {
    }

    // Incoming events are discarded; nothing here forwards them to an STEventManagerListener.
    override fun onEventReceived(handler: String?, reason: String?, attributes: JSONObject?, hasMore: Boolean)
    {
    }

    // ILiveboxSpeedTestListener
    override fun onResultReceived(results: LiveboxSpeedTestResults)
    {
    }
}
