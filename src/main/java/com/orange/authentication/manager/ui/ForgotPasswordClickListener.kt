/*
 * Click handler that gives the connectivity dialog helper two callbacks. The first records the
 * forgotten-password click in the session and in analytics, then opens the forgotten-password
 * screen for a result. The second does nothing.
 */
package com.orange.authentication.manager.ui

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentManager

import com.orange.authentication.manager.ui.helper.DialogHelper

class ForgotPasswordClickListener(
    private val fragmentManager: FragmentManager,
    private val activity: Activity,
    private val login: String,
    private val tabletMode: Boolean,
    private val orangeDesign: Boolean
) : View.OnClickListener {

    override fun onClick(v: View) {

        DialogHelper.showConnectivityDialog(
            fragmentManager, activity.applicationContext,
            {
                SdkSession.getInstance().onForgottenPasswordClicked()
                AnalyticsEvent.Tracker.track(
                    AnalyticsEvent.ForgottenPasswordEvent(AnalyticsEvent.AnalyticsBundleBuilder()),
                    activity.applicationContext
                )
                val i = Intent(activity, WebViewForgottenPassword::class.java)

                i.putExtra("login", login)
                // The "mode" and "design" extra names match the keys in CommonWebView's companion.
                i.putExtra("mode", tabletMode)
                i.putExtra("design", orangeDesign)
                SdkSession.getInstance().onForgottenPasswordOpening()
                // The session is told of the opening before the launch. The result returns to the
                // activity's onActivityResult under request code 2054.
                activity.startActivityForResult(i, 2054)

            }, {

            }

        )
    }
}
