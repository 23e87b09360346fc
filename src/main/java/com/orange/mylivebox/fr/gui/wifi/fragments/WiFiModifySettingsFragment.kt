package com.orange.mylivebox.fr.gui.wifi.fragments

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiConfiguration
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.orange.grd.connectivity.AccessType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.identity.impl.UserIdentityManager
import com.orange.grd.storage.IStorage
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestData
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.CancelDoneActionBar
import com.orange.mylivebox.fr.gui.common.ICancelDoneActionBar
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.widgets.GrdSpinner
import com.orange.mylivebox.fr.gui.widgets.adapters.DialogListAdapter
import com.orange.mylivebox.fr.gui.wifi.GrdInputLengthFilter
import com.orange.mylivebox.fr.gui.wifi.GrdInputRegexFilter
import com.orange.mylivebox.fr.gui.wifi.GrdSsidInputFilter
import com.orange.mylivebox.fr.gui.wifi.WiFiSettingsActivity
import com.orange.mylivebox.fr.gui.wifi.dialogs.AskUserConfirmChangeWifiSecurityDialog
import com.orange.mylivebox.fr.gui.wifi.dialogs.SameGuestSSIDLiveboxRenamingMessageDialog
import com.orange.mylivebox.fr.gui.wifi.dialogs.SameSSIDLiveboxRenamingMessageDialog
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.wifi.AutoReconnectionManager
import com.orange.mylivebox.fr.process.wifi.BasicChangeWiFiConfigurationUtil
import com.orange.mylivebox.fr.process.wifi.WifiSecurityModeIdentifier
import com.orange.tools.logger.Logger
import com.orange.wifiorange.lib.IGrdWifiNetworksManager
import com.orange.wifiorange.lib.utils.WifiTools

import javax.inject.Inject

/**
 * Fragment used to modify the Wi-Fi Network settings, either SSID or password with/without Wi-Fi Split.
 */
