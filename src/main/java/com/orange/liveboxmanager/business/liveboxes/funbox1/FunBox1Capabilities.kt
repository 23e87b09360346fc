/*
 * Answers capability questions for one box model with fixed values: every flag, length and name
 * here is a constant or a fixed list. The length limits and antenna names are read from
 * FunBox1Constants, so the two stay in step. The class holds no state, so its members can be read
 * in any order and any number of times with the same result.
 */
package com.orange.liveboxmanager.business.liveboxes.funbox1

import com.orange.liveboxmanager.business.datamodel.LiveboxSimpleWiFiSecurityMode
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode
import com.orange.liveboxmanager.business.liveboxes.ILiveboxCapabilities
import java.util.regex.Pattern

internal class FunBox1Capabilities : ILiveboxCapabilities {

	override fun hasQualityLevel(): Boolean {
		return false
	}

	/**
	 * Reads the single physical radio name from the constants. Together with a null
	 * secondAntennaName and hasSeveralWiFiAntennas returning false, it describes a one-antenna
	 * box.
	 */
	override val firstAntennaName: String? get() {
		return FunBox1Constants.PHYSICAL_WIFI_ANTENNA_ONE
	}

	/**
	 * Always null, because PHYSICAL_WIFI_ANTENNA_TWO is declared null, so callers reading it must
	 * handle the missing second name.
	 */
	override val secondAntennaName: String? get() {
		return FunBox1Constants.PHYSICAL_WIFI_ANTENNA_TWO
	}

	override fun hasSmartWifi(): Boolean {
		return false
	}

	override fun hasSeveralWiFiAntennas(): Boolean {
		return false
	}

	override fun hasWifiSettingsSplitting(): Boolean {
		return false
	}

	/**
	 * The default is given in the simple mode type, while the supported list below uses the
	 * separate detailed mode type.
	 */
	override val defaultSecurityMode: LiveboxSimpleWiFiSecurityMode get() {
		return LiveboxSimpleWiFiSecurityMode.WEP
	}

	/**
	 * Builds a new list of five modes in a fixed order on each read, so a caller that changes the
	 * returned list does not alter later results.
	 */
	override val supportedLiveboxWiFiSecurityModes: List<LiveboxWiFiSecurityMode> get() {
		val supportedSecurityModes = ArrayList<LiveboxWiFiSecurityMode>()
		supportedSecurityModes.add(LiveboxWiFiSecurityMode.NO_SECURITY)
		supportedSecurityModes.add(LiveboxWiFiSecurityMode.WPA2_PSK_AES)
		supportedSecurityModes.add(LiveboxWiFiSecurityMode.WPA_PSK_TKIP)
		supportedSecurityModes.add(LiveboxWiFiSecurityMode.WEP_128)
		supportedSecurityModes.add(LiveboxWiFiSecurityMode.WPA_WPA2)
		return supportedSecurityModes
	}

	override fun allowsWPAMixedModeFor5Ghz(): Boolean {
		return true
	}

	override fun needsLongPassword(): Boolean {
		return false
	}

	override fun hasDefaultPassword(): Boolean {
		return true
	}

	override fun passwordPatternCheckNeeded(): Boolean {
		return false
	}

	override fun checkAdminAndWifiPasswordAreIdentical(): Boolean {
		return true
	}

	override fun canCheckFirstPPPStatus(): Boolean {
		return true
	}

	override val liveboxContactNameMaxLength: Int get() {
		return FunBox1Constants.MAX_CONTACT_NAME_LENGTH
	}

	override fun hasPhoneBookManagement(): Boolean {
		return true
	}

	override fun canRemoveUser(): Boolean {
		return true
	}

	override fun schedulingOverrideIgnoredByWebui(): Boolean {
		return false
	}

	/**
	 * Returns the fixed value -1 rather than a count taken from the constants object.
	 */
	override val remoteAccessAccountsMax: Int get() {
		return -1
	}

	override fun canHandleRestrictionWithSingleRequest(): Boolean {
		return false
	}

	override fun carrefourFeatureHandled(): Boolean {
		return false
	}

	override fun hasWifiGuestSupport(): Boolean {
		return false
	}

	override fun hasDataConsumptionSupport(): Boolean {
		return false
	}

	override fun homelanWispeedSupported(): Boolean {
		return false
	}

	override fun hasTrafficTest(): Boolean {
		return false
	}

	// ------ below are peripheral aspects for second step checks
	override val deviceMaxNameLength: Int get() {
		// 64 characters from the constants, the same value used for the contact name limit.
		return FunBox1Constants.MAX_DEVICE_NAME_LENGTH
	}

	/**
	 * With these constants an admin password length is bounded by 4 at the low end and 32 at the
	 * high end. Whether the bounds are inclusive is up to the caller's check.
	 */
	override val adminPasswordMinLength: Int get() {
		return FunBox1Constants.ADMIN_PASSWORD_MIN_LENGTH
	}

	override val adminPasswordMaxLength: Int get() {
		return FunBox1Constants.ADMIN_PASSWORD_MAX_LENGTH
	}

	/**
	 * Null pairs with passwordPatternCheckNeeded returning false: neither supplies a pattern to
	 * test the admin password against.
	 */
	override val adminPasswordValidityPattern: Pattern? get() {
		return null // no checks at UI level
	}

	// Flags saying which optional features this Livebox offers
	override fun hasAutoDiag(): Boolean {
		return false
	}

	override fun hasMapService(): Boolean {
		return true
	}

	override fun hasOntSfp(): Boolean {
		return false
	}

	override fun hasFxsSupport(): Boolean {
		return false
	}

	override fun hasDectSupport(): Boolean {
		// at second step, alias naming feature is not supported
		return true
	}

	/**
	 * DECT support is reported while renaming is not, in line with the note on hasDectSupport.
	 */
	override fun hasDectRenameSupport(): Boolean {
		return false
	}

	override fun hasEjectUsbDeviceSupport(): Boolean {
		return false
	}

	override fun hasMLBRemoteAccess(): Boolean {
		return false
	}

	override fun hasOwnerProperties(): Boolean {
		return false
	}

	override fun hasPlugAndPlayFeature(): Boolean {
		return false
	}

	override fun hasSahPairing(): Boolean {
		return false
	}

	override fun hasWifiKeyOledDisplaySupport(): Boolean {
		return false
	}

	/**
	 * The SSID input is filtered, and ssidValidWithWhiteSpaces below rejects whitespace in it.
	 */
	override fun ssidInputFilterNeeded(): Boolean {
		return true
	}

	override fun ssidValidWithWhiteSpaces(): Boolean {
		return false
	}

	override fun needsPasswordFiltered(): Boolean {
		return true
	}

	override fun qrCodeCompatible(): Boolean {
		return false
	}

	override fun hasDeviceTrafficMonitoring(): Boolean {
		return false
	}

	// Some Liveboxes disturb the second step because they have a 'First Install step' they expect the user to do
	// Here, these flags gather the tricks to handle this
	override fun canCheckPasswordInit(): Boolean {
		return false
	}

	override fun needsWanInfoOnFirstInstall(): Boolean {
		return false
	}

	/**
	 * False here, whereas FunBox2Step5Capabilities answers true.
	 */
	override fun hasInternetBreak(): Boolean {
		return false
	}

	override fun deepLinkSupported(): Boolean {
		return false
	}

	override fun hasPasswordCreationSupport() = false
}
