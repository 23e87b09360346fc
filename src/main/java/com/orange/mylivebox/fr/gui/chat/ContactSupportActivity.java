package com.orange.mylivebox.fr.gui.chat;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.SurveyInvitationFragment;

/**
 * Activity used to get contact support via the E-chat.
 * 
 */
public final class ContactSupportActivity extends AbstractGrdToothpickFragmentActivity
        implements AbstractStepFragment.IStepFragmentVisibilityListener {
    /**
     * Private constants.
     */
    private static final String LOG_TAG = ContactSupportActivity.class.getName();

    /**
     * Intent extra keys read in onCreate. Together they choose which web page the contact fragment
     * loads.
     */
    public static final String IS_CHAT_BOT_PARAM = "is_chat_bot_param";
    public static final String IS_CHAT_PARAM = "is_chat_param";

    /**
     * Member variables.
     */
    // Contact support fragment.
    private ContactSupportFragment mContactSupportFragment;

    // Survey invitation fragment
    private SurveyInvitationFragment mSurveyFragment;

    // Is first fragment chat.
    private boolean mIsChat;
    private boolean mIsChatBot;

    /**
     * Callback called on when the activity is created.
     * 
     * @param savedInstanceState state of activity's previous state.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Common views init.
        initLayoutAndActionbar(R.layout.contact_support_activity);

        // Is tchat or click2call.
        mIsChat = getIntent().getBooleanExtra(IS_CHAT_PARAM, true);
        // Without IS_CHAT_PARAM the intent counts as chat; without IS_CHAT_BOT_PARAM it is not a
        // chatbot. The chatbot flag only matters when chat is true, because the fragment checks
        // isChat first.
        mIsChatBot = getIntent().getBooleanExtra(IS_CHAT_BOT_PARAM, false);
        // Display first fragment
        if (mContactSupportFragment == null && mSurveyFragment == null) {
            // On recreation, restored fragments are attached during super.onCreate and
            // onAttachFragment fills these fields. This therefore runs only on a fresh start, and
            // no second fragment is stacked.
            displayContactSupportFragment();
        }
    }

    /**
     * Callback called whenever a fragment was created.
     */
    @Override
    public void onAttachFragment(final Fragment fragment) {
        super.onAttachFragment(fragment);

        // Keeps the latest instance of each fragment type so onCreate and onBackPressed can tell
        // which screen is shown. The fields are never cleared, so isAdded() is checked before use.
        if (fragment instanceof ContactSupportFragment) {
            mContactSupportFragment = (ContactSupportFragment) fragment;
        }
        
        if (fragment instanceof SurveyInvitationFragment) {
            mSurveyFragment = (SurveyInvitationFragment) fragment;
        }
    }

    /**
     * Callback called on when the back button is pressed on the android device.
     */
    @Override
    public void onBackPressed() {
        // On the contact screen, back asks for confirmation in chat mode and goes straight home
        // otherwise. On the survey it goes home. Default back handling runs only when neither
        // fragment is added.
        if (mContactSupportFragment != null && mContactSupportFragment.isAdded()) {
            if (mIsChat) {
                mContactSupportFragment.stopSupportWithDialog();
            } else {
                goToHomePage();
            }
        } else if (mSurveyFragment != null && mSurveyFragment.isAdded()) {
            goToHomePage();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns, must be overridden if necessary.
     * 
     * @return true to allow the default implementation.
     */
    @Override
    protected boolean isDefaultLiveboxLeftBehaviourAllowed() {
        return false;
    }

    /**
     * Method called to know if the connection must be monitored.
     * 
     * @return if the wan status should be monitored
     */
    @Override
    protected boolean isWanStatusMonitored() {
        return false; // No WAN monitoring for the chat
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onReturnFromBackground() {
    // Do nothing
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onInternetServiceAvailable(boolean isAvailable) {
        // Do Nothing
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onInternetServiceUnavailable(boolean isAvailable) {
        // Do Nothing
    }
    

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFragmentResumed(AbstractStepFragment fragment) {
        // Do nothing
    }

    /**
     * Method used to display ContactSupportFragment in the content panel.
     */
    public void displayContactSupportFragment() {
        ContactSupportFragment contactSupportFragment = new ContactSupportFragment();

        // replace() empties the container first, so only one of the two fragments is shown at a
        // time. commit() is asynchronous, so isAdded() stays false until the transaction runs.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.gui_fragment_container, contactSupportFragment);
        fragmentTransaction.commit();
    }
    
    /**
     * Method used to display SurveyInvitationFragment in the content panel.
     */
    public void displaySurveyInvitationFragment() {
        // Reached after a chat ends. The survey takes the contact screen's place in the same
        // container.
        SurveyInvitationFragment surveyInvitationFragment = new SurveyInvitationFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.gui_fragment_container, surveyInvitationFragment);
        fragmentTransaction.commit();
    }
    
    

    /**
     * Get if the current url represent a chat conversation.
     * 
     * @return true if the user is talking in a chat conversation.
     */
    public boolean isChat() {
        return mIsChat;
    }
    
    /**
     * Get if the current url represent a chatbot conversation.
     * 
     * @return true if the user is talking in a chat bot conversation.
     */
    public boolean isChatBot() {
        return mIsChatBot;
    }
}
