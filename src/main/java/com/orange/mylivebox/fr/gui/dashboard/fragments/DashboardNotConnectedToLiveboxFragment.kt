/*
 * Shows the dashboard used while the app is not connected to a box, and keeps its header, login
 * button, Wi-Fi help tile, diagnosis button and drawer items in step with connectivity.
 * onCreateView picks one of two layouts depending on whether any boxes are known. onStart
 * registers two local broadcast receivers and asks mConnectivity for an Internet check. Each check
 * result goes through handleInternetAccessResult, which stores the tri-state mIsInternetAvailable
 * and then refreshes the menu, header, login button and tile, while box-detection and
 * connectivity-change broadcasts refresh the header or restart the check. Every view getter calls
 * findViewById on each read, so a view that is absent from the inflated layout, or read while no
 * view exists, comes back null and its safe calls are skipped.
 */
package com.orange.mylivebox.fr.gui.dashboard.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.navigation.NavigationView
import com.orange.grd.connectivity.AccessType
import com.orange.grd.connectivity.ConnectivityType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.grd.identity.IIdentity
import com.orange.grd.identity.impl.UserIdentityManager
import com.orange.grd.storage.IStorage
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.app.ConnectivityLocalBroadcastReceiver
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import com.orange.mylivebox.fr.process.authentication.BasicExplicitAuthenticationUtil
import com.orange.mylivebox.fr.process.authentication.StartupControllerAuthenticationCredentialsResult
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.tools.logger.Logger
import javax.inject.Inject
import kotlin.math.roundToInt

class DashboardNotConnectedToLiveboxFragment : AbstractToothpickFragment() {

    /**
     * Created in onViewCreated. onStop and updateLoginButton call cancel on it, so it must exist
     * before either of them runs.
     */
    private lateinit var mAnimateLoginButtonTimeTask: AnimateLoginButtonTimeTask

    // Diagnosis
    private var mIsInternetAvailable: Boolean? = null
    /**
     * When true, a negative Internet result schedules one more check after 2 s and then clears
     * this flag. It starts true and is set back to true only by a Wi-Fi or mobile data
     * connectivity-change broadcast, so each such change gets at most one retry.
     */
    private var mRetryCheckInternetAccess = true

    @Inject
    lateinit var mConnectivity: ILiveboxConnectivityManager

    @Inject
    lateinit var mIdentityInstance: IIdentity

    @Inject
    lateinit var mStorage: IStorage

    @Inject
    lateinit var mTrackingManager: ITrackingManager

    @Inject
    lateinit var mUserIdentityManager: UserIdentityManager

    @Inject
    lateinit var mAppConfiguration: IGrdConfiguration

    // Authentication
    private var mProgressDialog: GrdProgressDialog? = null
    /**
     * Built on the first diagnosis tap and reused for later taps.
     */
    private var mBasicExplicitAuthentManager: BasicExplicitAuthenticationUtil? = null
    /**
     * Set by the diagnosis listener so that repeated taps are ignored while authentication runs;
     * cleared by onResume and by the credential listener's onCancel.
     */
    private var isUIDisabled: Boolean = false

    @Inject
    lateinit var mConnectivityReceiver: ConnectivityLocalBroadcastReceiver

    /**
     * Holds the last fade direction applied to the status button, so handleAlphaOnLiveboxButton
     * starts an animation only when the state flips, not on every offset callback.
     */
    private var mIsTheLiveboxButtonVisible = true

    /**
     * Set in onAttach. Every activity call in this class goes through it, so the host must be a
     * DashboardActivity.
     */
    private lateinit var mActivity: DashboardActivity

