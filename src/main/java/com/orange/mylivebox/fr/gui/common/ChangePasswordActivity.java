package com.orange.mylivebox.fr.gui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.ChangeLiveboxPasswordFragment;
import com.orange.mylivebox.fr.gui.common.fragments.ChangePasswordErrorStatus;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.authentication.BasicChangeLiveboxAdminPasswordUtil;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
* <p>Activity qui permet de changer le mot de passe de la Livebox, et le mettre à jour dans les préférences si l'utilisateur le souhaite.</p>
*/
public final class ChangePasswordActivity extends AbstractGrdToothpickFragmentActivity implements ChangeLiveboxPasswordFragment.ChangePasswordInputListener, BasicChangeLiveboxAdminPasswordUtil.ChangeLiveboxAdminPasswordListener {

    /**
     * Log tag.
     */
    private static final String LOG_TAG = ChangePasswordActivity.class.getName();


    @Inject
    LiveboxAuthenticationController mLiveboxAuthenticationController;


    /**
     * {@link BasicChangeLiveboxAdminPasswordUtil} utilisé pour la modification du mot de passe.
     */
    @Inject
    BasicChangeLiveboxAdminPasswordUtil mChangePasswordManager;


    /**
     * {@link ChangeLiveboxPasswordFragment} qui a été affiché à l'ouverture de l'écran.
     */
    private ChangeLiveboxPasswordFragment mChangePasswordFragment;



    ////// Méthodes de AbstractGrdToothpickFragmentActivity //////

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        // Affichage du layout
        initLayoutAndActionbar(R.layout.change_livebox_password__activity);

        // On récupère le fragment de changement de mot de passe
        mChangePasswordFragment = ChangeLiveboxPasswordFragment.newInstance();

        // On indique les sections qu'on souhaite afficher
        mChangePasswordFragment.setShowCurrentPasswordSection(true);

        // On injecte notre fragment dans l'activité.
        replaceCurrentFragment(mChangePasswordFragment, R.id.change_livebox_password_root, ChangeLiveboxPasswordFragment.class.getName());

        // Mise à jour du Title
        setTitle(R.string.livebox_activity__message__title);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();

        // On ne se reabonnera que quand la page sera à nouveau active.
        mChangePasswordFragment.removeListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume, paired with removeListener in onPause, so input events
        // reach this activity only while it is in the foreground.
        mChangePasswordFragment.setListener(this);
    }


    ////// Méthodes de mChangePasswordFragment.setListener(this)  //////

    /**
     * {@inheritDoc}
     */
    @Override
    public void onOk(final String pCurrentPassword, final String pNewPassword, final boolean pShouldSaveInPref) {

        // La classe qui est à l'origine de cet event ne fonctionne pas forcément dans le thread UI : il faut le rappeler expréssement.
        Logger.d(LOG_TAG, "onOk() : entering");
        // The form is disabled through a posted task; if this runs off the UI thread, initialise
        // below can start before the form is actually greyed out.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On affiche la modale + grise la page
                mChangePasswordFragment.enableGui(false);
                displayProgression(true);
            }
        });

        // Set listener
        mChangePasswordManager.setListener(this);

        // On lance le changement avec cet utilitaire
        mChangePasswordManager.initialise(pNewPassword, pCurrentPassword, pShouldSaveInPref);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onCancel() {
        // Closes the screen without starting any password change.
        finish();
    }

    ////// Méthodes de BasicChangeLiveboxAdminPasswordUtil.ChangeLiveboxAdminPasswordListener //////

    /**
     * La procédure de changement de mot de passe s'est terminée avec succès.
     */

    @Override
    public void onPasswordChangedSuccess() {

        // La classe qui est à l'origine de cet event ne fonctionne pas forcément dans le thread UI : il faut le rappeler expréssement.
        Logger.d(LOG_TAG, "onPasswordChangedSuccess() : entering");
        // Only hiding the progress modal is posted; finish() below runs right away on the calling
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On cache la modale
                displayProgression(false);
            }
        });

        // On ferme la page
        finish();
    }


    /**
     * La procédure de changement de mot de passe a échoué.
     *
     * @param parFailureReason Cause de l'échec.
     */
    @Override
    public void onPasswordChangedFailure(final BasicChangeLiveboxAdminPasswordUtil.PasswordChangedFailureReason parFailureReason) {

        // La classe qui est à l'origine de cet event ne fonctionne pas forcément dans le thread UI : il faut le rappeler expréssement.
        Logger.d(LOG_TAG, "onPasswordChangedFailure() : entering");
        // Nothing is shown if the fragment was never created, because onCreate did not run.
        if (mChangePasswordFragment != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On décache la modale
                    // On affiche un message d'erreur en fonction de la cause
                    // On déverrouille l'écran
                    displayProgression(false);
                    // The form is enabled again so the user can correct the input and retry.
                    mChangePasswordFragment.enableGui(true);

                    // Only a wrong current password gets its own error; every other failure reason
                    // shows the generic change-failed message.
                    switch (parFailureReason) {
                        case INVALID_CURRENT_PWD:
                            mChangePasswordFragment.setError(ChangePasswordErrorStatus.CURRENT_PASSWORD_INCORRECT);
                            break;

                        default:
                            mChangePasswordFragment.setError(ChangePasswordErrorStatus.PASSWORD_CHANGE_FAILED);
                            break;
                    }
                }
            });
        }
    }



    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Back always closes the activity directly, like cancel, without any default back
        // handling.
        finish();
    }



    ////// Méthodes d'Instanciations  //////

    /**
     * Create intent for root of this part
     *
     * @return intent
     */
    public static Intent getIntent(Context context) {
        // No extras are needed, because the activity builds its own fragment.
        return new Intent(context, ChangePasswordActivity.class);
    }

}
