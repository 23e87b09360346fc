package com.orange.mylivebox.fr.gui.wifirepeater

import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice

/**
 * Callback called with the result of the extender distance check
 */
internal class ExtenderDistanceCheckedCallback(val activity: PairingMeshActivity, private val extender: ILiveboxSSWDevice) : (Boolean) -> Unit {

    /**
     * Any distance result leads to the same path: this extender is recorded as installed, then
     * setup continues after one second.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") distanceResult: Boolean) {
        // We don't care how close or far extender is from mobile phone : just use that
        WifiRepeaterConf.installedDeviceId = extender.id
        // Looked up by the id just stored, so the rename target and the installed device match.
        WifiRepeaterConf.deviceToRename = activity.deviceDetection.getDeviceWithId(extender.id)
        activity.mHandler.postDelayed(ExtenderDistanceReadyRunnable(this), 1000)
    }
}
