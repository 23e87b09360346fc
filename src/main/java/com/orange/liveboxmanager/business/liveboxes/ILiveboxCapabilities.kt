package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.LiveboxSimpleWiFiSecurityMode
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode

import java.util.regex.Pattern

/****
 * The goal of this class is to manage all liveboxes differences to be able to simplify what is done in code
 */
interface ILiveboxCapabilities {
    /***********
     * Beware, Changing those methods results in a lot of function to proof read / review
     */
    val firstAntennaName: String?
    /**
     * Pairs with firstAntennaName. hasSeveralWiFiAntennas tells whether the second one applies.
     */
    val secondAntennaName: String?
    /**
     * Upper bound, in characters, for a device name.
     */
    val deviceMaxNameLength: Int
    fun hasDataConsumptionSupport(): Boolean
    fun hasQualityLevel(): Boolean

    fun ssidInputFilterNeeded(): Boolean
    fun ssidValidWithWhiteSpaces(): Boolean
    val liveboxContactNameMaxLength: Int
    fun hasDefaultPassword(): Boolean

    /** Pass word management  */
    fun hasPasswordCreationSupport(): Boolean
    fun needsLongPassword(): Boolean
    fun hasInternetBreak(): Boolean
    /**
     * Upper bound of the admin password length. It is checked alongside adminPasswordMinLength
     * and, when passwordPatternCheckNeeded is true, adminPasswordValidityPattern.
     */
    val adminPasswordMaxLength: Int
    /**
     * Lower bound paired with adminPasswordMaxLength.
     */
    val adminPasswordMinLength: Int
    fun needsPasswordFiltered(): Boolean
    /**
     * A compiled java.util.regex.Pattern. It only applies when passwordPatternCheckNeeded returns
     * true.
     */
    val adminPasswordValidityPattern: Pattern?
    fun passwordPatternCheckNeeded(): Boolean

    /**
     * When true the override wifi scheduling is not supported,
     * so the scheduling is done in 2 times:
     * + set override
     * + apply scheduling
     */
    fun schedulingOverrideIgnoredByWebui(): Boolean

    fun checkAdminAndWifiPasswordAreIdentical(): Boolean
    fun hasMapService(): Boolean
    fun hasPhoneBookManagement(): Boolean
    fun allowsWPAMixedModeFor5Ghz(): Boolean

    fun hasOwnerProperties(): Boolean
    fun hasPlugAndPlayFeature(): Boolean
    fun hasFxsSupport(): Boolean
    fun hasDectSupport(): Boolean
    fun hasDectRenameSupport(): Boolean

    fun homelanWispeedSupported(): Boolean

    fun carrefourFeatureHandled(): Boolean
    fun needsWanInfoOnFirstInstall(): Boolean

    fun canCheckFirstPPPStatus(): Boolean
    fun canCheckPasswordInit(): Boolean
    fun canRemoveUser(): Boolean
    val remoteAccessAccountsMax: Int
    val defaultSecurityMode: LiveboxSimpleWiFiSecurityMode
    /**
     * Full list of security modes, whereas defaultSecurityMode uses the simpler
     * LiveboxSimpleWiFiSecurityMode type.
     */
    val supportedLiveboxWiFiSecurityModes: List<LiveboxWiFiSecurityMode>
    fun canHandleRestrictionWithSingleRequest(): Boolean
    fun hasMLBRemoteAccess(): Boolean
    fun hasAutoDiag(): Boolean
    fun hasWifiSettingsSplitting(): Boolean
    fun hasWifiKeyOledDisplaySupport(): Boolean
    fun hasTrafficTest(): Boolean
    fun hasDeviceTrafficMonitoring(): Boolean
    fun hasWifiGuestSupport(): Boolean
    fun hasSmartWifi(): Boolean
    fun hasOntSfp(): Boolean
    fun hasSeveralWiFiAntennas(): Boolean
    fun hasSahPairing(): Boolean
    fun hasEjectUsbDeviceSupport(): Boolean
    fun qrCodeCompatible(): Boolean
    fun deepLinkSupported(): Boolean

}
