package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.liveboxmanager.business.datamodel.internal.RoamInfo
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.wifirepeater.RoamingAlgo
import java.util.Date
import javax.inject.Inject

/**
 * With repeaters already installed, reads the box's roaming info for this phone every two
 * seconds and judges the spot from what the installed repeaters hear of it.
 */
class RoamingActivity : AbstractWiFiRepeaterActivity() {

    @Inject lateinit var mDeviceDetection: IDeviceDetection
    @Inject lateinit var mConnectivity: ILiveboxConnectivityManager
    @Inject lateinit var appConfiguration: IGrdConfiguration

    override val screenReference: String = "REP_522"
    override val trackingPage: TrackingPage? = null
    private val mHandler = Handler()
    private val mScan = Runnable { requestRoamInfo() }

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
        mHandler.post(mScan)
    }

    override fun onPause() {
        super.onPause()
        mHandler.removeCallbacks(mScan)
    }

    private fun requestRoamInfo() {
        val device = mDeviceDetection.currentDevice
        val sent = device != null && mDeviceDetection.getRoamInfo(device, object : ILiveboxRequestListener<Map<String, List<RoamInfo>>> {
            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Map<String, List<RoamInfo>>>, status: ILiveboxRequest.LiveboxRequestStatus) {
                if (!request.isFinished) return
                val state = request.result?.takeIf { request.hasSucceeded() }
                    ?.let { RoamingAlgo.roamingState(RoamingAlgo.positionMap(it, Date())) } ?: RoamingAlgo.RoamingState.ERROR
                runOnUiThread { showState(state) }
                mHandler.postDelayed(mScan, 2000)
            }

            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Map<String, List<RoamInfo>>>, progress: Int) {}
        })
        if (!sent) showState(RoamingAlgo.RoamingState.ERROR)
    }

    private fun showState(state: RoamingAlgo.RoamingState) {
        findViewById<TextView>(R.id.wifi_repeater_check_level__status).setText(when (state) {
            RoamingAlgo.RoamingState.GOOD, RoamingAlgo.RoamingState.ACCEPTABLE -> R.string.wifi_repeater_check_level__correct
            RoamingAlgo.RoamingState.POOR -> R.string.wifi_repeater_check_level__too_far
            else -> R.string.wifi_repeater_check_level__unknown
        })
        findViewById<Button>(R.id.wifi_repeater_check_level__next).visibility =
            if (state == RoamingAlgo.RoamingState.GOOD || state == RoamingAlgo.RoamingState.ACCEPTABLE) View.VISIBLE else View.GONE
    }
}
