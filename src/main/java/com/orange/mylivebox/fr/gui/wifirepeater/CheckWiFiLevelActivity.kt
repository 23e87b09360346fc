package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Intent
import android.util.Pair
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.wifirepeater.IWiFiLevelAlgo
import com.orange.mylivebox.fr.process.wifirepeater.TargetDistance
import com.orange.mylivebox.fr.process.wifirepeater.WiFiLevelAlgo
import javax.inject.Inject

/**
 * Measures, once a second, the signal of this phone as the box sees it, while the user stands
 * where the repeater should go. The next step opens when the position is right. RoamingActivity
 * measures otherwise ([scan]) on the same screen.
 */
open class CheckWiFiLevelActivity : AbstractWiFiRepeaterActivity() {

    @Inject lateinit var mDeviceDetection: IDeviceDetection
    @Inject lateinit var mConnectivity: ILiveboxConnectivityManager
    @Inject lateinit var erableCenter: IErableCenter

    override val screenReference: String = "REP_521"
    override val trackingPage: TrackingPage? = TrackingPage.SMARTWIFI_REP_MODEREP_WIFICHECK_OK
    protected val mHandler = Handler()
    private lateinit var mWiFiLevelAlgo: IWiFiLevelAlgo
    protected val mScan = Runnable { scan() }
    @Volatile protected var mScanGeneration = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_check_wifi_level)
        setTitle(R.string.wifi_repeater_move_close__title)
        findViewById<Button>(R.id.wifi_repeater_check_level__next).setOnClickListener {
            startActivity(Intent(this, PlugExtenderActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        if (mDeviceDetection.currentDevice == null) {
            // this phone is not among the box's devices: nothing to measure, the user places the repeater by hand
            startActivity(Intent(this, ManualPositioningActivity::class.java))
            finish()
            return
        }
        val link = mDeviceDetection.currentDevice?.liveboxManagerDevice?.linkType
        mWiFiLevelAlgo = WiFiLevelAlgo(if (link == ILiveboxDevice.LinkType.WIFI_5GHZ) "g5" else "g24")
        mHandler.post(mScan)
    }

    override fun onPause() {
        super.onPause()
        mHandler.removeCallbacks(mScan)
        mScanGeneration++
    }

    protected open fun scan() {
        val device = mDeviceDetection.currentDevice
        val generation = mScanGeneration
        val sent = device != null && mDeviceDetection.getUpdatedRSSI(device, object : ILiveboxRequestListener<Pair<Int, String>> {
            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Pair<Int, String>>, status: ILiveboxRequest.LiveboxRequestStatus) {
                if (!request.isFinished) return
                val rssi: Int? = request.result?.first
                runOnUiThread {
                    if (request.hasSucceeded() && rssi != null) {
                        mWiFiLevelAlgo.addNewRSSI(rssi)
                        showDistance(mWiFiLevelAlgo.currentTargetDistance)
                    } else showDistance(null)
                }
                if (generation == mScanGeneration) mHandler.postDelayed(mScan, 1000)
            }

            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Pair<Int, String>>, progress: Int) {}
        })
        if (!sent) {
            showDistance(null)
            mHandler.postDelayed(mScan, 1000)
        }
    }

    private fun showDistance(distance: TargetDistance?) {
        findViewById<TextView>(R.id.wifi_repeater_check_level__status).setText(when (distance) {
            TargetDistance.TOO_CLOSE -> R.string.wifi_repeater_check_level__too_close
            TargetDistance.CORRECT -> R.string.wifi_repeater_check_level__correct
            TargetDistance.TOO_FAR -> R.string.wifi_repeater_check_level__too_far
            else -> R.string.wifi_repeater_check_level__unknown
        })
        findViewById<Button>(R.id.wifi_repeater_check_level__next).visibility =
            if (distance == TargetDistance.CORRECT) View.VISIBLE else View.GONE
    }
}
