/*
 * Lets the user list, add and remove the accounts allowed to reach the current box remotely. Each
 * resume refreshes the data in two steps: getRemoteAccessUsers asks the box for the enrolled
 * accounts and gives them to both fragments, then asks the identity service for the user's
 * accounts, which onFetchAccountUserListFinish hands to the add-user fragment. Adding runs in this
 * order: onValidateAddUserButtonClicked, then checkAuthenticationAndGetCookie, then
 * onCheckAuthenticationAndGetCookieFinish, then an add request to the box. Removing goes from a
 * bottom sheet to a confirmation dialog to a remove request. mRunningRequests drives the progress
 * indicator, and each dialog or fragment change that cannot be committed after onSaveInstanceState
 * sets a flag that onResume replays.
 */
package com.orange.mylivebox.fr.gui.remoteaccess;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.orange.grd.identity.AccountUserList;
import com.orange.grd.identity.AuthenticationResult;
import com.orange.grd.identity.IIdentityListener;
import com.orange.grd.identity.InitInfo;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog;
import com.orange.mylivebox.fr.gui.remoteaccess.dialogs.AskUserConfirmRemoveAccount;
import com.orange.mylivebox.fr.gui.remoteaccess.dialogs.RemoteAccessAddUserAuthenticationError;
import com.orange.mylivebox.fr.gui.remoteaccess.dialogs.RemoteAccessAddUserBackEndError;
import com.orange.mylivebox.fr.gui.remoteaccess.dialogs.RemoteAccessAddUserMaximumReachedError;
import com.orange.mylivebox.fr.gui.remoteaccess.dialogs.RemoteAccessAddUserPasswordError;
import com.orange.mylivebox.fr.gui.remoteaccess.dialogs.RemoteAccessFetchAccountsListError;
import com.orange.mylivebox.fr.gui.remoteaccess.dialogs.RemoteAccessFetchEnrolledUsersListError;
import com.orange.mylivebox.fr.gui.remoteaccess.dialogs.RemoteAccessRemoveUserError;
import com.orange.mylivebox.fr.gui.remoteaccess.dialogs.UserParamsBottomSheetDialogFragment;
import com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessAddUserFragment;
import com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessAdviceFragment;
import com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessHelpFragment;
import com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessUserListFragment;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.mylivebox.fr.process.tracking.TrackingParam;
import com.orange.tools.logger.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * Remote access activity.
 */
