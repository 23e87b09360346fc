/*
 * Holds the mutable state of the repeater install and repositioning flow in one process-wide
 * singleton. Screens read and write it directly, and the intro screen clears it with reset() at
 * its start.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import com.orange.grd.devicedetection.IGrdDevice

import java.util.ArrayList

object WifiRepeaterConf {

    var roomName = ""
    var roamInfoAvailable = false
    var turnedOffDevices: ArrayList<String> = ArrayList()
    var initialRepeaterList: ArrayList<String> = ArrayList()
    var repositioning = false
    var installedDeviceId = ""
    var deviceIdToReposition : String? = null
    var addOnMode = false
    var repeater6 = false
    var deviceToRename : IGrdDevice? = null
    /** Seconds a wired repeater takes to show up as ready once paired. */
    var waitForReady = 5


    /**
     * Leaves repeater6, deviceToRename and waitForReady untouched, so those keep their values
     * across flows.
     */
    fun reset() {
        roomName = ""
        roamInfoAvailable = false
        turnedOffDevices.clear()
        initialRepeaterList.clear()
        addOnMode = false
        repositioning = false
        installedDeviceId = ""
        deviceIdToReposition = null
    }
}
