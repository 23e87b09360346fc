/*
 * Shows a support conversation in a WebView hosted by ContactSupportActivity, picking one of three
 * pages from the activity's flags: a callback request page, a chatbot page or a web chat page.
 * onViewCreated builds the URL from a base address fetched from the injected IErableCenter plus a
 * query string made from injected identity and diagnosis data, configures the WebView and loads
 * it. A WebViewClient swaps the progress view for the page once loading settles. Any load,
 * authentication or certificate error switches to an error message and sets mErrorOccurred. That
 * flag then decides whether Done asks for confirmation or leaves directly for the survey or home
 * page.
 */
package com.orange.mylivebox.fr.gui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.identity.CustomerInfo;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.LiveboxInfo;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.chat.dialogs.StopSupportConfirmationDialog;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.CancelDoneActionBar;
import com.orange.mylivebox.fr.gui.common.ICancelDoneActionBar;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Presenter for Contact Support screen.
 *
 */
public final class ContactSupportFragment extends AbstractToothpickFragment implements ICancelDoneActionBar {
    /**
     * Private constants.
     */
    private static final String LOG_TAG = ContactSupportFragment.class.getName();

    /**
     * Eleven placeholders filled in this order by prepareChatUrlParameters; phone and msisdn both
     * receive the same number.
     */
    private static final String WEBCHAT_URL_PARAMS = "?phone=%s&symptom=%s&resolutionCode=%s&idDiagnostic=%s&msisdn=%s&resolutionError=%s&firstName=%s&"
            + "lastName=%s&customerTechnology=%s&offer=%s&origin=%s";
    /**
     * Filled by prepareChatbotUrlParameters with the diagnostic id and the sequencer's session id,
     * each empty when unavailable.
     */
    private static final String CHATBOT_URL_PARAMS = "?id_diag=%s&idSession=%s";
    /**
     * Filled by prepareClick2CallBackUrlParameters in this order: origin, universe, technology,
     * segment, brand, motive, number.
     */
    private static final String CLICK2CALLBACK_URL_PARAMS = "?origin=%s&univers=%s&technologie=%s&segment=%s&marque=%s&motif=%s&nd=%s";

    /**
     * Member variables.
     */
    private ContactSupportActivity mActivity;

    /**
     * Set only by onError and never cleared, so once any error has been shown, Done skips the stop
     * confirmation dialog for the rest of the fragment's life.
     */
    private boolean mErrorOccurred = false;

    /**
     * Looked up in onViewCreated; the page client and onError switch which of the three is
     * visible.
     */
    private WebView mWebView;
    private View mErrorMsg;
    private View mLoadProgress;
    
    /**
     * The injected fields are package-private so ContactSupportFragment__MemberInjector, in the
     * same package, can assign them when the factory builds the fragment.
     */
    @Inject
    IIdentity mIdentity;
    
    @Inject
    IDiagnosisSequencer mDiagnosisSequencer;
    
    @Inject
    DELCSequencer mDELCSequencer;
    
    @Inject
    IErableCenter erableCenter;

    /**
     * Action bar available during the step process.
     */
    private CancelDoneActionBar mCancelDoneActionBar;

    /**
     * Override the base class methods.
     */

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        try {
            // The fragment relies on this host for isChat, isChatBot and screen switching, so any
            // other host fails at attach time with a message naming that context.
            mActivity = (ContactSupportActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be ContactSupportActivity");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // Allow the fragment to populate the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
    	
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.contact_support_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View fragmentView, final Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);
        mLoadProgress = fragmentView.findViewById(R.id.contact_support__progress);
        mWebView = fragmentView.findViewById(R.id.contact_support__webview);
        mErrorMsg = fragmentView.findViewById(R.id.contact_support__error_message);
        String webViewUrl = "";

        // Use custom action bar with Cancel (left button) and Done (right button).
        mCancelDoneActionBar = new CancelDoneActionBar((AbstractGrdToothpickFragmentActivity) getActivity(), this);
        mCancelDoneActionBar.customiseTitleBar();
        
        // Only Done is usable: it is relabelled as a close button with a cross icon, and its
        // clicks reach onDoneButtonClick.
        mCancelDoneActionBar.disableCancelButton();
        mCancelDoneActionBar.hideCancelButton();
        mCancelDoneActionBar.setDoneButtonText(getString(R.string.chat__close__button));
        mCancelDoneActionBar.setDoneButtonIcon(R.drawable.navbar_picto_croix);
        mCancelDoneActionBar.enableDoneButton();

        // Render the web view in software
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        // Page choice: isChat false gives the callback page; isChat true with isChatBot true gives
        // the chatbot; any other case gives the web chat. A null mActivity also falls through to
        // the web chat.
        if (mActivity != null && !mActivity.isChat()) { //click2callback
            webViewUrl = erableCenter.getUrl("urlClick2Callback");
            webViewUrl += prepareClick2CallBackUrlParameters();
            Logger.v(LOG_TAG, "Click2CallBack URL = " + webViewUrl);
        } else { //Chat or ChatBot
            if (mActivity != null && mActivity.isChatBot())
            {
                webViewUrl = erableCenter.getUrl("urlChatbot");
                webViewUrl += prepareChatbotUrlParameters();
                Logger.v(LOG_TAG, "Chatbot URL = " + webViewUrl);
            }
            else {
                webViewUrl = erableCenter.getUrl("urlEchat");
                webViewUrl += prepareChatUrlParameters();
                Logger.v(LOG_TAG, "WebChat URL = " + webViewUrl);
            }
        }

        // Scripts, script-opened windows and DOM storage are enabled for the page, and the default
        // user agent is kept with " appmalivebox" appended.
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + " appmalivebox");
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setSupportZoom(false);
        
