/*
 * Gives fixed capability answers for a second box model, in the same layout as
 * FunBox1Capabilities. Lengths and both radio names come from Funbox2Step5Constants, and every
 * other member returns a constant or a fixed list. Compared with that profile, it reports several
 * antennas, split WiFi settings, DECT renaming, USB eject and an internet break. No state is held,
 * so reads give the same results in any order.
 */
package com.orange.liveboxmanager.business.liveboxes.funbox2step5

import com.orange.liveboxmanager.business.datamodel.LiveboxSimpleWiFiSecurityMode
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode
import com.orange.liveboxmanager.business.liveboxes.ILiveboxCapabilities
import java.util.regex.Pattern

internal class FunBox2Step5Capabilities : ILiveboxCapabilities {

	override fun hasQualityLevel(): Boolean {
		return false
	}

	/**
	 * Both radio names are non-null here, which matches hasSeveralWiFiAntennas returning true.
	 */
	override val firstAntennaName: String? get() {
		return Funbox2Step5Constants.PHYSICAL_WIFI_ANTENNA_ONE
	}

	override val secondAntennaName: String? get() {
		return Funbox2Step5Constants.PHYSICAL_WIFI_ANTENNA_TWO
	}

	override fun hasSmartWifi(): Boolean {
		return false
	}

	override fun hasSeveralWiFiAntennas(): Boolean {
		return true
	}

	/**
	 * Reported true alongside the two antennas, whereas FunBox1Capabilities answers false to both.
	 */
	override fun hasWifiSettingsSplitting(): Boolean {
		return true
	}

	/**
	 * The default is still the simple WEP mode, the same as in the single-radio profile.
	 */
	override val defaultSecurityMode: LiveboxSimpleWiFiSecurityMode get() {
		return LiveboxSimpleWiFiSecurityMode.WEP
	}

	/**
	 * Builds a new list on each read, with the same five modes in the same order as
	 * FunBox1Capabilities.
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

	/**
	 * True, consistent with WPA_WPA2 appearing in the supported list above.
	 */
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
		return Funbox2Step5Constants.MAX_CONTACT_NAME_LENGTH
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
		return Funbox2Step5Constants.MAX_DEVICE_NAME_LENGTH
	}

	/**
	 * From the constants: 4 at the low end and 32 at the high end, the same as FunBox1.
	 */
	override val adminPasswordMinLength: Int get() {
		return Funbox2Step5Constants.ADMIN_PASSWORD_MIN_LENGTH
	}

	override val adminPasswordMaxLength: Int get() {
		return Funbox2Step5Constants.ADMIN_PASSWORD_MAX_LENGTH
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

	/**
	 * DECT is reported, and unlike in FunBox1Capabilities, renaming is reported too.
	 */
	override fun hasDectSupport(): Boolean {
		return true
	}

	override fun hasDectRenameSupport(): Boolean {
		return true
	}

	/**
	 * USB eject is offered here but not in the FunBox1 profile.
	 */
	override fun hasEjectUsbDeviceSupport(): Boolean {
		return true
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
	 * True here but false in FunBox1Capabilities. It is the only flag in this first-install group
	 * that differs between the two profiles.
	 */
	override fun hasInternetBreak(): Boolean {
		return true
	}

	override fun deepLinkSupported(): Boolean {
		return false
	}

	override fun hasPasswordCreationSupport() = false
}
