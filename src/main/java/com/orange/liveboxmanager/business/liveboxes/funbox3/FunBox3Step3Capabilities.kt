/*
 * Supplies fixed ILiveboxCapabilities answers that FunBox3Step3RequestPerformer installs as its
 * capabilities object. Limits and antenna identifiers come from FunBox3Constants, shared with
 * FunBox3Capabilities, and every other answer is a literal, so there is no state and no call order
 * to respect. Apart from hasSahPairing, which returns true only here among the shown profiles,
 * every answer equals FunBox3Capabilities. A change meant for both models must therefore be made
 * in both classes.
 */
package com.orange.liveboxmanager.business.liveboxes.funbox3

import com.orange.liveboxmanager.business.datamodel.LiveboxSimpleWiFiSecurityMode
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode
import com.orange.liveboxmanager.business.liveboxes.ILiveboxCapabilities
import com.orange.liveboxmanager.business.liveboxes.funbox3.FunBox3Constants.ADMIN_PASSWORD_MAX_LENGTH
import com.orange.liveboxmanager.business.liveboxes.funbox3.FunBox3Constants.ADMIN_PASSWORD_MIN_LENGTH
import com.orange.liveboxmanager.business.liveboxes.funbox3.FunBox3Constants.MAX_CONTACT_NAME_LENGTH
import com.orange.liveboxmanager.business.liveboxes.funbox3.FunBox3Constants.MAX_DEVICE_NAME_LENGTH
import com.orange.liveboxmanager.business.liveboxes.funbox3.FunBox3Constants.PHYSICAL_WIFI_ANTENNA_ONE
import com.orange.liveboxmanager.business.liveboxes.funbox3.FunBox3Constants.PHYSICAL_WIFI_ANTENNA_TWO
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * No fields, so creating a new instance per performer yields identical answers.
 */
class FunBox3Step3Capabilities : ILiveboxCapabilities {

    /**
     * The bounds are 4 and 32 from FunBox3Constants: a 4-character password reaches the minimum,
     * while a 2-character one falls short.
     */
    override val adminPasswordMinLength: Int get() {
        return ADMIN_PASSWORD_MIN_LENGTH
    }

    override val adminPasswordMaxLength: Int get() {
        return ADMIN_PASSWORD_MAX_LENGTH
    }

    /**
     * Device and contact name limits are each 64, read from separate constants.
     */
    override val deviceMaxNameLength: Int get() {
        return MAX_DEVICE_NAME_LENGTH
    }

    override val remoteAccessAccountsMax: Int get() {
        return -1
    }

    override val firstAntennaName: String get() {
        return PHYSICAL_WIFI_ANTENNA_ONE
    }

    /**
     * Returns the wifi1_bcm identifier, so together with firstAntennaName both antennas are named;
     * hasSeveralWiFiAntennas also returns true.
     */
    override val secondAntennaName: String? get() {
        return PHYSICAL_WIFI_ANTENNA_TWO
    }

    override val liveboxContactNameMaxLength: Int get() {
        return MAX_CONTACT_NAME_LENGTH
    }

    /**
     * No validity pattern is given, in line with passwordPatternCheckNeeded returning false.
     */
    override val adminPasswordValidityPattern: Pattern? get() {
        return null
    }

    /**
     * WPA default, matching FunBox3Capabilities.
     */
    override val defaultSecurityMode: LiveboxSimpleWiFiSecurityMode get() {
        return LiveboxSimpleWiFiSecurityMode.WPA
    }

    /**
     * A fresh ArrayList is built per read, with the same three modes in the same order as
     * FunBox3Capabilities. Callers may change their list without affecting later reads.
     */
    override val supportedLiveboxWiFiSecurityModes: List<LiveboxWiFiSecurityMode> get() {
        val liveboxWiFiSecurityModeList = ArrayList<LiveboxWiFiSecurityMode>()

        liveboxWiFiSecurityModeList.add(LiveboxWiFiSecurityMode.NO_SECURITY)
        liveboxWiFiSecurityModeList.add(LiveboxWiFiSecurityMode.WPA2_PSK_AES)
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

    override fun hasWifiKeyOledDisplaySupport(): Boolean {
        return false
    }

    /**
     * True, as in FunBox3Capabilities, while FunBox2Step6Capabilities returns false;
     * hasQualityLevel follows the same split.
     */
    override fun hasSmartWifi(): Boolean {
        return true
    }

    override fun hasWifiGuestSupport(): Boolean {
        return false
    }

    /**
     * needsPasswordFiltered and ssidInputFilterNeeded, further down, both return true here.
     */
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

    /**
     * True in all three shown profiles.
     */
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
        return true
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

    /**
     * False in all three shown profiles.
     */
    override fun canHandleRestrictionWithSingleRequest(): Boolean {
        return false
    }

    override fun hasMapService(): Boolean {
        return true
    }

    override fun hasDectRenameSupport(): Boolean {
        return true
    }

    override fun hasPhoneBookManagement(): Boolean {
        return true
    }

    override fun canRemoveUser(): Boolean {
        return true
    }

    override fun ssidValidWithWhiteSpaces(): Boolean {
        return false
    }

    override fun carrefourFeatureHandled(): Boolean {
        return false
    }

    /**
     * FunBox3Capabilities and FunBox2Step6Capabilities both return false here.
     */
    override fun hasSahPairing(): Boolean {
        return true
    }

    /**
     * False in all three shown profiles, as is needsWanInfoOnFirstInstall.
     */
    override fun hasPlugAndPlayFeature(): Boolean {
        return false
    }
}