class WiFiModifySettingsFragment : AbstractToothpickFragment(), ICancelDoneActionBar,
        BasicChangeWiFiConfigurationUtil.ChangeWiFiConfigurationListener,
        AutoReconnectionManager.AutoReconnectionManagerListener {

    /* Injected Dependencies */
    @Inject
    lateinit var mGrdWifiNetworksManager: IGrdWifiNetworksManager

    @Inject
    lateinit var mConnectivity: ILiveboxConnectivityManager

    @Inject
    lateinit var mChangeConfigurationManager: BasicChangeWiFiConfigurationUtil

    @Inject
    lateinit var mStorage: IStorage

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mTrackingManager: ITrackingManager

    @Inject
    lateinit var mUserIdentityManager: UserIdentityManager

    /* GUI */
    internal var mActivity: WiFiSettingsActivity? = null
    private var mCancelDoneActionBar: CancelDoneActionBar? = null
    private lateinit var mHeaderLabel: TextView
    private var mSubtitle: TextView? = null
    private lateinit var mSSIDEditText: EditText
    private lateinit var mSSIDClearButton: View
    private lateinit var mPasswordEditText: EditText
    private lateinit var mPasswordClearButton: View
    private var mFormatTextView: TextView? = null
    private var mOtherBandSSID: String? = null
    /* Band on which the Wi-Fi change has to be applied */
    private var mLinkType = ILiveboxDevice.LinkType.UNKNOWN
    /* Initial BSSID value */
    private var mInitialBSSID = ""
    /* Initial SSID edit text value */
    private var mInitialSSID = ""
    /* Initial password edit text value */
    private var mInitialPassword = ""
    /* Initial security mode */
    private var mInitialSecurityMode = WifiSecurityModeIdentifier.NO_SECURITY
    /**
     * If the Livebox uses WPA/WPA2 mixed mode on 5GHz but does not allow it (see Livebox capabilities),
     * the initial security mode is forced to WPA2.
     * We keep a trace of this so in that case we always ask for a change, even if user did not change anything
     */
    private var securityModeForced = false
    /* New password value edited by user */
    private var mEditedWifiPassword: String? = null
    /* Security mode selected by user from its dedicated spinner */
    private var mEditedSecurityMode = WifiSecurityModeIdentifier.WPA_WPA2

    @JvmField
    var mProgressDialog: GrdProgressDialog? = null
    private lateinit var mChangeSecuritySpinner: GrdSpinner

    /**
     * if set to true, it means we already launched a configuration request whose result
     * has not yet been received
     */
    private var mRequestLaunched = false

    /**
     * Used to know if we already dealt with the result of the request so we don't do it twice
     */
    private var mResultReceived = false

    /**
     * If set to true, validating changes will disconnect the device from its Livebox and therefore it will be necessary
     * for the user to reconnect
     */
    private var mShouldReconnectToLivebox = false

    /**
     * Set to true if the current Livebox is known; the new SSID is then stored
     */
    private var isLiveboxKnown = false

    private var mAutoReconnectionManager: AutoReconnectionManager? = null
    /**
     * Wi-Fi configuration in use when the configuration request is launched
     */
    private var mCurrentWifiConf: WifiConfiguration? = null
    /* Edited SSID */
    internal var mEditedWifiSSID: String? = null

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // Only allow attach to given activity type
        try {
            // Only a WiFiSettingsActivity host is accepted. Any other host fails on attach with a
            // ClassCastException.
            this.mActivity = activity as WiFiSettingsActivity // - Keep reference to current activity
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must be AbstractGrdToothpickFragmentActivity")
        }

    }

    override fun onDetach() {
        // Every later use of mActivity checks for null, because callbacks can arrive after detach.
        this.mActivity = null // - Remove reference to activity
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // setLinkType() must be called before the view is created. Without a 2.4GHz or 5GHz band,
        // or without an activity, the initial SSID, password and mode keep their defaults (empty
        // strings, NO_SECURITY).
        if (this.mActivity == null || this.mLinkType != ILiveboxDevice.LinkType.WIFI_2_4GHZ && this.mLinkType != ILiveboxDevice.LinkType.WIFI_5GHZ) {
            return inflater.inflate(R.layout.wifi_settings_modify__fragment, container, false)
        }

        val wifiInfos = this.mActivity?.getWiFiInfosByLinkType(this.mLinkType)

        if (wifiInfos != null) {
            this.mInitialSSID = wifiInfos.sSID!!
            this.mInitialBSSID = wifiInfos.bSSID!!
            this.mInitialPassword = wifiInfos.getAppliedSecurityKey()!!
            val securityType = if (wifiInfos.securityMode != null) {
                WifiSecurityModeIdentifier.fromLBMSecurityMode(wifiInfos.securityMode).ordinal
            } else {
                -1
            }

            // Some Wi-Fi Networks with WPA mode are not allowing mixed mode for 5GHz network,
            // we have to detect if this corner case is detected or not to be able to give the user the
            // information to change its security mode
            if (securityType == -1 || securityType >= WifiSecurityModeIdentifier.values().size) {
                // May be an erroneous or inconsistent value
            } else {
                this.mInitialSecurityMode = WifiSecurityModeIdentifier.values()[securityType]

                val livebox = this.mConnectivity.livebox
                if (this.mInitialSecurityMode == WifiSecurityModeIdentifier.WPA_WPA2 && livebox != null) {
                    if (!livebox.capabilities.allowsWPAMixedModeFor5Ghz() && this.mLinkType == ILiveboxDevice.LinkType.WIFI_5GHZ) {
                        // Mixed mode not allowed on 5GHz: force security mode to be updated to at least WPA2
                        this.mInitialSecurityMode = WifiSecurityModeIdentifier.WPA2
                        // Because this is set, somethingChanged() returns true even if the user
                        // edits nothing. Validation therefore always pushes WPA2 to the 5GHz band.
                        securityModeForced = true
                    }
                }
            }
        }

        // The other band's SSID is kept so split mode can reject giving both bands the same name.
        if (this.mActivity != null && this.mActivity!!.hasDoubleWiFi()) {
            val otherBandInfos = if (this.mLinkType == ILiveboxDevice.LinkType.WIFI_2_4GHZ) {
                this.mActivity?.getWiFiInfosByLinkType(ILiveboxDevice.LinkType.WIFI_5GHZ)
            } else {
                this.mActivity?.getWiFiInfosByLinkType(ILiveboxDevice.LinkType.WIFI_2_4GHZ)
            }
            if (otherBandInfos != null) {
                this.mOtherBandSSID = otherBandInfos.sSID
            }
        }

        return inflater.inflate(R.layout.wifi_settings_modify__fragment, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        Logger.d(LOG_TAG, "onViewCreated(...) : entering")

        this.mSubtitle = v.findViewById(R.id.change_wifi_unified_subtitle)
        this.mHeaderLabel = v.findViewById(R.id.wifi_settings_header)
        this.mSSIDEditText = v.findViewById(R.id.change_wifi_ssid_edittext)
        this.mSSIDClearButton = v.findViewById(R.id.change_wifi_ssid_clear_button)
        this.mPasswordEditText = v.findViewById(R.id.change_wifi_password_edittext)
        this.mPasswordClearButton = v.findViewById(R.id.change_wifi_password_clear_button)
        this.mFormatTextView = v.findViewById(R.id.change_wifi_password_format_label)
        this.mChangeSecuritySpinner = v.findViewById(R.id.change_wifi_security_spinner)

        this.mCancelDoneActionBar = CancelDoneActionBar(this.mActivity, this)
        this.mCancelDoneActionBar!!.customiseTitleBar()

        val livebox = this.mConnectivity.livebox
        val ssidTextView = v.findViewById<TextView>(R.id.wifi_settings_header_ssid_value)
        if (ssidTextView != null) {
            ssidTextView.text = this.mConnectivity.ssid
        }

        setHasOptionsMenu(true)

        // Security mode spinner adapter
        val securityModeItems = WifiSecurityModeIdentifier.getEditableSecurityModeListAsSelectable(livebox, this.mLinkType)
        val securityModeAdapter = DialogListAdapter(this.mActivity, securityModeItems)

        // Clear button empties the password field
        this.mPasswordClearButton.setOnClickListener {
            this.mPasswordEditText.setText("")
        }

        this.mChangeSecuritySpinner.setAdapter(securityModeAdapter)
        this.mChangeSecuritySpinner.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                mTrackingManager.trackEvent(TrackingEvent.MONWIFIPERSONNALISATION_MODIFIER_CLE)
                // Picking a mode reapplies the input filters and format label for that mode.
                this@WiFiModifySettingsFragment.mEditedSecurityMode = WifiSecurityModeIdentifier.getEditableSecurityModeAtPosition(position, livebox)
                Logger.i(LOG_TAG, "user changed security mode, mEditedSecurityMode = " + this@WiFiModifySettingsFragment.mEditedSecurityMode)
                this@WiFiModifySettingsFragment.updateInputFields()
            }
        })
        // With fewer than two modes there is no choice, so the spinner is disabled.
        if (securityModeItems.size < 2) {
            // Nothing to choose from
            this.mChangeSecuritySpinner.isEnabled = false
        }

        // SSID view
        this.mSSIDClearButton.setOnClickListener { view -> this@WiFiModifySettingsFragment.mSSIDEditText.setText("") }

        // Refresh Security mode list adapter
        val securityModeVector = WifiSecurityModeIdentifier.getEditableSecurityModeListAsSelectable(livebox, this.mLinkType)
        securityModeAdapter.clear()
        for (item in securityModeVector) {
            securityModeAdapter.add(item)
        }
        securityModeAdapter.setListTitleResId(R.string.wifi_advanced__security_section__title)
        securityModeAdapter.notifyDataSetChanged()

        this.isLiveboxKnown = this.mUserIdentityManager.isCurrentLiveboxKnown()

        if (this.mActivity != null && this.mActivity!!.hasDoubleWiFi()
                && this.mActivity!!.getWifiSplitStatus() != null && this.mActivity!!.getWifiSplitStatus() == true) {
            if (this.mLinkType == ILiveboxDevice.LinkType.WIFI_2_4GHZ) {
                this.mHeaderLabel.text = this.getString(R.string.wifi_advanced__2ghz_section__title)
            } else if (this.mLinkType == ILiveboxDevice.LinkType.WIFI_5GHZ) {
                this.mHeaderLabel.text = this.getString(R.string.wifi_advanced__5ghz_section__title)
            }
        } else {
            this.mHeaderLabel.text = this.getString(R.string.wifi_advanced__default__title)
        }

        // Below API 23 a reconnection is expected when split is off or when the phone is on the
        // edited band's BSSID (compared ignoring case). From API 23 on this stays false, so a
        // local change never starts auto reconnection and ends on the Home page instead.
        if (Build.VERSION.SDK_INT < 23) {// - Dual Band or split deactivated : compare BSSID to current one
            this.mShouldReconnectToLivebox = (this.mActivity != null && this.mActivity!!.getWifiSplitStatus() != null && this.mActivity!!.getWifiSplitStatus() == false) || this.mConnectivity.bssid.equals(this.mInitialBSSID, ignoreCase = true)
        }

        this.initGui()

        // Created once the view exists. It is used only from the success callback.
        this.mAutoReconnectionManager = AutoReconnectionManager(this, this.mActivity)
    }

    override fun onResume() {
        super.onResume()
        Logger.d(LOG_TAG, "onResume(...) : entering")

        if (this.mActivity != null) {
            this.mActivity!!.showScreenRef("W_06")
        }

        // Customise the action bar
        if (this.mCancelDoneActionBar != null) {
            this.mCancelDoneActionBar!!.customiseTitleBar()
        }

        // Monitor the Livebox connectivity
        val lbm = LocalBroadcastManager.getInstance(this.mApplication)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.orange.grd.connectivity.intent.action.liveboxleft")
        lbm.registerReceiver(this.mConnectivityBroadcastsReceiver, intentFilter)
    }

    override fun onPause() {
        super.onPause()
        Logger.d(LOG_TAG, "onPause(...) : entering")
        this.hideVirtualKeyboard()
        // The selection popup is closed so it does not outlive the paused screen.
        this.mChangeSecuritySpinner.closeSelectionPopup()

        // Remove the action bar customisation
        if (this.mCancelDoneActionBar != null) {
            this.mCancelDoneActionBar!!.cleanActionBar()
        }

        // Remove listener for Livebox disconnection
        val lbm = LocalBroadcastManager.getInstance(this.mApplication)
        lbm.unregisterReceiver(this.mConnectivityBroadcastsReceiver)

    }

    override
    fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Remove existing menu items
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    fun setLinkType(linkType: ILiveboxDevice.LinkType) {
        mLinkType = linkType
    }

    /**
     * Each call resets both fields to their initial values, so a change of security mode discards
     * what the user typed. The password filters are rebuilt from scratch for the selected mode.
     */
    private fun updateInputFields() {
        this.mSSIDEditText.isEnabled = true
        this.mPasswordEditText.isEnabled = true

        // Update format label (might have changed)
        this.mFormatTextView?.setText(this.mEditedSecurityMode.formatResource)

        // Reading current filters to keep them when adding new ones
        val ssidFiltersList = ArrayList<InputFilter>(this.mSSIDEditText.filters.toList())
        // New SSID input filter to mimic Livebox behavior
        if (this.mConnectivity.livebox != null) {
            val livebox = this.mConnectivity.livebox
            if (livebox!!.capabilities.ssidInputFilterNeeded()) {
                // The SSID filter is inserted at index 0 so it runs before the filters already on
                // the field.
                ssidFiltersList.add(0, GrdSsidInputFilter(this.mActivity, R.string.wifi_renaming__progress__error_character_toast_message))
            }
        }
        this.mSSIDEditText.filters = ssidFiltersList.toTypedArray<InputFilter>()

        val filtersList = ArrayList<InputFilter>()
        // WEP gets upper-casing, a 26-character limit and a per-character check. The password is
        // cleared because the existing key does not follow this format.
        if (this.mEditedSecurityMode === WifiSecurityModeIdentifier.WEP_128) {
            filtersList.add(0, InputFilter.AllCaps())
            filtersList.add(1, GrdInputLengthFilter(WEP_LENGTH_LIMIT_MAX, this.mActivity, R.string.wifi_advanced__error_lenght_toast_message))
            filtersList.add(2, GrdInputRegexFilter(this.mActivity, WEP_REG_EXP, R.string.wifi_renaming__progress__error_character_toast_message))
            this.mPasswordEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            this.mPasswordEditText.setText("")
        } else {
            filtersList.add(0, GrdInputLengthFilter(WPA_LENGTH_LIMIT_MAX, this.mActivity, R.string.wifi_advanced__error_lenght_wpa_toast_message))
            filtersList.add(1, GrdInputRegexFilter(this.mActivity, WPA_REG_EXP, R.string.wifi_renaming__progress__error_character_toast_message))
            this.mPasswordEditText.inputType = InputType.TYPE_CLASS_TEXT
            this.mPasswordEditText.setText(this.mInitialPassword)
        }

        this.mPasswordEditText.filters = filtersList.toTypedArray<InputFilter>()
        this.mSSIDEditText.setText(this.mInitialSSID)
        // The cursor is placed at the end of the restored text.
        this.mSSIDEditText.setSelection(mSSIDEditText.text.length)
        this.mPasswordEditText.setSelection(mPasswordEditText.text.length)
    }

    /**
     * Init GUI with parent data
     */
    private fun initGui() {
        if (this.mActivity != null) {
            this.mActivity!!.runOnUiThread(object : Runnable {
                override fun run(): Unit {
                    // -- Subtitle management
                    if (mActivity != null && mActivity!!.hasDoubleWiFi() && mActivity!!.getWifiSplitStatus() != null && mActivity!!.getWifiSplitStatus() == false) {
                        mSubtitle?.visibility = View.VISIBLE
                    } else {
                        mSubtitle?.visibility = View.GONE
                    }

                    this@WiFiModifySettingsFragment.mEditedSecurityMode = this@WiFiModifySettingsFragment.mInitialSecurityMode
                    // When the initial mode is not editable, the spinner keeps its default
                    // position while mEditedSecurityMode stays the initial mode.
                    if (this@WiFiModifySettingsFragment.mInitialSecurityMode.isEditable) {
                        // NB : if current security mode is not editable, we won't have it in comboBox
                        // In this case we will always ask user to change the security mode
                        this@WiFiModifySettingsFragment.mChangeSecuritySpinner.setSelection(WifiSecurityModeIdentifier.getPositionOfEditableSecurityMode(this@WiFiModifySettingsFragment.mEditedSecurityMode, mConnectivity.livebox))
                    }

                    mActivity?.invalidateOptionsMenu()
                    mActivity?.displayProgression(false)

                    // Set the format label with the initial mInitialSecurityMode
                    this@WiFiModifySettingsFragment.mFormatTextView?.setText(this@WiFiModifySettingsFragment.mInitialSecurityMode.formatResource)

                    this@WiFiModifySettingsFragment.updateInputFields()
                }
            })
        }
    }

    override fun onCancelButtonClick() {
        mActivity?.onBackPressed()
    }

    /**
     * Executed when the done button is clicked, validate modification required by user
     */
    override fun onDoneButtonClick() {

        this.mTrackingManager.trackEvent(TrackingEvent.MONWIFIPERSONNALISATION_MODIFIER_VALIDER)

        // Fields are read before comparing, so an unchanged form, or a missing activity, behaves
        // like Cancel.
        this.mEditedWifiSSID = this.mSSIDEditText.getText().toString()
        this.mEditedWifiPassword = this.mPasswordEditText.getText().toString()
        this.hideVirtualKeyboard()

        if (this.mActivity == null || !this.somethingChanged()) {
            this.onCancelButtonClick()
        } else {// there are changes to apply
            // A network without security is never applied.
            if (this.mEditedSecurityMode === WifiSecurityModeIdentifier.NO_SECURITY) {
                Toast.makeText(this.mActivity, R.string.wifi_advanced__error_no_security, Toast.LENGTH_SHORT).show()
            } else {// there are changes to apply and a security mode defined
                // Ensure data are correct
                val isSsidCorrect = this.seemsSSIDInputCorrect()

                val isPwCorrectForSecurityMode = this.mEditedSecurityMode.seemsPasswordCorrect(this.mEditedWifiPassword)
                if (!isSsidCorrect) {
                    // In split mode, a clash with the other band's SSID gets a dedicated dialog
                    // instead of the generic toast.
                    if (mActivity != null && mActivity!!.getWifiSplitStatus() != null && mActivity!!.getWifiSplitStatus() == true && mEditedWifiSSID == mOtherBandSSID) {
                        val alert = SameSSIDLiveboxRenamingMessageDialog()
                        alert.show(mActivity!!.supportFragmentManager, "Confirm livebox renaming dialog")
                    } else {
                        Toast.makeText(mActivity, R.string.wifi_renaming__error_toast__message_simple, Toast.LENGTH_SHORT).show()
                    }
                }

                if (!isPwCorrectForSecurityMode) {

                    this.mTrackingManager.track(TrackingPage.MONWIFICLE_PARAMETRES_MODIFIER_RENOMMAGE_POPUP_INCOMPATIBLE)

                    Toast.makeText(mActivity, R.string.wifi_advanced__password_edit_wrong_password_toast, Toast.LENGTH_SHORT).show()
                }
                // Nothing is sent until the user confirms. Confirmation first runs the guest
                // network check.
                if (isSsidCorrect && isPwCorrectForSecurityMode) {

                    // Ask user to confirm the wifi settings modification
                    val fragmentDialog = AskUserConfirmChangeWifiSecurityDialog()
                    fragmentDialog.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {

                        override fun onOk() {

                            this@WiFiModifySettingsFragment.mTrackingManager.trackEvent(TrackingEvent.MONWIFIPERSONNALISATION_MODIFIER_VALIDER_POPUP_OK)

                            this@WiFiModifySettingsFragment.checkWifiGuestConfiguration()
                        }

                        override fun onCancel() {
                            this@WiFiModifySettingsFragment.mTrackingManager.trackEvent(TrackingEvent.MONWIFIPERSONNALISATION_MODIFIER_VALIDER_POPUP_ANNULER)
                        }
                    })
                    fragmentDialog.show(mActivity!!.supportFragmentManager, "Confirm livebox renaming dialog")

                }
            }
        }
    }

    /**
     * This can rewrite mEditedWifiSSID and the SSID field. When the Livebox rejects surrounding
     * spaces, they are trimmed first, so the field shows the value actually checked.
     */
    private fun seemsSSIDInputCorrect(): Boolean {
        if (this.mConnectivity.livebox != null && !this.mConnectivity.livebox!!.capabilities.ssidValidWithWhiteSpaces()) {
            // Remove leading and trailing white spaces
            this.mEditedWifiSSID = this.mEditedWifiSSID?.replace("^\\s+|\\s+$".toRegex(), "")
            this.mSSIDEditText.setText(this.mEditedWifiSSID)
        }
        val editedSSID = this.mEditedWifiSSID
        // A valid SSID is non-empty, at most 32 UTF-8 bytes, and not "orange" in any letter case
        // once trimmed. For example, 16 "é" characters take 32 bytes and pass, while 17 take 34
        // bytes and fail. A null SSID passes and counts as 0 bytes.
        val isValid = (editedSSID == null || editedSSID.length != 0)
                && getBytesCount(editedSSID) <= 32
                && !editedSSID?.trim().equals("orange", ignoreCase = true)
        // In split mode, both bands must not have the same SSID
        if (this.mActivity != null && this.mActivity!!.getWifiSplitStatus() != null
                && this.mActivity!!.getWifiSplitStatus() == true && this.mEditedWifiSSID == this.mOtherBandSSID) {
            return false
        }
        return isValid
    }

    /**
     * The size is counted in UTF-8 bytes, not characters, because the 32 limit applies to bytes.
     * Null counts as 0.
     */
    private fun getBytesCount(sequence: CharSequence?): Int {
        return if (sequence == null) {
            0
        } else sequence.toString().toByteArray(Charsets.UTF_8).size
    }

    /**
     * This runs only after the user confirms. If the guest network is enabled with the same SSID
     * as the one edited, nothing is applied and a dialog explains why. In every other finished
     * case the configuration goes ahead.
     */
    private fun checkWifiGuestConfiguration() {
        this.mActivity?.setConfigurationInProgress(true)

        val livebox = this.mConnectivity.livebox
        if (livebox != null) {
            if (livebox.capabilities.hasWifiGuestSupport()) {
                val request = livebox.getAllWifiGuestData()
                // -- When the request ends, either success or fail, we analyze the result
                request.setListener(object : ILiveboxRequestListener<LiveboxWifiGuestData> {
                    override fun onLiveboxRequestStatusChange(liveboxRequest: ILiveboxRequest<LiveboxWifiGuestData>?,
                            newStatus: ILiveboxRequest.LiveboxRequestStatus?) {
                        if (liveboxRequest != null) {
                            if (liveboxRequest.hasSucceeded()) {
                                val result = liveboxRequest.getResult()
                                Logger.d(LOG_TAG, "checkWifiGuestConfiguration: request result arrived, the result is " + result)
                                // -- Analyze result only if the request succeeded
                                if (result != null) {
                                    if (result.isEnabled) {
                                        // Si les SSID sont les mêmes => erreur
                                        if (mEditedWifiSSID == result.sSID) {
                                            mActivity?.runOnUiThread(object : Runnable {
                                                override fun run() {
                                                    mActivity?.setConfigurationInProgress(false)
                                                    if (mProgressDialog != null) {
                                                        mProgressDialog!!.dismiss()
                                                        mProgressDialog = null
                                                    }
                                                    val alert = SameGuestSSIDLiveboxRenamingMessageDialog()
                                                    alert.show(mActivity!!.supportFragmentManager, "Confirm livebox renaming dialog")
                                                }
                                            })
                                        } else {
                                            // SSID OK
                                            launchConfigurationRequest()
                                        }
                                    } else {
                                        // Invité WiFi désactivé
                                        launchConfigurationRequest()
                                    }
                                }
                            } else if (liveboxRequest.isFinished) {
                                // -- If it failed, we ignore it and go on with the configuration
                                Logger.i(LOG_TAG, "checkWifiGuestConfiguration(...): finished failure")
                                launchConfigurationRequest()
                            }
                        }
                    }

                    override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxWifiGuestData>?, progression: Int) {}
                })
                // If the guest request cannot be prepared or submitted, the guest check is skipped
                // and the configuration is launched right away.
                if (request.isReady && livebox.submitRequest(request)) {
                    Logger.d(LOG_TAG, "checkWifiGuestConfiguration: request sent")
                } else {
                    Logger.w(LOG_TAG, "checkWifiGuestConfiguration: request not sent")
                    this.launchConfigurationRequest()
                }
            } else {
                // -- If the Livebox doesn't support the Guest network then we skip the configuration process for this step.
                Logger.i(LOG_TAG, "checkWifiGuestConfiguration: no wifi guest support. Skip this step.")
                this.launchConfigurationRequest()
            }
            // Any earlier progress dialog is dismissed before replacing it, so only one is ever
            // referenced. It is shown only while resumed, because showing a dialog fragment after
            // onPause is not allowed.
            if (this.mProgressDialog != null) {
                this.mProgressDialog!!.dismiss()
            }
            // Show a simple progress dialog
            this.mProgressDialog = GrdProgressDialog()
            this.mProgressDialog!!.setMessageResource(R.string.wifi_advanced__progress__dialog_message)
            if (this.isResumed) {
                this.mProgressDialog!!.show(mActivity!!.supportFragmentManager, "Configure wifi progress")
            }

        } else {
            // Without a Livebox nothing is launched.
            Logger.w(LOG_TAG, "Livebox instance is null.")
        }
    }

    /**
     * Launch configuration request to the Livebox api (Wi-Fi Network modification), see [.onConfigurationChangeFailed] and [.onConfigurationChangeSucceeded] callbacks for result
     */
    internal fun launchConfigurationRequest() {
        // These flags are set before the request is sent, so a "livebox left" broadcast that
        // arrives during the request counts as a success, and a late duplicate result is
        // recognised.
        this.mRequestLaunched = true
        this.mResultReceived = false

        // Get the current Wi-Fi configuration before forwarding the request
        val manager = this.mGrdWifiNetworksManager.wifiManager
        // The current Wi-Fi configuration is captured now, before the Livebox changes. After an
        // SSID-only change the saved network is rewritten from this copy.
        this.mCurrentWifiConf = WifiTools.getCurrentConfiguration(manager.osWifiManager)

        this.mActivity?.setConfigurationInProgress(true)

        // - WiFi split or not
        if (this.mActivity != null
                && this.mActivity!!.getWifiSplitStatus() != null && this.mActivity!!.getWifiSplitStatus() == true) {// - modify only one band
            // Renaming then we invoke another API
            if (this.onlySSIDValueChanged()) {
                this.mChangeConfigurationManager.renameWiFiBand(this.mLinkType, this.mEditedWifiSSID, this)
            } else {
                this.mChangeConfigurationManager.changeWiFiBandSsidAndPassword(this.mEditedWifiSSID,
                        this.mEditedWifiPassword, this.mEditedSecurityMode.securityMode, this.mLinkType, this)
            }
        } else {// - modify both 2.4Ghz and 5Ghz bands
            // In case only the SSID changed, we use another API
            if (this.onlySSIDValueChanged()) {
                this.mChangeConfigurationManager.renameEachWiFiBands(this.mEditedWifiSSID, this)
            } else {
                this.mChangeConfigurationManager.changeAllWiFiBandSsidAndPassword(this.mEditedWifiSSID,
                        this.mEditedWifiPassword, this.mEditedSecurityMode.securityMode, this)
            }
        }
    }

    /**
     * Return true if edit text data aren't the same from those known from parent activity's
     */
    private fun somethingChanged(): Boolean {
        // Security modes are compared by reference on their underlying Livebox mode, so two
        // identifiers mapping to the same mode count as unchanged.
        return (mInitialSSID != this.mEditedWifiSSID
                || mInitialPassword != this.mEditedWifiPassword
                || (mInitialSecurityMode.securityMode !== this.mEditedSecurityMode.securityMode
                || this.securityModeForced))
    }

    /**
     * securityModeForced is not considered here. This decides whether the lighter rename APIs are
     * used instead of a full SSID and password change.
     */
    private fun onlySSIDValueChanged(): Boolean {
        return (mInitialSSID != this.mEditedWifiSSID
                && mInitialPassword == this.mEditedWifiPassword
                && mInitialSecurityMode.securityMode === this.mEditedSecurityMode.securityMode)
    }

    /**
     * Input methods related
     */
    private fun hideVirtualKeyboard() {
        val act = this.mActivity
        if (act != null) {
            val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (imm != null) {
                // Any view attached to the window can supply the token used to hide the keyboard.
                imm.hideSoftInputFromWindow(this.mPasswordEditText.windowToken, 0)
            }
        } else {
            Logger.w(LOG_TAG, "Activity is null when trying to hide virtual keyboard, this has been seen " + "when device has left while in background.")
        }
    }

    // -- ChangeWiFiConfigurationListener implementation
    override fun onConfigurationChangeSucceeded(): Unit {
        Logger.i(LOG_TAG, "Configuration change success")
        if (this.mResultReceived) return
        this.mResultReceived = true
        this.mRequestLaunched = false

        if (this.mActivity != null) {
            // The activity's copy of the Wi-Fi infos is updated before any navigation, so the
            // previous screen shows the new values.
            this.mActivity?.updateLiveboxWifiInfos(this.mEditedWifiSSID, this.mEditedWifiPassword, this.mEditedSecurityMode.securityMode, this.mLinkType)
            mActivity?.runOnUiThread(object : Runnable {
                override fun run(): Unit {
                    // The new SSID is stored only for a known Livebox.
                    if (this@WiFiModifySettingsFragment.isLiveboxKnown) {
                        this@WiFiModifySettingsFragment.mStorage.setStringForKey("LASTSSID", mEditedWifiSSID)
                    }

                    // Only local or no access can drop this phone's link to the Livebox. Remote
                    // access just returns to the previous screen.
                    if (mConnectivity.liveboxAccessType == AccessType.LOCAL || mConnectivity.liveboxAccessType == AccessType.NONE) {
                        // Reconnection is attempted only when this phone is expected to lose the
                        // Livebox. A WEP change is excluded unless only the SSID changed.
                        if (mShouldReconnectToLivebox
                                && (this@WiFiModifySettingsFragment.mEditedSecurityMode !== WifiSecurityModeIdentifier.WEP_128 || this@WiFiModifySettingsFragment.onlySSIDValueChanged())) {

                            // -- Start the auto reconnection process here, its result is handled below.
                            // - 4 checks every 20" starting 10" after activation
                            var autoReconnectionType = AutoReconnectionManager.AutoReconnectionType.USE_CONNECTIVITY
                            var delayInMs = AUTO_RECONNECTION_CHECK_DELAY
                            var maxChecks = MAX_CHECKS
                            // - Change only SSID
                            if (this@WiFiModifySettingsFragment.onlySSIDValueChanged()) {
                                // -- Update the current wi-fi configuration with the new SSID.
                                mCurrentWifiConf!!.SSID = "\"" + this@WiFiModifySettingsFragment.mEditedWifiSSID + "\""
                                WifiTools.updateConfiguration(mActivity?.getApplicationContext(), mCurrentWifiConf)
                                WifiTools.saveWificonfiguration(mActivity?.getApplicationContext())

                                // - 3 checks every 20" starting after 20"
                                autoReconnectionType = AutoReconnectionManager.AutoReconnectionType.USE_MONRESEAU
                                delayInMs = AUTO_RECONNECTION_CHECK_DELAY_SSID_ONLY
                                maxChecks = MAX_CHECKS_SSID_ONLY
                            }

                            mAutoReconnectionManager?.init(autoReconnectionType, this@WiFiModifySettingsFragment.mInitialBSSID,
                                    this@WiFiModifySettingsFragment.mEditedWifiSSID, this@WiFiModifySettingsFragment.mEditedWifiPassword,
                                    this@WiFiModifySettingsFragment.mEditedSecurityMode, delayInMs,
                                    AUTO_RECONNECTION_CHECK_PERIOD, maxChecks)
                            val reconnectionManager = this@WiFiModifySettingsFragment.mAutoReconnectionManager
                            // If the manager is missing or refuses to start, this is handled
                            // exactly like a failed reconnection: error toast, then go to Home.
                            if (reconnectionManager == null || !reconnectionManager.start()) {
                                this@WiFiModifySettingsFragment.onAutoReconnectionFinished(false)
                            }
                        } else {
                            // Below API 23 the no-reconnection case goes back. From API 23 on it
                            // goes to the Home page.
                            if (Build.VERSION.SDK_INT < 23) {
                                this@WiFiModifySettingsFragment.endProgressAndLeave(true)
                            } else {
                                this@WiFiModifySettingsFragment.endProgressAndLeave(false)
                            }
                        }
                    } else if (mConnectivity.liveboxAccessType == AccessType.REMOTE) {
                        // -- If we were on the remote access, then we go back to the previous screen.
                        this@WiFiModifySettingsFragment.endProgressAndLeave(true)
                    }
                }
            })
        }
    }

    /**
     * The request flags are cleared so a later "livebox left" broadcast is not taken as success.
     * The screen stays open so the user can retry.
     */
    override fun onConfigurationChangeFailed(): Unit {
        Logger.i(LOG_TAG, "Configuration change failure")
        if (this.mResultReceived) return

        this.mResultReceived = true
        this.mRequestLaunched = false

        if (this.mActivity != null) {
            mActivity!!.runOnUiThread(object : Runnable {
                override fun run() {
                    Toast.makeText(mActivity, this@WiFiModifySettingsFragment.resources.getString(R.string.wifi_advanced__error_request_failed), Toast.LENGTH_SHORT).show()
                    mActivity?.setConfigurationInProgress(false)
                    if (mProgressDialog != null) {
                        mProgressDialog!!.dismiss()
                        mProgressDialog = null
                    }
                }
            })
        }
    }

    // -- AutoReconnectionManagerListener implementation
    override fun onAutoReconnectionFinished(isSuccess: Boolean) {
        Logger.d(LOG_TAG, "entering")

        // -- Show an error message to the user if it did fail.
        if (!isSuccess) {
            if (this.mActivity != null) {
                this.mActivity!!.runOnUiThread(object : Runnable {
                    override fun run() {
                        Toast.makeText(mActivity, this@WiFiModifySettingsFragment.resources.getString(R.string.wifi_auto_reconnection__error_message), Toast.LENGTH_LONG).show()
                    }
                })
            }
        }

        // The reconnection manager is stopped before leaving so no further checks run.
        this.mAutoReconnectionManager?.stop()
        this.endProgressAndLeave(isSuccess)
    }

    /**
     * Dismiss an eventual showing progress dialog and go (back or to the Home page) unless the fragment is not in
     * resumed state. In that case finish the parent activity.
     *
     * @param goToPreviousScreen if *true* go back to the previous screen, else go to the Home page.
     */
    private fun endProgressAndLeave(goToPreviousScreen: Boolean) {
        Logger.d(LOG_TAG, "entering")
        if (this.mActivity != null) {

            // Navigation and dialog changes only happen while resumed. Otherwise the whole
            // activity is finished.
            if (this.isResumed) {
                this.mActivity?.runOnUiThread(object : Runnable {
                    override fun run(): Unit {
                        if (mProgressDialog != null) {
                            mProgressDialog!!.dismiss()
                            mProgressDialog = null
                        }
                        mActivity?.setConfigurationInProgress(false)
                        if (goToPreviousScreen) {
                            mActivity?.onBackPressed()
                        } else {
                            if (mActivity != null) {// - go to Home page
                                mActivity!!.goToHomePage()
                            }
                        }
                    }
                })
            } else {
                this.mActivity?.finish()
            }
        }
    }

    /**
     * Manage connectivity broadcasts received by the fragment
     */
    private val mConnectivityBroadcastsReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent): Unit {

            // Losing the Livebox only counts as success while a configuration request is pending.
            // Once a result has arrived, or before any launch, the broadcast is ignored.
            val action = intent.action
            Logger.d(LOG_TAG, "Broadcast received from LiveboxConnectivityManager with action " + action)

            if ("com.orange.grd.connectivity.intent.action.liveboxleft" == action) {
                if (this@WiFiModifySettingsFragment.mRequestLaunched && !this@WiFiModifySettingsFragment.mResultReceived) {// if requests has been launched but result has not still arrived
                    // Losing the Livebox while the request is pending is handled as a success
                    Logger.i(LOG_TAG, "Our Livebox left")
                    this@WiFiModifySettingsFragment.onConfigurationChangeSucceeded()
                }
            }

        }
    }

    companion object {

        /* Logs TAG */
        @JvmField
        val LOG_TAG: String = WiFiModifySettingsFragment::class.java.getName()
        /* Limit for most security modes */
        private val WPA_LENGTH_LIMIT_MAX = 63
        /* Limit for WEP mode (26 characters) */
        private val WEP_LENGTH_LIMIT_MAX = 26
        /**
         * Each typed character must be printable ASCII, from space to tilde.
         */
        private val WPA_REG_EXP = "[ -~]"
        /**
         * Each typed character must be a digit or a letter from a to f.
         */
        private val WEP_REG_EXP = "[a-f0-9]"

        /**
         * Equals 10 000 ms.
         */
        private val AUTO_RECONNECTION_CHECK_DELAY = 10 * 1000
        /**
         * Equals 20 000 ms.
         */
        private val AUTO_RECONNECTION_CHECK_PERIOD = AUTO_RECONNECTION_CHECK_DELAY * 2
        private val MAX_CHECKS = 4

        /**
         * Equals 20 000 ms.
         */
        private val AUTO_RECONNECTION_CHECK_DELAY_SSID_ONLY = AUTO_RECONNECTION_CHECK_DELAY * 2
        private val MAX_CHECKS_SSID_ONLY = 3

    }
}
