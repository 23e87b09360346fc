/*
 * Answers, with fixed values, the capability questions of ILiveboxCapabilities for this box model:
 * limits, antenna identifiers, Wi-Fi security choices and a long set of yes/no feature flags.
 * Every getter returns a literal or a constant from Funbox2Step6Constants, so there is no state,
 * no input and no required call order. FunBox2Step6RequestPerformer installs an instance as its
 * capabilities object during construction. FunBox3Step3RequestPerformer then replaces it with its
 * own, so edits here reach only performers that leave this instance in place.
 */
package com.orange.liveboxmanager.business.liveboxes.funbox2step6

import com.orange.liveboxmanager.business.datamodel.LiveboxSimpleWiFiSecurityMode
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode
import com.orange.liveboxmanager.business.liveboxes.ILiveboxCapabilities
import com.orange.liveboxmanager.business.liveboxes.funbox2step6.Funbox2Step6Constants.ADMIN_PASSWORD_MAX_LENGTH
import com.orange.liveboxmanager.business.liveboxes.funbox2step6.Funbox2Step6Constants.ADMIN_PASSWORD_MIN_LENGTH
import com.orange.liveboxmanager.business.liveboxes.funbox2step6.Funbox2Step6Constants.MAX_CONTACT_NAME_LENGTH
import com.orange.liveboxmanager.business.liveboxes.funbox2step6.Funbox2Step6Constants.MAX_DEVICE_NAME_LENGTH
import com.orange.liveboxmanager.business.liveboxes.funbox2step6.Funbox2Step6Constants.PHYSICAL_WIFI_ANTENNA_ONE
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * Has no fields, so every instance gives identical answers.
 */
class FunBox2Step6Capabilities : ILiveboxCapabilities {

    /**
     * The bounds are 4 and 32 from the constants object: a 3-character admin password is under the
     * minimum and a 33-character one is over the maximum.
     */
    override val adminPasswordMinLength: Int get() {
        return ADMIN_PASSWORD_MIN_LENGTH
    }

    override val adminPasswordMaxLength: Int get() {
        return ADMIN_PASSWORD_MAX_LENGTH
    }

    /**
     * Device and contact names both get 64 here, but from separate constants, so either limit can
     * change on its own.
     */
    override val deviceMaxNameLength: Int get() {
        return MAX_DEVICE_NAME_LENGTH
    }

    /**
     * Returns a literal -1 rather than a count, so code comparing an account number against it
     * must allow a negative value.
     */
    override val remoteAccessAccountsMax: Int get() {
        return -1
    }

    override val firstAntennaName: String get() {
        return PHYSICAL_WIFI_ANTENNA_ONE
    }

    /**
     * Null for this model, while both FunBox3 profiles return the wifi1_bcm identifier.
     */
    override val secondAntennaName: String? get() {
        return null
    }

    override val liveboxContactNameMaxLength: Int get() {
        return MAX_CONTACT_NAME_LENGTH
    }

    /**
     * No pattern is offered, and passwordPatternCheckNeeded also answers false for this model.
     */
    override val adminPasswordValidityPattern: Pattern? get() {
        return null
    }

    /**
     * WEP is the default here, while both FunBox3 profiles default to WPA.
     */
    override val defaultSecurityMode: LiveboxSimpleWiFiSecurityMode get() {
        return LiveboxSimpleWiFiSecurityMode.WEP
    }

    /**
     * A new ArrayList is built on each read, so each caller gets five entries in this order and
     * may change its copy without affecting later reads. The FunBox3 profiles list only three of
     * these modes, leaving out TKIP and WEP 128.
     */
    override val supportedLiveboxWiFiSecurityModes: List<LiveboxWiFiSecurityMode> get() {
        val liveboxWiFiSecurityModeList = ArrayList<LiveboxWiFiSecurityMode>()
        liveboxWiFiSecurityModeList.add(LiveboxWiFiSecurityMode.NO_SECURITY)
        liveboxWiFiSecurityModeList.add(LiveboxWiFiSecurityMode.WPA2_PSK_AES)
        liveboxWiFiSecurityModeList.add(LiveboxWiFiSecurityMode.WPA_PSK_TKIP)
        liveboxWiFiSecurityModeList.add(LiveboxWiFiSecurityMode.WEP_128)
        liveboxWiFiSecurityModeList.add(LiveboxWiFiSecurityMode.WPA_WPA2)

        return liveboxWiFiSecurityModeList
    }