    /**
     * Each getter looks the view up again on every read instead of caching it. A view missing from
     * the layout chosen in onCreateView yields null, which is why every use goes through safe
     * calls.
     */
    private val dashboard_diagnosis_button: Button? get() = view?.findViewById(R.id.dashboard_diagnosis_button)
    private val dashboard_header_login: ImageView? get() = view?.findViewById(R.id.dashboard_header_login)
    private val dashboard_notconnectedtolivebox_wifi_layout: View? get() = view?.findViewById(R.id.dashboard_notconnectedtolivebox_wifi_layout)
    private val dashboard_notconnectedtolivebox_wifi_layout_container: View? get() = view?.findViewById(R.id.dashboard_notconnectedtolivebox_wifi_layout_container)
    private val dashboard_install_a_livebox_layout: View? get() = view?.findViewById(R.id.dashboard_install_a_livebox_layout)
    private val dashboard_notconnectedtolivebox_install_livebox_title: TextView? get() = view?.findViewById(R.id.dashboard_notconnectedtolivebox_install_livebox_title)
    private val dashboard_toolbar: Toolbar? get() = view?.findViewById(R.id.dashboard_toolbar)
    private val dashboard_header_app_bar_layout: AppBarLayout? get() = view?.findViewById(R.id.dashboard_header_app_bar_layout)
    private val dashboard_header_collapsing_toolbar_layout: CollapsingToolbarLayout? get() = view?.findViewById(R.id.dashboard_header_collapsing_toolbar_layout)
    private val dashboard_header_container: View? get() = view?.findViewById(R.id.dashboard_header_container)
    private val dashboard_header_background: ImageView? get() = view?.findViewById(R.id.dashboard_header_background)
    private val dashboard_header_livebox_status_button: View? get() = view?.findViewById(R.id.dashboard_header_livebox_status_button)
    private val dashboard_header_livebox_circle: ImageView? get() = view?.findViewById(R.id.dashboard_header_livebox_circle)
    private val dashboard_header_livebox_status: ImageView? get() = view?.findViewById(R.id.dashboard_header_livebox_status)
    private val dashboard_header_livebox_icon: ImageView? get() = view?.findViewById(R.id.dashboard_header_livebox_icon)
    private val dashboard_livebox_title: TextView? get() = view?.findViewById(R.id.dashboard_livebox_title)
    private val dashboard__livebox__subtitle: TextView? get() = view?.findViewById(R.id.dashboard__livebox__subtitle)
    private val dashboard__navigation_view: NavigationView? get() = view?.findViewById(R.id.dashboard__navigation_view)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Any other host activity type makes the cast fail, and the failure is rethrown as a
        // ClassCastException, so attaching to a different activity stops here.
        mActivity = try {
            activity as DashboardActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity must extend AbstractGrdToothpickFragmentActivity")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the framework would not call onCreateOptionsMenu, where the drawer items
        // are toggled.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        Logger.d(LOG_TAG, "onCreateView")

        // With no known boxes the noref layout is inflated. onViewCreated repeats the same count
        // test to pick the install tile label, so both tests read the count at nearly the same
        // moment.
        return if (mUserIdentityManager.knownLiveboxesCount == 0) {
            inflater.inflate(R.layout.dashboard_notconnectedtoliveboxnoref_fragment, container, false)
        } else {
            inflater.inflate(R.layout.dashboard_notconnectedtolivebox_fragment, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.d(LOG_TAG, "entering")

        super.onViewCreated(view, savedInstanceState)

        // disable diagnosis button as long as no internet is available
        dashboard_diagnosis_button?.isEnabled = false

        // setup the login button
        dashboard_header_login?.setOnClickListener {
            mTrackingManager.trackEvent(TrackingEvent.DASHBOARDMOBILITE_LOGIN)
            // The box id mapped from the stored LASTBSSID decides the route. If it equals the
            // detected local box id or the current liveboxId, the app connects locally. Otherwise,
            // with no known boxes and a box detected on LOCAL, it connects locally to that box. In
            // every other case, including a null id, remote authentication opens for the stored
            // LASTSSID.
            val associatedBoxId = mConnectivity.getLiveboxId(mStorage.getStringForKey("LASTBSSID"))

            // Runs before any of the three routes, so the activity is flagged whichever route is
            // taken.
            mActivity.setFlagForLogin()
            if ((associatedBoxId != null) && ((associatedBoxId == mConnectivity.detectedLocalLiveboxId) || (associatedBoxId == mConnectivity.liveboxId))) {
                mConnectivity.connectToLocalLivebox()
            } else if ((mUserIdentityManager.knownLiveboxesCount == 0) && (mConnectivity.hasDetectedBoxOn(AccessType.LOCAL))) {
                mConnectivity.connectToLocalLivebox()
            } else {
                mActivity.displayRemoteAuthentication(mStorage.getStringForKey("LASTSSID"))
            }
        }

        // Wifi layout setup
        dashboard_notconnectedtolivebox_wifi_layout?.setOnClickListener {
            mTrackingManager.trackEvent(TrackingEvent.DASHBOARDMOBILITE_CONNEXION)

            // Below API 29 the selected box type is set to LIVEBOX_OTHER and a Wi-Fi list activity
            // is opened by class name. From API 29 the system Wi-Fi panel opens for a result, and
            // onActivityResult starts authentication when the panel closes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // connect to other wifi network
                mAppConfiguration.setSelectedLiveboxType(IGrdConfiguration.LiveboxType.LIVEBOX_OTHER)
                startActivity(Intent().setClassName(mActivity, "com.orange.wifiorange.ui.wifinetworks.WiFiNetworkListActivity"))
            } else {
                // open the Wifi setup panel
                val panelIntent = Intent(Settings.Panel.ACTION_WIFI)
                startActivityForResult(panelIntent, REQUEST_LIVEBOX_CONNECTION)
            }
        }

        // install a livebox button setup
        dashboard_install_a_livebox_layout?.setOnClickListener {
            mTrackingManager.trackEvent(TrackingEvent.DASHBOARDMOBILITE_INSTALLATION)

            // The whole back stack is popped first, so the installation screen is not launched
            // with stacked fragments left behind it.
            removeAllRightFragments()
            showSelectLiveboxActivity()
        }

        // This runs before any Internet result has arrived, so mIsInternetAvailable is still null.
        // A set-up box therefore shows the no-Internet subtitle unless the phone is on that box's
        // SSID.
        updateHeaderView()

        // A new task is made for each view creation; its handler posts to the main looper.
        mAnimateLoginButtonTimeTask = AnimateLoginButtonTimeTask()

        if (mUserIdentityManager.knownLiveboxesCount == 0) {
            dashboard_notconnectedtolivebox_install_livebox_title?.setText(R.string.dashboard_notconnectedtolivebox_noref_install_livebox__label)
        } else {
            dashboard_notconnectedtolivebox_install_livebox_title?.setText(R.string.dashboard_notconnectedtolivebox_install_livebox__label)
        }

        // The dialog is created once per fragment instance and kept across view recreation, so its
        // message and indeterminate mode are set only here.
        if (mProgressDialog == null) {
            mProgressDialog = GrdProgressDialog()
            mProgressDialog?.apply {
                setMessageResource(R.string.dashboard__notconnectedtolivebox_authent_progress__label)
                setIndeterminate(true)
            }
        }
        // The new toolbar becomes the activity's action bar and drawer anchor each time the view
        // is created.
        mActivity.setSupportActionBar(dashboard_toolbar)
        mActivity.setToolbarNavigationMenu(dashboard_toolbar)
        // verticalOffset is 0 when the header is fully expanded and grows more negative as it
        // collapses. Its absolute value equals totalScrollRange only when the header is fully
        // collapsed; that case disables the login button and status circle, and full expansion
        // enables them.
        dashboard_header_app_bar_layout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->

            handleAlphaOnLiveboxButton(verticalOffset)

            val totalScrollRange = Math.abs(verticalOffset)

            if (dashboard_header_app_bar_layout != null && totalScrollRange == dashboard_header_app_bar_layout?.totalScrollRange) {
                // Collapsed
                dashboard_header_login?.isEnabled = false
                dashboard_header_livebox_circle?.isEnabled = false
            } else if (verticalOffset == 0) {
                // Expanded
                dashboard_header_login?.isEnabled = true
                dashboard_header_livebox_circle?.isEnabled = true
            } else {
                // Somewhere in between
                if (verticalOffset + (dashboard_header_collapsing_toolbar_layout?.height ?: 0) < (dashboard_header_collapsing_toolbar_layout?.scrimVisibleHeightTrigger ?: 0)) {
                    // Between the two extremes, the buttons follow the same threshold as the fade.
                    // Offset plus toolbar height is the visible header height: with a height of
                    // 600, a trigger of 300 and an offset of -350, 250 < 300, so both buttons are
                    // disabled, while an offset of -200 gives 400 and enables them.
                    dashboard_header_login?.isEnabled = false
                    dashboard_header_livebox_circle?.isEnabled = false
                } else {
                    dashboard_header_login?.isEnabled = true
                    dashboard_header_livebox_circle?.isEnabled = true
                }
            }
        })
    }

    /**
     * Fades the status button out when the visible header height (toolbar height plus the negative
     * offset) drops below the scrim trigger, and fades it back in once the height is at or above
     * the trigger.
     */
    private fun handleAlphaOnLiveboxButton(verticalOffset: Int) {

        if (verticalOffset + (dashboard_header_collapsing_toolbar_layout?.height ?: 0) < (dashboard_header_collapsing_toolbar_layout?.scrimVisibleHeightTrigger ?: 0)) {
            if (mIsTheLiveboxButtonVisible) {
                startAlphaAnimation(dashboard_header_livebox_status_button, View.INVISIBLE)
                mIsTheLiveboxButtonVisible = false
            }
        } else {
            if (!mIsTheLiveboxButtonVisible) {
                startAlphaAnimation(dashboard_header_livebox_status_button, View.VISIBLE)
                mIsTheLiveboxButtonVisible = true
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Hides the activity's progress indicator once the host activity has been created.
        mActivity.displayProgression(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the Wi-Fi panel request is handled here. After 500 ms, and only if the activity is
        // not finishing, the activity's authentication process starts with the arguments true and
        // false. The early return keeps this code away from super, which receives every other
        // request code.
        if (requestCode == REQUEST_LIVEBOX_CONNECTION) {
            Handler().postDelayed( {
                if (!mActivity.isFinishing) {
                    mActivity.runOnUiThread {
                        mActivity.startAuthenticationProcess(true, false)
                    }
                }
            }, 500)
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A configuration change can change widthPixels and the header height, so the background
        // scale is recomputed.
        updateBackgroundImageScale()
    }

    private fun showSelectLiveboxActivity() {
        val intent = Intent().setClassName(mActivity, "com.orange.mylivebox.fr.gui.diagnosis.installation.HelpSelectLiveboxActivity")
        startActivity(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // mIsInternetAvailable stays null until the first check result arrives, and comparing it
        // with true treats that unknown state the same as no Internet. The items toggled here
        // belong to the drawer's NavigationView menu; the menu passed in goes to super unchanged.
        val isInternetAccessAvailable = mIsInternetAvailable == true

        //Disable some menu items if there is no Internet
        if (isInternetAccessAvailable) {
            dashboard__navigation_view?.menu?.findItem(R.id.menu_appsplus)?.isVisible = true
            dashboard__navigation_view?.menu?.findItem(R.id.menu_comment)?.isVisible = true
            dashboard__navigation_view?.menu?.findItem(R.id.menu_share_app)?.isVisible = true
        } else {
            dashboard__navigation_view?.menu?.findItem(R.id.menu_appsplus)?.isVisible = false
            dashboard__navigation_view?.menu?.findItem(R.id.menu_comment)?.isVisible = false
            dashboard__navigation_view?.menu?.findItem(R.id.menu_share_app)?.isVisible = false
        }

        //Connection menu item is only visible with Internet access
        dashboard__navigation_view?.menu?.findItem(R.id.menu_connexion)?.isVisible = isInternetAccessAvailable

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onStart() {
        // listen for the internet access check result, then start a check
        val broadcastManager = LocalBroadcastManager.getInstance(mActivity)
        val filterForAddWifiConnections = IntentFilter("com.orange.grd.connectivity.intent.action.checkinternet")
        broadcastManager.registerReceiver(mReceiverForCheckInternetAccess, filterForAddWifiConnections)
        mConnectivity.checkInternetAccess()
        val filter = IntentFilter("com.orange.grd.connectivity.intent.action.liveboxdetection")
        filter.addAction("com.orange.grd.connectivity.intent.action.connectivitychanged")
        broadcastManager.registerReceiver(mReceiverForLiveboxDetection, filter)
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Clearing the tap guard lets the diagnosis button respond again after the user returns
        // from authentication or diagnosis.
        isUIDisabled = false
        mActivity.showScreenRef("A_10b")
        // With no known boxes and an access type other than REMOTE, the identity is disconnected
        // on every resume.
        if (mUserIdentityManager.knownLiveboxesCount <= 0) {
            if (AccessType.REMOTE != mConnectivity.getLiveboxAccessType()) {
                mIdentityInstance.disconnect()
            }
        }
        mActivity.setDrawerState(true, dashboard_toolbar)
        mActivity.title = getString(R.string.app_name)
        // Re-runs onCreateOptionsMenu so the drawer items match the last Internet result.
        mActivity.invalidateOptionsMenu()
        updateBackgroundImageScale()
        updateHelpToConnectWifiTile()
    }

    override fun onPause() {

        // Keeps the authentication dialog from staying up once the screen is left; isUIDisabled
        // stays set until onResume clears it.
        mProgressDialog?.dismiss()
        mActivity.displayProgression(false)
        super.onPause()
    }

    override fun onStop() {
        val broadcastManager = LocalBroadcastManager.getInstance(mActivity)
        broadcastManager.unregisterReceiver(mReceiverForCheckInternetAccess)
        broadcastManager.unregisterReceiver(mReceiverForLiveboxDetection)
        // Removes the pending pulse, so the login button task stops rescheduling itself while the
        // fragment is stopped.
        mAnimateLoginButtonTimeTask.cancel()
        super.onStop()
    }

    // Header
    private fun updateHeaderView() {
        Logger.d(LOG_TAG, "entering")
        // The work is posted through runOnUiThread, so callers may call this from any thread.
        mActivity.runOnUiThread(Runnable {
            val lastBoxSSID = mStorage.getStringForKey("LASTSSID")
            // A box counts as set up only when at least one box is known and a non-empty LASTSSID
            // is stored. Not set up with no box seen locally (neither detected on LOCAL nor LOCAL
            // access) gives the no-box-no-wifi title. Not set up but seen locally gives the
            // no-box-associated title, and a set-up box shows the stored SSID as the title.
            var isLiveboxSetup = false
            if ((mUserIdentityManager.knownLiveboxesCount != 0) && (lastBoxSSID != null) && (lastBoxSSID.isNotEmpty())) {
                isLiveboxSetup = true
            }
            if (!isLiveboxSetup && (!mConnectivity.hasDetectedBoxOn(AccessType.LOCAL)) && (AccessType.LOCAL != mConnectivity.liveboxAccessType)) {

                // The collapsing toolbar takes the title when the layout has one; otherwise the
                // title text view does.
                if (dashboard_header_collapsing_toolbar_layout != null) {
                    dashboard_header_collapsing_toolbar_layout?.title = getString(R.string.dashboard__noliveboxassociatednowifi__title)
                } else {
                    dashboard_livebox_title?.setText(R.string.dashboard__noliveboxassociatednowifi__title)
                }
                dashboard__livebox__subtitle?.setText(R.string.dashboard__noliveboxassociatednowifi__subtitle)
            } else if (!isLiveboxSetup) {
                if (dashboard_header_collapsing_toolbar_layout != null) {
                    dashboard_header_collapsing_toolbar_layout?.title = getString(R.string.dashboard__noliveboxassociated__title)
                } else {
                    dashboard_livebox_title?.setText(R.string.dashboard__noliveboxassociated__title)
                }
                dashboard__livebox__subtitle?.setText(R.string.dashboard__noliveboxassociated__subtitle)
            } else {
                if (dashboard_header_collapsing_toolbar_layout != null) {
                    dashboard_header_collapsing_toolbar_layout?.title = lastBoxSSID
                } else {
                    dashboard_livebox_title?.text = lastBoxSSID
                }

                // On the Livebox wifi show the not connected subtitle,
                // else the subtitle depends on the internet access
                if ((mConnectivity.wifiSsid != null) && (mConnectivity.wifiSsid.compareTo(lastBoxSSID) == 0)) {
                    // When the phone's current SSID equals the stored one, the not-connected
                    // subtitle shows whatever the Internet state. Otherwise true shows that same
                    // subtitle, while false or a null result shows the no-Internet subtitle.
                    dashboard__livebox__subtitle?.setText(R.string.dashboard__notconnectedlivebox__subtitle)
                } else if (mIsInternetAvailable != null) {
                    if (mIsInternetAvailable == true) {
                        dashboard__livebox__subtitle?.setText(R.string.dashboard__notconnectedlivebox__subtitle)
                    } else {
                        dashboard__livebox__subtitle?.setText(R.string.dashboard__nointernetaccess__subtitle)
                    }
                } else {
                    dashboard__livebox__subtitle?.setText(R.string.dashboard__nointernetaccess__subtitle)
                }
            }

            // Set the image and the status image
            if (((mUserIdentityManager.knownLiveboxesCount != 0) &&
                            (lastBoxSSID != null) &&
                            (lastBoxSSID.isNotEmpty()))) {
                // A set-up box gets the dark grey circle with the disconnected status. Not set up
                // with nothing seen locally gets the grey circle with the unknown status. Not set
                // up but seen locally falls to the last branch, which uses the same icons as the
                // set-up case.
                dashboard_header_livebox_circle?.setImageDrawable(AppCompatResources.getDrawable(mActivity, R.drawable.ic_dark_grey_circle))
                dashboard_header_livebox_status?.setImageDrawable(AppCompatResources.getDrawable(mActivity, R.drawable.ic_disconnected))
            } else if (!mConnectivity.hasDetectedBoxOn(AccessType.LOCAL) && AccessType.LOCAL != mConnectivity.liveboxAccessType) {
                dashboard_header_livebox_circle?.setImageDrawable(AppCompatResources.getDrawable(mActivity, R.drawable.ic_grey_circle))
                dashboard_header_livebox_status?.setImageDrawable(AppCompatResources.getDrawable(mActivity, R.drawable.ic_unknown))
            } else {
                dashboard_header_livebox_circle?.setImageDrawable(AppCompatResources.getDrawable(mActivity, R.drawable.ic_dark_grey_circle))
                dashboard_header_livebox_status?.setImageDrawable(AppCompatResources.getDrawable(mActivity, R.drawable.ic_disconnected))
            }
            // The status image is made visible on every refresh, after its drawable has been
            // chosen.
            dashboard_header_livebox_icon?.setImageResource(R.drawable.picto_dash_livebox_on_blanc)
            dashboard_header_livebox_status?.visibility = View.VISIBLE
        })
    }

    private fun updateLoginButton() {
        Logger.d(LOG_TAG, "entering")

        mActivity.runOnUiThread(Runnable {
            // Unlike the header, this reads the LASTBSSID key. Here "not set up" means no known
            // boxes or no non-empty stored value under that key.
            val lastBoxSSID = mStorage.getStringForKey("LASTBSSID")
            val loginIcon = AppCompatResources.getDrawable(mActivity, R.drawable.ic_login)
            var isLiveboxNotSetup = false
            if ((mUserIdentityManager.knownLiveboxesCount == 0) || (lastBoxSSID == null) || (lastBoxSSID.isEmpty())) {
                isLiveboxNotSetup = true
            }

            // Not set up with nothing seen locally disables the button at once, without looking at
            // the Internet state.
            if (isLiveboxNotSetup && (!mConnectivity.hasDetectedBoxOn(AccessType.LOCAL)) && (AccessType.LOCAL != mConnectivity.getLiveboxAccessType())) {
                // Disable button
                mAnimateLoginButtonTimeTask.cancel()
                dashboard_header_login?.isEnabled = false
                loginIcon?.let {
                    val wrappedLoginIcon = DrawableCompat.wrap(it)
                    // Wrapping and mutating give this drawable its own tint state, so tinting does
                    // not change the shared drawable. The 40 percent white tint marks the disabled
                    // state and plain white the enabled state.
                    DrawableCompat.setTint(wrappedLoginIcon.mutate(), ContextCompat.getColor(mActivity, R.color.new_brand_white_40percent))
                    dashboard_header_login?.setImageDrawable(wrappedLoginIcon)
                }
            } else {
                // Locally connectable means the box id mapped from the stored value matches,
                // ignoring case, either the locally detected box id when detection found one, or
                // the current box id when the access type is LOCAL. A null or empty id leaves it
                // false.
                var isLiveboxLocallyConnectable = false
                if ((lastBoxSSID != null) &&
                        !lastBoxSSID.isEmpty()) {
                    val associatedBoxId = mConnectivity.getLiveboxId(lastBoxSSID)
                    if ((associatedBoxId != null) && !associatedBoxId.isEmpty()) {
                        // we can use the capability to detect livebox locally if it is available
                        if (mConnectivity.hasDetectedBoxOn(AccessType.LOCAL)) {
                            isLiveboxLocallyConnectable = associatedBoxId.equals(mConnectivity.detectedLocalLiveboxId, true)
                        } else if (AccessType.LOCAL == mConnectivity.getLiveboxAccessType()) {
                            isLiveboxLocallyConnectable = associatedBoxId.equals(mConnectivity.getLiveboxId(), true)
                        }
                    }
                }

                // Enable button when a Livebox is reachable locally or Internet is available
                if (((isLiveboxNotSetup && (mConnectivity.hasDetectedBoxOn(AccessType.LOCAL) || AccessType.LOCAL == mConnectivity.getLiveboxAccessType())) || isLiveboxLocallyConnectable) || (mIsInternetAvailable == true)) {
                    // Enabled when the box is not set up but is seen locally, when it is locally
                    // connectable, or when Internet is confirmed true; a null Internet result does
                    // not enable it.
                    dashboard_header_login?.isEnabled = true
                    // Cancelling before posting keeps a single pulse loop pending, so repeated
                    // refreshes never stack several self-rescheduling runs.
                    mAnimateLoginButtonTimeTask.cancel()
                    mAnimateLoginButtonTimeTask.mHandler.post(mAnimateLoginButtonTimeTask)
                    loginIcon?.let {
                        val wrappedLoginIcon = DrawableCompat.wrap(it)
                        DrawableCompat.setTint(wrappedLoginIcon.mutate(), ContextCompat.getColor(mActivity, R.color.new_brand_white))
                        dashboard_header_login?.setImageDrawable(wrappedLoginIcon)
                    }
                } else {
                    // Disable button
                    mAnimateLoginButtonTimeTask.cancel()
                    dashboard_header_login?.isEnabled = false
                    loginIcon?.let {
                        val wrappedLoginIcon = DrawableCompat.wrap(it)
                        DrawableCompat.setTint(wrappedLoginIcon.mutate(), ContextCompat.getColor(mActivity, R.color.new_brand_white_40percent))
                        dashboard_header_login?.setImageDrawable(wrappedLoginIcon)
                    }
                }
            }
        })

    }

    private fun updateHelpToConnectWifiTile() {
        mActivity.runOnUiThread(Runnable {
            // The tile is hidden whenever a box is detected locally and shown otherwise. It is
            // refreshed on resume and after each Internet result or non-data connectivity change.
            if (mConnectivity.hasDetectedBoxOn(AccessType.LOCAL)) {
                // hide "Help me connect to my livebox" tile
                dashboard_notconnectedtolivebox_wifi_layout_container?.visibility = View.GONE
            } else {
                dashboard_notconnectedtolivebox_wifi_layout_container?.visibility = View.VISIBLE
            }
        })
    }

    private val mReceiverForCheckInternetAccess = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Logger.i(LOG_TAG, "Broadcast received from LiveboxConnectivityManager with action $action")
            if ("com.orange.grd.connectivity.intent.action.checkinternet" == action) {
                // A missing InternetAccessResult extra reads as false, meaning no Internet.
                val isInternetAccessAvailable = intent.getBooleanExtra("InternetAccessResult", false)
                handleInternetAccessResult(isInternetAccessAvailable)
            }
        }
    }

    private val mReceiverForLiveboxDetection = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Logger.d(LOG_TAG, "Broadcast received from LiveboxConnectivityManager with action $action")
            if ("com.orange.grd.connectivity.intent.action.liveboxdetection" == action) {
                // A missing DetectionState extra reads as finished. The header is refreshed only
                // once detection is no longer in progress.
                val isDetectionInProgress = intent.getBooleanExtra("DetectionState", false)
                if (!isDetectionInProgress) {
                    updateHeaderView()
                }
            } else if ("com.orange.grd.connectivity.intent.action.connectivitychanged" == action) {
                val connectivityStatus = intent.getStringExtra("ConnectivityType")
                Logger.d(LOG_TAG, "ConnectivityChangedExtra = $connectivityStatus")
                // Only a Wi-Fi or mobile data connectivity type restarts the Internet check. Any
                // other value, including a missing extra, is taken as no Internet and refreshes
                // everything at once without a check.
                if ((connectivityStatus != null) && ((connectivityStatus.compareTo(ConnectivityType.DATA.toString()) == 0) || (connectivityStatus.compareTo(ConnectivityType.WIFI.toString()) == 0))) {
                    // launch an internet access check - (we don't know yet if we have internet access)
                    val broadcastManager = LocalBroadcastManager.getInstance(mActivity)
                    val filterForAddWifiConnections1 = IntentFilter("com.orange.grd.connectivity.intent.action.checkinternet")
                    // Unregistering first keeps a single registration, so one check result is not
                    // delivered to the receiver twice. The retry flag is then re-armed for this
                    // new check.
                    broadcastManager.unregisterReceiver(mReceiverForCheckInternetAccess)
                    broadcastManager.registerReceiver(mReceiverForCheckInternetAccess, filterForAddWifiConnections1)
                    mRetryCheckInternetAccess = true
                    mConnectivity.checkInternetAccess()
                } else {
                    mIsInternetAvailable = false
                    mActivity.invalidateOptionsMenu()
                    updateHeaderView()
                    updateLoginButton()
                    updateHelpToConnectWifiTile()
                }
            }
        }
    }

    private val mAuthentCredentialListener = object : StartupControllerAuthenticationCredentialsResult {
        override fun onOk(login: String, password: String, savePassword: Boolean) {

        }

        // Releases the tap guard and hides the dialog, so the diagnosis button can be used again.
        override fun onCancel() {
            isUIDisabled = false
            mProgressDialog?.dismiss()
        }

        override fun onPasswordForgotten() {

        }

        override fun onAuthenticationSuccess() {
            // On success the diagnosis home screen opens. The dialog and the tap guard are left
            // for onPause and onResume to reset.
            val intent = Intent().setClassName(mActivity, "com.orange.mylivebox.fr.gui.diagnosis.DiagnosisHomeActivity")
            startActivity(intent)
        }
    }

    /**
     * The result is stored before the refreshes because the menu, header and login button updates
     * all read mIsInternetAvailable.
     */
    private fun handleInternetAccessResult(isInternetAccessAvailable: Boolean) {

        // tell the activity to update its drawer
        mIsInternetAvailable = isInternetAccessAvailable
        mActivity.invalidateOptionsMenu()
        updateHeaderView()
        updateLoginButton()
        updateHelpToConnectWifiTile()

        // The button is enabled for either result; without Internet its listener only shows a
        // toast.
        dashboard_diagnosis_button?.isEnabled = true

        // update button
        if (isInternetAccessAvailable) {
            Logger.i(LOG_TAG, "Internet is reachable. Enable diagnosis button.")

            dashboard_diagnosis_button?.setOnClickListener(diagnosisButtonListener)
        } else {
            Logger.i(LOG_TAG, "Internet is not reachable. Disable diagnosis button.")
            dashboard_diagnosis_button?.setOnClickListener(diagnosisButtonListenerNoInternet)

            // For example, after onStart a false result schedules a recheck at 2 s and clears the
            // flag. A second false result then schedules nothing more until a Wi-Fi or data
            // connectivity change re-arms it.
            if (mRetryCheckInternetAccess) {
                Handler().postDelayed( { mConnectivity.checkInternetAccess() }, 2000)
                mRetryCheckInternetAccess = false
            }
        }
    }

    private val diagnosisButtonListener = View.OnClickListener {
        // The guard drops further taps until onCancel or onResume clears it.
        if (!isUIDisabled) {
            isUIDisabled = true
            mProgressDialog?.show(mActivity.supportFragmentManager, "SI authentication in progress")
            mTrackingManager.trackEvent(TrackingEvent.DASHBOARDMOBILITE_DEPANNAGE)
            if (mBasicExplicitAuthentManager == null) {
                mBasicExplicitAuthentManager = BasicExplicitAuthenticationUtil(mActivity as AbstractGrdToothpickFragmentActivity,
                        mAuthentCredentialListener, true)
            }

            // Initialize the identity with the Livebox associated to the last known BSSID
            val lastBoxBSSID = mStorage.getStringForKey("LASTBSSID")
            // The identity is initialised only when a non-empty BSSID is stored and maps to a box
            // id. Otherwise authentication starts with the identity left as it was.
            if (lastBoxBSSID != null && lastBoxBSSID.isNotEmpty()) {
                val associatedBoxId = mConnectivity.getLiveboxId(lastBoxBSSID)
                if (associatedBoxId != null) {
                    mIdentityInstance.init(associatedBoxId)
                }
            }

            mBasicExplicitAuthentManager?.startAuthenticationExplicit()
        }
    }

    private val diagnosisButtonListenerNoInternet = View.OnClickListener {
        Toast.makeText(mActivity, R.string.dashboard__notconnectedtolivebox_diagnosis_not_available__label, Toast.LENGTH_LONG).show()
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and the count check skips the
     * call on an empty stack. popBackStack is asynchronous, so the pop takes effect after this
     * method returns.
     */
    private fun removeAllRightFragments() {
        val manager = mActivity.supportFragmentManager
        if (manager.backStackEntryCount > 0) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * On tablets the target area is the screen width times the fractional dimen
     * common_left_panel_width_constraint (rounded) by the full screen height. On phones it is the
     * full screen width by the header container's current height.
     */
    private fun updateBackgroundImageScale() {

        val lm = dashboard_header_background?.imageMatrix

        val isTablet: Boolean

        isTablet = mActivity.isRunningOnTablet

        val matrixHeight: Int
        val matrixWidth: Int
        val displayHeight: Int
        val displayWidth: Int
        if (isTablet) {
            val value = TypedValue()
            resources.getValue(R.dimen.common_left_panel_width_constraint, value, true)
            val leftPanelWidthConstraint = value.float
            displayWidth = (resources.displayMetrics.widthPixels * leftPanelWidthConstraint).roundToInt()
            displayHeight = resources.displayMetrics.heightPixels

            matrixWidth = dashboard_header_background?.drawable?.intrinsicWidth ?: 0
            matrixHeight = dashboard_header_background?.drawable?.intrinsicHeight ?: 0
        } else {
            displayWidth = resources.displayMetrics.widthPixels
            displayHeight = dashboard_header_container?.height ?: 0

            matrixWidth = dashboard_header_background?.drawable?.intrinsicWidth ?: 0
            matrixHeight = dashboard_header_background?.drawable?.intrinsicHeight ?: 0
        }
        // make sure we have an image large enough for our screen
        val scaleX: Float
        val scaleY: Float
        // Compares the two aspect ratios by cross-multiplying and picks the axis that fills the
        // area. Example: a 1000x500 image on a 1080x600 area gives 600000 > 540000, so the scale
        // is 600/500 = 1.2, producing 1200x600, which covers the area. The same scale is used on
        // both axes, so the image keeps its proportions.
        if (matrixWidth * displayHeight > matrixHeight * displayWidth) {
            scaleX = displayHeight.toFloat()
            scaleY = matrixHeight.toFloat()
        } else {
            scaleX = displayWidth.toFloat()
            scaleY = matrixWidth.toFloat()
        }
        val scale = scaleX / scaleY

        lm?.setScale(scale, scale)
        dashboard_header_background?.imageMatrix = lm
    }

    companion object {
        private val LOG_TAG = DashboardNotConnectedToLiveboxFragment::class.java.name
        /**
         * Request code that ties the Wi-Fi panel result back to onActivityResult.
         */
        private const val REQUEST_LIVEBOX_CONNECTION = 63586
        /**
         * Period between two login button pulses.
         */
        private const val TASK_TIME_MS = 4000
        private const val ALPHA_ANIMATIONS_DURATION = 300

        /**
         * The visibility argument only chooses the fade direction; the view's visibility property
         * is not changed. fillAfter keeps the final alpha once the animation ends.
         */
        private fun startAlphaAnimation(v: View?, visibility: Int) {
            val alphaAnimation = if (visibility == View.VISIBLE)
                AlphaAnimation(0f, 1f)
            else
                AlphaAnimation(1f, 0f)

            alphaAnimation.duration = ALPHA_ANIMATIONS_DURATION.toLong()
            alphaAnimation.fillAfter = true
            v?.startAnimation(alphaAnimation)
        }

        /**
         * Takes no arguments; all state comes from injection and the host activity.
         */
        fun newInstance(): DashboardNotConnectedToLiveboxFragment {
            return DashboardNotConnectedToLiveboxFragment()
        }
    }

    /**
     * Pulses the login button and then reposts itself on the main looper every TASK_TIME_MS, so it
     * keeps looping until cancel removes the pending post.
     */
    private inner class AnimateLoginButtonTimeTask : Runnable {
        val mHandler = Handler(Looper.getMainLooper())
        private val scaleAnimation: ScaleAnimation

        init {
            // Scales to 1.3 around the centre and back. repeatCount 3 with REVERSE makes 4 passes
            // of 300 ms, so each 4 s period holds 1.2 s of pulsing.
            scaleAnimation = ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                repeatCount = 3
                repeatMode = Animation.REVERSE
                duration = 300
            }
        }

        override fun run() {
            // Clearing the previous animation before assigning this one lets each run restart the
            // pulse from its beginning.
            dashboard_header_login?.clearAnimation()
            dashboard_header_login?.animation = scaleAnimation
            scaleAnimation.start()
            mHandler.postDelayed(this, TASK_TIME_MS.toLong())
        }

        fun cancel() {
            // Only removes pending posts of this runnable; a pulse that is already playing still
            // finishes.
            mHandler.removeCallbacks(this)
        }
    }
}
