package com.orange.mylivebox.fr.gui.diagnosis.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.orange.grd.crccontentmanager.ICrcContentDisplay;
import com.orange.grd.crccontentmanager.ICrcContentDisplayListener;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog;
import com.orange.mylivebox.fr.gui.diagnosis.AbstractDiagnosisActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Fragment used to display online help : local
 * + internet access if needed
 */
public final class HelpFragment extends AbstractStepFragment implements ICrcContentDisplayListener {
    /** TAG for logger. */
    private static final String LOG_TAG = HelpFragment.class.getName();

    /**
     * Must agree with the charset declared in HELP_FALLBACK_CONTENT, because loadDataWithBaseURL
     * uses it to decode the generated page.
     */
    private static final String PAGE_ENCODING = "UTF-8";
    private static final String HTML_MIME_TYPE = "text/html";
    /**
     * Four %s placeholders, filled in this order: title, body text, reference label and topic
     * identifier. For example, with no identifier the last line reads "<label> : ---".
     */
    private static final String HELP_FALLBACK_CONTENT =
            "<html><head><meta charset=\"utf-8\"></head><body>" +
                    "<h1>%s</h1>" +
                    "<p></p>" +
                    "<p>%s</p>" +
                    "<p>%s : %s</p>" +
                    "</body></html>";

    /**
     * Key used for putting/getting help topic identifier to/from fragment arguments.
     */
    public static final String HELP_TOPIC_IDENTIFIER = "helpTopicIdentifier";

    @Inject IGrdConfiguration mAppConfiguration;
    @Inject ITrackingManager mTrackingManager;
    @Inject ICrcContentDisplay mCrcContentDisplay;
    private WebView mFaqWebView;
    private String mFaqFilePath;
    private GrdProgressDialog mProgressDialog;
    private AbstractDiagnosisActivity mActivity;

    /**
     * True only between starting content initialisation and the callback that shows the FAQ.
     * onInitWorkFinished ignores calls while this is false.
     */
    private boolean mIsWaitingForFaqInitialisationEnd = false;

    /**
     * Create and return a new instance of HelpFragment.
     *
     * @param arguments arguments that must be stored in fragment as a Bundle.
     * @return HelpFragment instance.
     */
    public static HelpFragment getInstance(final Bundle arguments) {

        // Null arguments are replaced by an empty Bundle. A Bundle passed by the caller is
        // modified in place, not copied.
        HelpFragment fragment = new HelpFragment();
        Bundle theArguments = arguments;
        if (arguments == null) {
            theArguments = new Bundle();
        }

        // Always overwrites the layout id, even if the caller set one under this key.
        theArguments.putInt("fragmentLayoutId", R.layout.diagnosis_help_fragment);

        fragment.setArguments(theArguments);

        return fragment;
    }

    /**
     * Override to build or get WebView.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFaqWebView = view.findViewById(R.id.diagnosis_fragment_help_webView);
        mFaqWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mFaqWebView.getSettings().setJavaScriptEnabled(true);

        mProgressDialog = new GrdProgressDialog();
        mProgressDialog.setMessageResource(R.string.dialog_help_progress__message__label);

        // Display FAQ if initialisation is finished
        if (mCrcContentDisplay.getContentState() == ICrcContentDisplay.ContentState.READY) {
            // Content is already ready, so the page is shown at once, with no listener and no
            // progress dialog.
            displayFaqOrFallback();
        } else {
            // Else wait for initialisation end
            // The flag and the progress dialog are both cleared in onInitWorkFinished once the FAQ
            // is shown.
            mIsWaitingForFaqInitialisationEnd = true;
            mProgressDialog.show(getFragmentManager(), GrdProgressDialog.class.getName());

            mCrcContentDisplay.addListener(this);
            // The listener is added before launchInitWork, so a completion reported during that
            // call still reaches onInitWorkFinished.
            mCrcContentDisplay.launchInitWork();
        }
    }

    /**
     * Save a reference to the activity.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        try {
            // The host must be an AbstractDiagnosisActivity, because link handling calls
            // displayHelpView and startActivity through it.
            mActivity = (AbstractDiagnosisActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                            context.toString() + " must extend AbstractDiagnosisActivity");
        }
    }

    /**
     * Clean a reference to the activity.
     */
    @Override
    public void onDetach() {
        mActivity = null;
        // Removing the listener here means an initialisation that ends after detach no longer
        // calls back into this fragment.
        mCrcContentDisplay.removeListener(this);
        super.onDetach();
    }

