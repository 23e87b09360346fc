package com.orange.mylivebox.fr.gui.remoteaccess.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.remoteaccess.RemoteAccessActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Screen for granting remote access to an account. The user picks a not-yet-authorized account
 * from a spinner, enters its password and a remember flag, and the values go to the parent
 * activity.
 */
public final class RemoteAccessAddUserFragment extends AbstractToothpickFragment
{

    /**
     * Classic logger identifier.
     */
    private static final String LOG_TAG = RemoteAccessAddUserFragment.class.getCanonicalName();


    // UI
    private ArrayAdapter<String> mSpinnerAdapter;
    private Spinner mUsersSpinner;
    private TextView mSubtitle;
    private EditText mPasswordEditText;
    private SwitchCompat mRememberUserSwitch;
    private View mOkButton;
    private View mForgottenPasswordButton;
    private View mHelpLayout;
    private View mHelpButton;
    private TextView mHelpLabel;

    /**
     * Assigned by the Toothpick member injector. onResume and the help button use it without a
     * null check.
     */
    @Inject
    ITrackingManager mTrackingManager;

    // Datas
    private final List<String> mAuthorizedUsers = Collections.synchronizedList(new ArrayList<>());
    /**
     * This list backs the spinner adapter directly. Keep clearing and refilling it in place;
     * replacing it would leave the spinner showing the old list.
     */
    private List<String> mNonAuthorizedUsers = new ArrayList<>();
    // Fragment's parent activity
    private RemoteAccessActivity mActivity;


    @Override
    public void onAttach(final Context pContext)
    {
        super.onAttach(pContext);
        // The host must be a RemoteAccessActivity. Any other context fails on attach.
        try{
            mActivity = (RemoteAccessActivity) pContext;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(pContext.toString() +  " must extend IRemoteAccessActivity");
        }
    }


    @Override
    public void onDetach()
    {
        // Cleared so that callbacks fired after detach see null and skip the activity.
        mActivity = null;
        super.onDetach();
    }


    @Override
    public View onCreateView(final LayoutInflater pInflater, final ViewGroup pContainer, final Bundle pSavedInstanceState)
    {
        super.onCreateView(pInflater, pContainer, pSavedInstanceState);
        return pInflater.inflate(R.layout.remote_access_add_user_fragment, pContainer, false);
    }


    @Override
    public void onViewCreated(final View pRootView, final Bundle pSavedInstanceState)
    {
        super.onViewCreated(pRootView, pSavedInstanceState);

        // Find all view in the current scene
        mSubtitle = pRootView.findViewById(R.id.remote_access_add_user_subtitle);
        mUsersSpinner = pRootView.findViewById(R.id.remote_access_add_user_mail_spinner);
        mSubtitle = pRootView.findViewById(R.id.remote_access_add_user_subtitle);
        mPasswordEditText = pRootView.findViewById(R.id.remote_access_add_user_password);
        mRememberUserSwitch = pRootView.findViewById(R.id.remote_access_add_user__remember_user);
        mOkButton = pRootView.findViewById(R.id.remote_access_add_user__ok_button);
        mForgottenPasswordButton = pRootView.findViewById(R.id.remote_access_add_user_password_forgotten_button);
        mHelpLayout = pRootView.findViewById(R.id.common_section_help__layout);
        mHelpButton = pRootView.findViewById(R.id.common_section_help__icon);
        mHelpLabel = pRootView.findViewById(R.id.common_section_help__title_label);

        // The instance is retained across configuration changes, so both account lists survive
        // rotation.
        setRetainInstance(true);

        // ArrayAdapter for the Spinner
        mSpinnerAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, mNonAuthorizedUsers);
        // Specify the layout to use when the list of choices appears
        mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        mUsersSpinner.setAdapter(mSpinnerAdapter);

