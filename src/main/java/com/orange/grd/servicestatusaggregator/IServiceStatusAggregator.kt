package com.orange.grd.servicestatusaggregator

/**
 * Interface of service status aggregator.
 */
interface IServiceStatusAggregator {

    /**
     * Define the method to call on event received from provider.
     * @see {@link IServiceStatusAggregatorListener}
     */
    fun registerListener(
        listener: IServiceStatusAggregatorListener, parServiceIds: List<ServiceId>?
    )

    /**
     * Define the method to unregister from aggregator callback.
     * @see {@link IServiceStatusAggregatorListener}
     */
    fun unregisterListener(listener: IServiceStatusAggregatorListener)

    /**
     *  Start aggregator service.
     */
    fun start()

    /**
     *  Stop aggregator service.
     */
    fun stop()

    /**
     *  Refresh status for all service.
     */
    fun refresh()

    /**
     *  Reset all service's status.
     */
    fun resetData()

    /**
     * Fetch service's value.
     * @param serviceId service to be refreshed
     */
    fun checkServiceUpdate(serviceId: ServiceId)

    /**
     * Get service value.
     * @param serviceIdentifier service identifier.
     * @return last value
     */
    fun getServiceStatus(serviceIdentifier: ServiceId): ServiceStatusValue?

    /**
     * Get LiveboxServicesStatus inside Data object.
     */
    val liveboxServicesStatus: GrdServiceStatus?

    /**
     * Set restricted service account.
     */
    fun setInternetServiceRestrictedAccount(accountRestrictedAccess: String?)
}
