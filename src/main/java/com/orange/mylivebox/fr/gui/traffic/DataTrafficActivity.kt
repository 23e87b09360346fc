/*
 * Shows traffic for one device, or for the Livebox itself when the intent carries no device id, in
 * a ViewPager with a current page and, except for hnid devices, a history page. onCreate reads the
 * device from the injected device detection service and caches its traffic, name and type flags in
 * public fields. A listener, registered between onStart and onStop, updates that cache when this
 * device or the Livebox changes. Only when a cached value differs does it call displayData on the
 * UI thread to refresh the page fragments. Selecting the history page tracks it, starts its chart
 * animation once, and shows a tutorial overlay until a storage flag records it.
 */
package com.orange.mylivebox.fr.gui.traffic

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.utils.Utils
import com.google.android.material.tabs.TabLayout
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.devicedetection.traffic.TrafficData
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.traffic.fragment.CurrentTrafficPageFragment
import com.orange.mylivebox.fr.gui.traffic.fragment.HistoryTrafficPageFragment
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.afterMeasured
import com.orange.mylivebox.fr.utils.updateBackgroundImageScale
import com.orange.tools.logger.Logger
import javax.inject.Inject

class DataTrafficActivity : AbstractGrdToothpickFragmentActivity() {

    /**
     * For a device, its name, replaced on every matching onDeviceChanged; for the Livebox screen,
     * the PARAM_SSID extra or an empty string.
     */
    var deviceName: String? = null

    /**
     * Null when the intent has no PARAM_DEVICEID, which sends onCreate into the Livebox branch.
     */
    var deviceId: String? = null

    /**
     * The type flags pick the help text and help type in initHelpViews, with hnid checked first,
     * then stb, then Livebox.
     */
    var isStb = false

    var isHnid = false

    /**
     * Set only in the branch where no device id was passed.
     */
    var isLivebox = false

    /**
     * Always true for the Livebox screen; onDeviceLeft sets it to false for the shown device.
     */
    var isConnected: Boolean = false

    /**
     * Makes the history chart animation run only on the first switch to the history page in this
     * activity instance.
     */
    var isFirstHistoryDisplay = true

    /**
     * Last value given to displayData, reused by listener refreshes so they keep the chosen upload
     * or download view.
     */
    var displayUploadData = false

    /**
     * For hnid devices this comes from getCurrentTrafficFromParentDevice rather than the device's
     * own traffic.
     */
    var currentTrafficDataHistory: List<TrafficData>? = null

    /**
     * Loaded in both onCreate branches and replaced when a Livebox device reports a change.
     */
    var internetTrafficDataHistory: List<TrafficData>? = null