        // Edit text events handling
        // Password's editor listener (to manage the "done" action of the soft-input)
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView pView, final int pActionId, final KeyEvent pKeyEvent)
            {
                boolean lResult = false;
                // Only the Done action with a non-empty password submits, the same as the OK
                // button.
                if (pActionId == EditorInfo.IME_ACTION_DONE)
                {
                    if (mPasswordEditText.length() >= 1)
                    {
                        if (mActivity != null && mUsersSpinner.getSelectedItemPosition() >= 0)
                        {
                            // The spinner position indexes mNonAuthorizedUsers, which is the
                            // adapter's own list, so the two stay aligned.
                            mActivity.onValidateAddUserButtonClicked(mNonAuthorizedUsers.get(mUsersSpinner.getSelectedItemPosition()),
                                    mPasswordEditText.getText().toString(),
                                    mRememberUserSwitch.isChecked());
                        }
                        else
                        {
                            lResult = false;
                        }
                    }
                    else
                    {
                        lResult = false;
                    }
                }
                return lResult;
            }
        });
        // Password's edit text listener
        mPasswordEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(final CharSequence pS, final int pStart, final int pCount, final int pAfter)
            {
                // Nothing to do here
            }

            @Override
            public void onTextChanged(final CharSequence pS, final int pStart, final int pBefore, final int pCount)
            {

                // OK is enabled only while the password holds at least one character.
                mOkButton.setEnabled(mPasswordEditText.length() >= 1);
            }

            @Override
            public void afterTextChanged(final Editable pEditable)
            {
                // Nothing to do here
            }
        });

        // OK button listener
        mOkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View pView)
            {
                if (mActivity != null && mUsersSpinner.getSelectedItemPosition() >= 0)
                {
                    // The keyboard is hidden before the activity takes over.
                    hideVirtualKeyboard();
                    mActivity.onValidateAddUserButtonClicked(mNonAuthorizedUsers.get(mUsersSpinner.getSelectedItemPosition()),
                            mPasswordEditText.getText().toString(),
                            mRememberUserSwitch.isChecked());
                }
            }
        });

        // Forgotten password button listener
        mForgottenPasswordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View pView)
            {
                if (mActivity != null)
                {
                    mActivity.onForgottenPasswordButtonClicked();
                }
            }
        });

        mHelpLayout.setBackgroundColor(ContextCompat.getColor(mHelpLayout.getContext(), R.color.new_brand_yellow));
        mHelpLabel.setText(getString(R.string.remote_access_add_user_help_title));
        mHelpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                mTrackingManager.trackEvent(TrackingEvent.REMOTE_ACCOUNT_AUTHORIZE_HELP);
                if (mActivity != null)
                {
                    mActivity.showHelpFragment(false);
                }
            }
        });
    }



    @Override
    public void onResume()
    {
        super.onResume();
        // Attach precedes resume, so mActivity is set here.
        mActivity.setTitle(R.string.remote_access_add_user_title);
        mActivity.showScreenRef("RAA_04");
        mTrackingManager.track(TrackingPage.REMOTE_ACCOUNT_AUTHORIZE);

        // Set focus on the subtitle and ensure the soft-input (virtual keyboard) is not visible
        mSubtitle.requestFocus();
        hideVirtualKeyboard();
    }


    @Override
    public void onPause()
    {
        super.onPause();

        // Clear password text edit and close soft-input (virtual keyboard)
        mPasswordEditText.setText("");
        hideVirtualKeyboard();
    }


    /**
     * Used to give users list to the fragment
     * @param pUsers List of the mails of the users authorized for the current account
     */
    public void setUsers(final List<String> pUsers)
    {
        // Clear and refill happen under the list lock so setAvailableAccounts never filters
        // against a partial list.
        synchronized (mAuthorizedUsers)
        {
            mAuthorizedUsers.clear();
            // Fill the array list with the given users list
            if (pUsers != null)
            {
                mAuthorizedUsers.addAll(pUsers);
            }
        }
    }


    /**
     * Method to update the accounts list
     * @param pAvailableAccounts New accounts list
     */
    public void setAvailableAccounts(final List<String> pAvailableAccounts)
    {
        // Cleared even for null input, which leaves the spinner empty.
        mNonAuthorizedUsers.clear();

        // Sort the account list: use the first account as first element of the list (for the
        // mobile user's DSL enrolled account) and append the others
        if (pAvailableAccounts != null && !pAvailableAccounts.isEmpty())
        {
            // Sort accounts in
            // 1) mobile user's DSL enrolled account
            // 2) Other accounts in the alphabetical order
            final List<String> lAvailableAccounts = new ArrayList<>(pAvailableAccounts);
            // The first entry is the enrolled account and stays first; the rest are sorted.
            // Example: [e, c, a, b] becomes [e, a, b, c] before authorized names are removed.
            final String lEnrolledAccount = lAvailableAccounts.remove(0);
            // Natural String order is case-sensitive, so uppercase letters sort before lowercase.
            Collections.sort(lAvailableAccounts);
            lAvailableAccounts.add(0, lEnrolledAccount);

            // Add the sorted accounts list to the array list which will feed the Spinner
            synchronized (mAuthorizedUsers)
            {
                for (final String lAccountName : lAvailableAccounts)
                {
                    // Already-authorized accounts are dropped and the rest keep their order. The
                    // enrolled account stays first unless it is itself authorized.
                    if (! mAuthorizedUsers.contains(lAccountName))
                    {
                        mNonAuthorizedUsers.add(lAccountName);
                    }
                }
            }
        }

        // Update the Spinner only if the Fragment is visible
        if (isResumed())
        {
            mSpinnerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Getter for the list of user currently authorized to interact with the associated LiveBox.
     * @return The private mAuthorizedUsers attribute
     */
    public List<String> getListOfAuthorizedUsers()
    {
        // Returns the live synchronized list, not a copy. Callers that iterate it must lock on it.
        return mAuthorizedUsers;
    }


    /**
     * Getter for the list of user currently not authorized to interact with the associated LiveBox.
     * First element is the DSL Enrolled user.
     * @return The private mNonAuthorizedUsers attribute
     */
    public List<String> getListOfNonAuthorizedUsers()
    {
        // Returns the live list behind the spinner, so changes made through it show up in the
        // spinner.
        return mNonAuthorizedUsers;
    }


    /**
     * Method used to close the virtual keyboard (soft-input)
     */
    private void hideVirtualKeyboard()
    {
        if (mActivity != null)
        {
            final InputMethodManager lInput = (InputMethodManager)
                    mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (lInput != null)
            {
                // Uses the password field's window token. Flag 0 hides the keyboard however it was
                // shown.
                lInput.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), 0);
            }
        }
        else
        {
            Logger.w(LOG_TAG, "Activity is null when trying to hide virtual keyboard.");
        }
    }
}
