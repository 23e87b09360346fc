/*
 * Serves as the base for repeater setup screens, turning two flags into a screen reference and
 * tracking parameters on each resume. onCreate copies WifiRepeaterConf.repositioning into
 * isAlreadyInstalled once. onResume then adds "_6" to the subclass's screenReference for the 6
 * model and "r" for repositioning, shows the result, and tracks trackingPage with the model and
 * the install-or-reposition value.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.os.Bundle
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.tracking.TrackingParam

abstract class AbstractWiFiRepeaterActivity : AbstractGrdToothpickFragmentActivity() {
    var isAlreadyInstalled = false

    abstract val screenReference: String?

    abstract val trackingPage: TrackingPage?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isAlreadyInstalled = WifiRepeaterConf.repositioning
    }

    override fun onResume() {
        super.onResume()
        addHomeAsUp()

        // Example: "REP_551" with repeater6 true and isAlreadyInstalled true becomes "REP_551_6r".
        // A null reference is shown as text starting with "null".
        var reference = screenReference
        if (WifiRepeaterConf.repeater6) reference = "${reference}_6"

        val params = Bundle()

        if (WifiRepeaterConf.repeater6) {
            params.putString(TrackingParam.WIFI_REPEATER_MODEL.toString(), "6")
        } else {
            params.putString(TrackingParam.WIFI_REPEATER_MODEL.toString(), "5")
        }

        if (isAlreadyInstalled) {
            reference += "r" //indique un repositionnement

            params.putString(TrackingParam.WIFI_REPEATER_INSTALL_OR_REPOS.toString(), "reposi")
        } else {
            params.putString(TrackingParam.WIFI_REPEATER_INSTALL_OR_REPOS.toString(), "instal")
        }
        showScreenRef(reference.toString())

        trackingPage?.let { mTrackingManager.track(it, params) }
    }

    companion object {
        const val PARAM_WIFI_REPEATER_ID = "com.orange.mylivebox.fr.gui.smartwifi.PARAM_WIFI_REPEATER_ID"
        const val IS_REPEATER_ALREADY_INSTALLED_EXTRA = "com.orange.mylivebox.fr.gui.smartwifi.IS_RPEATER_ALREADY_INSTALLED_EXTRA"
    }
}
