@file:JvmName("MoveToTargetRoomActivityKt")

package com.orange.mylivebox.fr.gui.smartwifi

import com.orange.mylivebox.fr.gui.smartwifi.walk.WalkingMonitor

// State shared by MoveToTargetRoomActivity, its walking listener and its timeout

internal var mWalkingMonitor: WalkingMonitor? = null

/**
 * Top-level, so one value is shared by every instance and outlives activity recreation; onResume
 * resets it.
 */
internal var walkingDetected: Boolean = false

internal var timeout: Boolean = false
