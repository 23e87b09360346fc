/*
 * Describes the lb3step4 box as fixed answers to ILiveboxCapabilities: feature flags, length
 * limits, antenna names and the WiFi security modes it accepts. Antenna names and length limits
 * are read from Livebox3Step4Constants, so those values are changed there rather than here. The
 * class holds no state and sends no requests, so every member returns the same result on each
 * call. Livebox3Step4RequestUtil uses firstAntennaName and secondAntennaName, through the
 * ILiveboxCapabilities it is passed, as the keys for the radio channel request.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step4

import com.orange.liveboxmanager.business.datamodel.LiveboxSimpleWiFiSecurityMode
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode
import com.orange.liveboxmanager.business.liveboxes.ILiveboxCapabilities
import java.util.regex.Pattern

/**
 * Has no fields, so a single instance can be shared freely; every member only returns a constant
 * or a newly built list.
 */
class Livebox3Step4Capabilities : ILiveboxCapabilities {
    /**
     * True here, and in line with WPA_WPA2 appearing in supportedLiveboxWiFiSecurityModes, which
     * the request builder sends as WPA-WPA2-Personal.
     */
    override fun allowsWPAMixedModeFor5Ghz(): Boolean = true

    override fun canHandleRestrictionWithSingleRequest(): Boolean = false

    override fun needsPasswordFiltered(): Boolean = true

    /**
     * {@inheritDoc}
     */
    override fun needsWanInfoOnFirstInstall(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun passwordPatternCheckNeeded(): Boolean = false

    /**
     * False here, while hasDefaultPassword below answers true; callers reading these two flags get
     * opposite answers for this box.
     */
    override fun hasPasswordCreationSupport(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun hasDefaultPassword(): Boolean = true

    /**
     * {@inheritDoc}
     */
    override fun needsLongPassword(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun canCheckFirstPPPStatus(): Boolean = true

    /**
     * {@inheritDoc}
     */
    override fun canCheckPasswordInit(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun qrCodeCompatible(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun hasWifiGuestSupport(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun hasAutoDiag(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun hasTrafficTest(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun hasFxsSupport(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun hasDectSupport(): Boolean = true

    /**
     * {@inheritDoc}
     */
    override fun hasQualityLevel(): Boolean = true

    /**
     * {@inheritDoc}
     */
    override fun hasDeviceTrafficMonitoring(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun hasSmartWifi(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun hasSeveralWiFiAntennas(): Boolean = true

    /**
     * {@inheritDoc}
     */
    override fun deepLinkSupported(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override val firstAntennaName: String get() = Livebox3Step4Constants.PHYSICAL_WIFI_ANTENNA_ONE

    /**
     * {@inheritDoc}
     */
    override val secondAntennaName: String get() = Livebox3Step4Constants.PHYSICAL_WIFI_ANTENNA_TWO

    /**
     * {@inheritDoc}
     */
    override fun ssidValidWithWhiteSpaces(): Boolean = false

    /**
     * Constant true; no member of this class looks at the connection or the firmware to decide it.
     */
    override fun hasMapService(): Boolean = true

    /**
     * {@inheritDoc}
     */
    override val deviceMaxNameLength: Int get() = Livebox3Step4Constants.MAX_DEVICE_NAME_LENGTH

    /**
     * {@inheritDoc}
     */
    override val liveboxContactNameMaxLength: Int get() = Livebox3Step4Constants.MAX_CONTACT_NAME_LENGTH

    override fun hasOwnerProperties(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun schedulingOverrideIgnoredByWebui(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun canRemoveUser(): Boolean = true

    /**
     * {@inheritDoc}
     */
    override fun checkAdminAndWifiPasswordAreIdentical(): Boolean = true

    override fun hasSahPairing(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun carrefourFeatureHandled(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun homelanWispeedSupported(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun hasWifiKeyOledDisplaySupport(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override val adminPasswordValidityPattern: Pattern? get() = null

    /**
     * {@inheritDoc}
     */
    override val adminPasswordMinLength: Int get() = Livebox3Step4Constants.ADMIN_PASSWORD_MIN_LENGTH

    /**
     * {@inheritDoc}
     */
    override val adminPasswordMaxLength: Int get() = Livebox3Step4Constants.ADMIN_PASSWORD_MAX_LENGTH

    /**
     * {@inheritDoc}
     */
    override fun ssidInputFilterNeeded(): Boolean = true

    /**
     * {@inheritDoc}
     */
    override val remoteAccessAccountsMax: Int get() = -1

    /**
     * {@inheritDoc}
     */
    override fun hasMLBRemoteAccess(): Boolean = false


    /**
     * {@inheritDoc}
     */
    override val defaultSecurityMode: LiveboxSimpleWiFiSecurityMode get() {
        // Returns WEP, a LiveboxSimpleWiFiSecurityMode, which is a different enum type from the
        // detailed list below, whose WEP entry is WEP_128.
        return LiveboxSimpleWiFiSecurityMode.WEP
    }

    /**
     * {@inheritDoc}
     */
    override val supportedLiveboxWiFiSecurityModes: List<LiveboxWiFiSecurityMode> get() {
        // A new ArrayList is built on every read, so a caller that adds or removes entries does
        // not change what later reads return.
        val supportedSecurityModes = ArrayList<LiveboxWiFiSecurityMode>()
        // Callers receive the modes in insertion order: no security, WPA2, WPA, WEP 128, then
        // mixed WPA/WPA2. Each has its own non-empty ModeEnabled string in
        // Livebox3Step4RequestUtil.
        supportedSecurityModes.add(LiveboxWiFiSecurityMode.NO_SECURITY)
        supportedSecurityModes.add(LiveboxWiFiSecurityMode.WPA2_PSK_AES)
        supportedSecurityModes.add(LiveboxWiFiSecurityMode.WPA_PSK_TKIP)
        supportedSecurityModes.add(LiveboxWiFiSecurityMode.WEP_128)
        supportedSecurityModes.add(LiveboxWiFiSecurityMode.WPA_WPA2)
        return supportedSecurityModes
    }

    /**
     * {@inheritDoc}
     */
    override fun hasOntSfp(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun hasDataConsumptionSupport(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun hasPlugAndPlayFeature(): Boolean = false

    override fun hasEjectUsbDeviceSupport(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun hasInternetBreak(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun hasPhoneBookManagement(): Boolean = true

    override fun hasWifiSettingsSplitting(): Boolean = false

    /**
     * False while hasDectSupport answers true, so DECT support and renaming DECT devices are
     * reported as separate abilities.
     */
    override fun hasDectRenameSupport(): Boolean = false
}
