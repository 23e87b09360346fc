/*
 * States returned by getEMStatus: UNKNOWN, or running SPEED_TEST.
 */
package com.orange.grd.eventmanager.impl

enum class EventManagerState {
    UNKNOWN,
    SPEED_TEST
}
