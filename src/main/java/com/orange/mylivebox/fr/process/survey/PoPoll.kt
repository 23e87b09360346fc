/*
 * Base for the survey dialogs. Subclasses decide through shouldDisplay() whether their dialog is
 * due and build it in buildPopup(), and getDialog() adds a grace period shared by all surveys,
 * stored under one key so that building any survey delays every other. getDialog() records the
 * show time, keeps the caller's listener and registers itself as the dialog's listener, so the
 * choice callbacks run doNotShowAgain() for choices 1 and 3 before forwarding. The companion holds
 * process-wide switches that shorten timers or skip the grace period, and it builds the survey URL
 * with its query parameters.
 */
package com.orange.mylivebox.fr.process.survey

import android.os.Build

import com.orange.grd.identity.CustomerInfo
import com.orange.grd.storage.IStorage
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.mylivebox.fr.gui.common.dialogs.ThreeChoicesDialog
import com.orange.mylivebox.fr.utils.FuncUtils
import com.orange.tools.logger.Logger

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

abstract class PoPoll(storageInstance: IStorage) : ThreeChoicesDialog.ThreeChoicesDialogListener {

    companion object {
        private val LOG_TAG: String = PoPoll::class.java.getName()

        const val SURVEY_GRACE_PERIOD_TIMESTAMP = "com.orange.mylivebox.survey.graceperiod.timestamp"
        const val GRACE_PERIOD = 259200000 // a period of minimum 72 hours (259200000ms = 72hrs)
        const val GRACE_PERIOD_DEBUG = 300000 // a period of minimum 5 minutes (300000ms = 5 minutes)

        private const val UTF_8 = "UTF-8"

        /**
         * Process-wide and shared by every PoPoll instance; when true, isGracePeriodActive()
         * always returns false.
         */
        private var ignoreGracePeriod: Boolean = false

        fun ignoreGracePeriod(ignore: Boolean) {
            ignoreGracePeriod = ignore
        }

        /**
         * In-memory copy of the last show time, updated both when a dialog is built and when a
         * stored timestamp is read.
         */
        public var lastShowPopupTimestamp: Long? = null
        /**
         * Read by the subclasses' launch-interval checks as well as by getGracePeriod().
         */
        internal var reduceTimerDuration = false

        fun reduceTimers(reduce: Boolean) {
            reduceTimerDuration = reduce
        }

        fun enrichPollUrl(
            url: String,
            boxType: String,
            appVersion: String,
            pubKey: String,
            internetAccessType: CustomerInfo.InternetAccessType?,
            liveboxFormFactor: LiveboxFormFactor?,
            diagnosisType: String? = null
        ): String {
            // Appends with & when the url already has a query, and otherwise starts one with ?.
            val URL_CONCATENATOR = if (url.contains("?")) "&" else "?"
            var returnedurl = "$url$URL_CONCATENATOR"
            try {
                returnedurl += "platform=Android_" + URLEncoder.encode(Build.VERSION.RELEASE, UTF_8)

                if (boxType.isNotEmpty() && pubKey.isNotEmpty()) {
                    // boxType is sent only in ciphered form and only when both it and pubKey are
                    // non-empty; otherwise the parameter is left out.
                    val cryptedBixType = FuncUtils.cypher(boxType, pubKey)
                    returnedurl += "&boxType=" + URLEncoder.encode(cryptedBixType, UTF_8)
                }

                returnedurl += "&version=" + URLEncoder.encode(appVersion, UTF_8)

                // Any other access type, including null, is sent as unknown.
                val typeCnx =
                    when (internetAccessType) {
                        CustomerInfo.InternetAccessType.ADSL -> "adsl"
                        CustomerInfo.InternetAccessType.VDSL -> "vdsl"
                        CustomerInfo.InternetAccessType.FIBRE -> "ftth"
                        else -> "unknown"
                    }
                returnedurl += "&type_cnx=" + URLEncoder.encode(typeCnx, UTF_8)

                // Example: a null form factor is sent as FORMFACTOR_UNKNOWN upper-cased, and this
                // value is not URL-encoded.
                returnedurl += "&hwBox=" + (liveboxFormFactor ?: LiveboxFormFactor.FORMFACTOR_UNKNOWN).toString()
                    .toUpperCase(Locale.ROOT)

                diagnosisType?.let { diagType ->
                    if (diagType.isNotEmpty()) returnedurl += "&diagType=" + URLEncoder.encode(diagType, UTF_8)
                }
            } catch (e: UnsupportedEncodingException) {
                // On an encoding failure the URL built so far is returned without the remaining
                // parameters.
                Logger.w(LOG_TAG, "URLEncoder failure.", e)
            }

            Logger.v(LOG_TAG, "getSurveyUrl(" + url + ") => " + returnedurl)
            return returnedurl
        }
    }

    val storageInstance: IStorage = storageInstance

    abstract fun increment()

    abstract fun reset()

    protected abstract fun doNotShowAgain()

    protected abstract fun shouldDisplay(): Boolean

    protected abstract fun buildPopup(): ThreeChoicesDialog

    private var dialogListener: ThreeChoicesDialog.ThreeChoicesDialogListener? = null

    private fun getGracePeriod() : Int{
        return if(reduceTimerDuration) GRACE_PERIOD_DEBUG else GRACE_PERIOD
    }

    private fun isGracePeriodActive(): Boolean {
        if(ignoreGracePeriod) {
            return false
        }
        // When no timestamp is stored, no grace period is active.
        val surveyGracePeriodTimestamp: Long? = storageInstance.getNumberForKey(SURVEY_GRACE_PERIOD_TIMESTAMP)?.toLong()
        lastShowPopupTimestamp = surveyGracePeriodTimestamp ?: lastShowPopupTimestamp
        // Example with the normal period: a survey built 48 hours ago blocks every survey, while
        // one built 73 hours ago does not.
        return surveyGracePeriodTimestamp != null && (System.currentTimeMillis() - surveyGracePeriodTimestamp < getGracePeriod())
    }

    fun getDialog(listener: ThreeChoicesDialog.ThreeChoicesDialogListener): ThreeChoicesDialog? {
        // shouldDisplay() runs first and may have side effects in subclasses, such as counting a
        // launch, even when the grace period then blocks the dialog.
        if (shouldDisplay() && !isGracePeriodActive()) {
            val timestamp: Long = System.currentTimeMillis()
            lastShowPopupTimestamp = timestamp
            // The timestamp is stored before buildPopup(), so the grace period starts as soon as a
            // dialog is built, whether or not it is shown.
            storageInstance.setNumberForKey(SURVEY_GRACE_PERIOD_TIMESTAMP, timestamp)
            val dialog: ThreeChoicesDialog = buildPopup()
            dialogListener = listener
            // The dialog calls back this object, which forwards each choice to the caller's
            // listener kept in dialogListener.
            dialog.setListener(this)

            return dialog
        }
        return null
    }

    override fun onChoice1() {
        doNotShowAgain()
        dialogListener?.onChoice1()
    }

    override fun onChoice2() {
        // Choice 2 forwards without calling doNotShowAgain(), so the survey stays eligible.
        dialogListener?.onChoice2()
    }

    override fun onChoice3() {
        doNotShowAgain()
        dialogListener?.onChoice3()
    }
}
