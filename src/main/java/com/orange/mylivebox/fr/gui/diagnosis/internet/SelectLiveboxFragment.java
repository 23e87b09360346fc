/*
 * Diagnosis step that lets the user pick one of two Livebox models. The constructor stores the
 * layout id under "fragmentLayoutId" in the arguments. onViewCreated binds both item views to one
 * shared click listener. A click reports the matching DiagnosisMessage type to the GUI listener
 * through onOptionItemSelected. Progress, message and yes/no callbacks do nothing, and no button
 * parameters are supplied.
 */
package com.orange.mylivebox.fr.gui.diagnosis.internet;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment;

public final class SelectLiveboxFragment extends AbstractStepFragment {
    private LinearLayout mLiveboxPlayAdslItem;
    private LinearLayout mLivebox2AdslItem;

    /**
     * An arguments bundle that already exists is kept, so only the layout key is added and any
     * other keys survive.
     */
    public SelectLiveboxFragment() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putInt("fragmentLayoutId", R.layout.diagnosis_internet_select_livebox_fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Liveboxes
        mLiveboxPlayAdslItem = view.findViewById(R.id.help_select_livebox_3);
        mLivebox2AdslItem = view.findViewById(R.id.help_select_livebox_2);
        // Both items share one listener, which tells them apart by view id.
        mLiveboxPlayAdslItem.setOnClickListener(mOnClickListener);
        mLivebox2AdslItem.setOnClickListener(mOnClickListener);
    }

    /**
     * A field initializer, so the listener exists before onViewCreated attaches it.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IDiagnosisGuiListener listener = getGuiListener();
            // The view with id help_select_livebox_3 (held in mLiveboxPlayAdslItem) reports
            // LBPLAY_ADSL. Any other id falls through with no message.
            switch (v.getId()) {
                case R.id.help_select_livebox_2:
                    listener.onOptionItemSelected(DiagnosisMessage.DIAG_INTERNET_LIVEBOX_TYPE_LB2_ADSL);
                    break;
                case R.id.help_select_livebox_3:
                    listener.onOptionItemSelected(DiagnosisMessage.DIAG_INTERNET_LIVEBOX_TYPE_LBPLAY_ADSL);
                    break;
            }
        }
    };

    @Override
    public final void setProgress(int current, int capacity) {
        // Nothing to do here...
    }

    @Override
    public final void showMessage(int msgId) {
        // Nothing to do here...
    }

    @Override
    public final void showMessage(int msgId, boolean fade) {
        // Nothing to do here...
    }

    /**
     * The answer callbacks are unused here; the choice is reported through onOptionItemSelected
     * instead.
     */
    @Override
    protected void onUserAnsweredYes() {
    }

    @Override
    protected void onUserAnsweredNo() {
    }

    @Override
    public Bundle getButtonEventParameters() {
        return null;
    }
}
