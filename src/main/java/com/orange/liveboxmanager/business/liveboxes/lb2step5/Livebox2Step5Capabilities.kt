/*
 * Describes the capability profile for this box through ILiveboxCapabilities. Every member returns
 * a literal or a value from Livebox2Step5Constants, so nothing is stored and members may be read
 * in any order. Its answers match Livebox2Step4Capabilities member for member except
 * hasPlugAndPlayFeature, which is true here. The constants it reads also carry the same values as
 * the step-4 ones: 64, 64, 4, 32 and the wifi0_ath and wifi1_ath names.
 * supportedLiveboxWiFiSecurityModes is the only member that builds an object, a fresh five-entry
 * list on each read.
 */
package com.orange.liveboxmanager.business.liveboxes.lb2step5

import com.orange.liveboxmanager.business.datamodel.LiveboxSimpleWiFiSecurityMode
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode
import com.orange.liveboxmanager.business.liveboxes.ILiveboxCapabilities
import java.util.regex.Pattern

class Livebox2Step5Capabilities : ILiveboxCapabilities {
    override val defaultSecurityMode: LiveboxSimpleWiFiSecurityMode
        get() = LiveboxSimpleWiFiSecurityMode.WEP

    /**
     * A new ArrayList is built on each access, with NO_SECURITY first and WPA_WPA2 last; the
     * default WEP mode above appears in it only as WEP_128.
     */
    override val supportedLiveboxWiFiSecurityModes: List<LiveboxWiFiSecurityMode>
        get() {
            val modes = ArrayList<LiveboxWiFiSecurityMode>()
            modes.add(LiveboxWiFiSecurityMode.NO_SECURITY)
            modes.add(LiveboxWiFiSecurityMode.WPA2_PSK_AES)
            modes.add(LiveboxWiFiSecurityMode.WPA_PSK_TKIP)
            modes.add(LiveboxWiFiSecurityMode.WEP_128)
            modes.add(LiveboxWiFiSecurityMode.WPA_WPA2)
            return modes
        }

    override fun hasDefaultPassword(): Boolean = true

    override fun hasSmartWifi(): Boolean = false

    override fun qrCodeCompatible(): Boolean = false

    override fun hasWifiKeyOledDisplaySupport(): Boolean = false

    override fun hasPasswordCreationSupport(): Boolean = false

    override fun hasSeveralWiFiAntennas(): Boolean = false

    override fun needsPasswordFiltered(): Boolean = true

    /**
     * Antenna names resolve to wifi0_ath and wifi1_ath even though hasSeveralWiFiAntennas()
     * returns false.
     */
    override val firstAntennaName: String get() = Livebox2Step5Constants.PHYSICAL_WIFI_ANTENNA_ONE

    override val secondAntennaName: String get() = Livebox2Step5Constants.PHYSICAL_WIFI_ANTENNA_TWO

    override fun hasEjectUsbDeviceSupport(): Boolean = false

    override fun homelanWispeedSupported(): Boolean = false

    override fun carrefourFeatureHandled(): Boolean = false

    override fun hasTrafficTest(): Boolean = false

    override fun canCheckFirstPPPStatus(): Boolean = true

    override fun hasFxsSupport(): Boolean = false

    override fun hasDectSupport(): Boolean = false

    override fun hasWifiGuestSupport(): Boolean = false

    override fun needsLongPassword(): Boolean = false

    override fun ssidInputFilterNeeded(): Boolean = true

    override fun passwordPatternCheckNeeded(): Boolean = false

    override fun ssidValidWithWhiteSpaces(): Boolean = false

    override val deviceMaxNameLength: Int get() = Livebox2Step5Constants.MAX_DEVICE_NAME_LENGTH

    override fun canRemoveUser(): Boolean = true

    override fun hasOntSfp(): Boolean = false

    override fun hasOwnerProperties(): Boolean = false

    override val adminPasswordMinLength: Int get() = Livebox2Step5Constants.ADMIN_PASSWORD_MIN_LENGTH

    override val adminPasswordMaxLength: Int get() = Livebox2Step5Constants.ADMIN_PASSWORD_MAX_LENGTH

    override fun allowsWPAMixedModeFor5Ghz(): Boolean = true

    override fun checkAdminAndWifiPasswordAreIdentical(): Boolean = true

    override fun hasInternetBreak(): Boolean = false

    /**
     * This is the one answer that differs from the step-4 profile. Livebox2Step5RequestPerformer
     * does not read this flag: its doGetWanStatus queries sysbus/PnP:get on its own whenever the
     * WAN link is UP.
     */
    override fun hasPlugAndPlayFeature(): Boolean = true

    override fun hasDataConsumptionSupport(): Boolean = false

    override fun hasQualityLevel(): Boolean = false

    override fun hasAutoDiag(): Boolean = false

    override fun needsWanInfoOnFirstInstall(): Boolean = false

    override fun hasSahPairing(): Boolean = false

    override val liveboxContactNameMaxLength: Int get() = Livebox2Step5Constants.MAX_CONTACT_NAME_LENGTH

    override fun hasPhoneBookManagement(): Boolean = false

    override fun canCheckPasswordInit(): Boolean = false

    override fun canHandleRestrictionWithSingleRequest(): Boolean = false

    override fun deepLinkSupported(): Boolean = false

    override fun schedulingOverrideIgnoredByWebui(): Boolean = false

    override fun hasWifiSettingsSplitting(): Boolean = false

    /**
     * Fixed literal -1, not taken from Livebox2Step5Constants.
     */
    override val remoteAccessAccountsMax: Int get() = -1

    override fun hasMLBRemoteAccess(): Boolean = false

    override fun hasDeviceTrafficMonitoring(): Boolean = false

    override fun hasDectRenameSupport(): Boolean = false

    /**
     * Null, paired with passwordPatternCheckNeeded() returning false, so no admin password pattern
     * is offered to callers.
     */
    override val adminPasswordValidityPattern: Pattern? get() = null

    override fun hasMapService(): Boolean = false
}
