package com.orange.mylivebox.fr.gui.diagnosis;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import com.orange.grd.monitor.IMonitor;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisHomeServiceSelectionFragment;
import com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisServiceNotSubscribedActivity;
import com.orange.mylivebox.fr.gui.homelan.IOptimizeHomeActivity;
import com.orange.mylivebox.fr.gui.homelan.OptimizeHomeWifiTileFragment;
import com.orange.mylivebox.fr.process.tracking.TrackingParam;
import com.orange.wispeed.model.wifimeasure.Campaign;

/**
 * Repair home opened without a known box: the service, its symptom, whether the user is close to
 * the box, then the summary that starts the diagnosis.
 */
public class DiagnosisHomeActivity extends AbstractGrdToothpickFragmentActivity implements IOptimizeHomeActivity {

    /** Package of the flow's fragments, built from their class names. */
    private static final String HOME = "com.orange.mylivebox.fr.gui.diagnosis.home.";

    IMonitor monitorInstance;

    private ServiceIdentifier mSelectedService = ServiceIdentifier.INTERNET;
    private int mSymptomItemPos = -1;
    private boolean mCloseToLivebox = false;
    private Campaign mCampaign;
    private boolean mLiveboxLeftBehaviourAllowed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndActionbar(R.layout.diagnosis_home_activity);
        if (savedInstanceState == null) {
            showFragment(HOME + "DiagnosisHomeServiceSelectionFragment", false);
        }
    }

    private void showFragment(String fragmentClassName, boolean addToBackStack) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentClassName);
        if (addToBackStack) {
            replaceCurrentFragmentAndAddToBackStack(fragment, R.id.diagnosis_home_container, fragment.getClass().getName(), true);
        } else {
            replaceCurrentFragment(fragment, R.id.diagnosis_home_container, fragment.getClass().getName());
        }
    }

    /**
     * The chosen service's symptoms, or the not-subscribed screen when the customer does not have it.
     */
    public void showSelectSymptomFragment() {
        if (!mSelectedService.isSubscribed(mIdentityInstance.getCustomerInfo())) {
            startActivity(DiagnosisServiceNotSubscribedActivity.Companion.getIntent(this, mSelectedService.ordinal()));
            return;
        }
        showFragment(HOME + "DiagnosisHomeSymptomSelectionFragment", true);
    }

    public void showSelectProximityFragment() {
        showFragment(HOME + "DiagnosisHomeProximitySelectionFragment", true);
    }

    public void showSummaryFragment(boolean addToBackStack) {
        showFragment(HOME + "DiagnosisHomeSummaryFragment", addToBackStack);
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

    public void setIsCloseToLivebox(boolean closeToLivebox) {
        mCloseToLivebox = closeToLivebox;
    }

    /**
     * @return true when the phone sees a box on its network that is not the one of the session
     */
    public boolean isAnOtherLiveboxDiagnosed() {
        String detected = mConnectivityInstance.getDetectedLocalLiveboxId();
        return detected != null && !mConnectivityInstance.isCurrentLivebox(detected);
    }

    public Bundle prepareTrackingEventParameters() {
        Bundle bundle = new Bundle();
        bundle.putString(TrackingParam.ACCESS_TYPE.toString(), String.valueOf(mConnectivityInstance.getLiveboxAccessType()).toLowerCase());
        return bundle;
    }

    @Override
    public void openFragWifiMeasure() {
        showFragment("com.orange.mylivebox.fr.gui.homelan.optimise.OptWifiMeasureFragment", true);
    }

    @Override
    public void openFragWifiHistogram() {
        showFragment("com.orange.mylivebox.fr.gui.homelan.optimise.OptWifiHistogramFragment", true);
    }

    @Override
    public Campaign getCampaign() {
        return mCampaign;
    }

    @Override
    public void setCampaign(Campaign parCampaign) {
        mCampaign = parCampaign;
    }

    @Override
    public void updateOptimizeHomeWifiTileFragment(OptimizeHomeWifiTileFragment.DisplayTypeEnum parDisplayTypeToWave) {
        Fragment home = getSupportFragmentManager().findFragmentByTag(HOME + "DiagnosisHomeServiceSelectionFragment");
        if (home instanceof DiagnosisHomeServiceSelectionFragment) {
            ((DiagnosisHomeServiceSelectionFragment) home).updateWifiTestFragment(parDisplayTypeToWave);
        }
    }

    @Override
    public void setDefaultLiveboxLeftBehaviourAllowed(boolean parAllowed) {
        mLiveboxLeftBehaviourAllowed = parAllowed;
    }

    @Override
    protected boolean isDefaultLiveboxLeftBehaviourAllowed() {
        return mLiveboxLeftBehaviourAllowed;
    }
}
