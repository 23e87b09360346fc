/*
 * Screen proposing the installation pages: it sets its layout and title, optionally removes the
 * home-as-up button according to a launch extra, and sends every back press to the home page
 * instead of the previous activity.
 */
package com.orange.mylivebox.fr.gui.installpages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;

public class InstallPagesProposalActivity extends AbstractGrdToothpickFragmentActivity {

    // Members
    private enum IntentExtraKeys {
        /**
         * Key is the constant's name through toString; a null bundle or a missing extra both leave
         * the up button in place.
         */
        REMOVE_HOME_AS_UP,
    }

    // --------------------------------------------------------------------------------------------
    // INTENT MANAGEMENT
    // --------------------------------------------------------------------------------------------
    public static Intent getIntent(Context context) {
        return new Intent(context, InstallPagesProposalActivity.class);
    }

    /**
     * Only the home-as-up flag is carried; the one-argument getIntent leaves it absent, which
     * onCreate reads as false.
     */
    public static Intent getIntent(Context context, boolean removeHomeAsUp) {
        Intent intent = InstallPagesProposalActivity.getIntent(context);
        intent.putExtra(IntentExtraKeys.REMOVE_HOME_AS_UP.toString(), removeHomeAsUp);
        return intent;
    }

    // --------------------------------------------------------------------------------------------
    // GESTION CYCLE DE VIE ACTIVITE
    // --------------------------------------------------------------------------------------------
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayoutAndActionbar(R.layout.install_pages_proposal__activity);

        // Le titre de l'activité
        this.setTitle(R.string.installpages_proposal__message__title);

        Bundle extras = getIntent().getExtras();
        if ((extras != null)
                && (extras.getBoolean(IntentExtraKeys.REMOVE_HOME_AS_UP.toString(), false))) {
            // Disabling "Home as up"
            removeHomeAsUp();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back always goes to the home page; super.onBackPressed is not called, so the default
        // finish-and-return behaviour does not run.
        this.goToHomePage();
    }

    // --------------------------------------------------------------------------------------------
    // SURCHARGES TACHES DE BACKGROUND COMMUNES
    // --------------------------------------------------------------------------------------------
    @Override
    protected boolean isWanStatusMonitored() {
        return false;
    }

    /**
     * Empty override, so whatever the base class does on return from background is not run for
     * this screen.
     */
    @Override
    protected void onReturnFromBackground() {
    }
}
