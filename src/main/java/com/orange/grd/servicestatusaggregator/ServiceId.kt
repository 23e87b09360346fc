package com.orange.grd.servicestatusaggregator

/**
 * Description of all services handled by aggregator.
 */
enum class ServiceId {
    /**
     * Renaming a constant changes its name() and default toString() output.
     */
    SERVICE_ID_INTERNET,
    SERVICE_ID_WIFI,
    SERVICE_ID_TV,
    SERVICE_ID_VOIP
}
