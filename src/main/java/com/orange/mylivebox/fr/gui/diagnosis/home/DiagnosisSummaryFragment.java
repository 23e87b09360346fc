/*
 * Shows the choices made earlier in the diagnosis flow (the service, the symptom and whether the
 * user is near the Livebox) and, when the repair button is pressed, starts the diagnosis activity
 * that matches the symptom. All of this state lives in the host SelectSymptomActivity, which is
 * stored in onAttach and cleared in onDetach. onViewCreated reads it to fill the labels and works
 * out the proximity flag once. The click handler later passes that flag to the connectivity
 * manager, stops any diagnosis sequence that is still running, starts the target activity with a
 * symptom diagnosis id extra and sends one tracking event. The three injected fields are set by
 * the generated member injector when the factory creates the fragment.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.diagnosis.InternetDiagnosisActivity;
import com.orange.mylivebox.fr.gui.diagnosis.SelectSymptomActivity;
import com.orange.mylivebox.fr.gui.diagnosis.SymptomIdentifier;
import com.orange.mylivebox.fr.gui.diagnosis.TvDiagnosisActivity;
import com.orange.mylivebox.fr.gui.diagnosis.VoIpDiagnosisActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingParam;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * summary page
 */
public final class DiagnosisSummaryFragment extends AbstractToothpickFragment {

    /** screenref tracking */
    private static final String SCREEN_REF = "D_01f";

    /**
     * Host activity that holds the flow's selections; it is set in onAttach and reset to null in
     * onDetach, so it is only usable while the fragment is attached.
     */
    private SelectSymptomActivity mActivity;

    /**
     * Computed once in onViewCreated and read later by the repair click handler, so the click
     * sends the same proximity value that the label displays.
     */
    private boolean isCloseToLivebox;


    /** intent extra key for the symptom diagnosis id */
    public static final String SYMPTOM_DIAGNOSIS_ID_KEY = "SymptomDiagnosisID";
    private static final String LOG_TAG = DiagnosisSummaryFragment.class.getName();

    /**
     * Set by DiagnosisSummaryFragment__MemberInjector; receives the proximity flag each time
     * repair is pressed.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;
    /**
     * Checked and stopped on every repair click before a new diagnosis activity is started.
     */
    @Inject
    IDiagnosisSequencer mDiagnosisSequencer;
    /**
     * Sends the single ASSISTANCE_REPARER event at the end of each repair click.
     */
    @Inject
    ITrackingManager mTrackingManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any host that is not a SelectSymptomActivity makes the cast fail, and the exception is
        // rethrown with the host's toString in the message so the wrong host can be identified.
        try {
            mActivity = (SelectSymptomActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be AbstractGrdToothpickFragmentActivity");
        }
    }

    @Override
    public void onDetach() {
        // Dropping the reference stops the fragment from holding the activity after it detaches;
        // the null checks in onViewCreated and onResume test for this state.
        mActivity = null;
        super.onDetach();
    }


