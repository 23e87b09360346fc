/*
 * A Fragment showing one page of an about menu. In onStart it asks its parent fragment for a page
 * index and gets that page's URL from ESSAboutMenu. It then shows either a native toggle backed by
 * a SharedPreferences flag, or HTML read from a raw resource or app-private file, loaded into a
 * WebView with its stylesheet name rewritten to an asset URL. Link taps and user toggle changes go
 * to the listener given to setLinkClickListener. Views are looked up through the activity in
 * onStart, so they exist only from then until onDestroyView, which tears the WebView down.
 */
package com.orange.d4m.edo.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ESSAboutWebViewFragment extends Fragment implements ESSIAboutNavigation {

    /**
     * Used only to log failures when closing streams in convertStreamToString.
     */
    private final Logger logger = Logger.getLogger(ESSAboutWebViewFragment.class.getName());
    /**
     * Index into the about menu; stays at its previous value (0 at first) if the parent fragment
     * does not implement WebViewFragmentListener.
     */
    private int pageIndex;
    private ViewGroup mMainView;
    private WebView mWebView;
    private Activity mActivity;
    /**
     * May be null; every use is guarded, so link taps and toggle changes are then simply dropped.
     */
    private ESSAboutContainerFragment.ContainerFragmentListener listener;
    private LinearLayout mCustomView;
    private SwitchCompat mCustomToggleButton;
    /**
     * Implemented by the parent fragment to hand each new page fragment its menu index.
     */
    public interface WebViewFragmentListener{
         int onWebviewFragmentCreated();
    }
    public ESSAboutWebViewFragment(){
        //necessary empty fragment constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Wraps the application context in the theme chosen by ESSAboutMenu, so the inflated
        // layout is styled by the menu's theme and not the activity's.
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity().getApplicationContext(),
                ESSAboutMenu.getInstance(getActivity().getApplicationContext()).getTheme());
        return inflater.cloneInContext(context).inflate(R.layout.appinfo_webviewfragment, container, false);

    }
    /**
     * Stores the callback for intercepted link URLs and user toggle changes; callable before or
     * after onStart.
     */
    public void setLinkClickListener(ESSAboutContainerFragment.ContainerFragmentListener listener){
        this.listener = listener ;
    }
    /**
     * Needs mWebView to be set already. Zoom gestures are turned on while the on-screen zoom
     * buttons are hidden on API 11 and up.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void createWebView(){

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        if(Build.VERSION.SDK_INT >= 11){
            webSettings.setDisplayZoomControls(false);
        }
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        webSettings.setUseWideViewPort(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                if(listener!=null) {
                    listener.linkClicked(url);
                }
                // Returning true cancels the WebView's own navigation for every URL, even with no
                // listener, so links never open inside this view.
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                onNavigatError(errorCode, description, failingUrl);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished runs on the UI thread, so this Handler posts to the main looper.
                // After 70 ms it shows the WebView and turns built-in zoom off.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        mWebView.setVisibility(View.VISIBLE);
                        mWebView.getSettings().setBuiltInZoomControls(false);
                    }
                },70);

            }
        });
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    /**
     * Syncs the switch with the stored flag, which is false when the key is absent. Calling
     * setChecked here fires the change listener, but the isPressed guard there stops it from
     * writing back.
     */
    private void setToggleState(){

        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                getResources().getString(R.string.about_preferences_name), Context.MODE_PRIVATE);

        boolean toggleButtonCheckState = sharedPref.getBoolean(mActivity.getResources().getString(R.string.about_improvement_setting), false) ;
        mCustomToggleButton.setChecked(toggleButtonCheckState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mActivity = getActivity();
        Fragment containerFragment = getParentFragment();
        // False when there is no parent fragment, leaving pageIndex unchanged.
        if(containerFragment instanceof WebViewFragmentListener) {
            pageIndex = ((WebViewFragmentListener) containerFragment).onWebviewFragmentCreated();
        }

        // The views belong to this fragment's inflated layout but are found through the activity,
        // which works only once that layout is attached.
        mMainView = (RelativeLayout) mActivity.findViewById(R.id.about_webviewfragment_main);
        mWebView = (WebView)mActivity.findViewById(R.id.about_webviewfragment_webview);
        mCustomView = (LinearLayout)mActivity.findViewById(R.id.layout_improvement);
        mCustomToggleButton = (SwitchCompat)mActivity.findViewById(R.id.improvementCustomToggleButton);

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
        	mCustomToggleButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    			// Only touches by the user write the preference and notify the listener.
	    			// Programmatic changes, such as the one made by setToggleState, are ignored
	    			// here, which prevents a write loop.
	    			if(buttonView.findViewById(R.id.improvementCustomToggleButton).isPressed()) {
	    	            SharedPreferences.Editor editor = ESSAboutWebViewFragment.this.getActivity().getSharedPreferences(
	    	                    getResources().getString(R.string.about_preferences_name), Context.MODE_PRIVATE).edit();
	    	            editor.putBoolean(mActivity.getResources().getString(R.string.about_improvement_setting),isChecked);
	    	            // apply() updates the in-memory preferences at once and writes to disk
	    	            // later, so the setToggleState just after it reads back isChecked.
	    	            editor.apply();
	    	            setToggleState();
           
		            	if(listener != null){
		            		listener.onSwitchButtonClicked(isChecked);;
		                }
	    			}
	            }
	        });
    	} else {   	
	        mCustomToggleButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						if(buttonView.findViewById(R.id.improvementCustomToggleButton).isPressed()) {
		    	            SharedPreferences.Editor editor = ESSAboutWebViewFragment.this.getActivity().getSharedPreferences(
		    	                    getResources().getString(R.string.about_preferences_name), Context.MODE_PRIVATE).edit();
		    	            editor.putBoolean(mActivity.getResources().getString(R.string.about_improvement_setting),isChecked);
		    	            editor.apply();
		    	            setToggleState();

			            	if(listener != null){
			            		listener.onSwitchButtonClicked(isChecked);;
			                }
						}

				}
	        });
        }

        // Runs after the listener is attached; the isPressed guard keeps this initial setChecked
        // from being stored or reported.
        setToggleState();


        // The WebView must be configured before loadUrl so that its client intercepts links in the
        // first page.
        createWebView();
        ESSAboutMenu aboutModuleMenu = ESSAboutMenu.getInstance(mActivity);
        String url = aboutModuleMenu.getMenuItemPageUrl(pageIndex);
        loadUrl(url);

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the WebView after the base class detaches the view hierarchy.
        destroyWebView();
    }
    public void loadUrl(String url){
            // This marker URL selects the native toggle layout instead of web content.
            if(url.equals("CUSTOM_IMPROVE_PROGRAM")){
                mCustomView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
        else{
            mCustomView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            String html = replaceCSSInHTML(url,"styles_lollipop.css", "file:///android_asset/styles_lollipop.css");
            mWebView.requestFocus(View.FOCUS_DOWN);
            mWebView.loadDataWithBaseURL("", html, "text/html","UTF-8","");
        }
    }

    /**
     * Chooses a source by the URL: a raw resource when it contains "/raw/", otherwise a file in
     * the app's private files directory. The CSS name is replaced in either case.
     */
    private String replaceCSSInHTML(String url, String cssHardCodeName, String cssCompatibilityProtocolName) {
        String html;
        if (url.contains("/raw/")) {
            String resourceName = url.replace("file:///android_res/raw/", "").replace(".html", "");
            InputStream is = mActivity.getResources().openRawResource(mActivity.getResources().getIdentifier("raw/" + resourceName, "raw", mActivity.getPackageName()));
            html = convertStreamToString(is).replace(cssHardCodeName, cssCompatibilityProtocolName);
        } else {
            try {
                // Here the url is used as a file name relative to the app's private files
                // directory.
                FileInputStream fis = mActivity.openFileInput(url);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, so line breaks in the file are dropped.
                    stringBuilder.append(line);
                }
                html = stringBuilder.toString().replace(cssHardCodeName, cssCompatibilityProtocolName);
                fis.close();
                bufferedReader.close();
            } catch (IOException e) {
                // A missing or unreadable file leaves the WebView with empty HTML.
                html = "";
            }
        }

        return html;
    }

    /**
     * Appends "\n" after every line. On a read error it keeps what was read and adds one more
     * "\n". The reader and the stream are closed in the finally block.
     */
    private String convertStreamToString(InputStream is) {
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(isr);
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            sb.append("\n");
        } finally {
            try {
                reader.close();
                isr.close();
                is.close();
            } catch (IOException e) {
                logger.log(Level.CONFIG,e.getMessage());
            }
        }
        return sb.toString();
    }
   
    private void destroyWebView() {
        // Detaches the WebView from its parent before destroying it. The null checks cover
        // teardown when onStart never ran.
        if(mMainView != null && mWebView != null)mMainView.removeView(mWebView);
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    /**
     * Load errors reported by the WebView client end here and have no effect.
     */
    @Override
    public void onNavigatError(int errorCode, String description, String failingUrl) {

    }
}
