/*
 * Shows a two-button screen that asks where the user is. Either button records the answer through
 * setIsCloseToLivebox on the hosting DiagnosisHomeActivity, then asks that activity to show the
 * summary fragment. The activity reference is taken in onAttach and cleared in onDetach, so the
 * click handlers rely on the fragment being attached.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.diagnosis.DiagnosisHomeActivity;

public final class DiagnosisHomeProximitySelectionFragment extends AbstractToothpickFragment {
    /**
     * Screen reference passed to the host activity's showScreenRef on every resume.
     */
    private static final String SCREEN_REF = "D_01c";

    private DiagnosisHomeActivity mActivity;
    private View diagAtHomeButton;
    private View diagNotAtHomeButton;

    public DiagnosisHomeProximitySelectionFragment() {
        // Empty constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a DiagnosisHomeActivity fails here, when the fragment is attached,
        // rather than later when a button is clicked.
        try {
            mActivity = (DiagnosisHomeActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must be AbstractGrdToothpickFragmentActivity");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment keeps no reference to the activity once it is detached.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.diagnosis_home_fragment_home_proximity_selection,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        diagAtHomeButton = view.findViewById(R.id.diag_proximity_option_at_home);
        diagNotAtHomeButton = view.findViewById(R.id.diag_proximity_option_not_at_home);

        diagAtHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.setIsCloseToLivebox(true);
                // Both buttons pass true here; only the proximity flag differs between them.
                mActivity.showSummaryFragment(true);
            }
        });

        diagNotAtHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.setIsCloseToLivebox(false);
                mActivity.showSummaryFragment(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef(SCREEN_REF);
        // Title and screen reference are set on each resume, so they apply again whenever this
        // screen returns to the foreground.
        getActivity().setTitle(R.string.diag_home__proximity__title);
    }
}
