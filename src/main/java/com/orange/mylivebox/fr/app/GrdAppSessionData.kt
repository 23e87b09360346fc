package com.orange.mylivebox.fr.app

/**
 * objects associated to data persisted during a session
 * (when the app is re-started, it goes back to its initial state)
 */
object GrdAppSessionData {

    // flag raised when the devices out-of-reach bubble is displayed once
    var devicesOutOfReachBubbleAlreadyDisplayedOnce = false

    // flag raised when the devices out-of-reach icons are displayed once
    var devicesOutOfReachIconsAlreadyDisplayedOnce = false

    // flag raised when the wifi repeater bad positioning bubble is displayed once
    var wifiRepeaterBadlyPositionedAlreadyDisplayedOnce = false

    // flag raised when the smart wifi alert is displayed once
    var smartWifiAlertAlreadyDisplayedOnce = false

    // flag raised when the device list overflow alert is displayed once
    var deviceListOverflowAlreadyDisplayedOnce = false

    // set of flags kept for the session
    val sessionFlagSet = HashSet<String>()
}
