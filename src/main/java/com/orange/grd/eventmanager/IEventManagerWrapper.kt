/*
 * Contract for reading auto-diagnostic and event manager state and the latest speed test result,
 * and for starting or stopping a speed test whose progress is reported to an
 * IEventManagerWrapperListener.
 */
package com.orange.grd.eventmanager

import com.orange.grd.eventmanager.impl.AutoDiagQueueState
import com.orange.grd.eventmanager.impl.EventManagerState
import com.orange.liveboxmanager.business.datamodel.LiveboxSpeedTestResults

interface IEventManagerWrapper {

    fun getADStatus(): AutoDiagQueueState
    fun getEMStatus(): EventManagerState
    fun getLatestSpeedTestResult(): LiveboxSpeedTestResults?
    fun getLatestStatusTimestamp(): Long?

    fun hasValidSpeedTestResult(): Boolean
    fun resetSpeedTestResult()
    fun startSpeedTest(listener: IEventManagerWrapperListener)
    fun stop()
    fun stopSpeedTest()
}
