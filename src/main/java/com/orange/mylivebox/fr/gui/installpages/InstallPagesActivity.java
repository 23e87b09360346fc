/*
 * Hosts the installation pages web fragment and decides where the back key leads. Callers build
 * the launch intent through getIntent, whose two boolean extras are read once in onCreate: one may
 * remove the home-as-up button, the other sets mGoDashboard. onBackPressed then walks the
 * fragment's WebView history first, falls back to the home page when mGoDashboard is set, and
 * otherwise uses the default back behaviour.
 */
package com.orange.mylivebox.fr.gui.installpages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.installpages.fragments.InstallPagesFragment;

public final class InstallPagesActivity extends AbstractGrdToothpickFragmentActivity {

    // Members
    private enum IntentExtraKeys {
        /**
         * Extra keys are the constants' names through toString; the enum is private, so callers
         * pass the flags through getIntent rather than building keys themselves.
         */
        REMOVE_HOME_AS_UP,
        GO_DASHBOARD_ON_FINISH
    }

    /**
     * Stays false when the intent has no extras or lacks the flag, and then back ends with the
     * default behaviour.
     */
    private boolean mGoDashboard = false;
    private InstallPagesFragment mInstallPagesFragment;

    // --------------------------------------------------------------------------------------------
    // INTENT MANAGEMENT
    // --------------------------------------------------------------------------------------------
    public static Intent getIntent(Context context) {
        // Plain intent with no extras: onCreate finds a null bundle, keeps the up button and
        // leaves mGoDashboard false.
        return new Intent(context, InstallPagesActivity.class);
    }

    /**
     * Example: getIntent(ctx, false, true) keeps the up button and makes back go to the home page
     * once the WebView has no history left.
     */
    public static Intent getIntent(Context context, boolean removeHomeAsUp, boolean goDashboardOnFinish) {
        Intent intent = InstallPagesActivity.getIntent(context);
        intent.putExtra(InstallPagesActivity.IntentExtraKeys.REMOVE_HOME_AS_UP.toString(), removeHomeAsUp);
        intent.putExtra(InstallPagesActivity.IntentExtraKeys.GO_DASHBOARD_ON_FINISH.toString(), goDashboardOnFinish);
        return intent;
    }

    // --------------------------------------------------------------------------------------------
    // GESTION CYCLE DE VIE ACTIVITE
    // --------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayoutAndActionbar(R.layout.installpages__activity);

        // Le titre de l'activité
        this.setTitle(R.string.installpages__message__title);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Checking if we should remove the "Home as up" button
            boolean removeHomeAsUp = extras.getBoolean(IntentExtraKeys.REMOVE_HOME_AS_UP.toString(), false);
            if (removeHomeAsUp) {
                // Disabling "Home as up"
                removeHomeAsUp();
            }
            mGoDashboard = extras.getBoolean(IntentExtraKeys.GO_DASHBOARD_ON_FINISH.toString(), false);
        }
        // Found through the fragment manager by its layout id; it may be null, which onBackPressed
        // checks before touching the WebView.
        mInstallPagesFragment = (InstallPagesFragment) getSupportFragmentManager().findFragmentById(R.id.installpages_fragment);
    }

    @Override
    public void onBackPressed() {
        // WebView history is checked first, so back steps through visited install pages before
        // leaving the screen.
        if (mInstallPagesFragment != null && mInstallPagesFragment.getWebView() != null
                && mInstallPagesFragment.getWebView().canGoBack()) {
            // on previous page
            mInstallPagesFragment.getWebView().goBack();

        } else if (mGoDashboard) {
            // on dashboard
            this.goToHomePage();
        } else {
            super.onBackPressed();
        }
    }

    // --------------------------------------------------------------------------------------------
    // SURCHARGES TACHES DE BACKGROUND COMMUNES
    // --------------------------------------------------------------------------------------------
    @Override
    protected boolean isWanStatusMonitored() {
        return false;
    }
}
