package com.orange.mylivebox.fr.gui.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.orange.grd.connectivity.AccessType;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisServiceNotSubscribedActivity;
import com.orange.mylivebox.fr.process.tracking.TrackingParam;

import java.util.Arrays;

/**
 * Repair flow of one service: the symptom, whether the user is close to the box, then the summary
 * that starts the diagnosis.
 */
public class SelectSymptomActivity extends AbstractGrdToothpickFragmentActivity {

    private static final String EXTRA_SERVICE = "SelectSymptomActivity.extra.service";
    /** Package of the flow's fragments, built from their class names. */
    private static final String HOME = "com.orange.mylivebox.fr.gui.diagnosis.home.";
    private static final String EXTRA_SYMPTOM = "SelectSymptomActivity.extra.symptom";

    private ServiceIdentifier mSelectedService = ServiceIdentifier.INTERNET;
    private int mSymptomItemPos = -1;
    private boolean mCloseToLivebox = false;

    public static Intent getIntent(Context context, int serviceOrdinal) {
        return getIntent(context, serviceOrdinal, -1);
    }

    /**
     * @param symptomOrdinal a {@link SymptomIdentifier} ordinal of that service, or -1 to let the user choose
     */
    public static Intent getIntent(Context context, int serviceOrdinal, int symptomOrdinal) {
        Intent intent = new Intent(context, SelectSymptomActivity.class);
        intent.putExtra(EXTRA_SERVICE, serviceOrdinal);
        intent.putExtra(EXTRA_SYMPTOM, symptomOrdinal);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndActionbar(R.layout.select_symptom_activity);
        int service = getIntent().getIntExtra(EXTRA_SERVICE, 0);
        mSelectedService = ServiceIdentifier.values()[Math.max(0, Math.min(service, ServiceIdentifier.values().length - 1))];
        int symptom = getIntent().getIntExtra(EXTRA_SYMPTOM, -1);
        if (symptom >= 0 && symptom < SymptomIdentifier.values().length) {
            mSymptomItemPos = Arrays.asList(SymptomIdentifier.getLocalisedSelectable(mSelectedService, false))
                    .indexOf(SymptomIdentifier.values()[symptom]);
        }
        if (savedInstanceState != null) {
            return;
        }
        if (mSelectedService == ServiceIdentifier.WIFI) {
            showFragment(HOME + "DiagnosisWifiHomeFragment", false);
        } else if (!mSelectedService.isSubscribed(mIdentityInstance.getCustomerInfo())) {
            // a service the customer does not have: that screen instead of its symptoms
            startActivity(DiagnosisServiceNotSubscribedActivity.Companion.getIntent(this, mSelectedService.ordinal()));
            finish();
        } else if (mSelectedService == ServiceIdentifier.INTERNET && !isInternetServiceStatusOk()) {
            showFragment(HOME + "DiagnosisInternetProblemFragment", false);
        } else if (mSymptomItemPos != -1) {
            if (isLocalLiveboxDiagnosis()) {
                showSummaryFragment(false);
            } else {
                showFragment(HOME + "DiagnosisProximitySelectionFragment", false);
            }
        } else {
            showFragment(HOME + "DiagnosisSymptomSelectionFragment", false);
        }
    }

    /**
     * This repair flow is the answer to a lost Internet access: it stays open while the service is
     * down, as the diagnosis screens do.
     */
    @Override
    public void onInternetServiceAvailable(boolean eventReceived) {
    }

    @Override
    public void onInternetServiceUnavailable(boolean eventReceived) {
    }

    @Override
    protected boolean isWanStatusMonitored() {
        return false;
    }

    private void showFragment(String fragmentClassName, boolean addToBackStack) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentClassName);
        if (addToBackStack) {
            replaceCurrentFragmentAndAddToBackStack(fragment, R.id.select_symptom_container, fragment.getClass().getName(), true);
        } else {
            replaceCurrentFragment(fragment, R.id.select_symptom_container, fragment.getClass().getName());
        }
    }

    public void showSelectSymptomFragment() {
        showFragment(HOME + "DiagnosisSymptomSelectionFragment", true);
    }

    public void showSelectProximityFragment() {
        showFragment(HOME + "DiagnosisProximitySelectionFragment", true);
    }

    public void showSummaryFragment(boolean addToBackStack) {
        showFragment(HOME + "DiagnosisSummaryFragment", addToBackStack);
    }

    public ServiceIdentifier getSelectedService() {
        return mSelectedService;
    }

    public void setServiceId(ServiceIdentifier service) {
        mSelectedService = service;
    }

    public SymptomIdentifier getSelectedSymptom() {
        return mSymptomItemPos < 0 ? null : SymptomIdentifier.getSymptomIdentifierForService(mSelectedService, mSymptomItemPos);
    }

    public int getSelectedSymptomItemPos() {
        return mSymptomItemPos;
    }

    public void setSymptomItemPos(int position) {
        mSymptomItemPos = position;
    }

    public boolean isCloseToLivebox() {
        return mCloseToLivebox;
    }

    public void setCloseToLivebox(boolean closeToLivebox) {
        mCloseToLivebox = closeToLivebox;
    }

    /**
     * @return true when the phone is on the box's own network
     */
    public boolean isLocalLiveboxDiagnosis() {
        return AccessType.LOCAL == mConnectivityInstance.getLiveboxAccessType();
    }

    /**
     * @return the tracking parameters the repair events carry: the access type to the box
     */
    public Bundle prepareTrackingEventParameters() {
        Bundle bundle = new Bundle();
        bundle.putString(TrackingParam.ACCESS_TYPE.toString(), String.valueOf(mConnectivityInstance.getLiveboxAccessType()).toLowerCase());
        return bundle;
    }
}