    @Inject
    lateinit var mDeviceDetection: IDeviceDetection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.data_traffic_layout)

        setTitle(R.string.data_traffic__title)

        //Graph init
        Utils.init(this)

        // Extras may be null, in which case deviceId stays null and the Livebox branch runs.
        deviceId = intent.extras?.getString(PARAM_DEVICEID)

        deviceId?.let {
            val deviceToDisplay = mDeviceDetection.getDeviceWithId(it)
            currentTrafficDataHistory = if (deviceToDisplay?.type?.isHnid() == true) {
                mDeviceDetection.getCurrentTrafficFromParentDevice(deviceToDisplay.id)
            }
            else {
                deviceToDisplay?.traffic
            }
            deviceName = deviceToDisplay?.name //TODO check if need to get from argument instead
            isHnid = deviceToDisplay?.type?.isHnid() == true
            isStb = deviceToDisplay?.type?.isSTB() == true
            isConnected = deviceToDisplay?.isConnected == true
        } ?: run {
            isLivebox = true
            deviceName = intent.extras?.getString(DataTrafficActivity.PARAM_SSID) ?: ""
            isConnected = true
        }

        internetTrafficDataHistory = mDeviceDetection.currentLiveboxDevice.traffic

        // The pager does not save or restore its state with the parent view hierarchy.
        findViewById<ViewPager>(R.id.data_traffic_viewpager)
            ?.setSaveFromParentEnabled(false)
        findViewById<ViewPager>(R.id.data_traffic_viewpager)?.let { pager ->
            val trafficPageAdapter = TrafficPageAdapter(supportFragmentManager)
            pager.adapter = trafficPageAdapter
        }
        findViewById<ViewPager>(R.id.data_traffic_viewpager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            // Position 0 is the current page; any other position is the history page.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    mTrackingManager.track(TrackingPage.DEVICE_DETAILS_TEC_NOW)
                } else {
                    mTrackingManager.track(TrackingPage.DEVICE_DETAILS_TEC_HISTORY)
                    //Start history animation
                    if (isFirstHistoryDisplay) {
                        val trafficPageAdapter = findViewById<ViewPager>(R.id.data_traffic_viewpager)?.adapter as? TrafficPageAdapter
                        trafficPageAdapter?.historyTrafficPageFragment?.animateChartLoading()
                        isFirstHistoryDisplay = false
                    }
                    // A missing key gives null, which counts as not yet shown, so the tutorial
                    // appears on the first history visit and is then recorded.
                    if (mStorage.getBooleanForKey("TRAFFIC_HISTORY_FIRST_USE_DISPLAYED") != true) {
                        showHistoryTutorial()
                        mStorage.setBooleanForKey("TRAFFIC_HISTORY_FIRST_USE_DISPLAYED", true)
                    }
                }
            }
        })
        // Tracks the current page and download view once at creation, since onPageSelected is not
        // called for the page shown first.
        mTrackingManager.track(TrackingPage.DEVICE_DETAILS_TEC_NOW)
        mTrackingManager.track(TrackingPage.DEVICE_DETAILS_TEC_DOWNLOAD)

        // Hnid devices get a single page (getCount returns 1), so the tabs are hidden.
        if (isHnid) {
            // No tablayout
            findViewById<TabLayout>(R.id.data_traffic_tablayout)?.visibility = View.GONE
        } else {
            findViewById<TabLayout>(R.id.data_traffic_tablayout)?.setupWithViewPager(findViewById(R.id.data_traffic_viewpager))
            findViewById<TabLayout>(R.id.data_traffic_tablayout)?.visibility = View.VISIBLE
        }

        // Update left panel background image
        findViewById<ImageView>(R.id.left_panel_background_image)?.afterMeasured {
            updateBackgroundImageScale()
        }

        //Listeners
        findViewById<Button>(R.id.data_traffic_tutorial_button)?.setOnClickListener {
            findViewById<ConstraintLayout>(R.id.data_traffic_tutorial)?.visibility = View.INVISIBLE
        }

    }

    /**
     * The arrows fade from 0 to 1 over 1000 ms after a 1000 ms delay, then reverse and repeat
     * without end.
     */
    private fun showHistoryTutorial() {
        findViewById<ConstraintLayout>(R.id.data_traffic_tutorial)?.visibility = View.VISIBLE
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = 1000
        animation.interpolator = AccelerateDecelerateInterpolator() as Interpolator
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        animation.startOffset = 1000
        findViewById<RelativeLayout>(R.id.data_traffic_tutorial_anim_arrows)?.startAnimation(animation)
    }

    /**
     * Change notifications are received only between onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        mDeviceDetection.addListener(mDeviceDetectionListener)
    }

    override fun onResume() {
        super.onResume()
        showScreenRef(SCREEN_REF)
        mTrackingManager.track(TrackingPage.DEVICE_DETAILS_TEC)
    }

    override fun onStop() {
        Logger.d(LOG_TAG, "entering")
        mDeviceDetection.removeListener(mDeviceDetectionListener)
        super.onStop()
    }

    /**
     * Rescales the tablet background again once the image has been measured in the new
     * configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        findViewById<ImageView>(R.id.left_panel_background_image)?.afterMeasured {
            updateBackgroundImageScale()
        }
    }

    /**
     * Does nothing on phones; on tablets it calls the ImageView extension of the same name on the
     * left panel image.
     */
    private fun updateBackgroundImageScale() {

        if (isRunningOnTablet) {
            findViewById<ImageView>(R.id.left_panel_background_image)?.updateBackgroundImageScale(
                this, isRunningOnTablet, 0)
        }
    }

    /**
     * Help text priority is hnid, then stb, then Livebox, then generic. A click opens
     * DataTrafficHelpActivity with a matching type string, or an empty one for a plain device,
     * plus the device name.
     */
    internal fun initHelpViews(helpTextView: TextView?) {
        helpTextView?.text = when {
            isHnid -> getString(R.string.data_traffic_hnid__help, deviceName)
            isStb -> getString(R.string.data_traffic_stb__help)
            isLivebox -> getString(R.string.data_traffic_livebox__help)
            else -> getString(R.string.data_traffic__help)
        }
        helpTextView?.setOnClickListener {
            val intent = Intent(this@DataTrafficActivity, DataTrafficHelpActivity::class.java)
            intent.putExtra("INTENT_EXTRA_TYPE", when {
                isHnid -> "INTENT_EXTRAT_TYPE_HNID"
                isStb -> "INTENT_EXTRAT_TYPE_STB"
                isLivebox -> "INTENT_EXTRAT_TYPE_LIVEBOX"
                else -> ""
            })
            intent.putExtra("INTENT_EXTRA_DEVICE_NAME", deviceName)
            startActivity(intent)
        }
    }

    /**
     * Keeps the cached device and Livebox data in step with detection updates and refreshes the
     * pages only when something differs.
     */
    private val mDeviceDetectionListener = object : DeviceDetectionListener {
        override fun needsTraffic() = true

        // Three cases: the shown device, any Livebox device, or another device, which is ignored.
        override fun onDeviceChanged(updatedDevice: IGrdDevice) {
            Logger.d(LOG_TAG, "entering")
            if (updatedDevice.id == deviceId) {
                //Handle current data for devices
                val newDeviceTrafficData = if (updatedDevice.type.isHnid()) {
                    mDeviceDetection.getCurrentTrafficFromParentDevice(updatedDevice.id)
                }
                else {
                    updatedDevice.traffic
                }
                // Computed before the fields are overwritten. Lists are compared with equals, so
                // the same traffic under a new name, say, still triggers a refresh.
                val noNeedToRefresh = currentTrafficDataHistory == newDeviceTrafficData &&
                        deviceName == updatedDevice.name &&
                        isConnected == updatedDevice.isConnected &&
                        isStb == updatedDevice.type.isSTB()
                // The cache is updated even when no refresh follows.
                currentTrafficDataHistory = newDeviceTrafficData
                deviceName = updatedDevice.name
                isConnected = updatedDevice.isConnected
                isStb = updatedDevice.type.isSTB()
                if (noNeedToRefresh) {
                    return
                }
            } else if (updatedDevice.isLivebox) {
                val noNeedToRefresh = internetTrafficDataHistory == updatedDevice.traffic
                internetTrafficDataHistory = updatedDevice.traffic
                if (noNeedToRefresh) {
                    return
                }
            } else {
                return
            }

            //New data to refresh
            runOnUiThread {
                displayData(displayUploadData)
            }
        }

        // Only the shown device matters; it is marked disconnected and the pages are refreshed.
        override fun onDeviceLeft(leftDevice: IGrdDevice) {
            if (leftDevice.id == deviceId) {
                isConnected = false
                runOnUiThread {
                    displayData(displayUploadData)
                }
            }
        }

        override fun onDeviceArrived(newDevice: IGrdDevice) {}

        override fun onDeviceRemoved(removedDevice: IGrdDevice) {}

        override fun onGetCartographyFinished() {}

        override fun onDevicesListRefreshed() {}

        override fun onDevicesListInconsistent() {}

        override fun onDevicesRestrictionsRefreshed() {}
    }

    /**
     * Returns the same two fragment instances from getItem, so displayData and onPageSelected can
     * reach them through the adapter. Only the visible fragment is resumed.
     */
    private inner class TrafficPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        var currentTrafficPageFragment = CurrentTrafficPageFragment()

        var historyTrafficPageFragment = HistoryTrafficPageFragment()

        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                currentTrafficPageFragment
            } else {
                historyTrafficPageFragment
            }
        }

        /**
         * Hnid devices have no history page.
         */
        override fun getCount(): Int {
            return if (isHnid) 1 else 2
        }

        /**
         * POSITION_NONE makes every item count as changed whenever the data set is reported
         * changed.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * Titles used by the TabLayout; a position other than 0 or 1 has no title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> getString(R.string.data_traffic__tab_current)
                1 -> getString(R.string.data_traffic__tab_history)
                else -> null
            }
        }

    }

    /**
     * Stores the upload choice, then refreshes the current page. The history fragment is refreshed
     * only when not hnid, since hnid devices have no history page.
     */
    internal fun displayData(displayUpload: Boolean) {
        displayUploadData = displayUpload
        (findViewById<ViewPager>(R.id.data_traffic_viewpager)?.adapter as? TrafficPageAdapter)?.currentTrafficPageFragment?.refresh()
        if (!isHnid) {
            (findViewById<ViewPager>(R.id.data_traffic_viewpager)?.adapter as? TrafficPageAdapter)?.historyTrafficPageFragment?.refresh()
        }
    }

    companion object {

        /**
         * Screen reference shown on each onResume.
         */
        private const val SCREEN_REF = "TEC_01"

        /* Extra to find */
        const val PARAM_DEVICEID = "PARAM_DEVICEID"
        const val PARAM_SSID = "PARAM_SSID"

        /**
         * Fully qualified class name, used as the tag for debug logs.
         */
        internal val LOG_TAG = DataTrafficActivity::class.java.name
    }

}
