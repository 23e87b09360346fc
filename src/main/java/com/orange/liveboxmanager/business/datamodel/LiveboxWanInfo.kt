package com.orange.liveboxmanager.business.datamodel

/**
 * Models the information presented in Livebox UI to show the WAN connection status.
 */
data class LiveboxWanInfo(
    var linkType: LiveboxConnectionMode = LiveboxConnectionMode.UNKNOWN,
    var wanState: LiveboxServiceStatus? = LiveboxServiceStatus.UNKNOWN,
    var linkState: LiveboxWanLinkStatus? = LiveboxWanLinkStatus.UNKNOWN,
    var protocol: LiveboxInternetProtocol? = LiveboxInternetProtocol.UNKNOWN,
    var connectionState: LiveboxServiceStatus? = LiveboxServiceStatus.UNKNOWN,
    var ipv4Address: String? = null,
    var ipv6Address: String? = null,
    var ipv6Prefix: String? = null
)
