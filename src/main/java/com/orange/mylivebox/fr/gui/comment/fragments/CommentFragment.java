/*
 * Shows a progress view while an internet check runs, then either loads the comment web form in a
 * WebView or shows an error text. onStart registers a local broadcast receiver and asks the
 * connectivity manager for a check. The broadcast result goes to handleInternetAccessResult, which
 * records it and, on success, builds the form URL with the app version, Livebox model, firmware,
 * connection mode and password flag as query parameters. The instance is retained, so a result
 * already received is applied to recreated views in onViewCreated rather than checked again.
 * Navigation inside the page is filtered by the form's protocol and host.
 */
package com.orange.mylivebox.fr.gui.comment.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.LiveboxInfo;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.tools.logger.Logger;

import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;

/**
 * Displays the comment web form once internet access has been checked.
 */
public final class CommentFragment extends AbstractToothpickFragment {

    private static final String LOG_TAG = CommentFragment.class.getName();

    /**
     * Hidden by handleInternetAccessResult whatever the outcome of the check.
     */
    private LinearLayout mProgressLayout;

    private WebView mWebView;

    private TextView mErrorTextView;

    /**
     * Set by member injection from the Toothpick scope before the fragment starts; onStart and
     * getUrlWithParameters rely on it.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    @Inject
    IIdentity mIdentity;

    @Inject
    LiveboxAuthenticationController mLiveboxAuthenticationController;

    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Keeps this instance, and with it mInternetChecked, mCanAccessInternet and mStartURL,
        // across configuration changes, so only the view is rebuilt.
        setRetainInstance(true);
        return inflater.inflate(R.layout.comment_fragment, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressLayout = (LinearLayout) view.findViewById(R.id.comment__progressLayout);
        mWebView = (WebView) view.findViewById(R.id.comment__webview);
        mErrorTextView = (TextView) view.findViewById(R.id.comment__error);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            // Records the last loading event: it is set on page start, on each intercepted
            // navigation and on errors, and onPageFinished reads it.
            private static final int PAGE_STARTED = 1;
            private static final int PAGE_REDIRECTED = 2;
            private static final int ERROR_RECEIVED = 3;

            // Becomes true once, for the first page that finishes with no intercepted navigation
            // or error since it started.
            private boolean mWebViewLoaded;

            private int mWebViewLoadingState;

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                Logger.i(LOG_TAG, "entering");
                mWebViewLoadingState = PAGE_REDIRECTED;
                // Links in the app's own deeplink scheme are handed to the system as ACTION_VIEW
                // intents instead of being loaded in the page.
                if (url != null && url.startsWith(getResources().getString(R.string.deeplink_scheme))) {
                    Logger.d(LOG_TAG, "Loading our own Deeplink = " + url);
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else try {
                    boolean allowCrossDomain = getResources().getBoolean(R.bool.allow_crossdomain_in_webview);

                    // Unless cross-domain loading is allowed by configuration, only URLs with the
                    // start URL's protocol and host stay in the web view.
                    // Port and path are not compared. Everything else opens outside the
                    // app.
                    if (!allowCrossDomain) {
                        URL urlStart = new URL(mStartURL);
                        String validURLStart = urlStart.getProtocol() + "://" + urlStart.getHost();

                        Logger.v(LOG_TAG, "validURLStart = " + validURLStart);
                        final Uri target = url != null ? Uri.parse(url) : null;
                        allowCrossDomain = target != null && urlStart.getProtocol().equals(target.getScheme())
                                && urlStart.getHost().equals(target.getHost());
                    }
                    if (allowCrossDomain) {
                        // Because the method returns true, the web view does not follow the link
                        // itself, so allowed targets must be loaded explicitly here.
                        mWebView.loadUrl(url);
                        Logger.d(LOG_TAG, "Loading url in webview = " + url);

                    } else {
                        Logger.d(LOG_TAG, "Loading url in system browser = " + url);
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }

                } catch (MalformedURLException e) {
                    Logger.w(LOG_TAG, "Malformed web form start URL, this is a configuration issue");
                    // With a bad start URL the target is neither loaded nor opened elsewhere; only
                    // the state is marked as an error.
                    mWebViewLoadingState = ERROR_RECEIVED;
                }
                // True in every branch: each target has already been loaded, dispatched or dropped
                // above.
                return true;
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mWebViewLoadingState = PAGE_STARTED;
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // A redirect or error after the start changes the state, so only a page that
                // started and finished without either counts as loaded.
                if (!mWebViewLoaded && mWebViewLoadingState == PAGE_STARTED) {
                    mWebViewLoaded = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mWebViewLoadingState = ERROR_RECEIVED;
            }

        });

        mWebView.requestFocus(View.FOCUS_DOWN);
        // Touch down and up give the web view focus if it lacks it; returning false leaves the
        // event to the web view's own handling.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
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

        // On a recreated view the stored result is applied to the new widgets; on first creation
        // nothing is known yet and onStart begins the check.
        if (mInternetChecked) {
            handleInternetAccessResult(mCanAccessInternet);
        }
    }

    @Override
    public void onStart() {
        // The check is requested only until a result has arrived, and the receiver is registered
        // before the request so the reply finds it.
        if (!mInternetChecked) {
            LocalBroadcastManager.getInstance(getActivity())
                    .registerReceiver(mConnectivityBroadcastsReceiver,
                            new IntentFilter("com.orange.grd.connectivity.intent.action.checkinternet"));

            mConnectivity.checkInternetAccess();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // No result is delivered while stopped; if none has arrived yet, the next onStart
        // registers again and repeats the check.
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(mConnectivityBroadcastsReceiver);
        super.onStop();
    }

    private final BroadcastReceiver mConnectivityBroadcastsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.i(LOG_TAG, "Broadcast received from LiveboxConnectivityManager with action " + action);

            if ("com.orange.grd.connectivity.intent.action.checkinternet".equals(action)) {
                // A missing extra counts as no internet access.
                boolean canAccessInternet = intent.getBooleanExtra("InternetAccessResult", false);
                handleInternetAccessResult(canAccessInternet);
            }
        }
    };

    private boolean mInternetChecked = false;

    private boolean mCanAccessInternet = false;

    private void handleInternetAccessResult(boolean canAccessInternet) {
        // Stored so that a recreated view can replay the outcome in onViewCreated.
        mInternetChecked = true;
        mCanAccessInternet = canAccessInternet;
        mProgressLayout.setVisibility(View.GONE);

        if (canAccessInternet) {
            Logger.i(LOG_TAG, "Internet is reachable. Loading comments web form.");
            mWebView.setVisibility(View.VISIBLE);
            final String startURL = getUrlWithParameters();

            mWebView.loadUrl(startURL);

        } else {
            Logger.i(LOG_TAG, "Internet is not reachable. Cannot load comments web form.");
            mErrorTextView.setVisibility(View.VISIBLE);
        }
    }

    private String mStartURL;

    private String getUrlWithParameters() {
        // Also stores the bare form URL, without parameters, in mStartURL, which the web view
        // client uses as the allowed origin.
        mStartURL = getResources().getString(R.string.FORM_URL);
        final Context context = getContext();

        //App Version
        String apkVersion = "";
        // The version stays empty when no context is attached or the package lookup fails.
        if (context != null && getContext().getPackageManager() != null) {
            try {
                final PackageInfo pInfo = getContext().getPackageManager()
                        .getPackageInfo(getContext().getPackageName(), 0);
                apkVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.w(LOG_TAG, "Failed to load application's version value.");
            }
        }

        //Livebox Model
        String liveboxModel = "";
        // The connected Livebox's form factor is tried first; a form factor not listed leaves the
        // model empty.
        final ILivebox livebox = mConnectivity.getLivebox();
        if (livebox != null) {
            switch (mConnectivity.getLivebox().getFormFactor()) {
                case FORMFACTOR_LB5:
                    liveboxModel = "lb5";
                    break;
                case FORMFACTOR_MIB4:
                    liveboxModel = "lb4";
                    break;
                case FORMFACTOR_3:
                    liveboxModel = "lb3";
                    break;
                case FORMFACTOR_2:
                    liveboxModel = "lb2";
                    break;
            }
        }

        final LiveboxInfo liveboxInfo = mIdentity.getLiveboxInfo();
        // Falls back to the stored identity only when the form factor gave nothing. Example: no
        // connected box and type LIVEBOX_2_STEP_5 give modlb=lb2.
        if (liveboxModel.length() == 0 && liveboxInfo != null && liveboxInfo.getType() != null) {
            switch (liveboxInfo.getType()) {
                case LIVEBOX_LB5:
                    liveboxModel = "lb5";
                    break;
                case LIVEBOX_3_STEP_4:
                case LIVEBOX_3_STEP_5:
                    liveboxModel = "lb3";
                    break;
                case LIVEBOX_2_STEP_4:
                case LIVEBOX_2_STEP_5:
                    liveboxModel = "lb2";
                    break;
                case LIVEBOX_MIB_4:
                    liveboxModel = "lb4";
                    break;
            }
        }

        //Livebox firmware version
        String softwareVersion = "";
        if (liveboxInfo != null && liveboxInfo.getSoftwareVersion() != null) {
            softwareVersion = liveboxInfo.getSoftwareVersion();
        }

        //Livebox connection mode
        String connectionMode = "";
        if (liveboxInfo != null) {
            // VDSL, ADSL and FTTH map to vdsl, adsl and fibre; any other mode leaves connect
            // empty.
            switch (liveboxInfo.getConnectionMode()) {
                case VDSL:
                    connectionMode = "vdsl";
                    break;
                case ADSL:
                    connectionMode = "adsl";
                    break;
                case FTTH:
                    connectionMode = "fibre";
                    break;
            }
        }

        //Default password
        boolean defaultPassword = mLiveboxAuthenticationController.isCurrentSessionPasswordDefault();
        final String defaultPasswordStr = defaultPassword ? "faux" : "vrai";

        // Every parameter is always present, empty when unknown; with no box data the result is
        // the form URL followed by ?vers=<app version>&modlb=&firmlb=&connect=&mdpperso=<flag>.
        final String url = String.format("%s?vers=%s&modlb=%s&firmlb=%s&connect=%s&mdpperso=%s", mStartURL,
                apkVersion, liveboxModel, softwareVersion, connectionMode, defaultPasswordStr);

        Logger.v(LOG_TAG, "Full Url = " + url);
        return url;
    }

}
