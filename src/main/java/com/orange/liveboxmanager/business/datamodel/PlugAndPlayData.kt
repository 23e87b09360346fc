package com.orange.liveboxmanager.business.datamodel

/**
 * Plug and play state of the box, with the phone number it was given.
 */
class PlugAndPlayData {
    var status: PlugAndPlayState = PlugAndPlayState.UNKNOWN
    var phoneNumber: String = ""
}
