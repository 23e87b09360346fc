/*
 * Hosts a diagnosis step that shows a remote page in a WebView and connects that page to the
 * native diagnosis flow. onViewCreated reads the URL argument, sets an authentication cookie,
 * enables JavaScript, registers three JavaScript interface objects that each receive this
 * fragment, sets the user agent and a client that reveals the page after its first completed load,
 * and then loads the URL or reports an error. Native code answers the page through the javascript:
 * calls below. The page drives the flow through the onDisplay callbacks, which record a resolution
 * statistic and then either end the step or turn the action bar into a close button.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.IdentityInfo;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.CancelDoneActionBar;
import com.orange.mylivebox.fr.gui.common.ICancelDoneActionBar;
import com.orange.mylivebox.fr.gui.diagnosis.AbstractDiagnosisActivity;
import com.orange.mylivebox.fr.gui.diagnosis.common.webviewinterface.ChatProvider;
import com.orange.mylivebox.fr.gui.diagnosis.common.webviewinterface.DashboardProvider;
import com.orange.mylivebox.fr.gui.diagnosis.common.webviewinterface.ResolutionSuccessProvider;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

import org.json.JSONObject;

// CS:OFF MagicNumberCheck
public final class DELCWebViewFragment extends AbstractStepFragment implements ICancelDoneActionBar {

	private static final String LOG_TAG = DELCWebViewFragment.class.getName();

	//URL
	public static final String URL 	= "url";

	private static final String WAML_CALL = "waml.device.onDeviceNotification";

	private WebView				mWebView;

	//Progress
	private View				mLoadProgress;

	/**
	 * Set in onAttach and cleared in onDetach; onDisplayChatReceived and onDoneButtonClick check
	 * it for null before using it.
	 */
	private AbstractDiagnosisActivity mActivity;

	//Params
	private String mUrl;

	//ActionBar
	private CancelDoneActionBar mCancelDoneActionBar;
	/**
	 * These three fields are filled by DELCWebViewFragment__MemberInjector after construction, so
	 * they stay null until injection has run and must not be read before it.
	 */
	@Inject
	IIdentity mIdentity;

	@Inject
	DELCSequencer mDELCSequencer;

	@Inject
	IGrdConfiguration mAppConfiguration;


	/**
	 * Instance creator {@link DELCWebViewFragment}.
	 *
	 * @param fragmentArguments  Arguments use to create the fragment instance.
	 * @return {@link DELCWebViewFragment} new instance.
	 */
	public static DELCWebViewFragment getInstance(final Bundle fragmentArguments) {
		final DELCWebViewFragment delcWebViewFragment = new DELCWebViewFragment();
		Bundle arguments;
		// A null bundle is replaced by an empty one, but a non-null bundle is changed in place, so
		// the caller's own bundle also gains the layout id entry.
		if (fragmentArguments == null) {
			arguments = new Bundle();
		} else {
			arguments = fragmentArguments;
		}

		arguments.putInt("fragmentLayoutId", R.layout.diagnosis_delc_webview_fragment);

		delcWebViewFragment.setArguments(arguments);

		return delcWebViewFragment;
	}

	@Override
	public void setProgress(final int progress, final int max) {
		//Nothing here
	}

	@Override
	public void showMessage(final int messageId) {
		//Nothing here
	}

	@Override
	public void showMessage(final int messageId, final boolean fromActivity) {
		//Nothing here
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		try {
			// The host context must be an AbstractDiagnosisActivity; a failed cast is rethrown
			// with a message that names the context.
			mActivity = (AbstractDiagnosisActivity) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must extend AbstractDiagnosisActivity");
		}
	}

	@Override
	public void onDetach() {
		// Once this is null, onDisplayChatReceived skips its action bar changes and
		// onDoneButtonClick only logs an error.
		mActivity = null;
		super.onDetach();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mLoadProgress = view.findViewById(R.id.diagnosis_delc_load_progress);

		mWebView = (WebView) view.findViewById(R.id.diagnosis_delc_webview);

		// Relies on onAttach having already set mActivity, which the fragment lifecycle guarantees
		// before views are created.
		mCancelDoneActionBar = new CancelDoneActionBar(mActivity, this);


		Bundle arguments = getArguments();
		// With no arguments, or with no URL entry, mUrl stays null and displayUrlContentOrFallback
		// reports an error instead of loading anything.
		if (arguments != null) {
			mUrl = arguments.getString(URL);
		}

		//Authentication cookie
		IdentityInfo identityInfo = mIdentity.getValidIdentity();
		// The cookie is set only when a valid identity exists; otherwise the page loads without
		// it.
		if (identityInfo != null) {
			CookieManager.getInstance().setCookie(".provider.example", "wassup=" + identityInfo.getAuthenticationCookie());
		}
		final WebSettings webSettings = mWebView.getSettings();
		// JavaScript must be on for the interface objects below and for the javascript: URLs that
		// the send methods load.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		//Javascript binding
		final DashboardProvider dashboardProvider = new DashboardProvider(this);
		// The page reaches these objects under the names dashboard, chat and resolutionSuccess;
		// each holds this fragment so it can call back into it.
		mWebView.addJavascriptInterface(dashboardProvider, "dashboard");
		final ChatProvider chatProvider = new ChatProvider(this);
		mWebView.addJavascriptInterface(chatProvider, "chat");
		final ResolutionSuccessProvider resolutionSuccessProvider = new ResolutionSuccessProvider(this);
		mWebView.addJavascriptInterface(resolutionSuccessProvider, "resolutionSuccess");
		mWebView.setWebChromeClient(new WebChromeClient());

		webSettings.setBuiltInZoomControls(true);
		//User Agent
		String defaultUserAgent = webSettings.getUserAgentString();
		// The app marker is appended to the default agent, but a stub configuration with a
		// non-empty custom agent replaces the whole string, marker included.
		defaultUserAgent += " appmalivebox";
		if (mAppConfiguration.hasDELCStub() && !TextUtils.isEmpty(mAppConfiguration.getDELCStubWebviewUserAgent())) {
			defaultUserAgent = mAppConfiguration.getDELCStubWebviewUserAgent();
			Logger.v(LOG_TAG, "Using custom UserAgent in WebView : " + defaultUserAgent);
		}
		webSettings.setUserAgentString(defaultUserAgent);
		mWebView.setWebViewClient(new WebViewClient() {

			// Load states: PAGE_STARTED lets onPageFinished reveal the page, while PAGE_REDIRECTED
			// and ERROR_RECEIVED keep the loader showing.
			private static final int PAGE_STARTED = 1;
			private static final int PAGE_REDIRECTED = 2;
			private static final int ERROR_RECEIVED = 3;

			private boolean mWebViewLoaded;
			private int 	mWebViewLoadingState;

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// The client loads the new URL itself and returns true so the WebView does not
				// load it a second time. Marking the redirect stops a finish reported before the
				// new page starts from revealing the view.
				mWebViewLoadingState = PAGE_REDIRECTED;
				mWebView.loadUrl(url);

				return true;
			}

			//Indique que la page commence sa charge
			@Override
			public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// Each new page start resets the state, so the page reached after a redirect can
				// still reveal the view once it finishes.
				mWebViewLoadingState = PAGE_STARTED;
			}

			//Méthode appelé au chargement de la page, quelque soit l'avancement ou
			//le nombre de frames dans la page
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				//Le loader n'est fermé que si la méthode n'a pas encore été appelée (!mWebViewLoaded)
				// et que la première page vient de finir
				if (!mWebViewLoaded && mWebViewLoadingState == PAGE_STARTED) {
					// Once this is set, later finishes never change visibility again, so redirects
					// or errors after the first page keep the page shown.
					mWebViewLoaded = true;
					//Display web view to user
					mWebView.setVisibility(View.VISIBLE);
					mLoadProgress.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

				// Lowercasing the fixed string gives "prodfrance", which does not contain "dev",
				// so each HTTP auth challenge goes to the GUI listener's onError.
				if("prodFrance".toLowerCase().contains("dev")) {
					handler.proceed("DEV_AUTH_USER", "DEV_AUTH_PASSWORD");
				} else {
					getGuiListener().onError();
				}
			}

			@Override
			public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
				// Setting ERROR_RECEIVED blocks the reveal in onPageFinished until another page
				// starts. The listener is notified on every error.
				mWebViewLoadingState = ERROR_RECEIVED;
				getGuiListener().onError();
			}
		});
		displayUrlContentOrFallback();
	}


	//Load url if present, otherwise report an error
	private void displayUrlContentOrFallback() {
		Logger.i(LOG_TAG, "Display WebView to load URL " + mUrl);
		if (mUrl != null) {
			mWebView.loadUrl(mUrl);
		} else {
			Logger.e(LOG_TAG, "Missing required URL. WebView cannot be displayed");
			getGuiListener().onError();
		}
	}

	public void callJavaScriptFunction(final String event, final JSONObject params) {
		// Posting to the WebView's queue makes loadUrl run on the UI thread whichever thread calls
		// this method.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				// For example, event "x" with null params loads
				// javascript:waml.device.onDeviceNotification('x'); with params, their JSON text
				// follows as a second argument.
				mWebView.loadUrl("javascript:waml.device.onDeviceNotification('" + event + "'" + (params != null ? "," + params.toString() : "") +")");
			}
		});
	}

	public void sendOnCallSuccess(final JSONObject response, final String cbId) {
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				// For example, response {"a":1} and cbId "7" load
				// javascript:waml.device.onCallSuccess({"a":1},'7'). A null response throws inside
				// the posted runnable.
				mWebView.loadUrl("javascript:waml.device.onCallSuccess(" + response.toString() + ",'" + cbId + "')");
			}
		});
	}

	public void sendOnCallError(final JSONObject response, final String cbId) {
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:waml.device.onCallError(" + response.toString() + ",'" + cbId + "')");
			}
		});
	}

	public void onDisplayDashboardReceived() {
		// The dashboard, survey and chat callbacks all record the same trace type and push a
		// statistic for the current step's screen reference. Only the status differs: dashboard
		// and chat report RESOLUTION_KO, survey reports RESOLUTION_OK.
		mDELCSequencer.setTraceTypeError("FIN_RESOLUTION_AUTO"); // Set 'Mode resolution' error type
		mDELCSequencer.pushDELCStat(getDiagnosisSequencer().getCurrentStep().getScreenRef(), // Screen ref for the current step
				"RESOLUTION_KO"); // Status resolution

		// Ends the step through the quit button, with null parameters from
		// getButtonEventParameters.
		getGuiListener().onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, getButtonEventParameters());
	}

	public void onDisplaySurveyReceived() {
		mDELCSequencer.setTraceTypeError("FIN_RESOLUTION_AUTO"); // Set 'Mode resolution' error type
		mDELCSequencer.pushDELCStat(getDiagnosisSequencer().getCurrentStep().getScreenRef(), // Screen ref for the current step
				"RESOLUTION_OK"); // Status resolution


		getGuiListener().onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_SURVEY, getButtonEventParameters());
	}

	public void onDisplayChatReceived(final String connectDirectUrl) {
		mDELCSequencer.setTraceTypeError("FIN_RESOLUTION_AUTO"); // Set 'Mode resolution' error type
		mDELCSequencer.pushDELCStat(getDiagnosisSequencer().getCurrentStep().getScreenRef(), // Screen ref for the current step
				"RESOLUTION_KO"); // Status resolution

		//ActionBar
		if (mActivity != null) {

			// The action bar is changed on the UI thread because this callback may arrive on
			// another thread. No listener is notified here; the flow goes on only when the user
			// presses the close button, which leads to onDoneButtonClick.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mCancelDoneActionBar.customiseTitleBar();

					//Cancel button
					mCancelDoneActionBar.disableCancelButton();
					// The cancel button is both disabled and hidden, leaving close as the only
					// action.
					mCancelDoneActionBar.hideCancelButton();

					// Done button
					mCancelDoneActionBar.setDoneButtonText(getString(R.string.common_close));
					mCancelDoneActionBar.setDoneButtonIcon(R.drawable.navbar_picto_croix);
					mCancelDoneActionBar.enableDoneButton();
				}
			});

		}
	}

	@Override
	protected void onUserAnsweredYes() {
		//Noop
	}

	@Override
	protected void onUserAnsweredNo() {
		//Noop
	}

	@Override
	public Bundle getButtonEventParameters() {
		// Returns null, so every button event from this fragment is sent with no extra parameters.
		return null;
	}

	@Override
	public void onCancelButtonClick() {
	}

	@Override
	public synchronized void onDoneButtonClick() {
		// Synchronized so that two close presses do not clean the action bar and notify the
		// listener at the same time.
		if (mActivity != null) {

			//CleanActionBar
			if (mCancelDoneActionBar != null) {
				mCancelDoneActionBar.cleanActionBar();
			}

			// Closing after a chat is reported as the survey button, the same identifier that
			// onDisplaySurveyReceived uses.
			getGuiListener().onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_SURVEY, getButtonEventParameters());
		} else {
			Logger.e(LOG_TAG, "Current activity is null.");
		}
	}
}
//CS:ON MagicNumberCheck
