/*
 * Activity hosting the forgotten-password web flow. It loads either the given URL with
 * webViewMode=1.0 or the configured forgotten-password URL with the login appended. After each
 * page finishes, it injects scripts that remove header elements and a back button and report page
 * state to api.getResultIfAny. Blacklist and error step URLs raise an error dialog whose button
 * finishes the activity through FinishOnClickListener, without setting a result. A
 * webview_action=closewebview URL ends with RESULT_OK plus any login value; back presses, HTTP
 * auth or login requests and SSL errors end with RESULT_CANCELED.
 */
package com.orange.authentication.manager.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration;

public class WebViewForgottenPassword extends Activity {

	private WebViewForgottenPassword activity;
	private WebView webView;

	private ProgressDialog progressDialog;

	private boolean newDesign;
	private String login;
	private String url;

	@Override
	public void onBackPressed() {
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		System.currentTimeMillis();

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getIntent().getBooleanExtra("mode", false);

		this.newDesign = getIntent().getBooleanExtra("design", true);

		setContentView(R.layout.was_sdk_forgotten_password);

		// Must be set before the progress dialog reads strings through it below and before any
		// WebView callback runs.
		this.activity = this;

		this.login = getIntent().getStringExtra("login");
		this.url = getIntent().getStringExtra("url");

		this.webView = (WebView) findViewById(R.id.was_sdk_forgotten_password_web_view);

		WebViewHardener.Companion.hardenSettings(this.webView);

		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(final WebView view, final String url) {
				WebViewForgottenPassword.this.dismissProgressDialog();
				// Reports 'COOKIE' when the element Htitle has inner HTML exactly 'Information',
				// otherwise 'RESUME'. If Htitle is absent, the script throws in the page and
				// nothing is reported.
				view.loadUrl("javascript: function checkCookie() {var header = document.getElementById('Htitle');if (header.innerHTML=='Information'){return 'COOKIE'}return 'RESUME';};api.getResultIfAny(checkCookie());");
				// Runs on every finished page, removing the element with id w2gh.
				view.loadUrl("javascript: var headerDiv = document.getElementById('w2gh');headerDiv.parentNode.removeChild(headerDiv);");

				// URL tests run in order and the first match wins, so a URL containing both
				// Step2IP and StepError takes this branch.
				if (url.contains("Step2IP") || url.contains("Step2NSRU") || url.contains("Step2INP")) {
					view.loadUrl("javascript: var no_header = true;var metalist = document.getElementsByTagName('meta');" +
							"for (var i = 0, n = metalist.length; i < n; i++){" +
							"   if (((metalist[i].getAttribute('http-equiv')=='pragma'))&&(metalist[i].getAttribute('content')=='webViewMode:1.0')){ no_header = false;}" +
							"}" +
							"if (no_header){" +
							"  var backButton = document.getElementsByClassName('button');" +
							"   backButton[0].removeChild(backButton[1]);" +
							"}");


				} else if (url.contains("StepBlacklist")) {
					// A blacklist step shows the maximum-tries message, and its button closes this
					// activity.
					ErrorDialog.showMessageDialog(WebViewForgottenPassword.this.activity,
							WebViewForgottenPassword.this.activity.getString(R.string.wass_password_error_invalid_max_try_reached), ErrorDialog.DIALOG_AIRPLANE_BUTTON, WebViewForgottenPassword.this.newDesign);
				} else if (url.contains("StepError")) {
					ErrorDialog.showMessageDialog(WebViewForgottenPassword.this.activity,
							WebViewForgottenPassword.this.activity.getString(R.string.wass_password_lost_error_wait), ErrorDialog.DIALOG_AIRPLANE_BUTTON, WebViewForgottenPassword.this.newDesign);
				} else if (!url.contains("StepOTP?") && url.contains("CheckOTP?")) {

					// Reached for CheckOTP? URLs that do not also contain StepOTP?; the same meta
					// test applies, but the third 'button' element is removed instead of the
					// second.
					view.loadUrl("javascript: var no_header = true;var metalist = document.getElementsByTagName('meta');" +
							"for (var i = 0, n = metalist.length; i < n; i++){" +
							"   if (((metalist[i].getAttribute('http-equiv')=='pragma'))&&(metalist[i].getAttribute('content')=='webViewMode:1.0')){ no_header = false;}" +
							"}" +
							"if (no_header){" +
							"  var backButton = document.getElementsByClassName('button');" +
							"backButton[0].removeChild(backButton[2]);" +
							"}");

                    // Reports 'ERROR' if any span has the inline style exactly 'color: red;'.
                    // Otherwise it reports 'MAX' if a strong element's text equals the fixed
                    // sentence, and 'DONE' if neither matches, so the red span check takes
                    // precedence.
                    view.loadUrl("javascript: function checkError() {" +
							            "var spanlist = document.getElementsByTagName('span');" +
							            "for (var i = 0, n = spanlist.length; i < n; i++){" +
							            "  if (spanlist[i].getAttribute('style')=='color: red;')" +
							            "   {" +
							            "   return 'ERROR';" +
							            "}" +
							            "}" +
		                                "var stronglist = document.getElementsByTagName('strong');" +
						                "for (var i = 0, n = stronglist.length; i < n; i++) {" +
						                "  if(stronglist[i].textContent=='Nombre maximum d\u2019envois atteint') {" +
						                "   return 'MAX';" +
						                "}" +
						                "}" +
					                    "return 'DONE';" +
					                    "};" +
					                    "api.getResultIfAny(checkError());");

				} else {

					// Any other page gets the same third-button removal as the CheckOTP branch.
					view.loadUrl("javascript: var no_header = true;var metalist = document.getElementsByTagName('meta');" +
							"for (var i = 0, n = metalist.length; i < n; i++){" +
							"   if (((metalist[i].getAttribute('http-equiv')=='pragma'))&&(metalist[i].getAttribute('content')=='webViewMode:1.0')){ no_header = false;}" +
							"}" +
							"if (no_header){" +
							"  var backButton = document.getElementsByClassName('button');" +
							"backButton[0].removeChild(backButton[2]);" +
							"}");

                }
			}

			@Override
			public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
				String webViewAction = "webview_action=closewebview";
				// The login query value is read with UrlQuerySanitizer; when it is absent the
				// result still has RESULT_OK but no login extra.
				if (url.contains(webViewAction)) {
					final UrlQuerySanitizer sanitizer;
					sanitizer = new UrlQuerySanitizer(url);
					final String loginId = sanitizer.getValue("login");

					final Intent result = new Intent();
					if (loginId != null) {
						result.putExtra("login", loginId);
					}
					WebViewForgottenPassword.this.activity.setResult(Activity.RESULT_OK, result);
					WebViewForgottenPassword.this.activity.finish();
				}
			}

