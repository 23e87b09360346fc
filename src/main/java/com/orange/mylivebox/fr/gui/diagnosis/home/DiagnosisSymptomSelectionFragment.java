/*
 * Lists the symptoms that can be selected for the service chosen earlier and stores the user's
 * pick in the host SelectSymptomActivity. It then moves the flow on: to the proximity question for
 * a remote diagnosis, or straight to the summary for a local one. A header view sits above the
 * adapter rows, so every list position is one higher than the matching adapter index.
 * onViewCreated builds the adapter and fills it through updateSymptomList. onResume then marks the
 * stored index as selected again.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.diagnosis.SelectSymptomActivity;
import com.orange.mylivebox.fr.gui.diagnosis.ServiceIdentifier;
import com.orange.mylivebox.fr.gui.diagnosis.SymptomIdentifier;
import com.orange.mylivebox.fr.gui.widgets.adapters.SelectListAdapter;

import javax.inject.Inject;

/**
 * select symptom page
 */
public final class DiagnosisSymptomSelectionFragment extends AbstractToothpickFragment {

    /**
     * screenref tracking
     */
    private static final String SCREEN_REF = "D_01e";

    /**
     * Created in onViewCreated; updateSymptomList does nothing while this is still null.
     */
    private SelectListAdapter mSymptomsAdapter;
    /**
     * Set in onAttach and cleared in onDetach; it holds the selected service and the symptom
     * index.
     */
    private SelectSymptomActivity mActivity;

    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mActivity = (SelectSymptomActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be AbstractGrdToothpickFragmentActivity");
        }
    }

    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        return inflater.inflate(R.layout.diagnosis_fragment_symptom_selection, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView symptomList = view.findViewById(R.id.diagnosis_home_symptom_list);
        // The header is inflated with no parent, so its layout parameters come from the ListView
        // when it is added.
        symptomList.addHeaderView(LayoutInflater.from(mActivity).inflate(R.layout.diagnosis_fragment_symptom_header, null));
        symptomList.setHeaderDividersEnabled(false);

        // Created with the items from getSymptomList(); updateSymptomList below replaces them with
        // the selectable symptoms for the chosen service.
        mSymptomsAdapter = new SelectListAdapter(mActivity, SymptomIdentifier.getSymptomList(), R.layout.grd_selectlistadapter_item_row);
        mSymptomsAdapter.setHideLeftIcon(false);
        mSymptomsAdapter.setHideRadioButton(true);
        symptomList.setAdapter(mSymptomsAdapter);

        // positions are shifted by one because of the header view
        symptomList.setOnItemClickListener((parent ,view1 ,position ,id) -> {
            // A click on the header gives position 0 and is ignored, so -1, the value onResume
            // treats as no selection, is never stored from here.
            if (position == 0) {
                return;
            }
            // Subtracting one turns a list position into an adapter index; for example, tapping
            // list position 3 stores index 2.
            mActivity.setSymptomItemPos(position - 1);

            if (!mActivity.isLocalLiveboxDiagnosis()) {
                mActivity.showSelectProximityFragment();
            } else {
                mActivity.showSummaryFragment(true);
            }
        });

        updateSymptomList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-marks a previously stored index, for example 2, when returning to this page; -1 means
        // nothing has been picked, and the adapter is left unchanged.
        if (mActivity.getSelectedSymptomItemPos() != -1) {
            mSymptomsAdapter.setSelectedPosition(mActivity.getSelectedSymptomItemPos());
            mSymptomsAdapter.notifyDataSetChanged();
        }
        Activity currentActivity = getActivity();
        if (currentActivity != null) {
            ((AbstractGrdToothpickFragmentActivity) currentActivity).showScreenRef(SCREEN_REF);
            currentActivity.setTitle(R.string.diag_home__symptom__title);
        }
    }

    /**
     * Replaces the adapter's items with the symptoms from getLocalisedSelectable for the selected
     * service, then refreshes the list; it is called once from onViewCreated, after the adapter
     * exists.
     */
    private void updateSymptomList() {
        ServiceIdentifier service = mActivity.getSelectedService();
        SymptomIdentifier[] arraySymptom = SymptomIdentifier.getLocalisedSelectable(service, false);
        if (mSymptomsAdapter != null) {
            mSymptomsAdapter.clear();
            for (SymptomIdentifier symptomIdentifier : arraySymptom) {
                mSymptomsAdapter.add(symptomIdentifier);
            }
            // Tells the list the data has changed, so it redraws with the new symptoms.
            mSymptomsAdapter.notifyDataSetChanged();
        }
    }

}
