/*
 * Shows the user's choices on the diagnosis home screen: whether they are near the Livebox, the
 * service and the symptom. When the repair button is tapped, it launches the diagnosis matching
 * the selected symptom. Values come from the host DiagnosisHomeActivity, kept from onAttach to
 * onDetach, and from the injected connectivity manager. onViewCreated computes isCloseToLivebox
 * once; the click handler writes it to the connectivity manager, stops any running diagnosis,
 * starts the activity for the symptom and sends one tracking event. Launched activities receive
 * the symptom id under SYMPTOM_DIAGNOSIS_ID_KEY.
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

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.diagnosis.DiagnosisHomeActivity;
import com.orange.mylivebox.fr.gui.diagnosis.InternetDiagnosisActivity;
import com.orange.mylivebox.fr.gui.diagnosis.SymptomIdentifier;
import com.orange.mylivebox.fr.gui.diagnosis.TvDiagnosisActivity;
import com.orange.mylivebox.fr.gui.diagnosis.VoIpDiagnosisActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingParam;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * This fragment displays a summary of the user's choice for guided diags
 * on the home activity. It allows the user to check his/her choices
 * before triggering the appropriate diagnosis.
 * It should be used as part of the Diagnosis Home activities' container.
 */
public final class DiagnosisHomeSummaryFragment extends AbstractToothpickFragment {

    private static final String LOG_TAG = DiagnosisHomeSummaryFragment.class.getName();
    /**
     * tracking reference identifier for the fragment.
     */
    private static final String SCREEN_REF = "D_01f";

