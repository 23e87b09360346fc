package com.orange.grd.servicestatusaggregator

/**
 * Interface to notify and data.
 */
interface IServiceStatusAggregatorListener {

    /**
     * Call this method to notify that a change has been detected.
     * @param serviceValue service information and state
     */
    fun onServiceValueChanged(serviceValue: ServiceStatusValue)

    /**
     * Call this method to notify that data aggregation has been stopped.
     */
    fun onMonitoringStopped()
}
