/*
 * Kinds of internet connection protocol, with UNKNOWN as the fallback.
 */
package com.orange.liveboxmanager.business.datamodel

enum class LiveboxInternetProtocol {
    UNKNOWN,
    PPP,
    DHCP
}
