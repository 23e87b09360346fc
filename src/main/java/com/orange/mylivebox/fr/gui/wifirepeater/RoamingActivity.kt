package com.orange.mylivebox.fr.gui.wifirepeater

import android.view.View
import android.widget.Button
import android.widget.TextView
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
class RoamingActivity : CheckWiFiLevelActivity() {

    @Inject lateinit var appConfiguration: IGrdConfiguration

    override val screenReference: String = "REP_522"
    override val trackingPage: TrackingPage? = null

    override fun scan() {
        val device = mDeviceDetection.currentDevice
        val generation = mScanGeneration
        val sent = device != null && mDeviceDetection.getRoamInfo(device, object : ILiveboxRequestListener<Map<String, List<RoamInfo>>> {
            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Map<String, List<RoamInfo>>>, status: ILiveboxRequest.LiveboxRequestStatus) {
                if (!request.isFinished) return
                val state = request.result?.takeIf { request.hasSucceeded() }
                    ?.let { RoamingAlgo.roamingState(RoamingAlgo.positionMap(it, Date())) } ?: RoamingAlgo.RoamingState.ERROR
                runOnUiThread { showState(state) }
                if (generation == mScanGeneration) mHandler.postDelayed(mScan, 2000)
            }

            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Map<String, List<RoamInfo>>>, progress: Int) {}
        })
        if (!sent) {
            showState(RoamingAlgo.RoamingState.ERROR)
            mHandler.postDelayed(mScan, 2000)
        }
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
