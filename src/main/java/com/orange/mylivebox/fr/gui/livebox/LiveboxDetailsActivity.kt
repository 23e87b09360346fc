/*
 * Shows the Livebox details screen. It reads the wifi list and the remote access status from the
 * launching intent, then swaps the body, change-password and internet-access fragments in one
 * container, while the header fragment is looked up in the layout. Fragments read the stored wifi
 * list, the current SSID and the remote access status back through the ILiveboxDetailsInterface
 * getters. Password input goes to the injected change-password utility, whose success or failure
 * callbacks update progress, navigation and the form's error. Whether progress shows depends on
 * which fragment is added and whether its data is initialized, not only on the caller's flag.
 */
package com.orange.mylivebox.fr.gui.livebox

import android.content.Intent
import android.os.Bundle
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.RemoteAccessStatus
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.ChangeLiveboxPasswordFragment
import com.orange.mylivebox.fr.gui.common.fragments.ChangePasswordErrorStatus
import com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsBodyFragment
import com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsHeaderFragment
import com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxInternetAccessFragment
import com.orange.mylivebox.fr.gui.lostpassword.CreatePasswordActivity
import com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiDisabledActivity
import com.orange.mylivebox.fr.process.authentication.BasicChangeLiveboxAdminPasswordUtil
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import javax.inject.Inject

