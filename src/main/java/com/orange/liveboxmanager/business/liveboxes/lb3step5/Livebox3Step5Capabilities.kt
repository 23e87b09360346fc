/*
 * Answers the app's feature and limit queries for a Livebox 3 Step 5 with fixed values: boolean
 * feature flags, the accepted WiFi security modes, admin password rules and size limits, and the
 * two antenna interface names. No per-instance state is kept, and no member depends on another
 * being called first, so the answers are the same for every instance and any call order. Numeric
 * limits and the password regex come from private constants in the companion object.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.LiveboxSimpleWiFiSecurityMode
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode
import com.orange.liveboxmanager.business.liveboxes.ILiveboxCapabilities
import java.util.regex.Pattern

class Livebox3Step5Capabilities : ILiveboxCapabilities {

    override fun canHandleRestrictionWithSingleRequest(): Boolean = true

    override fun hasWifiGuestSupport(): Boolean = false

    override fun hasTrafficTest(): Boolean = false

    override fun hasPasswordCreationSupport(): Boolean = true

    override fun allowsWPAMixedModeFor5Ghz(): Boolean = true

    override fun hasFxsSupport(): Boolean = false

    override fun hasMLBRemoteAccess(): Boolean = true

    override fun hasDeviceTrafficMonitoring(): Boolean = false

    override fun hasOntSfp(): Boolean = false

    override fun hasDefaultPassword(): Boolean = false

    override fun hasSeveralWiFiAntennas(): Boolean = true

    override fun hasAutoDiag(): Boolean = true

    override fun canRemoveUser(): Boolean = true

    override fun hasSmartWifi(): Boolean = false

    override fun hasInternetBreak(): Boolean = true

    override fun homelanWispeedSupported(): Boolean = true

    override fun deepLinkSupported(): Boolean = true

    /**
     * Builds a new list on each access, in this order; WEP_64 is not included, so WEP_128 is the
     * only WEP variant offered.
     */
    override val supportedLiveboxWiFiSecurityModes: List<LiveboxWiFiSecurityMode>
        get() {
            val liveboxWiFiSecurityModes = ArrayList<LiveboxWiFiSecurityMode>()

            liveboxWiFiSecurityModes.add(LiveboxWiFiSecurityMode.NO_SECURITY)
            liveboxWiFiSecurityModes.add(LiveboxWiFiSecurityMode.WPA2_PSK_AES)
            liveboxWiFiSecurityModes.add(LiveboxWiFiSecurityMode.WPA_PSK_TKIP)
            liveboxWiFiSecurityModes.add(LiveboxWiFiSecurityMode.WEP_128)
            liveboxWiFiSecurityModes.add(LiveboxWiFiSecurityMode.WPA_WPA2)

            return liveboxWiFiSecurityModes
        }

    override fun schedulingOverrideIgnoredByWebui(): Boolean = false

    override fun canCheckPasswordInit(): Boolean = true

    override fun hasPlugAndPlayFeature(): Boolean = true

    override fun ssidValidWithWhiteSpaces(): Boolean = false

    override fun needsPasswordFiltered(): Boolean = true

    override fun passwordPatternCheckNeeded(): Boolean = true

    override fun hasWifiKeyOledDisplaySupport(): Boolean = false

    override fun hasEjectUsbDeviceSupport(): Boolean = true

    override fun hasDectRenameSupport(): Boolean = true

    /**
     * The regex requires at least one uppercase letter, digit or listed punctuation mark. It
     * allows only letters, digits, space and that punctuation, with at least 8 characters:
     * "abcdefgh" fails, while "abcdefg1" passes. It sets no upper bound; adminPasswordMaxLength
     * supplies 32 separately. A new Pattern is compiled on each access.
     */
    override val adminPasswordValidityPattern: Pattern get() {
        return Pattern.compile(LIVEBOX3STEP5_ADMIN_PASSWORD_REGEX)
    }

    override val remoteAccessAccountsMax: Int
        get() = LIVEBOX3STEP5_REMOTE_ACCESS_ACCOUNT_MAX

    override fun hasDataConsumptionSupport(): Boolean = true

    override val defaultSecurityMode: LiveboxSimpleWiFiSecurityMode get() {
        return LiveboxSimpleWiFiSecurityMode.WEP
    }

    override fun ssidInputFilterNeeded(): Boolean = true

    override fun hasDectSupport(): Boolean = true

    override fun qrCodeCompatible(): Boolean = false

    override fun hasQualityLevel(): Boolean = true

    override fun hasSahPairing(): Boolean = false

    override fun hasPhoneBookManagement(): Boolean = true

    override val adminPasswordMinLength: Int
        get() = LIVEBOX3STEP5_ADMIN_PASSWORD_LENGTH_MIN

    override val adminPasswordMaxLength: Int
        get() = LIVEBOX3STEP5_ADMIN_PASSWORD_LENGTH_MAX

    override val liveboxContactNameMaxLength: Int
        get() = LIVEBOX3STEP5_DECT_USERNAME_LENGTH_MAX

    override fun needsWanInfoOnFirstInstall(): Boolean = false


    companion object {

        // Constants and utils
        // -------------------

        // Password restrictions
        private const val LIVEBOX3STEP5_ADMIN_PASSWORD_REGEX = "^((?=.*[A-Z])|(?=.*\\d)|(?=.*[ !#\$%&'()*+,-./:]))[a-zA-Z\\d !#\$%&'()*+,-./:]{8,}\$"
        private const val LIVEBOX3STEP5_ADMIN_PASSWORD_LENGTH_MIN = 8
        private const val LIVEBOX3STEP5_ADMIN_PASSWORD_LENGTH_MAX = 32
        private const val LIVEBOX3STEP5_DECT_USERNAME_LENGTH_MAX = 64
        /**
         * Exposed through deviceMaxNameLength, which is declared further down.
         */
        private const val LIVEBOX3STEP5_DEVICE_NAME_LENGTH_MAX = 64

        private const val LIVEBOX3STEP5_REMOTE_ACCESS_ACCOUNT_MAX = 5
    }

    override fun hasMapService(): Boolean = true

    override fun checkAdminAndWifiPasswordAreIdentical(): Boolean = true

    override fun hasOwnerProperties(): Boolean = true

    override fun carrefourFeatureHandled(): Boolean = false

    override fun hasWifiSettingsSplitting(): Boolean = true

    override fun needsLongPassword(): Boolean = true

    override fun canCheckFirstPPPStatus(): Boolean = true

    override val deviceMaxNameLength: Int
        get() = LIVEBOX3STEP5_DEVICE_NAME_LENGTH_MAX

    /**
     * Interface names for the first and second WiFi antennas, matching hasSeveralWiFiAntennas
     * returning true for this model.
     */
    override val firstAntennaName: String
        get() = "wifi0_ath"

    override val secondAntennaName: String
        get() = "wifi1_ath"
}
