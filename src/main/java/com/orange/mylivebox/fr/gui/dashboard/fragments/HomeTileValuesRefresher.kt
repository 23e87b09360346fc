/*
 * Waits one second, then fetches the family; the family button is enabled only when the response
 * is NO_ERROR, and the fragment's isFamilyInit flag is then set.
 */
package com.orange.mylivebox.fr.gui.dashboard.fragments

import android.os.Handler
import android.widget.Button
import com.orange.grd.familyref.FamilyServiceResponse
import com.orange.mylivebox.fr.R
import com.orange.tools.logger.Logger

/**
 * Fetches the family after a short delay and enables the family button when the request succeeded.
 *
 * @param fragment the enclosing [DashboardFragment]
 */
internal class HomeTileValuesRefresher(private val fragment: DashboardFragment) : Runnable {

    override fun run() {

        // Handler() binds to the calling thread's Looper, so run must be called on a thread that
        // has one.
        Handler().postDelayed({
            fragment.getMFamilyInstance().getFamily { familyServiceResponse ->
                val isRequestSuccess =
                    familyServiceResponse == FamilyServiceResponse.NO_ERROR
                Logger.d(
                    DashboardFragment.LOG_TAG,
                    "entering response = $familyServiceResponse"
                )
                // The button is touched only on the UI thread and only while the activity is not
                // finishing, but isFamilyInit is set either way.
                if (!fragment.mActivity.isFinishing) {
                    fragment.mActivity.runOnUiThread {
                        val familyBt =
                            fragment.view?.findViewById<Button>(R.id.dashboard_devices_family)
                        familyBt?.isEnabled = isRequestSuccess
                    }
                }
                fragment.isFamilyInit = true
            }
        }, 1000)
    }
}
