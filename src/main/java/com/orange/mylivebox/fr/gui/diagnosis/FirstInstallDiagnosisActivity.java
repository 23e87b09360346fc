package com.orange.mylivebox.fr.gui.diagnosis;

import android.os.Bundle;

import com.orange.grd.diagnosis.firstInstall.IFirstInstallDiagnosisGuiController;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.TaskInProgressFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.UserInfoFragment;
import com.orange.mylivebox.fr.gui.diagnosis.internet.SetPppCredentialsFragment;

/**
 * GUI of the first-installation check of a new box: PnP, line and PPP connection.
 */
public final class FirstInstallDiagnosisActivity extends AbstractDiagnosisActivity implements IFirstInstallDiagnosisGuiController {

    @Override
    protected void onResume() {
        super.onResume();
        getDiagnosisSequencer().setDiagnosisGuiController(this);
    }

    /** The line checked, the startup run again: the new box's dashboard opens. */
    @Override
    public void onGlobalAuthenticationSuccess() {
        super.onGlobalAuthenticationSuccess();
        goToHomePage();
    }

    @Override
    protected void startDiagnosis() {
        getDiagnosisSequencer().startFirstInstallDiagnosis(getSymptomDiagnosisIdentifier());
    }

    private void showProgress(int titleId, int subtitleId) {
        AbstractStepFragment fragment = new TaskInProgressFragment();
        Bundle args = fragment.getArguments();
        if (args != null) {
            args.putInt("fragmentTitleId", titleId);
            args.putInt("fragmentSubtitleId", subtitleId);
        }
        fragment.setArguments(args);
        showFragment(fragment);
    }

    @Override
    public void displayStartView() {
        showProgress(R.string.first_install_check_title, R.string.first_install_check_subtitle);
    }

    @Override
    public void displayConnectToLiveboxView() {
        displayStartView();
    }

    @Override
    public void displayConnectionCheckingView() {
        showProgress(R.string.first_install_check_title, R.string.first_install_line_checking_subtitle);
    }

    @Override
    public void displayWaitForPppStatusConnectedView() {
        showProgress(R.string.diagnosis_fragment_no_connection_wait_ppp_title, R.string.diagnosis_fragment_no_connection_wait_ppp_subtitle);
    }

    @Override
    public void displayAskPppCredentialsView(boolean showWarning) {
        AbstractStepFragment fragment = new SetPppCredentialsFragment();
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putBoolean("com.orange.diagnosis.hideHeader", showWarning);
        fragment.setArguments(args);
        showFragment(fragment);
    }

    @Override
    public void displaySynchroKOView() {
        AbstractStepFragment fragment = new UserInfoFragment();
        Bundle args = fragment.getArguments();
        if (args != null) {
            args.putInt("fragmentStatusTitleId", R.string.first_install_synchro_ko_title);
            args.putInt("fragmentStatusContentId", R.string.first_install_synchro_ko_status);
        }
        fragment.setArguments(args);
        showFragment(fragment);
    }
}
