package com.orange.liveboxmanager.business.datamodel

/**
 * Enum for PPP first configuration state.
 */

enum class PppFirstConfigurationState {

    /**
     * UNKNOWN and NOT_CONFIGURED are separate constants, so neither stands for the other.
     */
    UNKNOWN,
    CONFIGURED,
    INSTALLED,
    NOT_CONFIGURED

}
