/*
 * Holds the latest state of one service: its fixed identifier, a GrdServiceStatus value, an
 * optional payload, a request error and the time of the last update. Each updateValue overload
 * overwrites the fields it takes and tells the caller whether the update counts as a change.
 */
package com.orange.grd.servicestatusaggregator

import com.orange.liveboxmanager.business.requests.ILiveboxRequest

/**
 * Container of service data.
 */
class ServiceStatusValue {

    val identifier: ServiceId
    var value: GrdServiceStatus? = null
        private set
        get
    var data: Any? = null
        private set
        get
    var status: ILiveboxRequest.LiveboxRequestError = ILiveboxRequest.LiveboxRequestError.NO_ERROR
        private set

    /**
     * Set to wall-clock milliseconds on every update and read only by toString.
     */
    private var timeStamp: Long = 0

    constructor(identifier: ServiceId) {
        this.identifier = identifier
    }

    fun updateValue(value: GrdServiceStatus?, status: ILiveboxRequest.LiveboxRequestError): Boolean {
        // A null value counts as a change every time, so two null updates in a row both return
        // true; AVAILABLE after AVAILABLE returns false even when the error differs.
        val isChanged = value == null || value != this.value
        this.value =  value
        this.status = status
        timeStamp = System.currentTimeMillis()
        return isChanged
    }

    /**
     * Leaves status untouched and compares data by equals, so AVAILABLE with payload A followed by
     * AVAILABLE with payload B returns true.
     */
    fun updateValue(value: GrdServiceStatus?, data: Any? = null): Boolean {
        val isChanged = value == null || value != this.value || data != this.data
        this.value =  value
        this.data = data
        timeStamp = System.currentTimeMillis()
        return isChanged
    }

    override fun toString(): String {
        return ("[ServiceValue:\n\t"
                + "mIdentifier = " + identifier + "\n\t"
                + "mValue = " + value + "\n\t"
                + "mTimestamp = " + timeStamp + "\n\t"
                + "mStatus = " + status + "\n\t"
                + "mData = " + data + "]")
    }
}
