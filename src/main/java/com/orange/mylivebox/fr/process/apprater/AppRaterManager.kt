/*
 * Decides at startup whether to show a rating prompt and runs the choices made in it. initialize
 * stores the activity and fragment manager, prepares both storages and the PoPoll flags, then
 * offers the NPS survey dialog first and falls back to the store survey dialog only when the NPS
 * survey returns none. The manager itself listens to the store dialog, whose choices lead to a
 * confirmation dialog (Play Store or comment screen) or straight to the end. Completed paths
 * notify the AppRaterListener, either at once or two seconds after an external screen is started.
 * initialize must run before any choice callback, since those use the lateinit activity and
 * fragmentManager.
 */
package com.orange.mylivebox.fr.process.apprater

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import androidx.fragment.app.FragmentManager
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.grd.identity.CustomerInfo
import com.orange.grd.identity.IIdentity
import com.orange.grd.storage.IStorage
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import com.orange.mylivebox.fr.app.GrdApplication
import com.orange.mylivebox.fr.gui.comment.CommentGrdActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.ThreeChoicesDialog
import com.orange.mylivebox.fr.gui.startup.dialogs.AppRaterTakeTimeToImproveConfirmationDialog
import com.orange.mylivebox.fr.gui.startup.dialogs.AppRaterTakeTimeToRateConfirmationDialog
import com.orange.mylivebox.fr.process.survey.NPSSurvey
import com.orange.mylivebox.fr.process.survey.PoPoll
import com.orange.mylivebox.fr.process.survey.StoreSurvey
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.tools.playstore.PlayStoreIntentProvider
import com.orange.tools.logger.Logger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Manage response and got user rate from user
 */
@Singleton
class AppRaterManager : ThreeChoicesDialog.ThreeChoicesDialogListener {
    /**
     * Listener to notify that application review process is over
     */
    interface AppRaterListener {
        /**
         * Called when a rating path ends, either at once (cancel, third choice) or after the
         * two-second delay that follows opening an external screen.
         */
        fun onFinishRating()
    }

    @Inject
    lateinit var mPlayStoreIntentProvider: PlayStoreIntentProvider
    @Inject
    lateinit var mApplication: Application
    /**
     * Both storages are created here rather than injected, and get their backing IStorage and
     * version name only in initialize, so they are not ready before that call.
     */
    private val mAppRaterStorage: AppRaterStorage = AppRaterStorage()
    private val mNPSRaterStorage: NPSRaterStorage = NPSRaterStorage()
    @Inject
    lateinit var mStorage: IStorage
    /**
     * Set only by initialize; reading it earlier throws UninitializedPropertyAccessException,
     * which is why every choice callback depends on initialize having run.
     */
    private lateinit var activity: Activity
    private lateinit var fragmentManager: FragmentManager
    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager
    @Inject
    lateinit var trackingManager: ITrackingManager
    @Inject
    lateinit var erableCenter: IErableCenter
    @Inject
    lateinit var identity: IIdentity
    @Inject
    lateinit var grdConfiguration: IGrdConfiguration
    /**
     * Holds a single listener that setListener replaces; while it is null, finish notifications
     * are dropped by the safe call in onFinishRating.
     */
    private var mListener: AppRaterListener? = null

    fun setListener(aListener: AppRaterListener) {
        mListener = aListener
    }


