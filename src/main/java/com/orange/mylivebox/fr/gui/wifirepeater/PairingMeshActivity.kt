package com.orange.mylivebox.fr.gui.wifirepeater

import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice

/**
 * Pairing screen used when repeaters are already installed: it waits for a new active extender,
 * one that is not in [WifiRepeaterConf.initialRepeaterList], then checks its state and position.
 */
class PairingMeshActivity : PairingActivity() {

    companion object {
        val LOG_TAG: String = PairingMeshActivity::class.java.name
    }

    var foundExtenderList: List<ILiveboxSSWDevice>? = null
    private var mRetriesLeftFind = 23
    private var mRetriesLeftState = 13

    override fun launchExtenderInfoRetrieval() {
        val livebox = mConnectivity.getLivebox()
        if (livebox == null) {
            runOnUiThread(WpsRequestFailureRunnable(this))
            return
        }
        val request = livebox.getSmartWiFiDevices()
        request.setListener(FindNewExtenderListener(this))
        if (!(request.isReady && livebox.submitRequest(request))) retryFindNewExtender()
    }

    private fun newActiveExtenders(list: List<ILiveboxSSWDevice>?) =
        list.orEmpty().filter { it.isActive && !WifiRepeaterConf.initialRepeaterList.contains(it.macAddress) }

    fun countNewActiveExtenders(list: List<ILiveboxSSWDevice>) = newActiveExtenders(list).size

    fun retryFindNewExtender() {
        if (mRetriesLeftFind-- > 0) mHandler.postDelayed({ launchExtenderInfoRetrieval() }, 5000)
        else runOnUiThread(ExtenderRetryMaxReachedRunnable(this))
    }

    fun checkExtenderState() {
        val extender = newActiveExtenders(foundExtenderList).firstOrNull()
        val state = extender?.state
        if (extender != null && (state == null || state == "Synced" || state == "Paired" || state == "Discovered")) {
            informUserExtenderConfOKOnUIThread()
            mHandler.postDelayed(ExtenderStateCheckRunnable(this), 3000)
        } else if (mRetriesLeftState-- > 0) {
            mHandler.postDelayed({ launchExtenderInfoRetrieval() }, 3000)
        } else {
            runOnUiThread(ExtenderFoundButNotSyncedRunnable(this))
        }
    }

    override fun checkExtenderDistance() {
        val extender = newActiveExtenders(foundExtenderList).firstOrNull()
        if (extender == null) retryFindNewExtender()
        else deviceDetection.refreshDevicesList(ExtenderDistanceCheckedCallback(this, extender))
    }

    fun readyToGo() = informUserExtenderDistanceOKOnUIThread()
}
