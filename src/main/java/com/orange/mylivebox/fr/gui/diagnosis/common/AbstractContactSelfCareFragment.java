/*
 * Shows the customer-service contact step after a diagnosis and picks which contact channel its
 * single button opens. Each resume asks the connectivity manager to check internet access, and the
 * answer comes back as a local broadcast caught by the receiver registered between onStart and
 * onStop. With internet, the contact media is fetched through the identity service using DELC
 * sequencer parameters, and onFetchContactMediaFinish fills the title, subtitle, button and
 * screen-ref fields. Without internet, or when the fetch fails, the subclass's selectClick2Call
 * decides the UI. Both paths end in updateGui, which applies those fields on the UI thread and
 * enables the button.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.grd.identity.AuthenticationResult;
import com.orange.grd.identity.ContactMedia;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.IIdentityListener;
import com.orange.grd.identity.InitInfo;
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;
import com.orange.mylivebox.fr.gui.diagnosis.AbstractDiagnosisActivity;
import com.orange.mylivebox.fr.gui.diagnosis.dialogs.Click2CallDialog;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Subclasses supply selectClick2Call, which is called on every path where neither chat nor
 * click-to-callback applies; the protected fields below are the shared state it and
 * onFetchContactMediaFinish write before updateGui reads them.
 */
public abstract class AbstractContactSelfCareFragment extends AbstractStepFragment implements IIdentityListener
{
    /**
     * The bundle argument containing the issue of the process.
     */
    public static final String STATUS_MESSAGE_ARGUMENT = "com.orange.diagnosis.contactselfcare.status";
    public static final int FRAGMENT_LAYOUT_ID = R.layout.diagnosis_contact_selfcare_fragment;

    /** The Log tag. */
    private static final String LOG_TAG = AbstractContactSelfCareFragment.class.getName();

    // Graphic item displayed in the screen
    private TextView mTitle;
    private TextView mSubTitle;
    private ProgressBar mProgressBar;
    private Button mValidationButton;
    private TextView mStatusContent;

    /**
     * Read by the Click2Call dialog and by getPhoneCallIntent; nothing in this class assigns it,
     * so it stays null unless a subclass sets it.
     */
    protected String mPhoneNumber;
    /**
     * These defaults are what updateGui shows when no contact media type overrides them;
     * mScreenRef becomes "D_51c" for non-TV chat and "D_51g" for click-to-callback.
     */
    protected int mTitleResourceId = R.string.customer_service__message__title;
    protected String mSubtitleValue = "";
    protected int mValidationButtonVisibility = View.VISIBLE;
    /**
     * Overwritten once in onViewCreated with the result of checkPhoneCallCapability.
     */
    protected boolean mTelephonyAvailable = true;
    protected String mScreenRef = "D_51";

    private final boolean shouldExit = false;

    /**
     * Null until a successful fetch returns a non-null ContactMedia.
     */
    private ContactMedia mContactMedia = null;

    /**
     * Drives the click switch; it is overwritten here only when a non-null ContactMedia arrives,
     * so on the null, failed-fetch and no-internet paths it keeps its earlier value (CHAT at
     * first) unless selectClick2Call changes it.
     */
    protected ContactMedia.ContactMediaType mAvailableContactMediaType = ContactMedia.ContactMediaType.CHAT;

    /** The listener used for the validation button. */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.v(LOG_TAG, "Validation button clicked.");
            // The button is disabled until updateGui runs, so this normally sees the type chosen
            // by the fetch rather than the initial CHAT.
            switch (mAvailableContactMediaType) {
                case CHAT: {
                    ((AbstractDiagnosisActivity)getActivity()).launchEChat();
                    break;
                }
                case CLICK2CALL: {
                    displayClick2CallDialog();
                    break;
                }
                case CLICK2CALLBACK: {
                    ((AbstractDiagnosisActivity)getActivity()).launchClick2CallBack();
                    break;
                }
                default: {
                    // Reached only for a type other than the three handled above.
                    Toast.makeText(getActivity(), "Unknown ContactMedia type.", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }

        // Shows a confirmation dialog with mPhoneNumber; only onOk records the tracking event and
        // opens the dialer.
        private void displayClick2CallDialog() {
            Click2CallDialog click2CallDialog = new Click2CallDialog();
            click2CallDialog.setPhoneNumber(mPhoneNumber);

            click2CallDialog.setListener(new AbstractConfirmationDialog.ConfirmationDialogListener() {
                @Override
                public void onOk() {
                    Logger.i(LOG_TAG, "The user chose to launch the phone call");

                    // Tracking - phone call to the customer service
                    mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_CODEDIAGCTC_CTC);

                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user, so no call permission is needed.
                    startActivity(getPhoneCallIntent());
                }

                @Override
                public void onCancel() {
                    Logger.i(LOG_TAG, "The user didn't want to launch the phone call");
                }
            });
            click2CallDialog.show(getFragmentManager(), Click2CallDialog.class.getSimpleName());
        }
    };

