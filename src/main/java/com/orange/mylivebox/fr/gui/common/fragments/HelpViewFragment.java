package com.orange.mylivebox.fr.gui.common.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.orange.grd.crccontentmanager.ICrcContentDisplay;
import com.orange.grd.crccontentmanager.ICrcContentDisplayListener;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Fragment to display help.
 */
public final class HelpViewFragment extends AbstractToothpickFragment implements ICrcContentDisplayListener {

	/** A logger tag used to identify all logs generated from this class exclusively */
	private static final String LOG_TAG = HelpViewFragment.class.getName();

	// Help topic Ids
	public static final String ARG_HELP_TOPIC_IDENTIFIER = "helpTopicIdentifier";

	public static final String ARG_DISPLAY_CLOSE_BUTTON = "displayCloseButton";

	private static final String HELP_FALLBACK_HTML_MIME_TYPE = "text/html; charset=UTF-8";
	/**
	 * Four %s slots, filled in order: title, content, reference label, then identifier; the last
	 * two share one paragraph.
	 */
	private static final String HELP_FALLBACK_CONTENT = "<html><head><meta charset=\"utf-8\"></head><body>" + "<h1>%s</h1>" + "<p></p>" + "<p>%s</p>" + "<p>%s%s</p>" + "</body></html>";

	private WebView mFaqWebView;
	private String mFaqFilePath;

	/** Progress dialog shown while the FAQ content is being initialised */
	private GrdProgressDialog mProgressDialog;

	// Injected
	@Inject
	ICrcContentDisplay mCrcContentDisplay;
	@Inject
	IGrdConfiguration mAppConfiguration;

	private AbstractGrdToothpickFragmentActivity mActivity;
	/**
	 * True only between launching the init work in onStart and handling its completion on the UI
	 * thread.
	 */
	private boolean mIsWaitingForFaqInitialisationEnd = false;

	/** Listener notified when the user closes the help */
	private HelpViewFragmentClosedListener mFragmentClosedListener;

	//-----------------------------------------------------------------------------
	//-------------------------------- Inner classes ------------------------------
	//-----------------------------------------------------------------------------

	/**
	 *
	 * Listener notified on close button clicks
	 */
	public interface HelpViewFragmentClosedListener {
		/**
		 * Called when user request to close UI
		 *
		 * @param fragment
		 *            the instance of the fragment triggering us
		 */
		void onFragmentClosed(HelpViewFragment fragment);
	}
	/**
	 *
	 * Listens to webpages redirects and handles them transparently
	 */
	private final WebViewClient webViewClientListener = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true stops the WebView from loading the URL itself; only other schemes
			// fall through to default handling.
			boolean result = true;
			// Local links open another help topic, web links are opened by an external activity
			if (url.startsWith("file://")) {
				Logger.v(LOG_TAG, "Local link captured: " + url);

				int iStart = url.lastIndexOf('/');
				int iEnd = url.indexOf('.', iStart);
				String identifier = url.substring(iStart + 1, iEnd);
				mActivity.showHelpTopicInActivity(identifier);

			} else if (url.startsWith("http://") || url.startsWith("https://")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mActivity.startActivity(intent);
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}

