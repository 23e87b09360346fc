package com.orange.liveboxmanager.business.datamodel

/**
 * Enum for Split Wifi network status.
 */
enum class SplitWifiStatus {

    /**
     * valueOf and name() use these exact spellings, so renaming a constant changes both.
     */
    UNIFIED, SPLITED, UNKNOWN
}
