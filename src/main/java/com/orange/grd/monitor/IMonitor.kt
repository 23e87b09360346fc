package com.orange.grd.monitor

/**
 * Interface making it possible to manage registered listeners of different types of data retrieved from a Livebox.
 *
 */
interface IMonitor {

    /**
     * To be notified of a data change, an [IMonitorListener] implemented instance has to register itself this method.
     *
     * @param listener the listener which wants to be notified
     * @param registrationSet the list of [MonitoredValueId] for which [listener] wants to be alerted
     */
    fun registerListenerForData (listener: IMonitorListener?, registrationSet: List<MonitoredValueId>?)

    /**
     * To be notified of a data change, an [IMonitorListener] implemented instance has to register itself this method.
     *
     * @param listener the listener which wants to be notified
     * @param monitoredValueIds the [MonitoredValueId]s for which [listener] wants to be alerted
     */
    fun registerListenerForData (listener: IMonitorListener?, vararg monitoredValueIds: MonitoredValueId)

    /**
     * In order to remove a listener in the [Monitor], since there is no ID for a listener, the caller listener has to
     * pass an instance of itself to the Map.
     *
     * @param listener the listener which wants to be removed
     */
    fun unregisterListener (listener: IMonitorListener?)

    /**
     * Force a data refresh by restarting the monitoring with no delay.
     * The response is posted to the listeners.
     */
    fun refresh()

    /**
     * Retrieve the stored data identified by the passed ID.
     *
     * @param dataIdentifier ID of the data to retrieve
     *
     * @return the data or null if it is not available
     */
    fun getData(dataIdentifier: MonitoredValueId): IMonitoredValue?

    /**
     * Update the data of the passed dataIdentifier and notify listeners of the update
     */
    fun setData(dataIdentifier: MonitoredValueId, value: Any)

    /**
     * Sets the period of data automatic refresh, default is 20s.
     *
     * @param period the automatic refresh period in seconds.
     */
    fun setRefreshPeriod (period: Int)

    /**
     * Sets the delay before starting the monitoring.
     *
     * @param delay the delay in seconds
     */
    fun setRefreshDelay (delay: Int)

    /**
     * This method allows the [Monitor] to listen to connectivity events and stops the monitoring when the Livebox
     * connection is lost.
     */
    fun start()

    /**
     * This method is used to stop the monitoring.
     */
    fun stopMonitoring()

    /**
     * This method allows to disconnect the [Monitor] from connectivity events.
     */
    fun stop()

    /**
     * Discards every stored value, so getData returns null for each ID until a value is stored
     * again. Registered listeners and the refresh timer are left as they are, and no listener is
     * notified.
     */
    fun clearValues()

}
