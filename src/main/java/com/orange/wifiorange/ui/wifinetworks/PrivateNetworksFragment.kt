/*
 * Shows the in-range private Wi-Fi access points supplied by WifiNetworkListManager and lets the
 * user pick one to continue the Livebox connection flow. Each resume checks the Wi-Fi scan
 * permissions first; only when they are granted does the fragment register with the manager, which
 * then pushes list and connection changes into onPrivateNetworkListChanged and onConnectCompleted.
 * Those callbacks update mAccessPoints, mSectionIndex and mIsConnected, which the inner adapter
 * reads to build the rows. A 15-second timer hides the progress indicator even if no list arrives.
 * Meanwhile checkNetworkProviders drives an error panel offering to enable Wi-Fi or location.
 */
package com.orange.wifiorange.ui.wifinetworks

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.grd.permissionasklib.PermissionUtil
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.orangeconnect.lib.connection.ConnectionResult
import com.orange.orangeconnect.lib.connection.INetworkInfo
import com.orange.tools.logger.Logger
import com.orange.wifiorange.lib.IGrdWifiNetworksManager
import com.orange.wifiorange.lib.WifiNetworkListManager
import com.orange.wifiorange.lib.utils.WifiAccessPoint

import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

/**
 * Fragment used for private networks list management.
 */
class PrivateNetworksFragment : AbstractToothpickFragment(), AdapterView.OnItemClickListener, WifiNetworkListManager.WifiNetworkListManagerListener, PermissionUtil.IRequestPermissionsListener {

    companion object {
        val TAG = PrivateNetworksFragment::class.java.simpleName

        /**
         * Longest time, in milliseconds, the progress indicator stays up before the timer task
         * hides it.
         */
        private val LOAD_WAIT_TIMER: Long = 15000 // ms

        /**
         * Four signal icons from weakest to strongest; index 0 is also used for rows that are not
         * in range.
         */
        private val PRIVATE_WIFI_SIGNAL_LEVEL_ICONID_ARRAY = intArrayOf(R.drawable.pairing_connexion_box_0, R.drawable.pairing_connexion_box_1, R.drawable.pairing_connexion_box_2, R.drawable.pairing_connexion_box_4)
    }

    @Inject
    lateinit var mGrdWifiNetworksManager: IGrdWifiNetworksManager

    @Inject
    lateinit var mAppConfiguration: IGrdConfiguration

    /**
     * Kept so a later alert can cancel the earlier one and onDestroy can dismiss whatever is still
     * shown.
     */
    internal var mGPSAlertDialog: AlertDialog? = null
    private var mListAdapter: PrivateNetworkListAdapter? = null
    /**
     * Count of networks in range, computed as total minus out of range; the adapter treats this
     * position as a section header and shifts later rows by one.
     */
    private var mSectionIndex: Int = 0
    /**
     * Set true by a successful connection, by an active connected network, or as a side effect of
     * binding a connected row in getView.
     */
    private var mIsConnected: Boolean = false

    /**
     * Only in-range access points are kept; the list is rebuilt on each non-null network update.
     */
    private val mAccessPoints = ArrayList<WifiAccessPoint>()
    private var mWaitTimer: Timer? = null
    private var mWaitTimerTask: TimerTask? = null
    /**
     * Mirrors the progress layout's visibility so displayProgress only acts on real changes.
     */
    private var mDisplayingProgress: Boolean = false

    /**
     * Becomes true after the first permissions outcome, so later denials do not relaunch
     * RequirePermissionActivity.
     */
    private var mPermissionsChecked = false
    /**
     * True while a system permission request is pending; onResume returns early so it does not
     * issue a second request.
     */
    private var mRequestingPermissions = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_private_networks, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mListAdapter = PrivateNetworkListAdapter()
        val listView = view.findViewById<View>(R.id.fragment_private_networks_listview) as ListView
        listView.adapter = mListAdapter
        // The header takes list position 0, so every ListView position is one ahead of the
        // adapter's; onItemClick and scrollToConnectedItem compensate by one.
        listView.addHeaderView(LayoutInflater.from(context).inflate(R.layout.fragment_private_networks_header, null))

        if (!mGrdWifiNetworksManager.isWifiEnabled()) {
            // auto enable wifi
            mGrdWifiNetworksManager.setWifiEnabled(true, false)
        }

        // Shows the progress indicator; it is hidden either when the connected row is found or
        // when the wait timer fires.
        displayProgress(true)

