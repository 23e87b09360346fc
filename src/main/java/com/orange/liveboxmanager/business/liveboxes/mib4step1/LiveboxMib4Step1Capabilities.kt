/*
 * Describes what the app may do with a Mib4Step1 Livebox through the shared capabilities
 * interface: feature flags, name and password length limits, antenna names, allowed WiFi security
 * modes and an admin password regex. All values are literals inside the getters, with no stored
 * state, so instances need no setup and members can be read in any order. Most answers match the
 * Livebox 5 capabilities, which read the same numbers and strings from Livebox5Constants. This
 * class turns on password-init and admin/WiFi identity checks, FXS, traffic test and OLED key
 * display, and leaves password filtering, pattern checking and SSID input filtering off.
 */
package com.orange.liveboxmanager.business.liveboxes.mib4step1

import com.orange.liveboxmanager.business.datamodel.LiveboxSimpleWiFiSecurityMode
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode
import com.orange.liveboxmanager.business.liveboxes.ILiveboxCapabilities
import java.util.regex.Pattern

class LiveboxMib4Step1Capabilities : ILiveboxCapabilities {
    /**
     * Compiled anew on each read. The leading lookahead asks for at least one uppercase letter,
     * digit or listed symbol, and the whole string must then be 8 or more characters from the
     * allowed set. For example, "abcdefgh" fails because it has none of those characters,
     * "abcdefg1" passes, and "Abc 12é!" fails on é.
     */
    override val adminPasswordValidityPattern: Pattern
        get() = Pattern.compile("^((?=.*[A-Z])|(?=.*\\d)|(?=.*[ !#$%&'()*+,-./:]))[a-zA-Z\\d !#$%&'()*+,-./:]{8,}$")
    override val firstAntennaName: String
        get() = "wifi0_bcm"
    override val secondAntennaName: String
        get() = "wifi0_quan"
    override val defaultSecurityMode: LiveboxSimpleWiFiSecurityMode
        get() = LiveboxSimpleWiFiSecurityMode.WPA
    /**
     * Builds a new list on each read, so callers may change it without affecting others.
     */
    override val supportedLiveboxWiFiSecurityModes: List<LiveboxWiFiSecurityMode>
        get() {
            val securityModes = ArrayList<LiveboxWiFiSecurityMode>()
            securityModes.add(LiveboxWiFiSecurityMode.WPA2_PSK_AES)
            securityModes.add(LiveboxWiFiSecurityMode.WPA_WPA2)
            return securityModes
        }
    override val deviceMaxNameLength: Int
        get() = 64
    override val adminPasswordMinLength: Int
        get() = 8
    /**
     * The regex above has no upper bound, so this 32 is the only maximum on admin password length
     * in this class.
     */
    override val adminPasswordMaxLength: Int
        get() = 32
    override val liveboxContactNameMaxLength: Int
        get() = 64
    override fun allowsWPAMixedModeFor5Ghz(): Boolean { return false }
    override fun canCheckFirstPPPStatus(): Boolean { return true }
    override fun canCheckPasswordInit(): Boolean { return true }
    override fun canHandleRestrictionWithSingleRequest(): Boolean { return true }
    override fun canRemoveUser(): Boolean { return false }
    override fun carrefourFeatureHandled(): Boolean { return true }
    override fun checkAdminAndWifiPasswordAreIdentical(): Boolean { return true }
    override fun deepLinkSupported(): Boolean { return true }
    override fun hasAutoDiag(): Boolean { return true }
    override fun hasDataConsumptionSupport(): Boolean { return true }
    override fun hasDectRenameSupport(): Boolean { return true }
    override fun hasDectSupport(): Boolean { return true }
    override fun hasDefaultPassword(): Boolean { return true }
    override fun hasDeviceTrafficMonitoring(): Boolean { return true }
    override fun hasEjectUsbDeviceSupport(): Boolean { return true }
    override fun hasFxsSupport(): Boolean { return true }
    override fun hasInternetBreak(): Boolean { return true }
    override fun hasMapService(): Boolean { return true }
    override fun hasMLBRemoteAccess(): Boolean { return true }
    override fun hasOntSfp(): Boolean { return true }
    override fun hasOwnerProperties(): Boolean { return true }
    override fun hasPasswordCreationSupport(): Boolean { return true }
    override fun hasPhoneBookManagement(): Boolean { return true }
    override fun hasPlugAndPlayFeature(): Boolean { return true }
    override fun hasQualityLevel(): Boolean { return true }
    override fun hasSahPairing(): Boolean { return true }
    override fun hasSeveralWiFiAntennas(): Boolean { return true }
    override fun hasSmartWifi(): Boolean { return true }
    override fun hasTrafficTest(): Boolean { return true }
    override fun hasWifiGuestSupport(): Boolean { return true }
    override fun hasWifiKeyOledDisplaySupport(): Boolean { return true }
    override fun hasWifiSettingsSplitting(): Boolean { return true }
    override fun homelanWispeedSupported(): Boolean { return false }
    override fun needsLongPassword(): Boolean { return true }
    override fun needsPasswordFiltered(): Boolean { return false }
    override fun needsWanInfoOnFirstInstall(): Boolean { return true }
    override fun passwordPatternCheckNeeded(): Boolean { return false }
    override fun qrCodeCompatible(): Boolean { return true }
    override val remoteAccessAccountsMax: Int
        get() = -1
    override fun schedulingOverrideIgnoredByWebui(): Boolean { return true }
    override fun ssidInputFilterNeeded(): Boolean { return false }
    override fun ssidValidWithWhiteSpaces(): Boolean { return true }
}
