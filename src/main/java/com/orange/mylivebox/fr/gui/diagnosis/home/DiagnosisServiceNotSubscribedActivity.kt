/*
 * Shows the screen for a service the user has not subscribed to, with its title and label chosen
 * by a service index passed as an intent extra. The screen title also depends on whether the
 * connectivity instance reports a liveboxAccessType of NONE. Its one button records a tracking
 * event and opens another installed application, or that application's store page when it is not
 * installed. Each resume records the screen reference and a page view.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.orange.grd.connectivity.AccessType
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.diagnosis.ServiceIdentifier
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.tools.playstore.PlayStoreIntentProvider
import com.orange.tools.logger.Logger

import javax.inject.Inject

class DiagnosisServiceNotSubscribedActivity : AbstractGrdToothpickFragmentActivity() {
    companion object {
        private val LOG_TAG = DiagnosisServiceNotSubscribedActivity::class.java.name
        private const val SCREEN_REF = "D_02"
        private const val SELECTED_SERVICE_IDENTIFIER = "selectedService"

        /**
         * Builds the intent that opens this screen; service is the ordinal of a ServiceIdentifier
         * value, and onCreate treats a missing value as -1, which shows no service-specific text.
         */
        fun getIntent(context: Context, service: Int? = null): Intent {
            val intent =
                Intent(context, DiagnosisServiceNotSubscribedActivity::class.java)
            intent.putExtra(SELECTED_SERVICE_IDENTIFIER, service)

            return intent
        }
    }
    @Inject
    lateinit var mPlayStoreIntentProvider: PlayStoreIntentProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.diagnosis_service_not_subscribed_activity)

        if (mConnectivityInstance.liveboxAccessType == AccessType.NONE) {
            setTitle(R.string.diagnosis_home__title_2)
        } else {
            setTitle(R.string.diagnosis_home__title)
        }
        val extras = intent.extras
        // -1 stands for "no service": without extras, or without the key, the layout's default
        // title and label are kept.
        var serviceIndex = -1
        if (extras != null) {
            serviceIndex = extras.getInt(SELECTED_SERVICE_IDENTIFIER, -1)
        }
        if (serviceIndex >= 0) {
            // The index is used as an ordinal, for example 0 picks the first declared
            // ServiceIdentifier value.
            val identifier =  ServiceIdentifier.values().get(serviceIndex)

            when (identifier) {
                ServiceIdentifier.INTERNET -> {
                    findViewById<TextView>(R.id.diag_home_service_not_subscribed__title)?.apply { setText(getString(R.string.diag_home_service_not_subscribed__title_internet))}
                    findViewById<TextView>(R.id.diag_home_service_not_subscribed__label)?.apply { setText(getString(R.string.diag_home_internet_not_subscribed__label_internet))}
                }
                ServiceIdentifier.TELEPHONY -> {
                    findViewById<TextView>(R.id.diag_home_service_not_subscribed__title)?.apply { setText(getString(R.string.diag_home_service_not_subscribed__title_voip))}
                    findViewById<TextView>(R.id.diag_home_service_not_subscribed__label)?.apply { setText(getString(R.string.diag_home_internet_not_subscribed__label_voip))}

                }
                ServiceIdentifier.TELEVISION -> {
                    findViewById<TextView>(R.id.diag_home_service_not_subscribed__title)?.apply { setText(getString(R.string.diag_home_service_not_subscribed__title_tv))}
                    findViewById<TextView>(R.id.diag_home_service_not_subscribed__label)?.apply { setText(getString(R.string.diag_home_internet_not_subscribed__label_tv))}

                }
                else -> {
                    // Any other identifier only logs a warning and leaves the layout's default
                    // title and label in place.
                    Logger.w(LOG_TAG, "Unexpected service identifier : $identifier")
                }
            }
        }

        findViewById<Button>(R.id.diag_home_service_not_subscribed__button)?.apply { setOnClickListener(launchMyOrangeApplicationListener)  }
    }

    /**
     * Property initializers run when the instance is constructed, so this listener already exists
     * when onCreate attaches it to the button above.
     */
    private val launchMyOrangeApplicationListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            mTrackingManager.trackEvent(TrackingEvent.REPAIR_OPTIMIZE_INTERNET_NOT_SUBSCRIBED_LAUNCH_APP_OETMOI)
            // This returns null when the application is not installed on the device, which
            // triggers the store fallback below.
            var launchIntent: Intent? = packageManager.getLaunchIntentForPackage("com.orange.orangeetmoi")
            if (launchIntent == null) {
                launchIntent = mPlayStoreIntentProvider.getPlayStoreIntentForApp("com.orange.orangeetmoi");
            }
            // NEW_TASK starts the target application in its own task instead of on this screen's
            // back stack.
            launchIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this@DiagnosisServiceNotSubscribedActivity.startActivity(launchIntent!!)
        }
    }


    override fun onResume() {
        super.onResume()
        showScreenRef(SCREEN_REF)
        // The page view is sent on every resume, including when the user comes back from the
        // launched application.
        mTrackingManager.track(TrackingPage.REPAIR_OPTIMIZE_INTERNET_NOT_SUBSCRIBED)
    }
}
