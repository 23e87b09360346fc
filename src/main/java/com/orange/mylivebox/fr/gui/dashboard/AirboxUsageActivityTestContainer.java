/*
 * Stands in for AirboxUsageActivity in unit tests. It inflates the same layout but attaches no
 * fragment and registers with no monitor, so a test places whatever fragment it needs through
 * updateFragment. The interface callbacks only raise flags, which tests read and reset through the
 * public accessors instead of launching other screens. scrollDown acts on the real scroll view so
 * its effect can be observed.
 */
package com.orange.mylivebox.fr.gui.dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;

/**
 * Cette Activité sert de conteneur lors des TU de AirboxUsageActivityTest
 */
public class AirboxUsageActivityTestContainer extends AbstractGrdToothpickFragmentActivity implements IAirboxUsageActivityInterface {

    private ScrollView mScrollView;
    private boolean isDiagnosisCallBackCalled = false;
    private boolean isInstallPagesCallBackCalled = false;

    @Override
    protected boolean isDefaultLiveboxLeftBehaviourAllowed() {
        // Returning false turns off the base class's default behaviour for this check during
        // tests.
        return false;
    }

    @Override
    protected void onReturnFromBackground() {
        // Do nothing
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls setContentView directly, so the layout-and-action-bar setup used by the real
        // activity is skipped.
        setContentView(R.layout.airbox_usage_activity);
        mScrollView = (ScrollView) findViewById(R.id.airbox_usage_scrollview);
    }

    /**
     * Remplacer le contenu de l'activité par le fragment en paramètre
     */
    public final void updateFragment(final Fragment parFragmentToDisplay) {
        // Uses replace rather than add, with no back stack entry, so each call swaps the single
        // fragment on display.
        getSupportFragmentManager().beginTransaction().replace(R.id.airbox_usage_fragment_container, parFragmentToDisplay).commit();
    }

    /**
     * Afficher un Toast dans l'activité
     */
    public final void displayToast(final String parTextToDisplayInToast) {
        // Posting to the UI thread lets a test call this from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(AirboxUsageActivityTestContainer.this, getString(R.string.homelan_debug_toast_prefix) + parTextToDisplayInToast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void displayProgression(final boolean parShowProgress) {
        //not tested here
    }

    @Override
    public void startDiagnosis() {
        // Only records the call; nothing is launched and the activity keeps running.
        isDiagnosisCallBackCalled = true;
    }

    @Override
    public void startInstallPages() {
        isInstallPagesCallBackCalled = true;
    }

    @Override
    public void scrollDown() {
        mScrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * @return the isDiagnosisCallBackCalled
     */
    public final boolean isDiagnosisCallBackCalled() {
        return isDiagnosisCallBackCalled;
    }

    /**
     * @param isDiagnosisCallBackCalled the isDiagnosisCallBackCalled to set
     */
    public final void setDiagnosisCallBackCalled(boolean isDiagnosisCallBackCalled) {
        this.isDiagnosisCallBackCalled = isDiagnosisCallBackCalled;
    }

    /**
     * @return the isInstallPagesCallBackCalled
     */
    public final boolean isInstallPagesCallBackCalled() {
        return isInstallPagesCallBackCalled;
    }

    /**
     * @param isInstallPagesCallBackCalled the isInstallPagesCallBackCalled to set
     */
    public final void setInstallPagesCallBackCalled(boolean isInstallPagesCallBackCalled) {
        this.isInstallPagesCallBackCalled = isInstallPagesCallBackCalled;
    }
}