public final class RemoteAccessActivity extends AbstractGrdToothpickFragmentActivity
        implements RemoteAccessUserListFragment.OnListFragmentInteractionListener, IIdentityListener {
    /**
     * Package-private tag, set to the fully qualified class name, used for every log call in this
     * activity.
     */
    static final String LOG_TAG = RemoteAccessActivity.class.getName();

    /**
     * Boolean intent extra; when it is true, onCreate turns on the promotion footer of the user
     * list fragment.
     */
    public static final String REMOTE_ACCESS_ACTIVITY_PROMOTION_INTENT = "REMOTE_ACCESS_ACTIVITY_PROMOTION_INTENT";
    /**
     * Argument keys for the advice fragment; showRemoteAccessAddUserSuccess fills them with the
     * box SSID and the account just added.
     */
    public static final String REMOTE_ACCESS_ADVICE_ACCOUNT_EMAIL_BUNDLE = "accountEmail";
    public static final String REMOTE_ACCESS_ADVICE_LIVEBOX_NAME_BUNDLE = "liveboxName";

    /**
     * Replaced by a new confirmation dialog each time the delete option is picked in the user
     * bottom sheet; it holds only the latest one.
     */
    private AskUserConfirmRemoveAccount mAskRemoveAccountDialog;

    /**
     * Remote access user list fragment.
     */
    private final RemoteAccessUserListFragment mRemoteAccessUserListFragment = new RemoteAccessUserListFragment();

    /**
     * Add user fragment.
     */
    private final RemoteAccessAddUserFragment mRemoteAccessAddUserFragment = new RemoteAccessAddUserFragment();

    /**
     * Progress dialog.
     */
    private GrdProgressDialog mProgressDialog;
    /**
     * Last account.
     */
    private String mLastAccountName = "";
    /**
     * Number of running requests displaying the progress dialog.
     */
    private int mRunningRequests = 0;

    /**
     * Actions deferred until the activity is resumed.
     */
    private boolean mShowOnAddUserButtonClicked = false;
    /**
     * Progress-dialog replay flags: set by the matching show method when the fragment manager
     * cannot commit, cleared by that method once it shows the dialog.
     */
    private boolean mShowRemoteAccessAddUserProgressDialog = false;
    private boolean mShowRemoteAccessRemoveUserProgressDialog = false;
    /**
     * Starts as true, so any dialog or fragment change requested before the first onResume is
     * recorded as a flag rather than committed.
     */
    private boolean mIsAfterOnSaveInstanceState = true;

    /**
     * Result replay flags, each owned by one show method. onResume replays only the first set flag
     * in its else-if chain, so if two are set, the second waits for a later resume.
     */
    private boolean mShowRemoteAccessFetchAccountsListError = false;
    private boolean mShowRemoteAccessFetchEnrolledUsersListError = false;
    private boolean mShowRemoteAccessAddUserSuccess = false;
    private boolean mShowRemoteAccessAddUserPasswordError = false;
    private boolean mShowRemoteAccessAddUserAuthenticationError = false;
    private boolean mShowRemoteAccessAddUserBackEndError = false;
    private boolean mShowRemoteAccessAddUserMaximumReachedError = false;
    private boolean mShowRemoteAccessRemoveUserError = false;

    /**
     * Builds the screen with the user list fragment as its first content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayoutAndActionbar(R.layout.remote_access_activity);

        setTitle(R.string.remote_access_title);
        // A missing extra reads as false, so the footer stays off unless the launcher sets the
        // flag.
        final boolean promotionIntent = getIntent().getBooleanExtra(REMOTE_ACCESS_ACTIVITY_PROMOTION_INTENT, false);
        mRemoteAccessUserListFragment.setPromotionFooter(promotionIntent);
        // Same tag scheme as the other screens placed in remote_access_fragment_container: the
        // fragment's class name.
        replaceCurrentFragmentAndAddToBackStack(mRemoteAccessUserListFragment, R.id.remote_access_fragment_container,
                RemoteAccessUserListFragment.class.getName(), false);
    }

    /**
     * Registers for identity callbacks so that the auth-check and account-list results reach this
     * activity, and marks remote access as opened for the current box.
     */
    @Override
    protected void onStart() {
        super.onStart();

        mIdentityInstance.registerListener(this);
        // Remember that remote access was opened for this livebox
        String currentLiveboxName = mConnectivityInstance.getLiveboxId();
        // A null or empty box id skips the marker, so the key below always has a non-empty suffix.
        if (currentLiveboxName != null && currentLiveboxName.length() > 0) {
            // The key is built from the uppercased id; for the id "abc" it is
            // "PROMOTE_REMOTE_ACCESS_CLICKED-ABC".
            final String remoteAccessClickedKey = String.format("PROMOTE_REMOTE_ACCESS_CLICKED-%s", currentLiveboxName.toUpperCase());
            mStorage.setNumberForKey(remoteAccessClickedKey, 12114940);
        }
    }

    /**
     * Clears the saved-state flag first, because every replayed show method checks it and would
     * defer again if it were still set.
     */
    @Override
    public void onResume() {
        // Fragment transactions are allowed again
        mIsAfterOnSaveInstanceState = false;

        // Replay the action deferred while the state was saved
        if (mShowOnAddUserButtonClicked) {
            // Replays the add-user navigation that was blocked while the state was saved; it takes
            // priority over every pending dialog.
            onAddUserButtonClicked();
        } else if (mShowRemoteAccessFetchAccountsListError) {
            showRemoteAccessFetchAccountsListError();
        } else if (mShowRemoteAccessFetchEnrolledUsersListError) {
            showRemoteAccessFetchEnrolledUsersListError();
        } else if (mShowRemoteAccessAddUserSuccess) {
            showRemoteAccessAddUserSuccess();
        } else if (mShowRemoteAccessAddUserPasswordError) {
            showRemoteAccessAddUserPasswordError();
        } else if (mShowRemoteAccessAddUserAuthenticationError) {
            showRemoteAccessAddUserAuthenticationError();
        } else if (mShowRemoteAccessAddUserBackEndError) {
            showRemoteAccessAddUserBackEndError();
        } else if (mShowRemoteAccessAddUserMaximumReachedError) {
            showRemoteAccessAddUserMaximumReachedError();
        } else if (mShowRemoteAccessRemoveUserError) {
            showRemoteAccessRemoveUserError();
        } else if (mShowRemoteAccessAddUserProgressDialog) {
            showRemoteAccessAddUserProgressDialog();
        } else if (mShowRemoteAccessRemoveUserProgressDialog) {
            showRemoteAccessRemoveUserProgressDialog();
        }

        // The super call comes after the replay, so the replayed transactions are already queued
        // when the fragments resume.
        super.onResume();

        // Refreshes both lists on every resume, so returning from the advice or help screens shows
        // current data.
        updateRemoteAccessAccountData();
    }

    /**
     * Drops the identity listener registered in onStart so that no callbacks reach a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        Logger.d(LOG_TAG, "entering");

        mIdentityInstance.unregisterListener(this);

        super.onDestroy();
    }

    /**
     * With zero or one back-stack entry the activity finishes; with two or more, the default
     * handling pops the top entry.
     */
    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();
        Logger.d(LOG_TAG, "getBackStackEntryCount = " + fm.getBackStackEntryCount());
        if (fm.getBackStackEntryCount() <= 1) {
            Logger.d(LOG_TAG, "getBackStackEntryCount <= 1 ");
            finish();
        } else {
            Logger.d(LOG_TAG, " getBackStackEntryCount > 1");
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Fragment commits are not allowed after onSaveInstanceState; defer them until onResume.
        mIsAfterOnSaveInstanceState = true;

        super.onSaveInstanceState(outState);
    }

    /**
     * Chains three steps for one account: an options bottom sheet, a delete confirmation, then a
     * removal request. The account name is captured by the lambdas and used at each step.
     */
    @Override
    public void onUserMenuButtonClicked(final String accountName) {
        mTrackingManager.trackEvent(TrackingEvent.REMOTE_ACCOUNT_OPTION);
        final UserParamsBottomSheetDialogFragment userParams = new UserParamsBottomSheetDialogFragment();
        userParams.setListener(() -> {
            mTrackingManager.trackEvent(TrackingEvent.REMOTE_ACCOUNT_DELETE);

            mAskRemoveAccountDialog = new AskUserConfirmRemoveAccount();
            mAskRemoveAccountDialog.setAccountName(accountName);
            mAskRemoveAccountDialog.setListener(new AbstractConfirmationDialog.ConfirmationDialogListener() {
                @Override
                public void onOk() {
                    mTrackingManager.trackEvent(TrackingEvent.REMOTE_ACCOUNT_DELETE_CONFIRM);

                    Logger.v(LOG_TAG, "Delete " + accountName);

                    // The box is read when the user confirms, not when the menu opens, so a lost
                    // connection at that moment only logs a warning.
                    final ILivebox currentLivebox = mConnectivityInstance.getLivebox();

                    if (currentLivebox != null) {
                        final ILiveboxRequest<Boolean> request = currentLivebox.removeRemoteAccessUser(accountName);
                        request.setPriority(2);
                        request.setListener(new ILiveboxRequestListener<Boolean>() {
                            @Override
                            public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> request, ILiveboxRequest.LiveboxRequestStatus requestStatus) {
                                // Success needs both a succeeded request and a true result. A
                                // request that succeeds with false does not take this branch and
                                // reaches the error dialog only if isFinished() also holds.
                                if (request.hasSucceeded() && request.getResult().booleanValue()) {
                                    // Closes the removal dialog, takes back the count added before
                                    // submit, then reloads the list so the removed account
                                    // disappears.
                                    hideProgressDialog();
                                    updateProgressOnUiThread(false);
                                    updateRemoteAccessAccountData();
                                    Logger.i(LOG_TAG, "removeRemoteAccessUser(): success");
                                } else if (request.isFinished()) {
                                    Logger.i(LOG_TAG, "removeRemoteAccessUser(): finished failure");
                                    // Posted to the UI thread because the show methods use the
                                    // fragment manager and may have to set a replay flag.
                                    runOnUiThread(RemoteAccessActivity.this::showRemoteAccessRemoveUserError);
                                    updateProgressOnUiThread(false);
                                }
                            }

                            @Override
                            public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int progress) {
                                // nothing to do
                            }
                        });
                        // When the request is not ready, nothing is shown, sent or counted, and
                        // the confirmation simply closes.
                        if (request.isReady()) {
                            showRemoteAccessRemoveUserProgressDialog();
                            updateProgressOnUiThread(true);
                            Logger.i(LOG_TAG, "removeRemoteAccessUser(...): sent");
                            currentLivebox.submitRequest(request);
                        }
                    } else {
                        Logger.w(LOG_TAG, "removeRemoteAccessUser(...): failure, no livebox");
                    }
                }

                @Override
                public void onCancel() {
                    // Nothing to do
                }
            });
            // Shown from inside the bottom-sheet listener, so the confirmation appears only after
            // the delete option is chosen.
            mAskRemoveAccountDialog.show(this.getSupportFragmentManager(), AskUserConfirmRemoveAccount.class.getName());
        });
        userParams.show(this.getSupportFragmentManager(), userParams.getTag());
    }

    /**
     * Opens the add-user flow, or defers it through mShowOnAddUserButtonClicked while transactions
     * are blocked.
     */
    @Override
    public void onAddUserButtonClicked() {
        Logger.i(LOG_TAG, "onAddUserButtonClicked(...): start");
        if (!mIsAfterOnSaveInstanceState && !getSupportFragmentManager().isDestroyed()) {
            // The tracking event depends on whether any account is already authorized. For
            // example, one authorized account gives REMOTE_ACCOUNT_CREATE, while a null or empty
            // list gives REMOTE_FIRST_AUTH.
            if (mRemoteAccessAddUserFragment.getListOfAuthorizedUsers() != null && mRemoteAccessAddUserFragment.getListOfAuthorizedUsers().size() > 0) {
                mTrackingManager.trackEvent(TrackingEvent.REMOTE_ACCOUNT_CREATE);
            } else {
                mTrackingManager.trackEvent(TrackingEvent.REMOTE_FIRST_AUTH);
            }
            final List<String> availableUsers = mRemoteAccessAddUserFragment.getListOfNonAuthorizedUsers();
            // With no account left to authorize, the help fragment opens with creation marked
            // mandatory instead of the add-user form.
            if (availableUsers == null || availableUsers.size() <= 0) {
                showHelpFragment(true);
            } else {
                replaceCurrentFragmentAndAddToBackStack(mRemoteAccessAddUserFragment, R.id.remote_access_fragment_container,
                        RemoteAccessAddUserFragment.class.getName(), false);
            }
            mShowOnAddUserButtonClicked = false;
        } else {
            mShowOnAddUserButtonClicked = true;
        }
    }

    /**
     * Called by the identity service after onValidateAddUserButtonClicked. The first decrement
     * pairs with the increment made there.
     */
    @Override
    public void onCheckAuthenticationAndGetCookieFinish(boolean success, LiveboxRequestErrorContainer error, String password) {
        Logger.i(LOG_TAG, "onCheckAuthenticationAndGetCookieFinish(...): start");
        updateProgressOnUiThread(false);
        if (success) {
            final ILivebox currentLivebox = mConnectivityInstance.getLivebox();

            if (currentLivebox != null) {
                // Uses the account stored in mLastAccountName, because this callback receives only
                // the password.
                final ILiveboxRequest<Boolean> request = currentLivebox.addRemoteAccessUser(mLastAccountName, password);
                request.setPriority(2);

                request.setListener(new ILiveboxRequestListener<Boolean>() {
                    @Override
                    public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> request, ILiveboxRequest.LiveboxRequestStatus requestStatus) {
                        if (request.hasSucceeded() && request.getResult().booleanValue()) {
                            updateProgressOnUiThread(false);
                            Logger.i(LOG_TAG, "addRemoteAccessUser(): success");
                            runOnUiThread(() -> {
                                showRemoteAccessAddUserSuccess();
                                updateRemoteAccessAccountData();
                            });
                        } else if (request.isFinished()) {
                            updateProgressOnUiThread(false);
                            Logger.i(LOG_TAG, "addRemoteAccessUser(): finished failure");
                            // Chooses the dialog for a failed add. A limit of -1 skips the
                            // comparison and gives the back-end error. With a limit of 5, five
                            // authorized accounts give the maximum-reached dialog and four give
                            // the back-end error. The count is the list loaded before this
                            // attempt.
                            if (mRemoteAccessAddUserFragment.getListOfAuthorizedUsers() != null
                                    && currentLivebox.getCapabilities().getRemoteAccessAccountsMax() != -1
                                    && mRemoteAccessAddUserFragment.getListOfAuthorizedUsers().size() >= currentLivebox.getCapabilities().getRemoteAccessAccountsMax()) {
                                runOnUiThread(RemoteAccessActivity.this::showRemoteAccessAddUserMaximumReachedError);
                            } else {
                                runOnUiThread(RemoteAccessActivity.this::showRemoteAccessAddUserBackEndError);
                            }
                        }
                    }

                    @Override
                    public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int progress) {
                        // nothing to do
                    }
                });

                // The submit only runs when the request is ready. If it is not ready or the submit
                // returns false, the counter is untouched and the authentication error dialog
                // replaces the progress dialog.
                if (request.isReady() && currentLivebox.submitRequest(request)) {
                    updateProgressOnUiThread(true);
                    Logger.i(LOG_TAG, "addRemoteAccessUser(...): sent");
                } else {
                    Logger.w(LOG_TAG, "addRemoteAccessUser(...): failure, cannot send request");
                    showRemoteAccessAddUserAuthenticationError();
                }
            } else {
                // Without a box only the progress dialog is closed; the counter was already
                // decremented at the top of the method.
                hideProgressDialog();
                Logger.w(LOG_TAG, "addRemoteAccessUser(...): failure, no livebox");
            }
        } else {
            Logger.i(LOG_TAG, "onCheckAuthenticationAndGetCookieFinish(...): failed to check account.");
            // A rejected authentication means a wrong password. Any other error shows the
            // technical authentication error.
            if (ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED.equals(error.getLiveboxRequestError())) {
                showRemoteAccessAddUserPasswordError();
            } else {
                showRemoteAccessAddUserAuthenticationError();
            }
        }
    }

    /**
     * Final step of the refresh chain started by getRemoteAccessUsers. Its decrement brings the
     * progress count back to zero after a successful load.
     */
    @Override
    public void onFetchAccountUserListFinish(boolean success) {
        Logger.i(LOG_TAG, "onFetchAccountUserListFinish(...): start");
        updateProgressOnUiThread(false);
        if (success) {
            // création de la liste de comptes valides
            final AccountUserList accountUserList = mIdentityInstance.getAccountUserList();

            // A null list leaves the add-user fragment and the add button as they were.
            if (accountUserList != null) {
                runOnUiThread(() -> {
                    mRemoteAccessAddUserFragment.setAvailableAccounts(Arrays.asList(accountUserList.getUserList()));
                    // création terminée
                    mRemoteAccessUserListFragment.enableAddUserButton(true);
                });
            }
        } else {
            // A failed fetch shows a dialog whose listener finishes the activity.
            runOnUiThread(this::showRemoteAccessFetchAccountsListError);
            Logger.i(LOG_TAG, "onFetchAccountUserListFinish(...): failed to get list.");
        }
    }

    /**
     * Authentication results are not used here; adding relies on
     * onCheckAuthenticationAndGetCookieFinish.
     */
    @Override
    public void onAuthenticateFinish(AuthenticationResult result) {
        // nothing to do
    }

    /**
     * Called when the user validates the account to add.
     *
     * @param accountJid   account name.
     * @param password     given password.
     * @param updateErable passed on to the authentication check.
     */
    public void onValidateAddUserButtonClicked(final String accountJid, final String password, final boolean updateErable) {
        // Reports how many accounts are authorized and how many are still available. Both counts
        // stay 0 unless both lists are non-null, and they are sent as strings.
        Logger.i(LOG_TAG, "onValidateAddUserButtonClicked(...): start");
        int nbAuthorizedUser = 0;
        int nbNonAuthorizedUser = 0;
        if (mRemoteAccessAddUserFragment.getListOfAuthorizedUsers() != null && mRemoteAccessAddUserFragment.getListOfNonAuthorizedUsers() != null) {
            nbAuthorizedUser = mRemoteAccessAddUserFragment.getListOfAuthorizedUsers().size();
            nbNonAuthorizedUser = mRemoteAccessAddUserFragment.getListOfNonAuthorizedUsers().size();
        }
        final Bundle data = new Bundle();
        data.putString(TrackingParam.REMOTE_ACCOUNTS_AUTHORIZED.toString(), "" + nbAuthorizedUser);
        data.putString(TrackingParam.REMOTE_ACCOUNTS_AVAILABLE.toString(), "" + nbNonAuthorizedUser);
        mTrackingManager.trackEvent(TrackingEvent.REMOTE_ACCOUNT_AUTHORIZE.toString(), data);

        // Kept for the asynchronous callback, the add request and the advice screen, none of which
        // receive the name otherwise.
        mLastAccountName = accountJid;

        // The dialog and the counter come before the check starts, so the decrement in
        // onCheckAuthenticationAndGetCookieFinish always has an increment to match.
        showRemoteAccessAddUserProgressDialog();
        updateProgressOnUiThread(true);
        mIdentityInstance.checkAuthenticationAndGetCookie(mLastAccountName, password, updateErable);
    }

    /**
     * Called when the user asks to recover a lost password.
     */
    public void onForgottenPasswordButtonClicked() {
        // Opens the password-recovery address from the identity service's URL table in whatever
        // app handles ACTION_VIEW.
        Logger.i(LOG_TAG, "onForgottenPasswordButtonClicked(...): start");
        mTrackingManager.trackEvent(TrackingEvent.REMOTE_ACCOUNT_LOST_PASSWORD);

        final String lostPasswordUrl = mIdentityInstance.getErableCenter().getUrl("urlPasswordRecovery");

        final Intent showWebPage = new Intent(Intent.ACTION_VIEW, Uri.parse(lostPasswordUrl));
        startActivity(showWebPage);
    }

    /**
     * Show help fragment.
     *
     * @param isCreationMandatory creation mandatory.
     */
    public void showHelpFragment(final boolean isCreationMandatory) {
        // A new help fragment is built for each call, so the mandatory flag never carries over
        // from an earlier display.
        final RemoteAccessHelpFragment helpFragment = new RemoteAccessHelpFragment();

        helpFragment.setIsCreationMandatory(isCreationMandatory);

        replaceCurrentFragmentAndAddToBackStack(helpFragment, R.id.remote_access_fragment_container, RemoteAccessHelpFragment.class.getName(), false);
    }

    /**
     * Adds one to the counter here and one more in getRemoteAccessUsers when the request is sent.
     * On success the box listener and onFetchAccountUserListFinish each take one back, so the
     * count ends at 0.
     */
    final void updateRemoteAccessAccountData() {
        updateProgressOnUiThread(true);
        getRemoteAccessUsers();
    }

    /**
     * Loads the enrolled accounts from the box. On success it goes on to fetch the user's accounts
     * from the identity service.
     */
    private void getRemoteAccessUsers() {
        Logger.i(LOG_TAG, "getRemoteAccessUsers(...): start");
        final ILivebox livebox = mConnectivityInstance.getLivebox();
        if (livebox != null) {
            final ILiveboxRequest<List<String>> request = livebox.getRemoteAccessUserList();
            request.setListener(new ILiveboxRequestListener<List<String>>() {
                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<List<String>> request, ILiveboxRequest.LiveboxRequestStatus requestStatus) {
                    // Both fragments get the enrolled list before the account fetch starts, so the
                    // add-user fragment can split the accounts into authorized and available once
                    // they arrive.
                    if (request.hasSucceeded()) {
                        updateProgressOnUiThread(false);
                        updateUserListOnUiThread(request.getResult());
                        mIdentityInstance.fetchAccountUserList(isRunningOnTablet());
                        Logger.i(LOG_TAG, "getRemoteAccessUsers(): success");
                    } else if (request.isFinished()) {
                        // The two decrements match the two increments of a refresh, because on
                        // failure onFetchAccountUserListFinish is never reached. The fragments
                        // receive null in place of a list.
                        runOnUiThread(RemoteAccessActivity.this::showRemoteAccessFetchEnrolledUsersListError);
                        updateProgressOnUiThread(false);
                        updateProgressOnUiThread(false);
                        updateUserListOnUiThread(null);
                        Logger.i(LOG_TAG, "getRemoteAccessUsers(): finished failure");
                    }
                }

                @Override
                public void onLiveboxRequestProgressUpdate(ILiveboxRequest<List<String>> request, int progress) {
                    // nothing to do
                }
            });
            // Each path here keeps the count balanced. A sent request adds the second increment,
            // while a request that is not ready, or a missing box, takes back the one added by
            // updateRemoteAccessAccountData.
            if (request.isReady()) {
                updateProgressOnUiThread(true);
                livebox.submitRequest(request);
                Logger.i(LOG_TAG, "getRemoteAccessUsers(...): sent");
            } else {
                updateProgressOnUiThread(false);
            }
        } else {
            updateProgressOnUiThread(false);
            Logger.w(LOG_TAG, "getRemoteAccessUsers(...): failure, no livebox");
        }
    }

    /**
     * The same list object, or null after a failure, goes to both fragments on the UI thread.
     */
    private void updateUserListOnUiThread(final List<String> data) {
        runOnUiThread(() -> {
            mRemoteAccessUserListFragment.setUsers(data);
            mRemoteAccessAddUserFragment.setUsers(data);
        });
    }

    /**
     * The counter is only changed inside runOnUiThread, so updates from request listeners do not
     * interleave. For example, +1, +1, -1 leaves 1 and progress shows; another -1 gives 0 and
     * hides it; one more -1 is clamped back to 0.
     */
    final void updateProgressOnUiThread(final boolean increase) {
        runOnUiThread(() -> {
            // Manage the number of calls (increase / decrease)
            if (increase) {
                mRunningRequests++;
            } else {
                mRunningRequests--;
            }

            // Never go below zero when there are more decreases than increases
            if (mRunningRequests < 0) {
                mRunningRequests = 0;
            }

            // Show progress while at least one request is running
            displayProgression((mRunningRequests <= 0) ? false : true);
        });
    }

    /**
     * Show remote access add user progress.
     */
    private void showRemoteAccessAddUserProgressDialog() {
        // Opens a fresh progress dialog for adding, or sets the replay flag when a commit is not
        // allowed.
        if (!mIsAfterOnSaveInstanceState && !getSupportFragmentManager().isDestroyed()) {
            mProgressDialog = new GrdProgressDialog();
            mProgressDialog.setMessageResource(R.string.remote_access_user_list_add_account_in_progress_dialog_message);
            mProgressDialog.show(getSupportFragmentManager(), GrdProgressDialog.class.getName());
            mShowRemoteAccessAddUserProgressDialog = false;
        } else {
            mShowRemoteAccessAddUserProgressDialog = true;
        }
    }

    /**
     * Same as the add variant but with the removal message; the new dialog replaces the reference
     * held in mProgressDialog.
     */
    final void showRemoteAccessRemoveUserProgressDialog() {
        if (!mIsAfterOnSaveInstanceState && !getSupportFragmentManager().isDestroyed()) {
            mProgressDialog = new GrdProgressDialog();
            mProgressDialog.setMessageResource(R.string.remote_access_user_list_remove_account_in_progress_dialog_message);
            mProgressDialog.show(getSupportFragmentManager(), GrdProgressDialog.class.getName());
            mShowRemoteAccessRemoveUserProgressDialog = false;
        } else {
            mShowRemoteAccessRemoveUserProgressDialog = true;
        }
    }

    /**
     * Hide progress dialog on the ui thread.
     */
    final void hideProgressDialog() {
        runOnUiThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismissAllowingStateLoss();
                mProgressDialog = null;
            }
        });
    }

    /**
     * Show error dialog.
     */
    private void showRemoteAccessFetchAccountsListError() {
        // The dialog is shown with a null tag, and its listener finishes the activity, since the
        // add flow cannot work without the account list.
        if (!mIsAfterOnSaveInstanceState && !getSupportFragmentManager().isDestroyed()) {
            final RemoteAccessFetchAccountsListError remoteAccessFetchAccountsListErrorDialog = new RemoteAccessFetchAccountsListError();
            remoteAccessFetchAccountsListErrorDialog.setListener(this::finish);
            remoteAccessFetchAccountsListErrorDialog.show(getSupportFragmentManager(), null);
            mShowRemoteAccessFetchAccountsListError = false;
        } else {
            mShowRemoteAccessFetchAccountsListError = true;
        }
    }

    /**
     * Show error dialog.
     */
    private void showRemoteAccessFetchEnrolledUsersListError() {
        // The dialog's listener runs onBackPressed, which finishes the activity when at most one
        // back-stack entry remains.
        if (!mIsAfterOnSaveInstanceState && !getSupportFragmentManager().isDestroyed()) {
            final RemoteAccessFetchEnrolledUsersListError remoteAccessFetchEnrolledUsersListErrorDialog = new RemoteAccessFetchEnrolledUsersListError();
            remoteAccessFetchEnrolledUsersListErrorDialog.setListener(this::onBackPressed);
            remoteAccessFetchEnrolledUsersListErrorDialog.show(getSupportFragmentManager(), null);
            mShowRemoteAccessFetchEnrolledUsersListError = false;
        } else {
            mShowRemoteAccessFetchEnrolledUsersListError = true;
        }
    }

    /**
     * Show the advice screen after an account was added.
     */
    private void showRemoteAccessAddUserSuccess() {
        // Switches to the advice screen. Its arguments are the current SSID as the box name and
        // the account just added, and the progress dialog is closed first.
        if (!mIsAfterOnSaveInstanceState && !getSupportFragmentManager().isDestroyed()) {
            mTrackingManager.track(TrackingPage.REMOTE_ACCOUNT_AUTHORIZE_SUCCESS);
            final RemoteAccessAdviceFragment advice = new RemoteAccessAdviceFragment();
            final Bundle data = new Bundle();
            data.putString(REMOTE_ACCESS_ADVICE_LIVEBOX_NAME_BUNDLE, mConnectivityInstance.getSsid());
            data.putString(REMOTE_ACCESS_ADVICE_ACCOUNT_EMAIL_BUNDLE, mLastAccountName);
            advice.setArguments(data);
            hideProgressDialog();
            replaceCurrentFragment(advice, R.id.remote_access_fragment_container, RemoteAccessAdviceFragment.class.getName());
            mShowRemoteAccessAddUserSuccess = false;
        } else {
            mShowRemoteAccessAddUserSuccess = true;
        }
    }

    /**
     * Show error dialog.
     */
    public void showRemoteAccessAddUserPasswordError() {
        // Like every error method below: it records the tracking page, closes the progress dialog
        // and shows its dialog, or sets its replay flag while commits are blocked.
        if (!mIsAfterOnSaveInstanceState && !getSupportFragmentManager().isDestroyed()) {
            mTrackingManager.track(TrackingPage.REMOTE_ACCOUNT_AUTHORIZE_PASSWORD_ERROR);
            final RemoteAccessAddUserPasswordError dialog = new RemoteAccessAddUserPasswordError();
            hideProgressDialog();
            dialog.show(getSupportFragmentManager(), null);
            mShowRemoteAccessAddUserPasswordError = false;
        } else {
            mShowRemoteAccessAddUserPasswordError = true;
        }
    }

    /**
     * Show error dialog.
     */
    public void showRemoteAccessAddUserAuthenticationError() {
        // Used both when the auth check fails for a reason other than rejection and when the add
        // request cannot be sent.
        if (!mIsAfterOnSaveInstanceState && !getSupportFragmentManager().isDestroyed()) {
            mTrackingManager.track(TrackingPage.REMOTE_ACCOUNT_AUTHORIZE_TECHNICAL_ERROR);
            final RemoteAccessAddUserAuthenticationError dialog = new RemoteAccessAddUserAuthenticationError();
            hideProgressDialog();
            dialog.show(getSupportFragmentManager(), null);
            mShowRemoteAccessAddUserAuthenticationError = false;
        } else {
            mShowRemoteAccessAddUserAuthenticationError = true;
        }
    }

    /**
     * Show error dialog.
     */
    public void showRemoteAccessAddUserBackEndError() {
        // Shown when the add request finishes without success and the account limit was not
        // reached or is -1.
        if (!mIsAfterOnSaveInstanceState && !getSupportFragmentManager().isDestroyed()) {
            mTrackingManager.track(TrackingPage.REMOTE_ACCOUNT_AUTHORIZE_DOWN_ERROR);
            final RemoteAccessAddUserBackEndError dialog = new RemoteAccessAddUserBackEndError();
            hideProgressDialog();
            dialog.show(getSupportFragmentManager(), null);
            mShowRemoteAccessAddUserBackEndError = false;
        } else {
            mShowRemoteAccessAddUserBackEndError = true;
        }
    }

    /**
     * Show error dialog.
     */
    public void showRemoteAccessAddUserMaximumReachedError() {
        // Shown when the authorized count before the attempt has reached the box's account limit.
        if (!mIsAfterOnSaveInstanceState && !getSupportFragmentManager().isDestroyed()) {
            mTrackingManager.track(TrackingPage.REMOTE_ACCOUNT_AUTHORIZE_MAXLIMIT_ERROR);
            final RemoteAccessAddUserMaximumReachedError dialog = new RemoteAccessAddUserMaximumReachedError();
            hideProgressDialog();
            dialog.show(getSupportFragmentManager(), null);
            mShowRemoteAccessAddUserMaximumReachedError = false;
        } else {
            mShowRemoteAccessAddUserMaximumReachedError = true;
        }
    }

    /**
     * Show error dialog.
     */
    public void showRemoteAccessRemoveUserError() {
        // Shown from the UI thread after a removal request finishes without a true result.
        if (!mIsAfterOnSaveInstanceState && !getSupportFragmentManager().isDestroyed()) {
            mTrackingManager.track(TrackingPage.REMOTE_ACCOUNT_DELETE_ERROR);
            final RemoteAccessRemoveUserError dialog = new RemoteAccessRemoveUserError();
            hideProgressDialog();
            dialog.show(getSupportFragmentManager(), null);
            mShowRemoteAccessRemoveUserError = false;
        } else {
            mShowRemoteAccessRemoveUserError = true;
        }
    }

    /**
     * The identity callbacks from here on are not used by this screen.
     */
    @Override
    public void onFetchCustomerInfoFinish(boolean success) {
        // nothing to do
    }

    @Override
    public void onFetchPreDiagFilterFinish(boolean success) {
        // nothing to do
    }

    @Override
    public void onFetchLiveboxInfoFinish(boolean success) {
        // nothing to do
    }

    @Override
    public void onFetchPlatformUrlsFinish(boolean success) {
        // nothing to do
    }

    @Override
    public void onFetchInitVersionFinish(InitInfo initInfo) {
        // nothing to do
    }

    @Override
    public void onFetchContactMediaFinish(boolean success) {
        // nothing to do
    }
}