    /**
     * The fields below are filled by the generated member injector, which first injects the
     * AbstractStepFragment members.
     */
    @Inject
    protected IIdentity mIdentity;

    @Inject
    DELCSequencer mDELCSequencer;

    @Inject
    ILiveboxConnectivityManager mConnectivity;

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Initialize GUI components
        mTitle = view.findViewById(R.id.diagnosis_fragment_title);
        mSubTitle = view.findViewById(R.id.diagnosis_fragment_subtitle);
        mProgressBar = view.findViewById(R.id.diagnosis_fragment_contact_selfcare_progressBar);
        mValidationButton = view.findViewById(R.id.diagnosis_fragment_contact_selfcare_validate_button);
        mStatusContent = view.findViewById(R.id.diagnosis_fragment_user_action_status_content);

        ((AbstractDiagnosisActivity)getActivity()).displayDiagnosisCode(false);

        // Bind gui
        mSubtitleValue = getString(R.string.customer_service__message_click2call__subtitle);
        // Requires the host activity to be an AbstractGrdToothpickFragmentActivity, since
        // checkPhoneCallCapability casts to it.
        mTelephonyAvailable = checkPhoneCallCapability();

        // Only updateGui turns it back on, so the button stays disabled if the activity is gone
        // when the result arrives.
        mValidationButton.setEnabled(false); // Disable validation button until mediaType is retrieved

        // Attach listeners
        mValidationButton.setOnClickListener(mOnClickListener);