			@Override
			public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
				WebViewForgottenPassword.this.activity.setResult(Activity.RESULT_CANCELED);
				WebViewForgottenPassword.this.activity.finish();
			}

			@Override
			public void onReceivedLoginRequest(final WebView view, final String realm, final String account, final String args) {
				WebViewForgottenPassword.this.activity.setResult(Activity.RESULT_CANCELED);
				WebViewForgottenPassword.this.activity.finish();
			}

			@Override
			public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
				WebViewForgottenPassword.this.activity.setResult(Activity.RESULT_CANCELED);
				WebViewForgottenPassword.this.activity.finish();
			}
		});

		this.progressDialog = new ForgottenPasswordProgressDialog(this);
		this.progressDialog.setMessage(this.activity.getString(R.string.wass_password_lost_wait));
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.show();

		try {
			// The configured URL gets "&login=" plus the URL-encoded login;
			// a null login appends an empty value. Both paths append with '&', so each URL must
			// already have a query string.
			if (TextUtils.isEmpty(this.url)) {
				final ClientConfiguration configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration();

				this.webView.loadUrl(configuration.getForgottenUrl() + "&login=" + (this.login == null ? "" : Uri.encode(this.login)));
			} else {
				// A supplied URL is loaded as given plus the webViewMode flag; the login extra is
				// not used on this path.
				this.webView.loadUrl(this.url + "&webViewMode=1.0");
			}
		} catch (final Exception exception) {
			// Because the context is this activity, the dialog button finishes it.
			ErrorDialog.showMessageDialog(this, this.getString(R.string.wass_password_lost_error_wait), ErrorDialog.DIALOG_WAIT_BUTTON,
					this.newDesign);
			this.dismissProgressDialog();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		this.dismissProgressDialog();
	}

	/**
	 * Clears the field even if dismiss throws, so later calls from onPause or page callbacks do
	 * nothing.
	 */
	private void dismissProgressDialog() {
		try {
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
			}
			this.progressDialog = null;
		} catch (final Exception e) {
			this.progressDialog = null;
		}

	}

	/**
	 * A back press on the spinner cancels the whole flow with RESULT_CANCELED instead of only
	 * hiding the dialog.
	 */
	private class ForgottenPasswordProgressDialog extends ProgressDialog {

		public ForgottenPasswordProgressDialog(final Context context) {
			super(context);
		}

		@Override
		public void onBackPressed() {
			this.cancel();
			WebViewForgottenPassword.this.activity.setResult(Activity.RESULT_CANCELED);
			WebViewForgottenPassword.this.activity.finish();
		}

	}
}
