package com.orange.liveboxmanager.business.datamodel.internal

/**
 * USB Logical Volume model
 */
data class LiveboxUsbLogicalVolume(
        var key: String = "",
        @Suppress("unused")
        var name: String = "",
        var index: Int = -1,
        var fileSystem: String = "",
        var capacity: Long = 0L,
        var usedSpace: Long = 0L
)