    /**
     * The diagnosis id expected in the Intent extra.
     */
    public static final String SYMPTOM_DIAGNOSIS_ID_KEY = "SymptomDiagnosisID";
    /**
     * Injected from the scope; the connectivity manager is used in onViewCreated and on click, and
     * the sequencer and tracking manager only on click.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;
    @Inject
    IDiagnosisSequencer mDiagnosisSequencer;
    @Inject
    ITrackingManager mTrackingManager;
    /**
     * Parent activity of this fragment.
     */
    private DiagnosisHomeActivity mActivity;
    /**
     * Row holding the proximity label; shown only when there is no Livebox access and the host is
     * not diagnosing another Livebox.
     */
    private View mProximityGroup;
    private TextView mProximity;
    private TextView mService;
    private TextView mSymptom;
    private Button mRepairButton;
    /**
     * Computed once in onViewCreated and pushed to the connectivity manager on each tap, so the
     * value sent is the one shown rather than a fresh read from the host.
     */
    private boolean isCloseToLivebox;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The activity calling that fragment should be a DiagnosisHomeActivity
        try {
            // A context that is not a DiagnosisHomeActivity fails this cast, and the exception is
            // rethrown with the context's description.
            mActivity = (DiagnosisHomeActivity) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be AbstractGrdToothpickFragmentActivity");
        }
    }

    @Override
    public void onDetach() {
        // The instance is retained across configuration changes, so the host reference is dropped
        // when it detaches.
        mActivity = null;

        super.onDetach();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // keep this fragment instance across configuration changes
        setRetainInstance(true);

        // inflate the fragment layout
        return inflater.inflate(R.layout.diagnosis_home_fragment_home_summary, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProximityGroup = view.findViewById(R.id.diag_home__summary_proximity__group);
        mProximity = view.findViewById(R.id.diag_home__summary_proximity__label);
        mService = view.findViewById(R.id.diag_home__summary_service__label);
        mSymptom = view.findViewById(R.id.diag_home__summary_symptom__label);

        mRepairButton = view.findViewById(R.id.diag_home__repair__button);

        // Example: access type NONE with isAnOtherLiveboxDiagnosed false shows the row; any other
        // access type, or diagnosing another Livebox, hides it.
        if (AccessType.NONE.equals(mConnectivityInstance.getLiveboxAccessType()) && !mActivity.isAnOtherLiveboxDiagnosed()) {
            mProximityGroup.setVisibility(View.VISIBLE);
        } else {
            mProximityGroup.setVisibility(View.GONE);
        }

        // Diagnosing another Livebox forces false whatever isCloseToLivebox reports, so the label
        // then reads not near the Livebox.
        isCloseToLivebox = (!mActivity.isAnOtherLiveboxDiagnosed()) && mActivity.isCloseToLivebox();
        if (isCloseToLivebox) {
            mProximity.setText(R.string.diag_home__near_livebox_lc__label);
        } else {
            mProximity.setText(R.string.diag_home__not_near_livebox_lc__label);
        }

        // Update the UI with the current information.
        if (mActivity != null) {
            // A null service or symptom leaves that label with the text from the layout.
            if (mActivity.getSelectedService() != null) {
                mService.setText(mActivity.getSelectedService().getStringLowerCaseTitleResId());
            }
            if (mActivity.getSelectedSymptom() != null) {
                mSymptom.setText(mActivity.getSelectedSymptom().getStringLowerCaseTitleId());
            }
        }

        mRepairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Stored before the launch, so the proximity shown on this screen is already in
                // the connectivity manager when the diagnosis activity starts.
                mConnectivityInstance.setNearToLivebox(isCloseToLivebox);
                if (mDiagnosisSequencer.isRunning()) {
                    mDiagnosisSequencer.stopDiagnosis();
                }

                final Bundle bundle = mActivity.prepareTrackingEventParameters();

                // launch the corresponding diagnosis depending of the chosen problem
                final Intent intent;
                // Each known symptom maps to one of three activities: VOIP_* to
                // VoIpDiagnosisActivity, TV_* to TvDiagnosisActivity and INTERNET_* to
                // InternetDiagnosisActivity. Each passes the same-named SymptomDiagnosisID as
                // extra and has its own tracking origin. Example: INTERNET_LAG starts
                // InternetDiagnosisActivity with INTERNET_LAG and FROM set to
                // ASSISTANCE_REPARER_INTERNET_LENTEURS.
                final SymptomIdentifier symptomIdentifier = mActivity.getSelectedSymptom();
                if (symptomIdentifier != null) {
                    switch (symptomIdentifier) {
                        case VOIP_TRANSMISSION_RECEPTION:
                            intent = new Intent(mActivity, VoIpDiagnosisActivity.class);
                            intent.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.VOIP_TRANSMISSION_RECEPTION);
                            // The activity starts before FROM is added, but the bundle is sent
                            // only after the switch, so the event still carries the origin.
                            startActivity(intent);
                            bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_VOIP_HS.toString());
                            break;
                        case VOIP_TRANSMISSION_ONLY:
                            intent = new Intent(mActivity, VoIpDiagnosisActivity.class);
                            intent.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.VOIP_TRANSMISSION_ONLY);
                            startActivity(intent);
                            bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_VOIP_PBEMISSION.toString());
                            break;
                        case VOIP_RECEPTION_ONLY:
                            intent = new Intent(mActivity, VoIpDiagnosisActivity.class);
                            intent.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.VOIP_RECEPTION_ONLY);
                            startActivity(intent);
                            bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_VOIP_PBRECEPTION.toString());
                            break;
                        case VOIP_QUALITY:
                            intent = new Intent(mActivity, VoIpDiagnosisActivity.class);
                            intent.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.VOIP_QUALITY);
                            startActivity(intent);
                            bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_VOIP_MAUVAISEQUALITE.toString());
                            break;
                        case TV_BLACK_SCREEN:
                            intent = new Intent(mActivity, TvDiagnosisActivity.class);
                            intent.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.TV_BLACK_SCREEN);
                            startActivity(intent);
                            bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_TV_PASIMAGE.toString());
                            break;
                        case TV_BAD_QUALITY:
                            intent = new Intent(mActivity, TvDiagnosisActivity.class);
                            intent.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.TV_BAD_QUALITY);
                            startActivity(intent);
                            bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_TV_MAUVAISEQUALITE.toString());
                            break;
                        case TV_VOD:
                            intent = new Intent(mActivity, TvDiagnosisActivity.class);
                            intent.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.TV_VOD);
                            startActivity(intent);
                            bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_TV_VOD.toString());
                            break;
                        case TV_ACCESS_RIGHTS:
                            intent = new Intent(mActivity, TvDiagnosisActivity.class);
                            intent.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.TV_ACCESS_RIGHTS);
                            startActivity(intent);
                            bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_TV_DROITS.toString());
                            break;
                        case INTERNET_NO_CONNECTION:
                            intent = new Intent(mActivity, InternetDiagnosisActivity.class);
                            intent.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_NO_CONNECTION);
                            startActivity(intent);
                            bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_INTERNET_PASCONNEXION.toString());
                            break;
                        case INTERNET_FREQUENT_DISCONNECTIONS:
                            intent = new Intent(mActivity, InternetDiagnosisActivity.class);
                            intent.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_FREQUENT_DISCONNECTIONS);
                            startActivity(intent);
                            bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_INTERNET_DECONNEXIONSFREQUENTES.toString());
                            break;
                        case INTERNET_LAG:
                            intent = new Intent(mActivity, InternetDiagnosisActivity.class);
                            intent.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_LAG);
                            startActivity(intent);
                            bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_INTERNET_LENTEURS.toString());
                            break;
                        case INTERNET_NAV_TROUBLES:
                            intent = new Intent(mActivity, InternetDiagnosisActivity.class);
                            intent.putExtra(SYMPTOM_DIAGNOSIS_ID_KEY, IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_NAV_TROUBLES);
                            startActivity(intent);
                            bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_INTERNET_PBNAVIGATION.toString());
                            break;
                        // An unlisted symptom only logs a warning: no activity starts, yet the
                        // tracking event below is still sent with no FROM value added here.
                        default:
                            Logger.w(LOG_TAG, "This case is not implemented yet.");
                            break;
                    }
                } else {
                    // Same for a null symptom: nothing is launched but tracking still runs.
                    Logger.w(LOG_TAG, "Symptom is null.");
                }
                // Runs on every tap whichever branch was taken, with the host's base parameters
                // plus the origin if a branch set one.
                mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER.toString(), bundle);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume, including a return from a launched diagnosis, the screen reference
        // D_01f and the summary title are set on the host.
        if (mActivity != null) {
            mActivity.showScreenRef(SCREEN_REF);
            mActivity.setTitle(R.string.diag_home__summary__title);
        }
    }
}
