/*
 * Hosts the Internet-break screens, choosing in onCreate between a first-use fragment and a list
 * fragment from the launching intent's extras. Only the list path sets result code 42. While a
 * deep-link start still has its action pending, authentication success or failure shows a waiting
 * progress dialog, and Livebox detection is not passed to the parent. hideWaitForRefreshDialog and
 * isWaitingForRefresh let other code close or query that dialog. The Internet-break flag read at
 * creation is kept for wasInternetBreakActivated.
 */
package com.orange.mylivebox.fr.gui.devices;

import android.os.Bundle;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog;
import com.orange.mylivebox.fr.gui.devices.fragments.InternetBreakFirstUseFragment;
import com.orange.mylivebox.fr.gui.devices.fragments.InternetBreakListFragment;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Hosting activity for the InternetBreak List screen
 *
 */
public final class InternetBreakListActivity extends AbstractGrdToothpickFragmentActivity {

    private static final String LOG_TAG = InternetBreakListActivity.class.getName();

    /**
     * Super method to specify the navigation rules within this Activity.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndActionbar(R.layout.internet_break_list_activity);

        setTitle(R.string.internet_break_first_use_activity__title);

        boolean isInternetBreakEnabledAtCreation = false;
        boolean isInternetBreakDisplayFirstUseFragment = false;
        // getExtras() is null when the intent carries no extras; both flags then stay false and
        // the list fragment is shown.
        if (getIntent().getExtras() != null) {
            // Only the key's presence counts, not its value: an extra holding false still selects
            // the first-use fragment.
            isInternetBreakDisplayFirstUseFragment = getIntent().getExtras().containsKey(DISPLAY_FIRST_USE_FRAGMENT_KEY);
            isInternetBreakEnabledAtCreation = getIntent().getExtras().getBoolean(INTERNET_BREAK_ACTIVATED_FRAGMENT_KEY, false);
        }
        // Set only here, so wasInternetBreakActivated reports the state given at launch, not any
        // later change.
        mIsInternetBreakActivated = isInternetBreakEnabledAtCreation;

        if (isInternetBreakDisplayFirstUseFragment) {
            loadInternetBreakFirstUseFragment();
        } else {
            loadInternetBreakListFragment();
            // Set only on the list path, so a caller that started this activity for a result
            // receives 42 unless a later setResult replaces it.
            setResult(InternetBreakListActivity.INTERNET_BREAK_ACTIVITY_RESULT_CODE_SHOW_DIALOG);
        }
    }


    /** Indicate that the global authentication was a success */
    @Override
    public void onGlobalAuthenticationSuccess() {
        super.onGlobalAuthenticationSuccess();

        if (isStartedThroughDeepLink() && !isDeepLinkActionExecuted()) {
            // runOnUiThread runs the block at once when already on the UI thread, otherwise it
            // posts it there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The previous dialog is dismissed first, so repeated authentication callbacks
                    // do not leave two waiting dialogs stacked.
                    hideWaitForRefreshDialog();
                    mWaitForRefreshDialog = new GrdProgressDialog();
                    mWaitForRefreshDialog.setMessageResource(R.string.device_list__wait_for_equipment_dialog__message);
                    mWaitForRefreshDialog.setIndeterminate(true);
                    mWaitForRefreshDialog.show(getSupportFragmentManager(), GrdProgressDialog.class.getName());
                }
            });
        }
    }

    @Override
    public void onGlobalAuthenticationFailureDispHelp(int aRet) {
        super.onGlobalAuthenticationFailureDispHelp(aRet);
        // A failed authentication gets the same waiting dialog as a success while the deep-link
        // action is pending.
        if (isStartedThroughDeepLink() && !isDeepLinkActionExecuted()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideWaitForRefreshDialog();
                    mWaitForRefreshDialog = new GrdProgressDialog();
                    mWaitForRefreshDialog.setMessageResource(R.string.device_list__wait_for_equipment_dialog__message);
                    mWaitForRefreshDialog.setIndeterminate(true);
                    mWaitForRefreshDialog.show(getSupportFragmentManager(), GrdProgressDialog.class.getName());
                }
            });
        }
    }

    @Override
    public void onLiveboxDetected() {
        // The parent's handling is skipped only while a deep-link start has not yet executed its
        // action; normal starts always reach it.
        if (!isStartedThroughDeepLink() || isDeepLinkActionExecuted()){
            super.onLiveboxDetected();
        }
    }

    public final static String DISPLAY_FIRST_USE_FRAGMENT_KEY = "display_first_use";

    public final static String INTERNET_BREAK_ACTIVATED_FRAGMENT_KEY = "internet_break_activated";

    /**
     * Passed to setResult when the list fragment is shown at creation.
     */
    public final static int INTERNET_BREAK_ACTIVITY_RESULT_CODE_SHOW_DIALOG = 42;

    /**
     * Dialog used while waiting for GRD initialization
     */
    private GrdProgressDialog mWaitForRefreshDialog;

    public void hideWaitForRefreshDialog() {
        if(mWaitForRefreshDialog != null) {
            // dismissAllowingStateLoss still works after the state has been saved. Clearing the
            // field makes isWaitingForRefresh return false and prevents a second dismiss.
            mWaitForRefreshDialog.dismissAllowingStateLoss();
            mWaitForRefreshDialog = null;
        }
    }

    public boolean isWaitingForRefresh() {
        // True only while the dialog exists and is resumed; a dialog that has been created but is
        // not resumed counts as not waiting.
        return mWaitForRefreshDialog != null && mWaitForRefreshDialog.isResumed();
    }

    /**
     * One instance for each possible fragments..
     */
    private InternetBreakFirstUseFragment mInternetBreakFirstUseFragment = new InternetBreakFirstUseFragment();
    /**
     * Both fragments are created once per activity instance, so repeated loads reuse the same
     * objects and keep their state.
     */
    private InternetBreakListFragment mInternetBreakListFragment = new InternetBreakListFragment();

    /** Whether the Internet break was activated when this activity was started */
    private boolean mIsInternetBreakActivated = false;

    /**
     * The Grd device detection
     */
    @Inject
    IDeviceDetection mDeviceDetection;

    /**
     * Display the InternetBreak First Use Fragment in a container
     * Also keeps the state in the InternetBreak First Use Fragment
     */
    public void loadInternetBreakFirstUseFragment() {
        Logger.v(LOG_TAG, "entering");
        replaceCurrentFragment(mInternetBreakFirstUseFragment, R.id.internet_break_root, InternetBreakFirstUseFragment.class.getName());
    }

    /**
     * Display the InternetBreak List Fragment in a container
     * Also keeps the state in the InternetBreak List Fragment
     */
    public void loadInternetBreakListFragment() {
        Logger.v(LOG_TAG, "entering");
        // Both loaders target the same internet_break_root container, so loading one fragment
        // replaces the other.
        replaceCurrentFragment(mInternetBreakListFragment, R.id.internet_break_root, InternetBreakListFragment.class.getName());
    }

    public boolean wasInternetBreakActivated(){
        return mIsInternetBreakActivated;
    }

}