    /**
     * Returns true when either survey produced a dialog and false when neither did; it returns
     * true even if the dialog is then skipped because the activity is finishing.
     */
    fun initialize(fragmentManager: FragmentManager, activity: Activity): Boolean {
        this.fragmentManager = fragmentManager
        this.activity = activity
        // Stays empty when the package lookup fails, so both storages are then given an empty
        // version name.
        var versionName = ""
        try {
            versionName = mApplication.packageManager.getPackageInfo(mApplication.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        mAppRaterStorage.setStorage(mStorage)
        mAppRaterStorage.setApplicationVersionName(versionName)
        mNPSRaterStorage.setStorage(mStorage)
        mNPSRaterStorage.setApplicationVersionName(versionName)
        // The static PoPoll settings are applied before either survey is built in this call.
        val ignorePollGracePeriod = grdConfiguration!!.isGracePeriodIgnored()
        PoPoll.ignoreGracePeriod(ignorePollGracePeriod)
        val reduceSurveyTimers = grdConfiguration!!.isSurveyTimerReduced()
        PoPoll.reduceTimers(reduceSurveyTimers)
        val npsSurveyDisplayForced = grdConfiguration!!.isNPSSurveyDisplayForced()
        val npsSurvey = NPSSurvey(npsSurveyDisplayForced, mNPSRaterStorage, mStorage)
        // The NPS survey takes priority: its first choice opens the poll page and finishes after
        // the delay, while the other two finish at once.
        var dialog = npsSurvey.getDialog(object : ThreeChoicesDialog.ThreeChoicesDialogListener {
            override fun onChoice1() {
                showPollActivity()
                onFinishRatingDelayed()
            }

            override fun onChoice2() {
                onFinishRating()
            }

            override fun onChoice3() {
                onFinishRating()
            }
        })
        if (dialog != null) {
            showRateHomeDialog(dialog, fragmentManager)
        } else {
            // Reached only when the NPS survey has no dialog; the store survey uses this manager
            // as its ThreeChoicesDialogListener.
            val appRaterDisplayForced = grdConfiguration!!.isAppRaterDisplayForced()
            val appRater = StoreSurvey(appRaterDisplayForced, mAppRaterStorage, mStorage)
            dialog = appRater.getDialog(this)
            if (dialog != null) {
                showRateHomeDialog(dialog, fragmentManager)
            } else {
                return false
            }
        }

        return true
    }

    /**
     * Shows nothing when the activity is finishing; in that case no page is tracked and no
     * listener is ever notified.
     */
    private fun showRateHomeDialog(dialog: ThreeChoicesDialog?, fragmentManager: FragmentManager) {
        if (dialog != null) {
            if (!this.activity.isFinishing()) {
                trackingManager.track(TrackingPage.NOTATION)
                dialog.show(fragmentManager, "User rate application")
            }
        }
    }


    /**
     * First store choice: after confirmation it opens the Play Store page for this package and
     * then waits before finishing; cancelling finishes immediately.
     */
    override fun onChoice1() {
        trackingManager.trackEvent(TrackingEvent.NOTATION_JAIME)
        show(AppRaterTakeTimeToRateConfirmationDialog(),
                object : AbstractConfirmationDialog.ConfirmationDialogListener {
                    override fun onOk() {
                        trackingManager.trackEvent(TrackingEvent.NOTATION_JAIME_CONFIRMER)
                        val playStoreIntent = mPlayStoreIntentProvider!!.getPlayStoreIntentForApp(activity.packageName)
                        try {
                            activity.startActivity(playStoreIntent)
                        } catch (e: Exception) {
                            Logger.v(LOG_TAG, "Could open Android Play Store")
                        }

                        // Marked as rated even when the Play Store launch threw, because that
                        // exception is only logged above.
                        mAppRaterStorage.setHasRated(true)
                        onFinishRatingDelayed()
                    }

                    override fun onCancel() {
                        onFinishRating()
                    }
                })
    }

    /**
     * Second store choice: after confirmation it opens CommentGrdActivity, marks the user as rated
     * and finishes after the delay.
     */
    override fun onChoice2() {
        trackingManager.trackEvent(TrackingEvent.NOTATION_AAMELIORER)
        show(AppRaterTakeTimeToImproveConfirmationDialog(),
                object : AbstractConfirmationDialog.ConfirmationDialogListener {
                    override fun onOk() {
                        trackingManager.trackEvent(TrackingEvent.NOTATION_AAMELIORER_CONFIRMER)
                        activity.startActivity(CommentGrdActivity.getIntent(activity, true))
                        mAppRaterStorage.setHasRated(true)
                        onFinishRatingDelayed()
                    }

                    override fun onCancel() {
                        onFinishRating()
                    }
                })
    }

    /**
     * Uses the dialog's class name as the fragment tag and shows nothing while the activity is
     * finishing.
     */
    private fun show(dialog: AbstractConfirmationDialog, listener: AbstractConfirmationDialog.ConfirmationDialogListener) {
        if (!activity.isFinishing) {
            dialog.setListener(listener)
            dialog.show(fragmentManager, dialog.javaClass.getName())
        }
    }

    /**
     * Third choice ends the flow at once without marking the user as rated.
     */
    override fun onChoice3() {
        trackingManager.trackEvent(TrackingEvent.NOTATION_PLUSTARD)
        onFinishRating()
    }

    /**
     * Builds a VIEW intent for the NPS survey URL, which PoPoll.enrichPollUrl extends with the
     * livebox id, app version, public key, access type and form factor.
     */
    private fun showPollActivity() {
        Logger.d(LOG_TAG, "Display Survey View")

        val viewIntent = Intent("android.intent.action.VIEW")

        val surveyUrl = erableCenter.getUrl("urlNPSSurvey")
        val liveboxId = connectivityInstance.getLiveboxId()
        val appVersion = (mApplication as GrdApplication).appVersion
        val publicKey = erableCenter.getStringConstant("surveyPubKey")

        // Access type and form factor stay null when there is no customer info or no current
        // livebox, and are passed on as null.
        var accessType: CustomerInfo.InternetAccessType? = null
        val customerInfo = identity.getCustomerInfo()
        if (null != customerInfo) {
            accessType = customerInfo!!.getInternetAccessType()
        }

        var liveboxFormFactor: LiveboxFormFactor? = null
        var livebox: ILivebox? = connectivityInstance.getLivebox()
        if (null != livebox) {
            liveboxFormFactor = livebox!!.formFactor
        }
        // A missing survey public key is passed as an empty string.
        val enrichedUrl = PoPoll.enrichPollUrl(surveyUrl, liveboxId, appVersion, publicKey ?: "", accessType, liveboxFormFactor)
        val uri = Uri.parse(enrichedUrl)
        Logger.d(LOG_TAG, uri.toString())
        viewIntent.setData(uri)
        // FLAG_ACTIVITY_NO_HISTORY keeps the opened survey screen out of the back stack once the
        // user leaves it.
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        activity.startActivity(viewIntent)
    }

    /**
     * Notifies the listener 2000 ms later through a Handler bound to the calling thread's looper,
     * so it must be called from a looper thread such as the main thread.
     */
    private fun onFinishRatingDelayed() {
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                onFinishRating()
            }
        }, 2000)
    }

    /**
     * Does nothing when no listener has been set.
     */
    private fun onFinishRating() {
        mListener?.onFinishRating()
    }

    companion object {

        /**
         * The fully qualified class name is used as the tag for all log calls here.
         */
        private val LOG_TAG = AppRaterManager::class.java!!.getName()
    }
}
