package com.orange.mylivebox.fr.gui.wifirepeater

import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice

class ExtenderDistanceCallback internal constructor(val activity: PairingActivity, private val extender: ILiveboxSSWDevice) : (Boolean) -> Unit {
    // The distance result is not used: the flow continues the same way in both cases
    override fun invoke(isOk: Boolean) {
        // Records the extender as installed and as the device to rename, then shows the success
        // message 1000 ms later.
        WifiRepeaterConf.installedDeviceId = extender.id
        WifiRepeaterConf.deviceToRename = activity.deviceDetection.getDeviceWithId(extender.id)
        activity.mHandler.postDelayed(ExtenderDistanceOkRunnable(this), 1000)
    }
}
