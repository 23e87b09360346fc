/*
 * Shows a short message for the service chosen on the diagnosis home screen and, when the repair
 * button is tapped, launches the matching diagnosis activity. The host DiagnosisHomeActivity is
 * captured in onAttach and cleared in onDetach. Its selected service is read twice: once in
 * onViewCreated to set the labels, and again when the button is tapped. The click handler stops
 * any diagnosis the injected sequencer is running, then picks the activity class, the symptom id
 * extra and the tracking origin. It then sends one tracking event and starts the activity.
 * Telephony and television have their own branches; any other service, or none, falls back to the
 * internet no-connection diagnosis.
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

import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.diagnosis.DiagnosisHomeActivity;
import com.orange.mylivebox.fr.gui.diagnosis.InternetDiagnosisActivity;
import com.orange.mylivebox.fr.gui.diagnosis.ServiceIdentifier;
import com.orange.mylivebox.fr.gui.diagnosis.TvDiagnosisActivity;
import com.orange.mylivebox.fr.gui.diagnosis.VoIpDiagnosisActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingParam;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * This fragment is displayed on the diagnosis home activity for a specific problem.
 * It provides appropriate data in the UI, depending on the selected service,
 * so that the user can trigger the relevant dedicated diagnosis activity.
 */
public final class DiagnosisHomeSpecificProblemFragment extends AbstractToothpickFragment {

    private static final String LOG_TAG = DiagnosisHomeSpecificProblemFragment.class.getName();

    /**
     * tracking reference identifier for the fragment.
     */
    private static final String SCREEN_REF = "D_01g";

    /**
     * Set from the scope by DiagnosisHomeSpecificProblemFragment__MemberInjector; both injected
     * fields are used only inside the repair button's click handler.
     */
    @Inject
    ITrackingManager mTrackingManager;
    @Inject
    IDiagnosisSequencer mDiagnosisSequencer;

    /**
     * Host activity, set in onAttach and set to null in onDetach; onResume checks it for null,
     * while onViewCreated and the click handler call it directly.
     */
    private DiagnosisHomeActivity mActivity;
    private TextView mLabel1;
    private TextView mLabel2;
    private Button mRepairButton;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The activity calling that fragment should be a DiagnosisHomeActivity
        try {
            // The cast is what enforces the host type: a context of any other class fails here,
            // and the exception is rethrown with the context's description in its message.
            mActivity = (DiagnosisHomeActivity) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be AbstractGrdToothpickFragmentActivity");
        }
    }

    @Override
    public void onDetach() {
        // Since the instance is retained across configuration changes, dropping the reference here
        // keeps the fragment from holding on to a host that has gone away.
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
        return inflater.inflate(R.layout.diagnosis_home_specific_problem_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both labels use the no-internet layout ids; the service switch at the end of this method
        // rewrites the first label and shows or hides the second.
        mLabel1 = view.findViewById(R.id.diag_home_no_internet__message_1__label);
        mLabel2 = view.findViewById(R.id.diag_home_no_internet__message_2__label);

        mRepairButton = view.findViewById(R.id.diag_home_no_internet__repair__button);
        mRepairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Logger.i(LOG_TAG, "Open the diagnosis activity.");
                // A diagnosis still running on the shared sequencer is stopped before the new
                // diagnosis activity is launched.
                if (mDiagnosisSequencer.isRunning()) {
                    mDiagnosisSequencer.stopDiagnosis();
                }

                // The host supplies the base tracking parameters; each branch below adds the FROM
                // origin to this same bundle before it is sent.
                final Bundle bundle = mActivity.prepareTrackingEventParameters();

                final Intent intent;
                // The service is read again at click time rather than reused from onViewCreated,
                // so the launch follows the host's selection as it is when the button is tapped.
                final ServiceIdentifier serviceIdentifier = mActivity.getSelectedService();
                if (serviceIdentifier != null) {
                    // Example: TELEVISION starts TvDiagnosisActivity with TV_BLACK_SCREEN as the
                    // extra and ASSISTANCE_REPARER_TV_PASIMAGE as the tracking origin.
                    switch (serviceIdentifier) {
                        case TELEPHONY:
                            Logger.i(LOG_TAG, "Voip activity.");
                            intent = new Intent(mActivity, VoIpDiagnosisActivity.class);
                            // The extra key is written inline here and is the same string as
                            // DiagnosisHomeSummaryFragment.SYMPTOM_DIAGNOSIS_ID_KEY.
                            intent.putExtra("SymptomDiagnosisID", IDiagnosisSequencer.SymptomDiagnosisID.VOIP_TRANSMISSION_RECEPTION);
                            bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_VOIP_HS.toString());
                            break;
                        case TELEVISION:
                            Logger.i(LOG_TAG, "TV activity.");
                            intent = new Intent(mActivity, TvDiagnosisActivity.class);
                            intent.putExtra("SymptomDiagnosisID", IDiagnosisSequencer.SymptomDiagnosisID.TV_BLACK_SCREEN);
                            bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_TV_PASIMAGE.toString());
                            break;
                        // Every service other than telephony and television gets the internet
                        // no-connection diagnosis, the same result as the null branch below.
                        default:
                            Logger.i(LOG_TAG, "Internet activity.");
                            intent = new Intent(mActivity, InternetDiagnosisActivity.class);
                            intent.putExtra("SymptomDiagnosisID", IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_NO_CONNECTION);
                            bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_INTERNET_PASCONNEXION.toString());
                            break;
                    }
                } else {
                    Logger.i(LOG_TAG, "Internet activity (default).");
                    intent = new Intent(mActivity, InternetDiagnosisActivity.class);
                    intent.putExtra("SymptomDiagnosisID", IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_NO_CONNECTION);
                    bundle.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_INTERNET_PASCONNEXION.toString());
                }

                // One event per tap, sent before the activity starts, carrying the origin set by
                // whichever branch ran.
                mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER.toString(), bundle);

                startActivity(intent);
            }
        });

        // The labels follow the same split as the click handler. Telephony or television shows a
        // service-specific first message and hides the second label. Any other service, including
        // null, shows the internet message with both labels visible.
        final ServiceIdentifier serviceIdentifier = mActivity.getSelectedService();
        if (serviceIdentifier != null) {
            switch (serviceIdentifier) {
                case TELEPHONY:
                    mLabel1.setText(R.string.diag_home_no_voip__message_1__label);
                    mLabel2.setVisibility(View.GONE);
                    break;
                case TELEVISION:
                    mLabel1.setText(R.string.diag_home_no_tv__message_1__label);
                    mLabel2.setVisibility(View.GONE);
                    break;
                default:
                    mLabel1.setText(R.string.diag_home_no_internet__message_1__label);
                    mLabel2.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            mLabel1.setText(R.string.diag_home_no_internet__message_1__label);
            mLabel2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume, including a return from a launched diagnosis, the screen reference
        // D_01g is reported and the host title is reset.
        if (mActivity != null) {
            mActivity.showScreenRef(SCREEN_REF);
            mActivity.setTitle(R.string.diag_home__message__title);
        }
    }
}