class LiveboxDetailsActivity : AbstractGrdToothpickFragmentActivity(), ILiveboxDetailsInterface,
    ChangeLiveboxPasswordFragment.ChangePasswordInputListener,
    BasicChangeLiveboxAdminPasswordUtil.ChangeLiveboxAdminPasswordListener {
    // All fragment
    private var mLiveboxDetailsHeaderFragment: LiveboxDetailsHeaderFragment? = null
    /**
     * Created eagerly so that setWifiInfos, called from onCreate before the fragment is attached,
     * can already forward values to it.
     */
    private val mLiveboxDetailsBodyFragment = LiveboxDetailsBodyFragment()
    // List of wifi info
    private var mWifiInfosList: LiveboxWifiInfosList? = null
    // Remote access status
    private var mRemoteAccessStatus: RemoteAccessStatus? = null
    // Manage ChangePassword fragment
    private var mChangePasswordFragment: ChangeLiveboxPasswordFragment? = null
    /**
     * Each password change in onOk registers this activity as its listener first, then starts the
     * change with initialise.
     */
    @Inject lateinit var mChangePasswordManager: BasicChangeLiveboxAdminPasswordUtil
    // Manage LiveboxInformation
    private var mLiveboxInformationFragment: LiveboxInternetAccessFragment? = null

    override fun getWifiInfos(): LiveboxWifiInfosList? {
        return mWifiInfosList
    }

    /**
     * Keeps the whole list, but forwards only the 2.4 GHz auto-channel flag and channel to the
     * body fragment. Nothing is forwarded when there is no 2.4 GHz entry or its flag is null.
     */
    override fun setWifiInfos(wifiInfosList: LiveboxWifiInfosList) {
        mWifiInfosList = wifiInfosList
        val info24Ghz = wifiInfosList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ)
        val isAutoChannelEnabled = info24Ghz?.isAutoChannelEnabled
        if (info24Ghz != null && isAutoChannelEnabled != null) {
            mLiveboxDetailsBodyFragment.setWifi24GhzAutoChannelEnabled(
                isAutoChannelEnabled,
                info24Ghz.channel
            )
        }
    }

    /**
     * Returns null when no list is stored. Otherwise it prefers the 5 GHz SSID only if that
     * entry's BSSID equals the current connection's BSSID. The match ignores case, so two BSSIDs
     * that differ only in letter case still select 5 GHz. Else it uses the 2.4 GHz SSID, which is
     * null if that entry is missing.
     */
    override fun getSsid(): String? {
        mWifiInfosList?.also {
            val info5Ghz = it.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_5GHZ)
            // Use the 5GHz SSID only when its BSSID matches the one of the current connection
            val haveToUse5Ghz = info5Ghz != null && info5Ghz.bSSID.equals(
                mConnectivityInstance.getBssid(), true
            )
            // Because also is inline, this return leaves getSsid itself, so the final return null
            // is reached only when mWifiInfosList is null.
            return if (haveToUse5Ghz) info5Ghz?.sSID
            else it.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ)?.sSID
        }
        return null
    }

    override fun getRemoteAccessStatus(): RemoteAccessStatus? {
        return mRemoteAccessStatus
    }

    // ----------------------------------
    // Activity LifeCycle
    // ----------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recovery informations from intent
        intent?.also {
            (it.getSerializableExtra(PARAM_WIFI_INFOS) as LiveboxWifiInfosList?)?.also { wifi ->
                setWifiInfos(wifi)
            }
            // The nullable cast makes a missing extra yield null instead of throwing.
            mRemoteAccessStatus = it.getSerializableExtra(
                PARAM_REMOTE_ACCESS_STATUS
            ) as RemoteAccessStatus?
        }
        // The layout must be inflated before findFragmentById below can find the header fragment.
        initLayoutAndActionbar(R.layout.livebox_details_activity)
        // Show body fragment
        replaceCurrentFragmentAndAddToBackStack(
            mLiveboxDetailsBodyFragment,
            R.id.livebox_details_fragment_container,
            LiveboxDetailsBodyFragment::class.java.name,
            false
        )
        // Recovery header fragment
        mLiveboxDetailsHeaderFragment =
            supportFragmentManager.findFragmentById(R.id.livebox_details_header) as LiveboxDetailsHeaderFragment?
    }

    override fun onResume() {
        super.onResume()
        mTrackingManager.track(TrackingPage.DETAILSLIVEBOX)
    }

    override fun onBackPressed() {
        // With one back stack entry or none, the activity finishes instead of popping, so the
        // container is never left empty.
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressed()
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful return from the smart wifi screen marks 2.4 GHz auto channel as enabled,
        // passing -1 as the channel.
        if (requestCode == SmartWiFiDisabledActivity.RESULT_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            mLiveboxDetailsBodyFragment.setWifi24GhzAutoChannelEnabled(true, -1)
        } else if (requestCode == CreatePasswordActivity.ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // After a password is created, the startup sequence is flagged to run again on the
                // next resume.
                AbstractGrdToothpickFragmentActivity.setShouldRunStartupOnResume(true)
            }
        }
        // super runs for every request code, after the local handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onGlobalAuthenticationSuccess() {
        super.onGlobalAuthenticationSuccess()
        // Posted to the UI thread so all three fragments refetch there, whatever thread delivers
        // the callback; the fragments that may not exist yet are null-checked.
        runOnUiThread {
            mLiveboxDetailsHeaderFragment?.fetchValues()
            mLiveboxDetailsBodyFragment.fetchValues()
            mLiveboxInformationFragment?.fetchValues()
        }
    }

    override fun displayProgression(show: Boolean) {
        Logger.d(LOG_TAG, "entering show = $show")
        // The show argument is used only while the change-password form is added. In the other
        // cases progress stays visible until data is ready: if the header is initialized but the
        // body is not, it passes true. If none of these fragments is added, nothing is called.
        if (mLiveboxDetailsBodyFragment.isAdded) {
            if (mLiveboxDetailsHeaderFragment != null) {
                super.displayProgression(
                    !(mLiveboxDetailsHeaderFragment!!.isDataInitialized() &&
                        mLiveboxDetailsBodyFragment.isDataInitialized)
                )
            } else {
                Logger.d(LOG_TAG, "mLiveboxDetailsHeaderFragment is null")
                super.displayProgression(!mLiveboxDetailsBodyFragment.isDataInitialized)
            }
        } else if ((mChangePasswordFragment != null && mChangePasswordFragment!!.isAdded)) {
            super.displayProgression(show)
        } else if ((mLiveboxInformationFragment != null && mLiveboxInformationFragment!!.isAdded)) {
            super.displayProgression(!mLiveboxInformationFragment!!.isDataInitialized())
        }
    }

    // ----------------------------------
    // ChangePasswordInputListener
    // ----------------------------------
    override fun onOk(newPassword: String, oldPassword: String, rememberNewPassword: Boolean) {
        Logger.d(LOG_TAG, "onOk() : entering")
        // The form is disabled and progress shown on the UI thread, while the change itself is
        // started on the calling thread without waiting for that.
        runOnUiThread {
            mChangePasswordFragment?.enableGui(false)
            displayProgression(true)
        }
        mChangePasswordManager.setListener(this)
        mChangePasswordManager.initialise(oldPassword, newPassword, rememberNewPassword)
    }

    /**
     * Cancelling behaves like back: it pops to the previous fragment, or finishes if that was the
     * last one.
     */
    override fun onCancel() {
        onBackPressed()
    }

    // ----------------------------------
    // ChangeLiveboxAdminPasswordListener
    // ----------------------------------

    override fun onPasswordChangedSuccess() {
        Logger.d(LOG_TAG, "onPasswordChangedSuccess() : entering")
        // Hides progress, then leaves the password form through the back handling.
        runOnUiThread {
            displayProgression(false)
            onBackPressed()
        }
    }

    override fun onPasswordChangedFailure(parFailureReason: BasicChangeLiveboxAdminPasswordUtil.PasswordChangedFailureReason) {
        Logger.d(LOG_TAG, "onPasswordChangedFailure() : entering")
        // If the password form was never shown, the failure is ignored. Any reason not listed
        // below only re-enables the form and hides progress, with no error set.
        if (mChangePasswordFragment != null) {
            runOnUiThread {
                displayProgression(false)
                mChangePasswordFragment?.enableGui(true)
                when (parFailureReason) {
                    BasicChangeLiveboxAdminPasswordUtil.PasswordChangedFailureReason.INVALID_CURRENT_PWD -> mChangePasswordFragment!!.setError(
                        ChangePasswordErrorStatus.CURRENT_PASSWORD_INCORRECT
                    )

                    BasicChangeLiveboxAdminPasswordUtil.PasswordChangedFailureReason.OTHER_REASON -> mChangePasswordFragment!!.setError(
                        ChangePasswordErrorStatus.PASSWORD_CHANGE_FAILED
                    )

                    else -> {}
                }
            }
        }
    }

    override fun onInternetServiceUnavailable(eventReceived: Boolean) {
        // Only events actually received are forwarded, and they are always passed on as true.
        if (eventReceived) {
            super.onInternetServiceUnavailable(true)
        }
    }

    override fun onInternetServiceAvailable(eventReceived: Boolean) {
        // Same rule as for unavailability: non-received events are dropped.
        if (eventReceived) {
            super.onInternetServiceAvailable(true)
        }
    }

    fun displayChangePasswordFragment() {
        // A new form is created on each call and replaces the field. It shows the current-password
        // section and reports to this activity.
        mChangePasswordFragment = ChangeLiveboxPasswordFragment.newInstance()
        mChangePasswordFragment?.also {
            it.setShowCurrentPasswordSection(true)
            it.setListener(this)
        }
        replaceCurrentFragmentAndAddToBackStack(
            mChangePasswordFragment!!,
            R.id.livebox_details_fragment_container,
            ChangeLiveboxPasswordFragment::class.java.name,
            false
        )
    }

    fun displayLiveboxInformationFragment() {
        // A new instance is stored each time, so displayProgression checks the one currently
        // shown.
        mLiveboxInformationFragment = LiveboxInternetAccessFragment()
        replaceCurrentFragmentAndAddToBackStack(
            mLiveboxInformationFragment!!,
            R.id.livebox_details_fragment_container,
            LiveboxInternetAccessFragment::class.java.name,
            false
        )
    }

    companion object {
        private val LOG_TAG = LiveboxDetailsActivity::class.java.name
        /**
         * Intent extra keys that onCreate reads; senders must put values of the matching
         * serializable types.
         */
        const val PARAM_WIFI_INFOS = "PARAM_WIFI_INFOS"
        const val PARAM_REMOTE_ACCESS_STATUS = "PARAM_REMOTE_ACCESS_STATUS"
    }
}
