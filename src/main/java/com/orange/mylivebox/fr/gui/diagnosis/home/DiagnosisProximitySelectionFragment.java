/*
 * Fragment that asks the user to choose one of two proximity options, stores the choice as a
 * boolean on the host SelectSymptomActivity, and then asks the host to show the summary fragment.
 * onAttach keeps the host, onViewCreated connects the two buttons to it, onResume sets the screen
 * reference and title, and onDetach releases the host.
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
import com.orange.mylivebox.fr.gui.diagnosis.SelectSymptomActivity;

public final class DiagnosisProximitySelectionFragment extends AbstractToothpickFragment {
    /**
     * Screen identifier passed to showScreenRef on each resume.
     */
    private static final String SCREEN_REF = "D_01c";
    /**
     * Set in onAttach and cleared in onDetach; the click handlers call into it, so they depend on
     * the fragment being attached.
     */
    private SelectSymptomActivity mActivity;

    private View diagAtHomeButton;
    private View diagNotAtHomeButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host of any other type makes the cast fail, and the exception is rethrown with the
            // host's description, so the error happens at attach time and not at the first click.
            mActivity = (SelectSymptomActivity)context;
        } catch (ClassCastException cause) {
            throw new ClassCastException(context.toString() + " must be AbstractGrdToothpickFragmentActivity");
        }
    }

    @Override
    public void onDetach() {
        // Cleared before the superclass call so the fragment keeps no reference to a host it has
        // left.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diagnosis_fragment_proximity_selection, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        diagAtHomeButton = view.findViewById(R.id.diag_proximity_option_at_home);
        diagNotAtHomeButton = view.findViewById(R.id.diag_proximity_option_not_at_home);

        // Each handler first sets the proximity flag and then calls showSummaryFragment(true), so
        // the summary is requested only after the flag is updated; the at-home option passes true
        // and the other option passes false.
        diagAtHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.setCloseToLivebox(true);
                mActivity.showSummaryFragment(true);
            }
        });

        diagNotAtHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.setCloseToLivebox(false);
                mActivity.showSummaryFragment(true);
            }
        });
    }

    @Override
    public void onResume() {
        // These run on every resume, not only the first, so the screen reference and title are
        // applied again each time; the cast also requires the host to be an
        // AbstractGrdToothpickFragmentActivity.
        super.onResume();
        ((AbstractGrdToothpickFragmentActivity)getActivity()).showScreenRef(SCREEN_REF);
        getActivity().setTitle(R.string.diag_home__proximity__title);
    }

}
