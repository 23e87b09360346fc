package com.orange.grd.monitor

/**
 * Interface allowing the communication from the [Monitor] to the listeners.
 */
interface IMonitorListener {

    /**
     * Callback that the [IMonitor] implementers should use in order to notify their listeners that a value
     * has changed status.
     * @param monitoredValue monitored value with its associated status
     */
    fun onValueChanged (monitoredValue: IMonitoredValue)

    /**
     * Callback that the [IMonitor] implementers should use in order to notify their listeners that the data
     * monitoring has stopped.
     */
    fun onMonitoringStopped()
}