    /**
     * Create the fragment view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment object and its fields across configuration changes of the host,
        // while the view is still inflated again on each creation.
        setRetainInstance(true);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.diagnosis_fragment_summary, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View proximityGroup = view.findViewById(R.id.diag_home__summary_proximity__group);
        final TextView proximityLabel = view.findViewById(R.id.diag_home__summary_proximity__label);
        final TextView serviceLabel = view.findViewById(R.id.diag_home__summary_service__label);
        final TextView symptomLabel = view.findViewById(R.id.diag_home__summary_symptom__label);
        final Button repairButton = view.findViewById(R.id.diag_home__repair__button);

        // The proximity row appears only for a remote diagnosis; for a local one the user is
        // already treated as near the Livebox (see the flag below).
        if(!mActivity.isLocalLiveboxDiagnosis()){
            proximityGroup.setVisibility(View.VISIBLE);
        }else{
            proximityGroup.setVisibility(View.GONE);
        }


        // Example: a local diagnosis gives true whatever isCloseToLivebox returns; a remote
        // diagnosis with isCloseToLivebox false gives false, and the label shows the "not near"
        // text.
        isCloseToLivebox = mActivity.isLocalLiveboxDiagnosis() || mActivity.isCloseToLivebox();

        if (isCloseToLivebox) {
            proximityLabel.setText(R.string.diag_home__near_livebox_lc__label);
        }else{
            proximityLabel.setText(R.string.diag_home__not_near_livebox_lc__label);
        }

        // Each label is changed only when its selection exists; otherwise it keeps the text from
        // the layout.
        if (mActivity != null) {
            if (mActivity.getSelectedService() != null) {
                serviceLabel.setText(mActivity.getSelectedService().getStringLowerCaseTitleResId());
            }

            if (mActivity.getSelectedSymptom() != null) {
                symptomLabel.setText(mActivity.getSelectedSymptom().getStringLowerCaseTitleId());
            }
        }

        repairButton.setOnClickListener(v -> {
            // Sent before any activity starts, so the connectivity manager already has the user's
            // proximity choice when the diagnosis begins.
            mConnectivityInstance.setNearToLivebox(isCloseToLivebox);

            // Any sequence that is still running is stopped first, so the diagnosis launched below
            // starts from a stopped sequencer.
            if (mDiagnosisSequencer.isRunning()) {
                mDiagnosisSequencer.stopDiagnosis();
            }

            // This bundle comes from the host, gets a FROM entry in the matching case below, and
            // is sent with the event after the switch.
            Bundle trackingParams = mActivity.prepareTrackingEventParameters();
            final SymptomIdentifier symptom = mActivity.getSelectedSymptom();
            if (symptom != null) {
                // Each case pairs a symptom with the SymptomDiagnosisID of the same name and with
                // one activity: INTERNET_* symptoms go to InternetDiagnosisActivity, VOIP_* to
                // VoIpDiagnosisActivity and TV_* to TvDiagnosisActivity. For example, TV_VOD
                // starts TvDiagnosisActivity with the extra TV_VOD and sets FROM to
                // ASSISTANCE_REPARER_TV_VOD.
                switch (symptom) {
                    case INTERNET_NO_CONNECTION:
                        Intent intentInternetPas = new Intent(mActivity, InternetDiagnosisActivity.class);
                        // The enum id is stored as a Serializable extra under
                        // SYMPTOM_DIAGNOSIS_ID_KEY, which is the key the started activity reads it
                        // back from.
                        intentInternetPas.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_NO_CONNECTION);

                        trackingParams.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_INTERNET_PASCONNEXION.toString());
                        startActivity(intentInternetPas);
                        break;
                    case INTERNET_FREQUENT_DISCONNECTIONS:
                        Intent intentInternetDeco = new Intent(mActivity, InternetDiagnosisActivity.class);
                        intentInternetDeco.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_FREQUENT_DISCONNECTIONS);

                        trackingParams.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_INTERNET_DECONNEXIONSFREQUENTES.toString());
                        startActivity(intentInternetDeco);
                        break;
                    case INTERNET_LAG:
                        Intent intentInternetLag = new Intent(mActivity, InternetDiagnosisActivity.class);
                        intentInternetLag.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_LAG);

                        trackingParams.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_INTERNET_LENTEURS.toString());
                        startActivity(intentInternetLag);
                        break;
                    case INTERNET_NAV_TROUBLES:
                        Intent intentInternetNav = new Intent(mActivity, InternetDiagnosisActivity.class);
                        intentInternetNav.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_NAV_TROUBLES);

                        trackingParams.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_INTERNET_PBNAVIGATION.toString());
                        startActivity(intentInternetNav);
                        break;
                    case VOIP_TRANSMISSION_RECEPTION:
                        Intent intentVoipTransRecep = new Intent(mActivity, VoIpDiagnosisActivity.class);
                        intentVoipTransRecep.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.VOIP_TRANSMISSION_RECEPTION);

                        trackingParams.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_VOIP_HS.toString());
                        startActivity(intentVoipTransRecep);
                        break;
                    case VOIP_TRANSMISSION_ONLY:
                        Intent intentVoipTrans = new Intent(mActivity, VoIpDiagnosisActivity.class);
                        intentVoipTrans.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.VOIP_TRANSMISSION_ONLY);

                        trackingParams.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_VOIP_PBEMISSION.toString());
                        startActivity(intentVoipTrans);
                        break;
                    case VOIP_RECEPTION_ONLY:
                        Intent intentVoipRecep = new Intent(mActivity, VoIpDiagnosisActivity.class);
                        intentVoipRecep.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.VOIP_RECEPTION_ONLY);

                        trackingParams.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_VOIP_PBRECEPTION.toString());
                        startActivity(intentVoipRecep);
                        break;
                    case VOIP_QUALITY:
                        Intent intentVoipQual = new Intent(mActivity, VoIpDiagnosisActivity.class);
                        intentVoipQual.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.VOIP_QUALITY);

                        trackingParams.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_VOIP_MAUVAISEQUALITE.toString());
                        startActivity(intentVoipQual);
                        break;
                    case TV_BLACK_SCREEN:
                        Intent intentTvBlackScreen = new Intent(mActivity, TvDiagnosisActivity.class);
                        intentTvBlackScreen.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.TV_BLACK_SCREEN);

                        trackingParams.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_TV_PASIMAGE.toString());
                        startActivity(intentTvBlackScreen);
                        break;
                    case TV_BAD_QUALITY:
                        Intent intentTvBadQuality = new Intent(mActivity, TvDiagnosisActivity.class);
                        intentTvBadQuality.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.TV_BAD_QUALITY);

                        trackingParams.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_TV_MAUVAISEQUALITE.toString());
                        startActivity(intentTvBadQuality);
                        break;
                    case TV_VOD:
                        Intent intentTvVod = new Intent(mActivity, TvDiagnosisActivity.class);
                        intentTvVod.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.TV_VOD);

                        trackingParams.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_TV_VOD.toString());
                        startActivity(intentTvVod);
                        break;
                    case TV_ACCESS_RIGHTS:
                        Intent intentTvAccessRights = new Intent(mActivity, TvDiagnosisActivity.class);
                        intentTvAccessRights.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.TV_ACCESS_RIGHTS);

                        trackingParams.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_TV_DROITS.toString());
                        startActivity(intentTvAccessRights);
                        break;
                    // A symptom with no case here starts no activity and sets no FROM entry; the
                    // tracking event below is still sent.
                    default:
                        Logger.w(LOG_TAG, "This case is not implemented yet.");
                }
            } else {
                // A missing symptom also starts nothing, yet the click is still tracked.
                Logger.w(LOG_TAG, "Symptom is null.");
            }

            // Reached after every branch, so each click sends exactly one event; the event carries
            // FROM only when a case matched.
            mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER.toString(), trackingParams);
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, including the return from a diagnosis activity, so the screen
        // reference and title are set again; it is skipped when the fragment is detached.
        if (mActivity != null) {
            mActivity.showScreenRef(SCREEN_REF);
            mActivity.setTitle(R.string.diag_home__summary__title);
        }
    }
}
