package com.orange.grd.monitor

import com.orange.liveboxmanager.business.requests.ILiveboxRequest

/**
 * Interface describing the behaviour of a value contained in the [Monitor].
 *
 * Each monitored value is identified by a [MonitoredValueId] and has a status.
 */
interface IMonitoredValue {

    /**
     * [MonitoredValueId] corresponding to this value
     */
    val identifier: MonitoredValueId

    /**
     * Current status of this value
     */
    val status: ILiveboxRequest.LiveboxRequestError

    /**
     * Time stamp of this value
     */
    val timeStamp: Long

    /**
     * Value registered in this MonitoredValue
     */
    val value: Any?
}
