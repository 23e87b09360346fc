package com.orange.liveboxmanager.business.datamodel

/**
 * Enum for plug and play state.
 */

enum class PlugAndPlayState {

    /**
     * Declaration order sets the ordinals, so reordering changes ordinal and compareTo results.
     */
    UNKNOWN,
    IDLE,
    RUNNING,
    ERROR,
    OK,
    TIMEOUT,
    DISABLED

}
