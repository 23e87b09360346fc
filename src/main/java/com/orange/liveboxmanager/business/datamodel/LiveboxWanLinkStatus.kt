package com.orange.liveboxmanager.business.datamodel

/*
 * Various Livebox services (Wan, assistance...) have their status set to "UP" or "DOWN"
 * This enumerate gather theses two status.
 */
enum class LiveboxWanLinkStatus {
    /**
     * UNKNOWN is the LiveboxWanInfo default until a link state is set.
     */
    UNKNOWN,
    DOWN,
    UP
}
