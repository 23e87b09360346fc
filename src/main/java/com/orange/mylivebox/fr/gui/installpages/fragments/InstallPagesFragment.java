/*
 * Shows the installation pages in a WebView and exposes that WebView to its host activity through
 * getWebView. onViewCreated configures the WebView and its clients; onStart then builds the page
 * address from FORM_URL plus values read from the box's authentication headers and loads it,
 * logging only the part before the context and session values. The connectivity manager comes from
 * injection, and without it, a box or headers, the bare FORM_URL is loaded.
 */
package com.orange.mylivebox.fr.gui.installpages.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.tools.logger.Logger;

import java.util.HashMap;

import javax.inject.Inject;

public final class InstallPagesFragment extends AbstractToothpickFragment {

    private static final String LOG_TAG = InstallPagesFragment.class.getName();

    private static final String FORM_URL = "http://installation?langid=";
    /**
     * The connectivity manager.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivity;
    private WebView mWebView;

    /**
     * Constructor.
     */
    public InstallPagesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Keeping fragment active between config change
        setRetainInstance(true);

        // Because setRetainInstance keeps this fragment object across configuration changes while
        // its view is rebuilt, onViewCreated and onStart run again and the page is loaded anew.
        return inflater.inflate(R.layout.installpages_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebViewClient webViewClient = new WebViewClient() {

            private static final int PAGE_STARTED = 1;
            private static final int PAGE_REDIRECTED = 2;
            private static final int ERROR_RECEIVED = 3;

            // Loading state is kept per client: a redirect or an error overwrites PAGE_STARTED, so
            // mWebViewLoaded turns true only when a page finishes right after starting, with no
            // redirect or error in between, and then stays true.
            private int mWebViewLoadingState;
            private boolean mWebViewLoaded;

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                mWebViewLoadingState = PAGE_REDIRECTED;
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView instead of letting the system pick a handler.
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
                if (!mWebViewLoaded && mWebViewLoadingState == PAGE_STARTED) {
                    mWebViewLoaded = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mWebViewLoadingState = ERROR_RECEIVED;
            }
        };

        mWebView = view.findViewById(R.id.installpages__webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(webViewClient);
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and up events pull focus to the WebView when it lacks it; returning false
                // leaves the event to the WebView's own handling such as scrolling and taps.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        String url = FORM_URL;
        // Part of the URL that can be logged, without the session credentials
        String loggableUrl = url;
        ILivebox livebox = (mConnectivity != null) ? mConnectivity.getLivebox() : null;
        HashMap<String, String> headers = (livebox != null) ? livebox.getAuthenticationHeaders() : null;
        // With no manager, no box, or null or empty headers, none of these branches run and both
        // url and loggableUrl stay equal to FORM_URL.
        if ((headers != null) && (!headers.isEmpty())) {
            String contextId = headers.get("X-Context");
            String sessID = headers.get("X-SessId");
            String lang = headers.get("X-Lang");

            if (lang != null) {
                // The language value is appended directly after the langid parameter that ends
                // FORM_URL; when absent, langid stays empty.
                url += lang;
            }
            url += ("&originid=" + "maLivebox");
            loggableUrl = url;
            if (contextId != null) {
                url += ("&contextid=" + contextId);
            }
            if (sessID != null) {
                // Example: a session id "p1/k=v" splits into "p1" and "k=v", adding &sessprefix=p1
                // then &k=v; an id with no slash adds only the prefix, and one starting with a
                // slash adds nothing.
                String sessIdSplit[] = sessID.split("\\/");
                if ((sessIdSplit.length > 0) && (sessIdSplit[0].length() > 0)) {
                    url += ("&sessprefix=" + sessIdSplit[0]);
                    if (sessID.length() > sessIdSplit[0].length()) {
                        url += "&" + sessID.substring(sessIdSplit[0].length() + 1);
                    }
                }
            }
        }

        Logger.v(LOG_TAG, "full URL= " + loggableUrl);
        // Relies on onViewCreated having set mWebView, which the fragment lifecycle runs before
        // onStart.
        mWebView.loadUrl(url);
    }

    public WebView getWebView() {
        return mWebView;
    }
}