        // clean wait timer if any
        cancelProgressTimer()
        // launch new timer to be sure to display list
        mWaitTimerTask = object : TimerTask() {
            // Runs on the Timer's background thread, so the UI change is posted to the main
            // thread, and only while the fragment is still attached to an activity.
            override fun run() {
                val activity = activity
                if (activity != null) {
                    activity.runOnUiThread { displayProgress(false) }
                }
            }
        }
        mWaitTimer = Timer()
        // One-shot schedule, so after 15000 ms the list becomes usable even without data.
        mWaitTimer!!.schedule(mWaitTimerTask, LOAD_WAIT_TIMER)

        (requireView().findViewById<View>(R.id.fragment_private_networks_listview_help) as TextView?)?.run {
            setBoldOrangeText(R.string.choose_way_to_enter_livebox_key_title)
        }
    }

    override fun onResume() {
        super.onResume()

        (activity as? WiFiNetworkListActivity)?.run {
            showScreenRef("FI_01b")
        }

        mAppConfiguration.setSelectedLiveboxType(IGrdConfiguration.LiveboxType.LIVEBOX_OTHER)

        // A pending permission dialog pauses and resumes the screen; without this return, the
        // resume would request the permissions again.
        if (mRequestingPermissions) {
            return
        }

        // Check and request for necessary permissions
        (activity as? WiFiNetworkListActivity)?.run {
            setPermissionsChecksListener(this@PrivateNetworksFragment)
            // Permissions already held lead straight to permissionsCheckFinished(true); otherwise
            // they are requested only before the first outcome has been recorded.
            if(PermissionUtil.shouldRequestPermission(this, PermissionUtil.WIFI_SCAN_PERMISSIONS)) {
                if (!mPermissionsChecked) {
                    // Check if we should show rationale for permission.
                    if (PermissionUtil.shouldShowRequestPermissionRationale(this, PermissionUtil.WIFI_SCAN_PERMISSIONS)) {
                        Logger.i(TAG, "Need to request again permissions to user.")
                        mRequestingPermissions = true
                        ActivityCompat.requestPermissions(this, PermissionUtil.WIFI_SCAN_PERMISSIONS, 1)
                    } else {
                        // Request missing permissions
                        mRequestingPermissions = true
                        ActivityCompat.requestPermissions(this, PermissionUtil.WIFI_SCAN_PERMISSIONS, 1)
                    }
                }
            } else {
                permissionsCheckFinished(true)
            }
        }

    }

    override fun onPause() {
        // Pairs with registerClient in permissionsCheckFinished, so list callbacks stop while the
        // fragment is not in the foreground.
        WifiNetworkListManager.getInstance().unregisterClient(this)

        super.onPause()
    }

    override fun onDestroy() {
        // Dismissed here so the alert does not outlive the fragment.
        mGPSAlertDialog?.dismiss()
        mGPSAlertDialog = null

        super.onDestroy()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, l: Long) {
        // Position minus one undoes the list header offset; for example, tapping the first row
        // gives position 1 and getItem(0). A null item, such as the header itself, triggers a
        // refresh instead.
        if (mListAdapter?.getItem(position - 1) != null) {
            val accessPoint = mListAdapter?.getItem(position - 1)
            val wifiNetworkListManager = WifiNetworkListManager.getInstance()
            wifiNetworkListManager.accessPoint = accessPoint

            // An already connected or limited-connected access point needs no connection screen,
            // so the activity finishes with result 2.
            if (accessPoint != null && accessPoint.isConnected || accessPoint != null && accessPoint.isConnectedLimited) {
                // Access point already connected: end with a result for the caller
                activity?.setResult(2)
                activity?.finish()
            } else {
                // The chosen access point was stored in the shared WifiNetworkListManager just
                // above, before the connection activity starts.
                startActivityForResult(Intent(activity, LiveboxConnectionActivity::class.java), 63586)
            }
        } else {
            // No item at this position: refresh the list manually
            WifiNetworkListManager.getInstance().forceRefresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result 2 from the connection screen is passed on to this activity's caller. Result 3
        // from the permission screen (request 63596) just closes the activity, and any other
        // result goes to the default handling.
        if (requestCode == 63586 && resultCode == 2) {
            activity?.setResult(2)
            activity?.finish()
        } else if (requestCode == 63596 && resultCode == 3) {
            activity?.finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Synchronized with onConnectCompleted on the fragment, so the two callbacks never interleave
     * their updates to the shared list and flags.
     */
    @Synchronized
    override fun onPrivateNetworkListChanged(newPrivateNetworkList: Collection<WifiAccessPoint>?) {

        if (newPrivateNetworkList != null) {
            mAccessPoints.clear()

            val totalSize = newPrivateNetworkList.size
            // Example: 6 networks with 2 out of range give a section index of 4, which matches the
            // 4 in-range points kept below.
            mSectionIndex = totalSize - WifiNetworkListManager.getInstance().numberOfOutOfRangeNetwork

            for (accessPoint in newPrivateNetworkList) {
                if (accessPoint.isInRange) {
                    mAccessPoints.add(accessPoint)
                }
            }
            mListAdapter?.notifyDataSetChanged()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    && view != null) {
                view?.announceForAccessibility(getString(R.string.a11y_network_list_modified))
            }
        } else if (!mIsConnected) {
            // A null list only refreshes the connected state, and only while no connection is
            // known yet; the stored access points are left as they were.
            val wifiManager = mGrdWifiNetworksManager.wifiManager
            if (wifiManager?.activeNetwork != null &&
                    (wifiManager != null && wifiManager.activeNetwork?.isConnected == true || wifiManager != null && wifiManager.activeNetwork?.isConnectedLimited == true)) {
                mIsConnected = true
                mListAdapter?.notifyDataSetChanged()
            }
        }

        // No in-range network means the list is empty, so the providers check decides which error
        // to show; otherwise the error panel is hidden.
        if (mSectionIndex > 0) {
            displayError(0, false, null)
        } else {
            // We are in out of range case, display error
            checkNetworkProviders(false)
        }
    }

    @Synchronized
    override fun onConnectCompleted(network: INetworkInfo, result: ConnectionResult) {
        // Any result other than SUCCESS clears the flag; the providers check runs without the
        // alert dialog.
        mIsConnected = result == ConnectionResult.SUCCESS
        checkNetworkProviders(false)
        mListAdapter?.notifyDataSetChanged()
    }

    /**
     * Receives the permission outcome, either directly from onResume or through the activity it
     * was set as listener on.
     */
    override fun permissionsCheckFinished(permissionsGranted: Boolean) {
        if (permissionsGranted) {
            // Permissions granted: listen to list updates and refresh
            WifiNetworkListManager.getInstance().registerClient(this@PrivateNetworksFragment)
            WifiNetworkListManager.getInstance().forceRefresh()
            mGrdWifiNetworksManager.refreshNetworkStatus()

            checkNetworkProviders(true)
        } else {
            WifiNetworkListManager.getInstance().unregisterClient(this@PrivateNetworksFragment)
            // On the first denial, RequirePermissionActivity is opened with request code 63596;
            // its result 3 is handled in onActivityResult.
            if (!mPermissionsChecked) {
                startActivityForResult(RequirePermissionActivity.getIntent(activity, PermissionUtil.WIFI_SCAN_PERMISSIONS, getString(R.string.wifi_scan_error_permission)), 63596)
            }
        }
        // Both flags are updated on every outcome, which frees onResume to run its checks again on
        // the next resume.
        mPermissionsChecked = true
        mRequestingPermissions = false
    }

    /**
     * Wi-Fi disabled takes priority over location. From Android M on, Wi-Fi scans need a location
     * provider, so either GPS or network location being on clears the error.
     */
    private fun checkNetworkProviders(showAlertIfNeeded: Boolean) {
        if (!mGrdWifiNetworksManager.isWifiEnabled()) {
            // offer a button to enable wifi
            displayError(R.string.choose_way_to_enter_livebox_key_help_no_wifi, true, mWifiActivateButtonListener)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val locationManager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            if (!gpsEnabled && !networkEnabled) {
                Logger.d(TAG, "GPS is not enabled. Ask user to enable it from settings.")
                // The modal alert is shown only when asked for (after permissions are granted);
                // the inline error with its settings button is shown in every case.
                if (showAlertIfNeeded) {
                    displayGPSAlert()
                }
                displayError(R.string.choose_way_to_enter_livebox_key_help_no_gps, true, mGpsActivateButtonListener)
            } else {
                displayError(0, false, null)
            }
        } else {
            displayError(0, false, null)
        }
    }

    private fun displayGPSAlert() {
        activity?.apply {
            runOnUiThread {
                // Cancels any earlier alert so repeated checks do not stack dialogs.
                mGPSAlertDialog?.cancel()

                val builder = AlertDialog.Builder(this@PrivateNetworksFragment.activity!!)
                builder.setTitle(R.string.gps_not_enabled)
                        .setMessage(R.string.open_location_settings)
                        .setNegativeButton(R.string.common_cancel, DialogInterface.OnClickListener { dialog, id -> dialog.cancel() })
                        .setPositiveButton(R.string.common_activate, DialogInterface.OnClickListener { dialog, id -> this@PrivateNetworksFragment.startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)) })
                        .setCancelable(false)

                mGPSAlertDialog = builder.create()
                mGPSAlertDialog?.show()
            }
        }
    }

    /**
     * A message id of 0 or a null listener leaves the current text or button handler in place;
     * only the panel visibility always follows the display flag.
     */
    private fun displayError(errorMessageId: Int, display: Boolean, buttonListener: View.OnClickListener?) {
        if (view != null) {
            // Calls made once the view is gone do nothing, since the view is checked first.
            if (errorMessageId > 0) {
                (requireView().findViewById<View>(R.id.fragment_private_networks_error_message) as TextView?)?.setText(errorMessageId)
            }

            if (buttonListener != null) {
                (requireView().findViewById<View>(R.id.fragment_private_networks_error_button) as Button?)?.setOnClickListener(buttonListener)
            }

            if (display) {
                (requireView().findViewById<View>(R.id.fragment_private_networks_error_layout) as LinearLayout?)?.visibility = View.VISIBLE
            } else {
                (requireView().findViewById<View>(R.id.fragment_private_networks_error_layout) as LinearLayout?)?.visibility = View.GONE
            }
        }
    }

    private fun scrollToConnectedItem() {
        if (view != null) {
            // find the connected network
            val count = mAccessPoints.size
            var i = 0
            // Stays -1 when no access point is connected; in that case nothing scrolls and
            // progress stays visible.
            var connectedNetworkIndex = -1
            while (i < count) {
                val accessPoint = mAccessPoints[i]
                if (accessPoint.isConnected || accessPoint.isConnectedLimited) {
                    connectedNetworkIndex = i
                    break
                }

                i++
            }

            // scroll to the connected network
            if (connectedNetworkIndex != -1) {
                (requireView().findViewById<View>(R.id.fragment_private_networks_listview) as ListView?)?.smoothScrollToPosition(connectedNetworkIndex + 1)

                // Finding the connected network counts as loaded, which also cancels the wait
                // timer.
                displayProgress(false)
            }
        }
    }

    private val mWifiActivateButtonListener = View.OnClickListener { startActivity(Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)) }

    private val mGpsActivateButtonListener = View.OnClickListener { startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }

    /**
     * Called from both the timer task and list updates; nothing changes when the requested state
     * already holds or the progress layout cannot be found.
     */
    internal fun displayProgress(display: Boolean) {
        if (mDisplayingProgress != display) {
            val progressLayout = view?.findViewById<View>(R.id.fragment_private_networks_load_progress)

            if (progressLayout != null) {
                if (display) {
                    progressLayout.visibility = View.VISIBLE
                } else {
                    progressLayout.visibility = View.GONE
                    (requireView().findViewById<View>(R.id.fragment_private_networks_listview) as ListView?)?.setOnItemClickListener(this)
                    // if data is display, cancel timer
                    cancelProgressTimer()
                }

                mDisplayingProgress = display
            }
        }
    }

    /**
     * Cancels both the Timer and its task and nulls them, so the task cannot later fire against a
     * stale state.
     */
    private fun cancelProgressTimer() {
        if (mWaitTimer != null) {
            mWaitTimer!!.cancel()
            mWaitTimer = null
        }
        if (mWaitTimerTask != null) {
            mWaitTimerTask!!.cancel()
            mWaitTimerTask = null
        }
    }

    private inner class PrivateNetworkListAdapter : BaseAdapter() {

        // View holder pattern
        inner class Holder {
            var icon: ImageView? = null
            var connectedIcon: ImageView? = null
            var ssid: TextView? = null
            var description: TextView? = null
        }

        /**
         * One extra row is counted for the section header when mSectionIndex is smaller than the
         * point count; otherwise the count is the number of points.
         */
        override fun getCount(): Int {
            return if (mSectionIndex < mAccessPoints.size) mAccessPoints.size + 1 else mAccessPoints.size
        }

        override fun getItem(position: Int): WifiAccessPoint? {
            var position = position
            // Positions after the section header shift back by one; for example, with
            // mSectionIndex 2, position 3 maps to mAccessPoints[2]. Anything outside the list
            // gives null.
            if (position > mSectionIndex) {
                position--
            }
            return if (position < 0 || position >= mAccessPoints.size) {
                null
            } else mAccessPoints[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Two view types: 0 for the section header and 1 for access point rows, as returned by
         * getItemViewType.
         */
        override fun getViewTypeCount(): Int {
            return 2
        }

        override fun getItemViewType(position: Int): Int {
            return if (mSectionIndex == position) {
                // Section header
                0
            } else {
                1
            }
        }

        override fun areAllItemsEnabled(): Boolean {
            return false
        }

        /**
         * Makes the section header row unclickable.
         */
        override fun isEnabled(position: Int): Boolean {
            return getItemViewType(position) != 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            if (getItemViewType(position) > 0) {
                // Standard view for access point
                var view = convertView
                val item = getItem(position)
                val holder: Holder
                var access_point_a11y_connect_to_label: String
                val access_point_a11y_signal_quality_label: String

                if (convertView == null) {
                    // Rows are inflated once and reused through the Holder stored in the view tag,
                    // which saves repeated findViewById calls.
                    view = activity!!.layoutInflater.inflate(R.layout.private_wifi_networks_list_item, parent, false)
                    holder = Holder()
                    holder.icon = view.findViewById<View>(R.id.private_wifi_networks_list_item_icon) as ImageView
                    holder.connectedIcon = view.findViewById<View>(R.id.private_wifi_networks_list_item_connected_icon) as ImageView
                    holder.ssid = view.findViewById<View>(R.id.private_wifi_networks_list_item_ssid) as TextView
                    holder.description = view.findViewById<View>(R.id.private_wifi_networks_list_item_description) as TextView
                    view!!.tag = holder
                } else {
                    holder = view!!.tag as Holder
                }

                // A connected row also sets mIsConnected, so just binding the visible rows can
                // update fragment state.
                if (item != null && item.isConnected || item != null && item.isConnectedLimited) {
                    mIsConnected = true
                    access_point_a11y_connect_to_label = getString(R.string.a11y_connected_to)
                    if (holder.connectedIcon != null) {
                        holder.connectedIcon!!.visibility = View.VISIBLE
                    }
                } else {
                    access_point_a11y_connect_to_label = getString(R.string.a11y_connect_to)
                    if (holder.connectedIcon != null) {
                        holder.connectedIcon!!.visibility = View.INVISIBLE
                    }
                }

                if (item != null && item.isInRange) {
                    if (holder.icon != null) {
                        // The icon is picked from the four-entry array according to the network's
                        // signal; the spoken quality uses getSignalLevel(4) on the same four-step
                        // scale.
                        holder.icon!!.setImageResource(WifiNetworkListManager.getListButtonSignalStrengthPictureId(item.network, PRIVATE_WIFI_SIGNAL_LEVEL_ICONID_ARRAY))
                    }
                    access_point_a11y_signal_quality_label = getString(R.string.a11y_signal_quality) + item.getSignalLevel(4) + getString(R.string.a11y_signal_max)
                } else {
                    if (holder.icon != null) {
                        holder.icon!!.setImageResource(PRIVATE_WIFI_SIGNAL_LEVEL_ICONID_ARRAY[0])
                    }
                    // Out-of-range rows replace the connect wording with a no-signal label and
                    // leave the signal part empty.
                    access_point_a11y_connect_to_label = getString(R.string.a11y_no_signal)
                    access_point_a11y_signal_quality_label = ""
                }

                // Set network name
                if (!item?.label.isNullOrEmpty()) {
                    // A non-empty label is shown as the title, with the SSID as a second line;
                    // otherwise the SSID becomes the title and the second line is hidden.
                    holder.ssid?.text = item?.label
                    holder.description?.text = item?.ssid
                    holder.description?.visibility = View.VISIBLE
                } else {
                    holder.ssid?.text = item?.ssid
                    holder.description?.visibility = View.GONE
                }

                // set accessibility description
                val networkFrequencyLabel = ""
                // The spoken description is built from the title as just set on the view, so it
                // follows the label-or-SSID choice above.
                val fullA11yDescription = (access_point_a11y_connect_to_label
                        + holder.ssid?.text + ", "
                        + networkFrequencyLabel + ", "
                        + access_point_a11y_signal_quality_label)
                view!!.contentDescription = fullA11yDescription
                Logger.d(TAG, "" + view!!.contentDescription)

                return view
            } else {
                throw ArrayIndexOutOfBoundsException()
            }
        }

        /**
         * While progress is still shown, each data change tries to scroll to the connected row,
         * which hides the progress once that row is found.
         */
        override fun notifyDataSetChanged() {
            super.notifyDataSetChanged()

            if (mDisplayingProgress) {
                scrollToConnectedItem()
            }
        }

    }

}
