/*
 * Shows the diagnosis symptom list inside DiagnosisHomeActivity, which it reads and drives through
 * the cast host reference. The list gets a non-selectable header and is first filled with the full
 * symptom list. That list is then replaced by the symptoms selectable for the host's selected
 * service. A tap stores the chosen index in the host and, depending on Livebox access and whether
 * another Livebox was diagnosed, asks the host for the proximity step or the summary step. On
 * resume the stored index is highlighted again.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.diagnosis.DiagnosisHomeActivity;
import com.orange.mylivebox.fr.gui.diagnosis.ServiceIdentifier;
import com.orange.mylivebox.fr.gui.diagnosis.SymptomIdentifier;
import com.orange.mylivebox.fr.gui.widgets.adapters.SelectListAdapter;

import javax.inject.Inject;

public final class DiagnosisHomeSymptomSelectionFragment extends AbstractToothpickFragment {


    /**
     * Host reference held only between onAttach and onDetach; it is nulled on detach because the
     * retained instance outlives the activity across configuration changes.
     */
    private DiagnosisHomeActivity mActivity;
    private static final String m_diagnosis_home_screen_ref = "D_01e";

    //Inject mConnectivityInstance
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    private ListView mSymptomsList;
    private SelectListAdapter mSymptomsAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Attaching to any other activity type ends in a ClassCastException, so this fragment
            // needs DiagnosisHomeActivity as its host.
            mActivity = (DiagnosisHomeActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must be AbstractGrdToothpickFragmentActivity");
        }
    }

    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Retain this fragment across configuration changes.
        setRetainInstance(true);

        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.diagnosis_home_fragment_home_symptom_selection, container, false);

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Use a symptom list
        mSymptomsList = (ListView) view.findViewById(R.id.diagnosis_home_symptom_list);


        //Use listadapter for symptoms selectionfrag
        //Add header for symptomlist
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.diagnosis_home_fragment_home_symptom_header, null);
        // The header is added as not selectable (false), so it shifts every data row's list
        // position by one; the click handler subtracts that one back.
        mSymptomsList.addHeaderView(header, null, false);
        mSymptomsList.setHeaderDividersEnabled(false);
        // The adapter starts with the full symptom list; updateSymptomList below replaces it when
        // a selectable list for the chosen service exists.
        mSymptomsAdapter = new SelectListAdapter(mActivity, SymptomIdentifier.getSymptomList(), R.layout.grd_selectlistadapter_item_row);
        mSymptomsAdapter.setHideLeftIcon(false);
        mSymptomsAdapter.setHideRadioButton(true);
        mSymptomsList.setAdapter(mSymptomsAdapter);

        mSymptomsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // The header sits at position 0, so tapping the first symptom row gives position 1
                // and pos 0, which is the adapter index.
                int pos = position - 1;

                mActivity.setSymptomItemPos(pos);

                // No Livebox access combined with no other Livebox diagnosed leads to the
                // proximity step; every other combination goes straight to the summary.
                if (AccessType.NONE.equals(mConnectivityInstance.getLiveboxAccessType()) && !mActivity.isAnOtherLiveboxDiagnosed()) {

                    mActivity.showSelectProximityFragment();
                } else {
                    mActivity.showSummaryFragment(true);
                }
            }

        });

        updateSymptomList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // -1 in the host means no symptom has been chosen yet; otherwise the saved index is
        // highlighted again after returning to this screen.
        if(mActivity.getSelectedSymptomItemPos() != -1 ) {
            mSymptomsAdapter.setSelectedPosition(mActivity.getSelectedSymptomItemPos());
            mSymptomsAdapter.notifyDataSetChanged();
        }
        ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef(m_diagnosis_home_screen_ref);

        getActivity().setTitle(R.string.diag_home__symptom__title);
    }

    private void updateSymptomList() {

        SymptomIdentifier[] symptomlistTmp = SymptomIdentifier.getLocalisedSelectable(mActivity.getSelectedService(), false);


        // A null result leaves the adapter as it was, holding the full list set in onViewCreated.
        if (symptomlistTmp != null && mSymptomsAdapter != null) {
            mSymptomsAdapter.clear();
            for (SymptomIdentifier serviceSlected : symptomlistTmp) {
                mSymptomsAdapter.add(serviceSlected);
            }
            mSymptomsAdapter.notifyDataSetChanged();
        }
    }

}