    override fun allowsWPAMixedModeFor5Ghz(): Boolean {
        return true
    }

    override fun checkAdminAndWifiPasswordAreIdentical(): Boolean {
        return true
    }

    override fun hasDectSupport(): Boolean {
        return true
    }

    override fun hasDefaultPassword(): Boolean {
        return true
    }

    override fun hasPlugAndPlayFeature(): Boolean {
        return false
    }

    override fun hasEjectUsbDeviceSupport(): Boolean {
        return true
    }

    override fun hasOwnerProperties(): Boolean {
        return false
    }

    override fun hasFxsSupport(): Boolean {
        return false
    }

    override fun hasPasswordCreationSupport(): Boolean {
        return false
    }

    override fun hasWifiSettingsSplitting(): Boolean {
        return true
    }

    /**
     * False here and in FunBox3Capabilities; FunBox3Step3Capabilities is the one shown profile
     * that returns true.
     */
    override fun hasSahPairing(): Boolean {
        return false
    }

    override fun hasWifiKeyOledDisplaySupport(): Boolean {
        return false
    }

    /**
     * Together with hasQualityLevel, one of just two boolean flags that differ from
     * FunBox3Capabilities, which returns true for both.
     */
    override fun hasSmartWifi(): Boolean {
        return false
    }

    override fun hasWifiGuestSupport(): Boolean {
        return false
    }

    override fun needsPasswordFiltered(): Boolean {
        return true
    }

    override fun canCheckFirstPPPStatus(): Boolean {
        return true
    }

    override fun needsWanInfoOnFirstInstall(): Boolean {
        return false
    }

    override fun canCheckPasswordInit(): Boolean {
        return false
    }

    override fun hasSeveralWiFiAntennas(): Boolean {
        return true
    }

    override fun homelanWispeedSupported(): Boolean {
        return false
    }

    override fun hasAutoDiag(): Boolean {
        return false
    }

    override fun hasMLBRemoteAccess(): Boolean {
        return false
    }

    override fun hasInternetBreak(): Boolean {
        return true
    }

    override fun hasDeviceTrafficMonitoring(): Boolean {
        return false
    }

    override fun hasTrafficTest(): Boolean {
        return false
    }

    override fun hasDataConsumptionSupport(): Boolean {
        return false
    }

    override fun hasQualityLevel(): Boolean {
        return false
    }

    override fun hasOntSfp(): Boolean {
        return false
    }

    override fun schedulingOverrideIgnoredByWebui(): Boolean {
        return false
    }

    override fun qrCodeCompatible(): Boolean {
        return false
    }

    override fun ssidInputFilterNeeded(): Boolean {
        return true
    }

    override fun needsLongPassword(): Boolean {
        return false
    }

    override fun deepLinkSupported(): Boolean {
        return false
    }

    override fun passwordPatternCheckNeeded(): Boolean {
        return false
    }

    override fun canHandleRestrictionWithSingleRequest(): Boolean {
        return false
    }

    override fun hasMapService(): Boolean {
        return true
    }

    override fun carrefourFeatureHandled(): Boolean {
        return false
    }

    override fun hasDectRenameSupport(): Boolean {
        return true
    }

    /**
     * hasPhoneBookManagement, hasDectRenameSupport and canRemoveUser all return true, as they do
     * in both FunBox3 profiles.
     */
    override fun hasPhoneBookManagement(): Boolean {
        return true
    }

    override fun canRemoveUser(): Boolean {
        return true
    }

    override fun ssidValidWithWhiteSpaces(): Boolean {
        return false
    }
}
