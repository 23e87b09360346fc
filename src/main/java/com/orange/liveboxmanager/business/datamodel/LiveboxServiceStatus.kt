/*
 * Availability of a service, with UNKNOWN as the fallback.
 */
package com.orange.liveboxmanager.business.datamodel

enum class LiveboxServiceStatus {
    UNKNOWN,
    AVAILABLE,
    UNAVAILABLE
}