        mWebView.requestFocus(View.FOCUS_DOWN);
        // On press and release, gives the WebView focus when it lacks it; returning false leaves
        // the touch to the WebView's own handling.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                }
                return false;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            // Values kept in mWebViewLoadingState to record which loading event came last.
            private static final int PAGE_STARTED = 1;
            private static final int PAGE_REDIRECTED = 2;
            private static final int ERROR_RECEIVED = 3;

            // mWebViewLoaded makes the reveal in onPageFinished happen at most once.
            private boolean mWebViewLoaded;
            private int mWebViewLoadingState;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is reloaded in this same WebView and marked as redirected, so
                // the finish of the page being left does not reveal the WebView; the new load's
                // onPageStarted sets the state back to started.
                mWebViewLoadingState = PAGE_REDIRECTED;
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mWebViewLoadingState = PAGE_STARTED;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Example: the first load sets state 1, a navigation sets 2, its reload sets 1
                // again, and only that page's finish shows the WebView and hides the progress
                // view. After an error the state is 3, so the error message stays in place.
                if (!mWebViewLoaded && mWebViewLoadingState == PAGE_STARTED) {
                    mWebViewLoaded = true;
                    mWebView.setVisibility(View.VISIBLE);
                    mLoadProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Marking the error first keeps a later onPageFinished for the failed load from
                // showing the WebView over the error message.
                mWebViewLoadingState = ERROR_RECEIVED;
                onError();
            }
            
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                if ("prodFrance".toLowerCase().contains("dev"))
                    handler.proceed("YOUR_LOGIN", "YOUR_PASSWORD");
                else {
                    onError();
                    handler.cancel();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A certificate error shows the error message and cancels the load rather than
                // proceeding.
                onError();
                handler.cancel();
            }
        });

        // Loading starts only after both clients are set, so the first page's callbacks reach
        // them.
        mWebView.loadUrl(webViewUrl);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The options menu is enabled in onCreate but every entry present at this point is
        // removed, so this screen contributes no menu items.
        super.onCreateOptionsMenu(menu, inflater);
        
        // remove all menu entries if any.
        menu.clear();
    }

    @Override
    public void onDetach() {
        // Cleared on detach so onDoneButtonClick can tell the fragment is no longer attached and
        // log instead of switching screens.
        mActivity = null;
        
        super.onDetach();
    }

    /**
     * ICancelDoneActionBar method
     * custom Cancel button has been disabled
     */
    @Override
    public void onCancelButtonClick() {

    }

    /**
     * ICancelDoneActionBar method
     */
    @Override
    public synchronized void onDoneButtonClick() {
        
        // Without an error, Done opens the stop confirmation dialog; after an error the chat flow
        // goes straight to the survey invitation and the callback flow to the home page.
        if (mActivity != null) {
            if(!mErrorOccurred) {
                this.stopSupportWithDialog();
            } else {
                if(mActivity.isChat()) {
                    if (mCancelDoneActionBar != null) {
                        mCancelDoneActionBar.cleanActionBar();
                    }
                    mActivity.displaySurveyInvitationFragment();
                } else {
                    mActivity.goToHomePage();
                }
            }
        } else {
            Logger.e(LOG_TAG, "Current activity is null, the stop chat confirmation dialog cannot be opened");
        }
    }

    /**
     * Private methods
     */

    /**
     * Prepare URL parameter for E-chat screen
     *
     * @return the web chat URL parameters
     */
    // Add customer diagnostic information's in parameters
    private String prepareChatUrlParameters() {

        final String firstName;
        final String lastName;
        final String customerTechnology;
        final String customerOffer;
        // Fixed origin value sent as the last query parameter.
        final String originType = "MLI";
        String customerMsisdn;

        CustomerInfo customerInfo = null;
        LiveboxInfo liveboxInfo = null;

        String mSymptom = null;
        String mResolutionCode = null;
        String mDiagnosticId = null;
        String mMsisdn = null;
        String mResolutionError = null;

        // Identity may supply no customer or livebox info; each missing part leaves its values
        // null, which encodeParam later turns into empty strings.
        if (mIdentity != null) {
            customerInfo = mIdentity.getCustomerInfo();
            liveboxInfo = mIdentity.getLiveboxInfo();
        }

        // The livebox VoIP number is used only when customer info is absent; when customer info
        // exists, its support number below replaces it, even when that number is null.
        if (liveboxInfo != null) {
            customerMsisdn = liveboxInfo.getVoipNumber();
        } else {
            customerMsisdn = null;
        }

        if (customerInfo != null) {
            // Maps the access type to a lowercase label, for example FIBRE to "fibre"; any type
            // other than ADSL, FIBRE or VDSL gives null.
            switch(customerInfo.getInternetAccessType()) {
                case ADSL:
                    customerTechnology = "adsl";
                    break;
                case FIBRE:
                    customerTechnology = "fibre";
                    break;
                case VDSL:
                    customerTechnology = "vdsl";
                    break;
                default:
                    customerTechnology = null;
                    break;
            }
            // OPEN_SOSH gives "sosh" and every other offer type gives "orange".
            switch(customerInfo.getOfferType()) {
                case OPEN_SOSH:
                    customerOffer = "sosh";
                    break;
                default:
                    customerOffer = "orange";
                    break;
            }

            customerMsisdn = customerInfo.getNDSupport();
            firstName = customerInfo.getFirstName();
            lastName = customerInfo.getLastName();
        } else {
            customerTechnology = null;
            customerOffer = null;
            firstName = null;
            lastName = null;
        }

        // Both current diagnoses must exist; for example service code A and symptom code B give
        // "A/B", which encodeParam sends as "A%2FB".
        if (mDiagnosisSequencer != null && mDiagnosisSequencer.getCurrentServiceDiagnosis() != null
                && mDiagnosisSequencer.getCurrentSymptomDiagnosis() != null) {
            mSymptom = mDiagnosisSequencer.getCurrentServiceDiagnosis().getCode() + "/" + mDiagnosisSequencer.getCurrentSymptomDiagnosis().getCode();
        }

        // With result params present the diagnostic id is always read, while the resolution code
        // is taken only when non-null and the error label only when non-empty.
        if (mDELCSequencer != null && mDELCSequencer.getResultParams() != null) {
            if(mDELCSequencer.getResultParams().getCodeResolution() != null) {
                mResolutionCode = mDELCSequencer.getResultParams().getCodeResolution();
            }
            mDiagnosticId = String.valueOf(mDELCSequencer.getCreationParams().getDiagnosticId());
            if(mDELCSequencer.getDiagErrorLabel()!= null && mDELCSequencer.getDiagErrorLabel().length() > 0) {
                mResolutionError = mDELCSequencer.getDiagErrorLabel();
            }
        }

        //if the msisdn is null, we set it to empty string
        if (customerMsisdn == null) {
            mMsisdn = "";
        } else {
            mMsisdn = customerMsisdn;
        }
        // Each value goes through encodeParam, so null values become empty and reserved characters
        // are percent-encoded before insertion into the query string.
        return String.format(WEBCHAT_URL_PARAMS, encodeParam(mMsisdn),
                encodeParam(mSymptom),
                encodeParam(mResolutionCode),
                encodeParam(mDiagnosticId),
                encodeParam(mMsisdn),
                encodeParam(mResolutionError),
                encodeParam(firstName),
                encodeParam(lastName),
                encodeParam(customerTechnology),
                encodeParam(customerOffer),
                encodeParam(originType));
    }

    /**
     * Encode a query parameter value; null becomes an empty string.
     */
    private static String encodeParam(final String value) {
        // Uri.encode percent-encodes all but letters, digits and a few unreserved marks, so "a
        // b/c" becomes "a%20b%2Fc"; null yields an empty value rather than the text "null".
        return value == null ? "" : Uri.encode(value);
    }

    /**
     * Prepare URL parameter for ClickToCall or Click2Call screen
     *
     * @return all needed click2call parameters
     */
    private String prepareClick2CallBackUrlParameters() {
        // Fixed universe and origin values sent as the second and first query parameters.
        final String universType = "HD";
        final String customerTechnology;
        final String customerMarketSegment;
        final String customerMotif;
        final String customerBrand;
        final String originType = "MLI";
        final String customerMsisdn;

        CustomerInfo customerInfo = null;
        String resolutionType = null;

        if (mIdentity != null) {
            customerInfo = mIdentity.getCustomerInfo();
        }

        if (customerInfo != null) {
            // Unlike the chat mapping, ADSL and VDSL share the uppercase label "XDSL" and fibre
            // becomes "FTTH"; other types give null.
            switch(customerInfo.getInternetAccessType()) {
                case ADSL:
                case VDSL:
                    customerTechnology = "XDSL";
                    break;
                case FIBRE:
                    customerTechnology = "FTTH";
                    break;
                default:
                    customerTechnology = null;
                    break;
            }
            switch(customerInfo.getOfferType()) {
                case OPEN_SOSH:
                    customerBrand = "SOSH";
                    break;
                default:
                    customerBrand = "ORANGE";
                    break;
            }
            // The phone number here comes only from the customer's support number, never from the
            // livebox VoIP number.
            customerMsisdn = customerInfo.getNDSupport();
            customerMarketSegment = customerInfo.getMarketSegment();
        } else {
            customerTechnology = null;
            customerMarketSegment = null;
            customerBrand = null;
            customerMsisdn = null;
        }

        // Without a diagnosis result the motive stays null and is sent empty; with a result but no
        // resolution type it defaults to "simple".
        if (mDELCSequencer != null && mDELCSequencer.getResultParams() != null) {
           if(mDELCSequencer.getResultParams().getResolutionType() != null) {
               resolutionType = mDELCSequencer.getResultParams().getResolutionType();
           } else {
               resolutionType = "simple";
           }
        }
        customerMotif = resolutionType;
        // Null values become empty strings, and the values are placed as returned, without going
        // through encodeParam.
        return String.format(CLICK2CALLBACK_URL_PARAMS, originType, universType,
                customerTechnology == null ? "" : customerTechnology,
                customerMarketSegment == null ? "" : customerMarketSegment,
                customerBrand == null ? "" : customerBrand,
                customerMotif == null ? "" : customerMotif,
                customerMsisdn == null ? "" : customerMsisdn
        );
    }
    
    /**
     * Prepare URL parameter for Chatbot screen
     *
     * @return all needed Chatbot parameters
     */
    private String prepareChatbotUrlParameters() {
        String diagnosisId = null;
        String idSession = null;
        
        
        // The diagnostic id is read only when result params exist, while the session id needs only
        // the sequencer; for example, with no result the query is "?id_diag=&idSession=" followed
        // by the session id.
        if (mDELCSequencer != null && mDELCSequencer.getResultParams() != null) {
            diagnosisId = String.valueOf(mDELCSequencer.getCreationParams().getDiagnosticId());
        }
        
        if (mDELCSequencer != null) {
            idSession = mDELCSequencer.getSessionId();
        }
        
        return String.format(CHATBOT_URL_PARAMS, diagnosisId == null ? "" : diagnosisId,
                idSession == null ? "" : idSession);
    }

    /**
     * Display an error message instead of the web view in case of error
     * in the conversation.
     */
    private void onError() {
        // Both the WebView and the progress view are hidden so only the error message shows,
        // whatever stage loading had reached.
        mErrorOccurred = true;
        mWebView.setVisibility(View.GONE);
        mLoadProgress.setVisibility(View.GONE);
        mErrorMsg.setVisibility(View.VISIBLE);
    }

    /**
     * Stop conversation by asking the user to confirm his stop with a dialog.
     */
    public void stopSupportWithDialog() {
        // The dialog is shown on the host activity's fragment manager, and its listener decides
        // what follows the user's answer.
        StopSupportConfirmationDialog stopConfirmationDialog = new StopSupportConfirmationDialog();
        stopConfirmationDialog.setListener(new AbstractConfirmationDialog.ConfirmationDialogListener() {

            @Override
            public void onOk() {
                Logger.i(LOG_TAG, "The user confirmed the support stop");
                // Confirming matches the error path of onDoneButtonClick: chat cleans the action
                // bar and then opens the survey invitation, the callback flow returns home;
                // cancelling only logs and keeps the conversation.
                if(mActivity.isChat()) {
                    if (mCancelDoneActionBar != null) {
                        mCancelDoneActionBar.cleanActionBar();
                    }
                    mActivity.displaySurveyInvitationFragment();
                } else {
                    mActivity.goToHomePage();
                }
            }

            @Override
            public void onCancel() {
                Logger.i(LOG_TAG, "The user chose to stay in the conversation");
            }
        });
        stopConfirmationDialog.show(mActivity.getSupportFragmentManager(), StopSupportConfirmationDialog.class.getSimpleName());
    }
}
