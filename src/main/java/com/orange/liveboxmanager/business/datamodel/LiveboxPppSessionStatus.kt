/*
 * PPP session states, from disconnected through authenticating to connected.
 */
package com.orange.liveboxmanager.business.datamodel

enum class LiveboxPppSessionStatus {
    UNKNOWN,
    DISCONNECTED,
    AUTHENTICATING,
    CONNECTED
}
