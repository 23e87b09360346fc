/*
 * Possible auto-diagnostic queue states, as returned by getADStatus.
 */
package com.orange.grd.eventmanager.impl

enum class AutoDiagQueueState {
    UNKNOWN,
    WAITING,
    RUNNING
}
