/*
 * Describes what the app may do with a Livebox 5 through the shared capabilities interface: fixed
 * feature flags, length limits, antenna names, allowed WiFi security modes and an admin password
 * regex. The numbers and strings come from Livebox5Constants. No state is stored, since every
 * getter returns a constant or a freshly built value, so instances need no setup and members can
 * be read in any order. Its answers match the Mib4Step1 capabilities class except for eight
 * Boolean flags.
 */
package com.orange.liveboxmanager.business.liveboxes.lb5

import com.orange.liveboxmanager.business.datamodel.LiveboxSimpleWiFiSecurityMode
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode
import com.orange.liveboxmanager.business.liveboxes.ILiveboxCapabilities
import java.util.regex.Pattern

class Livebox5Capabilities : ILiveboxCapabilities {
    /**
     * A new Pattern is compiled on every read. The regex sets only a minimum length, so the
     * 32-character limit exists only as adminPasswordMaxLength.
     */
    override val adminPasswordValidityPattern: Pattern
        get() = Pattern.compile(Livebox5Constants.ADMIN_PASSWORD_VALIDITY_PATTERN)
    override val firstAntennaName: String
        get() = Livebox5Constants.PHYSICAL_WIFI_ANTENNA_ONE
    override val secondAntennaName: String
        get() = Livebox5Constants.PHYSICAL_WIFI_ANTENNA_TWO
    override val defaultSecurityMode: LiveboxSimpleWiFiSecurityMode
        get() = LiveboxSimpleWiFiSecurityMode.WPA
    /**
     * Builds a new two-entry list on each read, so a caller that changes it does not affect later
     * callers. The order is always WPA2_PSK_AES, then WPA_WPA2.
     */
    override val supportedLiveboxWiFiSecurityModes: List<LiveboxWiFiSecurityMode>
        get() {
            val securityModes = ArrayList<LiveboxWiFiSecurityMode>()
            securityModes.add(LiveboxWiFiSecurityMode.WPA2_PSK_AES)
            securityModes.add(LiveboxWiFiSecurityMode.WPA_WPA2)
            return securityModes
        }
    override val deviceMaxNameLength: Int
        get() = Livebox5Constants.MAX_DEVICE_NAME_LENGTH
    override val adminPasswordMinLength: Int
        get() = Livebox5Constants.ADMIN_PASSWORD_MIN_LENGTH
    override val adminPasswordMaxLength: Int
        get() = Livebox5Constants.ADMIN_PASSWORD_MAX_LENGTH
    override val liveboxContactNameMaxLength: Int
        get() = Livebox5Constants.MAX_CONTACT_NAME_LENGTH
    override fun allowsWPAMixedModeFor5Ghz(): Boolean { return false }
    override fun canCheckFirstPPPStatus(): Boolean { return true }
    /**
     * Unlike Mib4Step1, this box reports no password-init check and no check that the admin and
     * WiFi passwords are identical.
     */
    override fun canCheckPasswordInit(): Boolean { return false }
    override fun canHandleRestrictionWithSingleRequest(): Boolean { return true }
    override fun canRemoveUser(): Boolean { return false }
    override fun carrefourFeatureHandled(): Boolean { return true }
    override fun checkAdminAndWifiPasswordAreIdentical(): Boolean { return false }
    override fun deepLinkSupported(): Boolean { return true }
    override fun hasAutoDiag(): Boolean { return true }
    override fun hasDataConsumptionSupport(): Boolean { return true }
    override fun hasDectRenameSupport(): Boolean { return true }
    override fun hasDectSupport(): Boolean { return true }
    override fun hasDefaultPassword(): Boolean { return true }
    override fun hasDeviceTrafficMonitoring(): Boolean { return true }
    override fun hasEjectUsbDeviceSupport(): Boolean { return true }
    /**
     * FXS support, traffic test and the OLED WiFi key display are false here, but true for
     * Mib4Step1.
     */
    override fun hasFxsSupport(): Boolean { return false }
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
    override fun hasTrafficTest(): Boolean { return false }
    override fun hasWifiGuestSupport(): Boolean { return true }
    override fun hasWifiKeyOledDisplaySupport(): Boolean { return false }
    override fun hasWifiSettingsSplitting(): Boolean { return true }
    override fun homelanWispeedSupported(): Boolean { return false }
    override fun needsLongPassword(): Boolean { return true }
    /**
     * Password filtering, password pattern checking and SSID input filtering are on here and off
     * for Mib4Step1.
     */
    override fun needsPasswordFiltered(): Boolean { return true }
    override fun needsWanInfoOnFirstInstall(): Boolean { return true }
    override fun passwordPatternCheckNeeded(): Boolean { return true }
    override fun qrCodeCompatible(): Boolean { return true }
    override val remoteAccessAccountsMax: Int
        get() = -1
    override fun schedulingOverrideIgnoredByWebui(): Boolean { return true }
    override fun ssidInputFilterNeeded(): Boolean { return true }
    override fun ssidValidWithWhiteSpaces(): Boolean { return true }
}
