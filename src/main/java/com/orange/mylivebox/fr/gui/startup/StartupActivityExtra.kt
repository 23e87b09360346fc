/*
 * Sends authentication outcomes to the dashboard. On success it opens the dashboard with the
 * livebox topic when a livebox is known, and with topic 2 otherwise. On a help-display failure it
 * resets the livebox-changed flag, stops authentication, records the lower-cased access mode as a
 * user property, and then opens the dashboard with topic 2.
 */
package com.orange.mylivebox.fr.gui.startup

import android.content.Intent
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity

open class StartupActivityExtra : AbstractGrdToothpickFragmentActivity() {

    override fun onGlobalAuthenticationSuccess() {
        super.onGlobalAuthenticationSuccess()
        // Skips navigation when the activity is already finishing or destroyed, because the
        // callback can arrive after the screen has gone.
        if (!(isFinishing || isDestroyed)) {
            val intent = Intent(this, DashboardActivity::class.java)
            val topicId = (if (mConnectivityInstance.livebox != null) DashboardActivity.TOPIC_LIVEBOX else 2)
            intent.putExtra("DashboardActivity.extra.name.topicId", topicId)
            startActivity(intent)
        }
    }

    override fun onGlobalAuthenticationFailureDispHelp(helpTopicId: Int) {
        mConnectivityInstance.resetLiveboxChangedFlag()
        stopAuthenticationProcess()
        mTrackingManager.setUserProperty("access_mode", mConnectivityInstance.liveboxAccessType.toString().toLowerCase())
        if (!(isFinishing || isDestroyed)) {
            val intent = Intent(this, DashboardActivity::class.java)
            intent.putExtra("DashboardActivity.extra.name.topicId", 2)
            startActivity(intent)
        }
    }
}
