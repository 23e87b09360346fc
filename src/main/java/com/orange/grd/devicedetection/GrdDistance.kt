package com.orange.grd.devicedetection

/**
 * Access enumeration to retrieve the device distance to the primary Livebox of the installation.
 */
enum class GrdDistance {
    /**
     * Too close distance to the Livebox.
     */
    TOO_CLOSE,

    /**
     * Too far distance to the Livebox.
     */
    TOO_FAR,

    /**
     * Good distance to the Livebox.
     */
    GOOD_DISTANCE,

    /**
     * Distance to the Livebox not applicable.
     */
    NOT_APPLICABLE
}