    /**
     * Report tracking for faq display onResume.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Tracked on every resume, not only on the first display.
        mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_AIDE);
    }

    /**
     * Display FAQ according to its identifier if it has been found, otherwise display fallback page
     */
    private void displayFaqOrFallback() {
        // Three fallbacks: no arguments or no identifier show "---" as the reference, and an
        // identifier with no FAQ path shows that identifier.
        Bundle arguments = getArguments();

        if (arguments != null) {
            String faqId = arguments.getString(HelpFragment.HELP_TOPIC_IDENTIFIER);

            String debugMessage = "Display help with identifier " + faqId;

            Logger.i(LOG_TAG, debugMessage);
            // In easter egg mode the identifier is also shown as a toast, besides being logged.
            if (mAppConfiguration.isInEasterEggMode()) {
                Toast.makeText(mActivity, debugMessage, Toast.LENGTH_SHORT).show();
            }

            if (faqId != null) {
                mFaqFilePath = mCrcContentDisplay.getFaqPath(faqId);
                if (mFaqFilePath != null) {
                    loadWebViewForFaq();
                } else {
                    Logger.e(LOG_TAG,
                                    "Missing Faq of identifier " + faqId + ". Help cannot be displayed");
                    loadWebViewForFallBack(faqId);
                }
            } else {
                Logger.e(LOG_TAG, "Missing required FAQ identifier. Help cannot be displayed");
                loadWebViewForFallBack("---");
            }
        } else {
            Logger.e(LOG_TAG, "No fragment arguments found. Help cannot be displayed");
            loadWebViewForFallBack("---");
        }
    }

    /**
     * Load FAQ into a WebView for proper management of local html links
     */
    private void loadWebViewForFaq() {

        // Specify that we don't want any other 'browser' for our webview
        mFaqWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                boolean overridingHasBeenManaged = false;
                // Manage local links inside online help for Sub faq display
                if (url.startsWith("file://")) {
                    Logger.v(LOG_TAG, "Local link captured: " + url);
                    // Launch new HelpFragment with link faq id
                    int beginningSubstringIndex = url.lastIndexOf('/');
                    int endingSubstringIndex = url.indexOf('.', beginningSubstringIndex);
                    String subHelpTopicIdentifier =
                                    url.substring(beginningSubstringIndex + 1, endingSubstringIndex);
                    // The linked topic opens as a new help view instead of navigating inside this
                    // WebView.
                    mActivity.displayHelpView(subHelpTopicIdentifier, false);
                    overridingHasBeenManaged = true;
                } else {
                    boolean sendIntentToOpenTheURL;
                    // Only http and https links leave the app. Every other scheme gets the default
                    // WebViewClient behaviour.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        sendIntentToOpenTheURL = true;
                    } else {
                        sendIntentToOpenTheURL = false;
                    }

                    if (sendIntentToOpenTheURL) {
                        // The URL will be opened in the default browser application
                        Intent showUrlIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mActivity.startActivity(showUrlIntent);
                        overridingHasBeenManaged = true;
                    } else {
                        // This is the default behavior
                        overridingHasBeenManaged = super.shouldOverrideUrlLoading(view, url);
                    }
                }

                // True tells the WebView not to load the URL itself.
                return overridingHasBeenManaged;
            }

        });

        String fileContentUrl = null;
        if (mFaqFilePath != null) {
            fileContentUrl = "file://" + mFaqFilePath;
        }
        mFaqWebView.loadUrl(fileContentUrl);
    }

    /**
     * load a fallback content in the webkit if help content cannot be displayed
     */
    private void loadWebViewForFallBack(final String helpTopicIdentifier) {
        // Arguments follow the placeholder order of HELP_FALLBACK_CONTENT.
        String myFallbackContent = String.format(HELP_FALLBACK_CONTENT,
                getString(R.string.help_fallback_title),
                getString(R.string.help_fallback_content),
                getString(R.string.help_fallback_reference),
                helpTopicIdentifier);
        mFaqWebView.loadDataWithBaseURL(null, myFallbackContent, HTML_MIME_TYPE, PAGE_ENCODING, null);
    }

    /**
     * Only the end of initialisation matters to this screen; update results are ignored.
     */
    @Override
    public void onUpdateWorkFinished(final boolean success) {
        // do nothing
    }

    /**
     * Listener for initWork end from ContentCRC
     */
    @Override
    public void onInitWorkFinished() {
        // The work is posted to the UI thread, because it touches the WebView and the dialog. It
        // is skipped after detach or when no wait is pending.
        if (mIsWaitingForFaqInitialisationEnd && (mActivity != null)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // display the html file
                    mCrcContentDisplay.removeListener(HelpFragment.this);

                    // The listener was removed just before, so this display runs once per wait.
                    displayFaqOrFallback();
                    mIsWaitingForFaqInitialisationEnd = false;
                    mProgressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void showMessage(final int messageId, final boolean isMandatory) {
        // do nothing
    }

    @Override
    public void setProgress(final int currentProgress, final int finalProgress) {
        // do nothing
    }

    @Override
    protected void onUserAnsweredYes() {
        // do nothing
    }

    @Override
    protected void onUserAnsweredNo() {
        // do nothing
    }

    @Override
    public Bundle getButtonEventParameters() {
        // Help screens send no extra parameters with button events.
        return null;
    }

    @Override
    public void showMessage(int messageId) {
        // do nothing
    }

}
