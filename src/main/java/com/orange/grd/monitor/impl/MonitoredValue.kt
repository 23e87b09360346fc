/*
 * Holds the latest value, request error status and update time for one monitored identifier, and
 * updateValue replaces all three together.
 */
package com.orange.grd.monitor.impl

import com.orange.grd.monitor.IMonitoredValue
import com.orange.grd.monitor.MonitoredValueId
import com.orange.liveboxmanager.business.requests.ILiveboxRequest

class MonitoredValue(override val identifier: MonitoredValueId) : IMonitoredValue {

    /**
     * Stays 0 until the first updateValue call, then holds wall-clock milliseconds.
     */
    override var timeStamp: Long = 0
        private set

    override var value: Any? = null

    override var status: ILiveboxRequest.LiveboxRequestError = ILiveboxRequest.LiveboxRequestError.NO_ERROR
        private set

    fun updateValue(value: Any?, status: ILiveboxRequest.LiveboxRequestError): Boolean {
        // A null value always counts as changed, so each null result is reported; an equal
        // non-null value returns false.
        val hasChanged = value == null || value != this.value
        this.value = value
        this.status = status
        timeStamp = System.currentTimeMillis()
        return hasChanged
    }

    override fun toString(): String {
        return ("[MonitoredValue:\n"
                + "\tmIdentifier = " + identifier + "\n"
                + "\tmValue = " + value + "\n"
                + "\tmTimestamp = " + timeStamp + "\n"
                + "\tmStatus = " + status + "]")
    }
}