        // Paired with unregisterListener in onDestroy, so identity callbacks such as
        // onFetchContactMediaFinish reach this fragment for its whole lifetime.
        mIdentity.registerListener(this);
    }

    @Override
    public void onStart()
    {
        // Registered before super.onStart and removed in onStop, so internet-check answers are
        // handled only while the fragment is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mConnectivityBroadcastsReceiver,
                new IntentFilter("com.orange.grd.connectivity.intent.action.checkinternet"));
        super.onStart();
    }

    @Override
    public void onStop()
    {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mConnectivityBroadcastsReceiver);
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Relies on the superclass's mDiagnosisSequencer having a current service diagnosis; a
        // null one would throw here.
        Logger.v(LOG_TAG, "Diagnosed service: " + mDiagnosisSequencer.getCurrentServiceDiagnosis().getCode());
        // Runs on every resume, so each return to the screen repeats the whole check, fetch and
        // updateGui chain; the answer arrives through mConnectivityBroadcastsReceiver.
        mConnectivity.checkInternetAccess();
    }

    @Override
    public void onDestroy()
    {
        mIdentity.unregisterListener(this);
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    public void showMessage(int resourceID) {
        mStatusContent.setText(resourceID);
    }

    @Override
    public void showMessage(int resourceID, boolean useInternallyOnly) {
        // A resource ID of -1 means no message, which hides the status view instead of setting
        // text.
        if (resourceID != -1) {
            mStatusContent.setText(resourceID);
            mStatusContent.setVisibility(View.VISIBLE);
        } else {
            mStatusContent.setVisibility(View.GONE);
        }
    }

    /**
     * This step does not use progress, yes/no answers or these identity callbacks; only
     * onFetchContactMediaFinish reacts to the identity service.
     */
    @Override
    public void setProgress(int progress, int step) {

    }

    @Override
    protected void onUserAnsweredYes() {

    }

    @Override
    protected void onUserAnsweredNo() {

    }

    @Override
    public void onAuthenticateFinish(AuthenticationResult authenticationResult) {

    }

    @Override
    public void onFetchAccountUserListFinish(boolean success) {

    }

    @Override
    public void onFetchCustomerInfoFinish(boolean success) {

    }

    @Override
    public void onFetchInitVersionFinish(InitInfo initInfo) {

    }

    @Override
    public void onFetchLiveboxInfoFinish(boolean success) {

    }

    @Override
    public void onFetchPlatformUrlsFinish(boolean success) {

    }

    @Override
    public void onFetchPreDiagFilterFinish(boolean success) {

    }

    @Override
    public void onCheckAuthenticationAndGetCookieFinish(boolean isAuthenticated, LiveboxRequestErrorContainer requestErrorContainer, String s) {

    }

    /** {@inheritDoc} */
    @Override
    public void onFetchContactMediaFinish(boolean success) {
        // Contact media successfully fetched
        if (success) {
            // A successful fetch can still yield no ContactMedia, which falls back to Click2Call
            // with an unknown code.
            mContactMedia = mIdentity.getContactMedia();
            if (mContactMedia == null) {
                Logger.v(LOG_TAG, "ContactMedia instance is null. We will use Click2Call by default.");
                selectClick2Call(null);
            } else {
                mAvailableContactMediaType = mContactMedia.getAvailableContactMediaType();
                switch (mAvailableContactMediaType)
                {
                    case CHAT:
                    {
                        // For the TV service the subtitle is the literal "chatbot", no page is
                        // tracked and mScreenRef keeps its default "D_51".
                        if (mDiagnosisSequencer.getCurrentServiceDiagnosis().getCode().equals(IDiagnosisSequencer.ServiceDiagnosisID.TV_SERVICE_ID.getCode())) {
                            mTitleResourceId = R.string.customer_service__message__title;
                            mSubtitleValue = "chatbot";
                            mValidationButtonVisibility = View.VISIBLE;
                        } else {
                            mTitleResourceId = R.string.customer_service__message__title;
                            mSubtitleValue = getString(R.string.customer_service__message_echat__subtitle);
                            mValidationButtonVisibility = View.VISIBLE;
                            // Tracking - Diagnostic code online
                            mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_CODEDIAGCHAT);
                            mScreenRef = "D_51c";
                        }
                        break;
                    }
                    case CLICK2CALLBACK:
                    {
                        mTitleResourceId = R.string.customer_service__message_click2callback__title;
                        mSubtitleValue = getString(R.string.customer_service__message_click2callback__subtitle);
                        mValidationButtonVisibility = View.VISIBLE;
                        // Tracking - Diagnostic code clic to call back
                        mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_CODEDIAGCTCB);
                        mScreenRef = "D_51g";
                        break;
                    }
                    // Covers CLICK2CALL and any other type; the subtitle is not reset here, so it
                    // keeps the Click2Call text set in onViewCreated unless selectClick2Call
                    // changes it.
                    default:
                    {
                        mTitleResourceId = R.string.customer_service__message__title;
                        selectClick2Call(mContactMedia.getCode());
                        break;
                    }
                }
            }
        } else {
            selectClick2Call(null);
        }

        // Runs on success and failure alike, so the button is re-enabled whichever channel is
        // chosen.
        updateGui();
    }

    /**
     * Updates the GUI at the end of the async tasks.
     */
    private void updateGui() {
        // When the fragment is detached nothing is updated and the button stays disabled;
        // runOnUiThread is used because the result may come from a background callback.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTitle.setText(mTitleResourceId);
                    mSubTitle.setText(mSubtitleValue);
                    mProgressBar.setVisibility(View.GONE);

                    mTitle.setVisibility(View.VISIBLE);
                    mSubTitle.setVisibility(View.VISIBLE);
                    mValidationButton.setVisibility(mValidationButtonVisibility);
                    // The one place the button is re-enabled after onViewCreated disabled it.
                    mValidationButton.setEnabled(true);

                    // Tracking
                    if (getActivity() != null) {
                        ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef(mScreenRef);
                    }
                }
            });
        }
    }

    /**
     * Must be overridden by children to select the Click2Call UI.
     *
     * @param code the code of the customer service, or null if unknown.
     */
    protected abstract void selectClick2Call(String code);

    /**
     * Check if the phone can make a call.
     * @return true if the phone can make calls and there is an activity available to dial the phone number.
     */
    private boolean checkPhoneCallCapability() {
        // All four checks must pass: e.g. a tablet without a SIM fails on simState alone, and a
        // phone with no dialer app fails because resolveActivity returns null.
        Logger.d(LOG_TAG, "checkPhoneCallCapability() : entering.");

        boolean result = false;

        AbstractGrdToothpickFragmentActivity activity = (AbstractGrdToothpickFragmentActivity)getActivity();

        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        final int phoneType = telephonyManager.getPhoneType();
        final int simState =  telephonyManager.getSimState();

        final PackageManager packageManager = activity.getPackageManager();
        final Intent phoneCallIntent = getPhoneCallIntent();
        // Resolves the dial intent at check time, so mPhoneNumber does not need to be set yet for
        // this test.
        final ComponentName componentName = phoneCallIntent.resolveActivity(packageManager);
        if (simState == TelephonyManager.SIM_STATE_READY && phoneType != TelephonyManager.PHONE_TYPE_NONE && activity.isRunningOnPhone()
            && null != componentName) {
            result = true;
        }

        Logger.d(LOG_TAG, "checkPhoneCallCapability() : returning : " + result);
        return result;
    }

    /** Gets the intent to start a phone call to the customer service phone number.
     * @return The initialized intent.
     */
    private Intent getPhoneCallIntent() {
        // The number is read when the intent is built, so it reflects mPhoneNumber at that moment,
        // e.g. "tel:" followed by the subclass's number.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mPhoneNumber));
        return intent;
    }

    /** {@inheritDoc} */
    @Override
    public Bundle getButtonEventParameters() {
        // This step adds no extra parameters to button events.
        return null;
    }

    /**
     * Find the available customer service of this user.
     * The result is asynchronously returned via {@link #onFetchContactMediaFinish(boolean)}.
     */
    private void findAvailableCustomerCallService() {
        // Defaults sent when the DELC sequencer or its params are absent: an empty diagnosis id
        // and "simple" as the resolution type.
        String diagnosis_id = "";
        String resolution_type = "simple";

        if (mDELCSequencer != null) {
            if (mDELCSequencer.getCreationParams() != null) {
                // E.g. a diagnostic id of 42 is sent as the string "42".
                int id = mDELCSequencer.getCreationParams().getDiagnosticId();
                diagnosis_id = String.valueOf(id);
            }
            if (mDELCSequencer.getResultParams() != null) {
                if (mDELCSequencer.getResultParams().getResolutionType() != null) {
                    String res = mDELCSequencer.getResultParams().getResolutionType();
                    // An empty resolution type is ignored, so "simple" is kept.
                    if (res.length() > 0) {
                        resolution_type = mDELCSequencer.getResultParams().getResolutionType();
                    }
                }
            }
        }
        // Asynchronous; the answer comes back through onFetchContactMediaFinish.
        mIdentity.fetchContactMedia(resolution_type, diagnosis_id);
    }

    private void handleInternetAccessResult(boolean success)
    {
        // Assumes the fragment is still attached to an AbstractDiagnosisActivity when the
        // broadcast arrives; a null or other activity would throw here.
        AbstractDiagnosisActivity activity = (AbstractDiagnosisActivity)getActivity();
        activity.showActivityIndicator(false);

        if (success)
        {
            findAvailableCustomerCallService();
        }
        else
        {
            // With no internet the contact media fetch is skipped, and Click2Call is chosen with
            // an unknown code.
            selectClick2Call(null);
            updateGui();
        }
    }

    private final BroadcastReceiver mConnectivityBroadcastsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Logger.i(LOG_TAG, "Broadcast received from LiveboxConnectivityManager with action " + action);

            // The filter registered in onStart uses this same action, so only this action is
            // handled.
            if ("com.orange.grd.connectivity.intent.action.checkinternet".equals(action))
            {
                // A missing extra counts as no internet, which leads to the Click2Call path.
                boolean success = intent.getBooleanExtra("InternetAccessResult", false);
                handleInternetAccessResult(success);
            }
        }
    };
}
