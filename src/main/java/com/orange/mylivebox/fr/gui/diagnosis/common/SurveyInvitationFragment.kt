/*
 * Shows the survey invitation step of a diagnosis and, when its survey button is tapped, opens the
 * survey URL in whatever app handles an ACTION_VIEW intent. onViewCreated binds the title and
 * button, sets their texts, records a page view and registers the fragment as the button's click
 * listener. onClick sends survey button taps to displaySurveyView, which builds the URL from
 * injected services plus a code from getDiagnosisTypeString. showButton and enableButton act on
 * the local views for BUTTON_ID_SURVEY and pass every other identifier to the base class. The
 * message, progress and yes/no callbacks do nothing here.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.diagnosis.IDiagnosisGuiListener
import com.orange.grd.diagnosis.IDiagnosisGuiListener.ButtonIdentifier
import com.orange.grd.diagnosis.IDiagnosisSequencer
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.grd.identity.IIdentity
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.app.GrdApplication
import com.orange.mylivebox.fr.process.survey.PoPoll
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import javax.inject.Inject

class SurveyInvitationFragment : AbstractStepFragment() {


    /**
     * Reading a lateinit property before it is assigned throws, so these must be injected before
     * displaySurveyView runs.
     */
    @Inject
    lateinit var connectivityManager: ILiveboxConnectivityManager

    @Inject
    lateinit var erableCenter: IErableCenter

    @Inject
    lateinit var identity: IIdentity

    /**
     * Both views stay null until onViewCreated binds them, so showButton and enableButton calls
     * made before then change nothing.
     */
    private var mSurveyButtonView: Button? = null

    private var mSurveyTextView: TextView? = null

    companion object {
        private val LOG_TAG = SurveyInvitationFragment::class.java.name
    }

    /**
     * init runs when the fragment is constructed, so the layout id is already in the arguments
     * bundle before any lifecycle callback.
     */
    init {
        // On précise quelle vue afficher en passant son identifiant de ressource pour l'inflater
        (arguments ?: Bundle().also { arguments = it }).putInt("fragmentLayoutId", R.layout.diagnosis_survey_invitation)
    }

    override fun onClick(clickedView: View) {
        // Only the survey button is handled here; clicks on any other view go to the base class.
        if (clickedView.id == R.id.diagnosis_fragment_survey_invitation_survey_button)
            displaySurveyView()
        else
            super.onClick(clickedView)
    }

    /**
     * Returns an empty bundle rather than null.
     */
    override fun getButtonEventParameters(): Bundle? {
        return Bundle()
    }

    /**
     * Messages, the activity indicator and progress are ignored on this screen.
     */
    override fun showMessage(messageResId: Int) {
        /* Empty */
    }

    override fun showMessage(messageResId: Int, rememberMessage: Boolean) {
        /* Empty */
    }

    override fun showActivityIndicator(isVisible: Boolean) {
        /* Empty */
    }

    override fun setProgress(progress: Int, remainingTime: Int) {
    }

    override fun showButton(buttonId: ButtonIdentifier, isVisible: Boolean) {
        // GONE also removes the view from layout, so the space it used is not kept.
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        when (buttonId) {
            // The survey identifier toggles both the button and its title, so they appear and
            // disappear together.
            IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_SURVEY -> {
                mSurveyButtonView?.visibility = visibility
                mSurveyTextView?.visibility = visibility
            }
            else -> {
                super.showButton(buttonId, isVisible)
            }
        }
    }

    override fun enableButton(buttonId: ButtonIdentifier, isEnabled: Boolean) {
        when (buttonId) {
            IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_SURVEY -> {
                // Only the button is enabled or disabled; the title text is left as it is.
                mSurveyButtonView?.isEnabled = isEnabled
            }
            else -> {
                super.enableButton(buttonId, isEnabled)
            }
        }
    }


    /**
     * Affiche la vue de sondage en mode web
     */
    private fun displaySurveyView() {
        Logger.d(LOG_TAG, "Display Survey View")
        // activity is null when the fragment is detached; in that case nothing is tracked and no
        // intent is sent.
        val context: FragmentActivity? = activity
        // Vérification que l'activité existe
        context?.let {
            // The tracking event is recorded before the URL is built and the intent started. A
            // missing box id or public key becomes an empty string, while access type, form factor
            // and diagnosis type are passed as they are, possibly null.
            val intent = Intent(Intent.ACTION_VIEW)

            // Ajout dans le tracking
            mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_SONDAGE)

            //Construction de l'url
            val url = PoPoll.enrichPollUrl(
                url = erableCenter.getUrl("urlSurvey"),
                boxType = connectivityManager.liveboxId ?: "",
                appVersion = (context.application as GrdApplication).appVersion,
                pubKey = erableCenter.getStringConstant("surveyPubKey") ?: "",
                internetAccessType = identity.customerInfo?.internetAccessType,
                liveboxFormFactor = connectivityManager.livebox?.formFactor,
                diagnosisType = getDiagnosisTypeString()
            )

            // Construction de l'URL
            val uri = Uri.parse(url)
            Logger.d(LOG_TAG, uri.toString())

            intent.data = uri
            // NO_HISTORY keeps the launched activity out of the history stack once the user leaves
            // it.
            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            // Started through the fragment rather than through the activity held in context.
            this.startActivity(intent)
        }
    }

    /**
     * Récupération de la code chaine correspondant au diagnostic réalisé
     */
    private fun getDiagnosisTypeString(): String? {
        // Stays null for any service other than the four below, when no symptom is set, or when
        // the symptom has no mapping.
        var diagType: String? = null

        val diagSeq = diagnosisSequencer
        // Récuperation du but du diagnostic
        when (diagSeq.currentServiceDiagnosis) {
            IDiagnosisSequencer.ServiceDiagnosisID.WIFI_SERVICE_ID -> {
                diagType = "diag_repair_wifi"
            }
            // Pour l'internet, la voip et la tv, le code dépend du symptome
            IDiagnosisSequencer.ServiceDiagnosisID.INTERNET_SERVICE_ID,
            IDiagnosisSequencer.ServiceDiagnosisID.VOIP_SERVICE_ID,
            IDiagnosisSequencer.ServiceDiagnosisID.TV_SERVICE_ID -> {
                // Récupération du symptome du diagnostic
                val serviceSymptom = diagnosisSequencer.currentSymptomDiagnosis
                // Vérification que l'on ai bien un symptome
                serviceSymptom?.also {
                    // The symptom is not matched against the service: a VOIP service with
                    // INTERNET_LAG yields "diag_repair_internet_slowness".
                    when (serviceSymptom) {
                        IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_NO_CONNECTION -> diagType = "diag_repair_internet_noconnection"
                        IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_FREQUENT_DISCONNECTIONS -> diagType = "diag_repair_internet_disconnections"
                        IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_LAG -> diagType = "diag_repair_internet_slowness"
                        IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_NAV_TROUBLES -> diagType = "diag_repair_internet_browsingpb"

                        IDiagnosisSequencer.SymptomDiagnosisID.VOIP_TRANSMISSION_RECEPTION -> diagType = "diag_repair_voip_ko"
                        IDiagnosisSequencer.SymptomDiagnosisID.VOIP_TRANSMISSION_ONLY -> diagType = "diag_repair_voip_emissionpb"
                        IDiagnosisSequencer.SymptomDiagnosisID.VOIP_RECEPTION_ONLY -> diagType = "diag_repair_voip_receptionpb"
                        IDiagnosisSequencer.SymptomDiagnosisID.VOIP_QUALITY -> diagType = "diag_repair_voip_badquality"

                        IDiagnosisSequencer.SymptomDiagnosisID.TV_BLACK_SCREEN -> diagType = "diag_repair_tv_noimage"
                        IDiagnosisSequencer.SymptomDiagnosisID.TV_BAD_QUALITY -> diagType = "diag_repair_tv_badquality"
                        IDiagnosisSequencer.SymptomDiagnosisID.TV_VOD -> diagType = "diag_repair_tv_vod"
                        IDiagnosisSequencer.SymptomDiagnosisID.TV_ACCESS_RIGHTS -> diagType = "diag_repair_tv_rights"

                        else -> {
                        }
                    }

                }
            }
            else -> {
            }
        }

        return diagType
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound after super.onViewCreated; findViewById returns null if an id is absent from the
        // layout, and every later use goes through ?.
        mSurveyTextView = view.findViewById<TextView>(R.id.diagnosis_fragment_survey_invitation_survey_title)
        mSurveyButtonView = view.findViewById<Button>(R.id.diagnosis_fragment_survey_invitation_survey_button)
        // Ajout dans le tracking
        mTrackingManager.track(TrackingPage.ASSISTANCE_PAGE_SONDAGE)

        // On enregistre le listener
        mSurveyButtonView?.setOnClickListener(this)
        // These texts override any text set in the layout.
        mSurveyButtonView?.setText(R.string.diag_succeed__poll__button)
        mSurveyTextView?.setText(R.string.diag_succeed__poll__label)
        setTitle(R.string.diag_succeed__message__subtitle)

        // The button starts visible; a later showButton call can hide it.
        mSurveyButtonView?.isVisible = true
    }

    /**
     * The yes/no answer callbacks have no effect on this step.
     */
    override fun onUserAnsweredYes() {
        /* Empty */
    }

    override fun onUserAnsweredNo() {
        /* Empty */
    }

}
