/*
 * Lists Livebox link types and maps each to a step-4 protocol string; FTTH's string depends on a
 * GPON flag set beforehand.
 */
package com.orange.liveboxmanager.business.datamodel

/**
 * Livebox connection mode
 */
enum class LiveboxConnectionMode {
    UNKNOWN,
    ADSL,
    VDSL,
    FTTH;

    /**
     * The flag lives on the shared enum constant, so once set it stays true for every later use of
     * that constant.
     */
    var isGpon = false
    fun setIsGpon() {
        isGpon = true
    }

    fun toStep4String(): String {
        return when (this) {
            ADSL -> "DSL_PPP"
            VDSL -> "VDSL_PPP"
            FTTH -> if (isGpon) "GPON_PPP" else "Ethernet_PPP"
            else -> ""
        }
    }
}