			return result;
		}

	};

	//-----------------------------------------------------------------------------
	//-------------------------------- Override functions -------------------------
	//-----------------------------------------------------------------------------

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The fragment relies on this activity type for help navigation and UI-thread posting, so
		// any other host fails fast with a clear message.
		try {
			mActivity = (AbstractGrdToothpickFragmentActivity) context;
		} catch (ClassCastException cce) {
			throw new ClassCastException(context.toString() + " must extend AbstractGrdToothpickFragmentActivity");
		}
	}

	/** The click listener used by the Activity close button */
	private final View.OnClickListener mCloseButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Logger.i(LOG_TAG, "User clicked on the 'close' button");
			// The fragment is popped before the listener runs, so the listener sees it already
			// leaving.
			getFragmentManager().popBackStack();
			if (mFragmentClosedListener != null) {
				mFragmentClosedListener.onFragmentClosed(HelpViewFragment.this);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keep fragment instance when screen configuration changes
		setRetainInstance(true);

		return inflater.inflate(R.layout.common_help_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mFaqWebView = view.findViewById(R.id.common_help__webview);
	}

	@Override
	public void onStart() {
		super.onStart();

		mFaqWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// The init work already launched will dismiss its dialog and display the FAQ. onDetach
		// removed the listener, so it is added again, and a content that got ready meanwhile is
		// displayed at once.
		if (mIsWaitingForFaqInitialisationEnd) {
			mCrcContentDisplay.addListener(this);
			if (mCrcContentDisplay.getContentState() == ICrcContentDisplay.ContentState.READY) {
				onInitWorkFinished();
			}
			return;
		}

		// Prepare the progress dialog to be displayed if work need to be done
		mProgressDialog = new GrdProgressDialog();
		mProgressDialog.setMessageResource(R.string.dialog_help_progress__message__label);

		// Listener is added before launching the init work, so a completion that arrives quickly
		// is not missed.
		if (mCrcContentDisplay.getContentState() != ICrcContentDisplay.ContentState.READY) {

			Logger.d(LOG_TAG, "Content display is not READY, displaying wait dialog and wiating for callback");

			// The dialog shown here is dismissed only in onInitWorkFinished.
			mIsWaitingForFaqInitialisationEnd = true;
			mProgressDialog.show(this.getFragmentManager(), GrdProgressDialog.class.getName());

			mCrcContentDisplay.addListener(this);
			mCrcContentDisplay.launchInitWork();

		} else {
			Logger.d(LOG_TAG, "Content display is READY, displaying FAQs");

			// Displays the FAQ, whether newly initialized or not
			displayFaqOrFallback();
		}

	}

	@Override
	public void onDetach() {
		// Clearing mActivity makes a late onInitWorkFinished callback a no-op through the null
		// check there.
		mActivity = null;
		mCrcContentDisplay.removeListener(this);

		super.onDetach();
	}

	@Override
	public void onInitWorkFinished() {
		// The callback may arrive off the UI thread; the WebView and dialog are only touched
		// inside runOnUiThread.
		if (mIsWaitingForFaqInitialisationEnd && (mActivity != null)) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {

					// Removing the listener first ensures the FAQ is displayed once per launched
					// init.
					mCrcContentDisplay.removeListener(HelpViewFragment.this);

					displayFaqOrFallback();

					mIsWaitingForFaqInitialisationEnd = false;
					mProgressDialog.dismiss();
				}
			});

		}
	}

	@Override
	public void onUpdateWorkFinished(boolean result) {
		// Nothing to do
	}


	//-----------------------------------------------------------------------------
	//-------------------------------- Public functions ---------------------------
	//-----------------------------------------------------------------------------

	/**
	 * Sets the listener notified on UI closing request
	 *
	 * @param listener
	 *            the listener to notify in case we need
	 */
	public void setOnCloseButtonHandler(HelpViewFragmentClosedListener listener) {
		mFragmentClosedListener = listener;
	}

	//-----------------------------------------------------------------------------
	//-------------------------------- Private functions --------------------------
	//-----------------------------------------------------------------------------

	/**
	 * Fragment job: load FAQ and display them.
	 * In case of error, displays an error page
	 * <p/>
	 * Note: This implementation displays exactly one FAQ
	 */
	private void displayFaqOrFallback() {
		// JavaScript is enabled before any of the load paths below, including the fallback page.
		mFaqWebView.getSettings().setJavaScriptEnabled(true);

		// Retrieve string to use as topic identifier showable in FAQ
		Bundle fragmentArguments = getArguments();

		if (fragmentArguments != null) {
			String faqIdentifier = fragmentArguments.getString(ARG_HELP_TOPIC_IDENTIFIER);
			String toastMessage = "Display help with identifier " + faqIdentifier;
			Logger.i(LOG_TAG, toastMessage);

			// The identifier is only toasted in easter egg mode; otherwise it is just logged.
			if (mAppConfiguration.isInEasterEggMode()) {
				Toast toast = Toast.makeText(mActivity, toastMessage, Toast.LENGTH_SHORT);
				toast.show();
			}

			if (faqIdentifier != null) {
				mFaqFilePath = mCrcContentDisplay.getFaqPath(faqIdentifier);

				if (mFaqFilePath != null) {
					// The FAQ can be displayed, loads and render it.
					loadWebViewForFaq();
				} else {

					// This topic has a copy bundled in the app assets, used when the downloaded
					// content lacks it.
					if (faqIdentifier.equals("install_livebox")) {
						// The installation FAQ is bundled with the application assets
						loadInstallFaq();

					} else {
						// Cancel all content settings and display warning message
						Logger.w(LOG_TAG, "Missing Faq of identifier " + faqIdentifier + ". Help cannot be displayed");

						loadWebViewForFallBack(faqIdentifier);
					}
				}
			} else {
				Logger.w(LOG_TAG, "Missing required FAQ identifier. Help cannot be displayed");

				// Cancel all content settings and display warning message
				loadWebViewForFallBack("---");
			}
		} else {
			Logger.w(LOG_TAG, "No fragment arguments found. Help cannot be displayed");

			// Cancel all content settings and display warning message
			loadWebViewForFallBack("---");
		}
	}

	/**
	 * Load the FAQ file into the webview
	 */
	private void loadWebViewForFaq() {
		// Links inside the FAQ are handled by our web view client
		mFaqWebView.setWebViewClient(webViewClientListener);

		String mFAQdisplayedPath = mFaqFilePath != null ? "file://" + mFaqFilePath : null;
		mFaqWebView.loadUrl(mFAQdisplayedPath);
	}

	/**
	 * Load the Install FAQ into the webview
	 */
	private void loadInstallFaq() {
		// Links inside the FAQ are handled by our web view client
		mFaqWebView.setWebViewClient(webViewClientListener);

		String mFAQdisplayedPath = "file:///android_asset/defaultContent/cat_General/6703/content.html";
		mFaqWebView.loadUrl(mFAQdisplayedPath);
	}

	/**
	 * Load a hardcoded fallback text for a given faq identifier missing in CRC content
	 *
	 * @param identifier
	 *            the missing faq identifier
	 */
	private void loadWebViewForFallBack(String identifier) {
		// The fallback can only be built while the fragment is attached to an Activity
		if (this.isAdded()) {
			String locFaqIdentifier = identifier;
			// getString needs an attached fragment, hence the isAdded guard above.
			String htmlContent = String.format(HELP_FALLBACK_CONTENT, getString(R.string.help_fallback_title), getString(R.string.help_fallback_content), getString(R.string.help_fallback_reference), locFaqIdentifier);
			mFaqWebView.loadData(htmlContent, HELP_FALLBACK_HTML_MIME_TYPE, null);
		} else {
			Logger.w(LOG_TAG, "Fragment not attached, cancelling load of fallbac in web view");
		}
	}

}
