/*
 * Mutable holder filled by a detection method: the type starts as LIVEBOX_UNKNOWN, and the MAC
 * address and error code start null.
 */
package com.orange.liveboxdetector.internal

import com.orange.liveboxmanager.business.liveboxes.ILivebox

/**
 * Result of a detection method.
 */
class LiveboxDetectionResult {

    var liveboxType: ILivebox.LiveboxType = ILivebox.LiveboxType.LIVEBOX_UNKNOWN
    var macAddress: String? = null
    var errorCode: Int? = null
}
