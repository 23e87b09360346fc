/*
 * Maps the box's Wi-Fi security modes to selectable list entries, each with a title, password
 * format hint and an editable flag. The companion builds the editable lists from a box's supported
 * modes. While doing so it sets a shared flag that switches every entry's title to its MIB4
 * variant. A list builder must therefore run for a given box before the titles shown for that box
 * are read. seemsPasswordCorrect gives a quick length check of a password against the rules of
 * each mode.
 */
package com.orange.mylivebox.fr.process.wifi

import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.LinkType
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.widgets.adapters.DialogListAdapter.SelectableItem

/**
 * enum will try to keep the correspondence between wifi security mode and the corresponding LBM one
 */
enum class WifiSecurityModeIdentifier(val securityMode: LiveboxWiFiSecurityMode,
                                      private val mTitleResID: Int,
                                      val formatResource: Int,
                                      val isEditable: Boolean,
                                      private val mMIB4TitleResID: Int) : SelectableItem {
    /**
     * Declaration order is the order getSecurityModeList returns.
     */
    WPA_WPA2(LiveboxWiFiSecurityMode.WPA_WPA2, R.string.wifi_security_wpa_wep, R.string.wifi_security_8_char_format, Constants.EDITABLE,
            R.string.wifi_security_wpa_wep_mib4),
    WPA2(LiveboxWiFiSecurityMode.WPA2_PSK_AES, R.string.wifi_security_wpa2, R.string.wifi_security_8_char_format, Constants.EDITABLE, R.string.wifi_security_wpa2_mib4),
    WPA(LiveboxWiFiSecurityMode.WPA_PSK_TKIP, R.string.wifi_security_wpa, R.string.wifi_security_8_char_format, Constants.EDITABLE, R.string.wifi_security_wpa),
    WEP_128(LiveboxWiFiSecurityMode.WEP_128, R.string.wifi_security_wep, R.string.wifi_security_26_hexa_format, Constants.EDITABLE, R.string.wifi_security_wep),
    NO_SECURITY(LiveboxWiFiSecurityMode.NO_SECURITY, R.string.wifi_security_no_security, R.string.wifi_security_8_char_format, Constants.NOT_EDITABLE, R.string.wifi_security_no_security);

    private var mIsAvailableOnMIB4 = false

    override fun getLeftIconResourceId(): Int = -1
    /**
     * Reads the companion flag shared by all entries, so the title follows the box last passed to
     * a list builder with a non-null box.
     */
    override fun getStringTitleId(): Int = if (useMIB4String) mMIB4TitleResID else mTitleResID
    override fun getStringSubtitleId(): Int = -1

    /**
     * Length is counted in UTF-8 bytes, not characters, and null counts as 0. E.g. "café1234" has
     * 8 characters but 9 bytes and passes for WPA. WEP_128 needs exactly 26 bytes. NO_SECURITY
     * accepts anything, including null.
     */
    fun seemsPasswordCorrect(password: String?): Boolean {
        val length = getBytesCount(password)
        return when (this) {
            WEP_128 -> length == 26
            WPA, WPA2, WPA_WPA2 -> length >= 8
            NO_SECURITY -> true
            else -> false
        }
    }

    private fun getBytesCount(sequence: CharSequence?): Int =
            sequence?.toString()?.toByteArray(Charsets.UTF_8)?.size ?: 0


    private object Constants {
        const val EDITABLE = true
        const val NOT_EDITABLE = false
    }

    companion object {
        /**
         * One flag for the whole enum; it starts false and keeps its last value when a builder
         * gets a null box.
         */
        private var useMIB4String = false

        @JvmStatic
        fun fromLBMSecurityMode(mode: LiveboxWiFiSecurityMode?): WifiSecurityModeIdentifier =
            when (mode) {
                LiveboxWiFiSecurityMode.NO_SECURITY -> NO_SECURITY
                LiveboxWiFiSecurityMode.WEP_128 -> WEP_128
                LiveboxWiFiSecurityMode.WPA2_PSK_AES -> WPA2
                LiveboxWiFiSecurityMode.WPA_WPA2 -> WPA_WPA2
                LiveboxWiFiSecurityMode.WPA_PSK_TKIP -> WPA
                else -> WPA_WPA2
            }


        /**
         * Rebuilds the list on each call; a position outside it throws IndexOutOfBoundsException.
         */
        fun getEditableSecurityModeAtPosition(position: Int, parLivebox: ILivebox?): WifiSecurityModeIdentifier =
                getEditableSecurityModeList(parLivebox)[position]

        /**
         * Returns -1 when the mode is not editable or the box does not support it, the latter
         * through indexOf.
         */
        fun getPositionOfEditableSecurityMode(parIdentifier: WifiSecurityModeIdentifier, parLivebox: ILivebox?): Int =
            if (parIdentifier.isEditable) {
                getEditableSecurityModeList(parLivebox).indexOf(parIdentifier)
            } else -1

        fun getSecurityModeList(): List<SelectableItem> = values().toList()


        /**
         * A null box yields an empty list. Otherwise the supported modes keep the box's order, and
         * non-editable ones such as NO_SECURITY are dropped.
         */
        fun getEditableSecurityModeList(parLivebox: ILivebox?): List<WifiSecurityModeIdentifier> {
            val securityModes = ArrayList<WifiSecurityModeIdentifier>()
            if (parLivebox != null) {
                // True only for the MIB_4 and LB5 types.
                useMIB4String = parLivebox.type === ILivebox.LiveboxType.LIVEBOX_MIB_4 || parLivebox.type === ILivebox.LiveboxType.LIVEBOX_LB5
                for (securityMode in parLivebox.capabilities.supportedLiveboxWiFiSecurityModes) {
                    val secId = fromLBMSecurityMode(securityMode)
                    if (secId.isEditable) {
                        securityModes.add(secId)
                    }
                }
            }
            return securityModes
        }

        fun getEditableSecurityModeListAsSelectable(parLivebox: ILivebox?, linkType: LinkType): List<SelectableItem> {
            val securityModes = ArrayList<SelectableItem>()
            if (parLivebox != null) {
                useMIB4String = (ILivebox.LiveboxType.LIVEBOX_MIB_4 === parLivebox.type || ILivebox.LiveboxType.LIVEBOX_LB5 === parLivebox.type)
                for (securityMode in parLivebox.capabilities.supportedLiveboxWiFiSecurityModes) {
                    val identifier = fromLBMSecurityMode(securityMode)
                    // On the 5 GHz link, the mixed WPA_WPA2 mode is left out unless the box's
                    // capabilities allow it for 5 GHz.
                    if (linkType === LinkType.WIFI_5GHZ) {
                        if (!parLivebox.capabilities.allowsWPAMixedModeFor5Ghz() && identifier === WPA_WPA2) {
                            continue
                        }
                    }
                    if (identifier.isEditable) {
                        securityModes.add(identifier)
                    }
                }
            }
            return securityModes
        }
    }

}
