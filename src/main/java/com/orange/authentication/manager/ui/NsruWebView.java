/*
 * Activity that loads a page with the device's public key in an x-pub-key header and waits for the
 * page to navigate to a URL containing webview_action=closewebview. The id parameter of that URL
 * is Base64-decoded, decrypted with the keystore private key and returned as the NSRU_LOGIN extra
 * with RESULT_OK. Back presses, HTTP auth or login requests, SSL errors and decryption failures
 * all end it with RESULT_CANCELED. A spinner stays up until a page finishes, the activity pauses
 * or loading fails.
 */
package com.orange.authentication.manager.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class NsruWebView extends Activity {

	private ProgressDialog progressDialog;
	/**
	 * Gives the anonymous client and the inner dialog a direct handle for setResult and finish.
	 */
	private NsruWebView activity = this;
	private WebView nsruWebView;

	private boolean newDesign;
	private String url;

	@Override
	public void onBackPressed() {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getIntent().getBooleanExtra("mode", false);

		newDesign = getIntent().getBooleanExtra("design", true);

		setContentView(R.layout.was_sdk_nsru);

		SdkSession.getInstance().reset();

		url = getIntent().getStringExtra("url");

		nsruWebView = (WebView) findViewById(R.id.was_sdk_nsru_web_view);
		WebViewHardener.Companion.hardenSettings(nsruWebView);

		nsruWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(final WebView view, final String url) {
				dismissProgressDialog();
			}

			@Override
			public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
				// Checked when navigation starts, so the activity closes before the close URL's
				// page is rendered.
				String webViewAction = "webview_action=closewebview";
				if (url.contains(webViewAction)) {
					try {
						// The query value is decoded again with Uri.decode before Base64 decoding;
						// malformed Base64 throws and ends in RESULT_CANCELED.
						String idHex = Uri.parse(url).getQueryParameter("id");
						String idHexDecoded = Uri.decode(idHex);
						byte[] data = Base64.decode(idHexDecoded, Base64.DEFAULT);

						if (data != null && (data.length > 0)) {
							Cipher cipher = KeyStoreHelper.getCipher();
							// The cipher is null when no public key was read earlier in this
							// process, and that case is reported as cancelled.
							if (cipher != null) {
								cipher.init(Cipher.DECRYPT_MODE, KeyStoreHelper.getPrivateKey());
								// The plaintext bytes are turned into a string with the platform
								// default charset.
								String loginId = new String(cipher.doFinal(data));

								Intent resultIntent = new Intent();
								resultIntent.putExtra("NSRU_LOGIN", loginId);
								activity.setResult(Activity.RESULT_OK, resultIntent);
							} else {
								activity.setResult(Activity.RESULT_CANCELED);
							}
						} else {
							activity.setResult(Activity.RESULT_CANCELED);
						}

					} catch (Exception e) {
						activity.setResult(Activity.RESULT_CANCELED);
					}
					// Every close URL finishes the activity, whether or not a login was recovered.
					activity.finish();
				}
            }

			@Override
			public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
			}

			@Override
			public void onReceivedLoginRequest(final WebView view, final String realm, final String account, final String args) {
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
			}

			@Override
			public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
			}
		});

		progressDialog = new NsruProgressDialog(this);
		progressDialog.setMessage(this.activity.getString(R.string.wass_password_lost_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.show();


		// A missing or empty url extra falls back to the configured NSRU address.
		if (TextUtils.isEmpty(url)) {
			final ClientConfiguration configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration();
			url = configuration.getNsruConfiguration().getUrl().toString();
		}

		try {
            Map<String, String> extraHeaders = new HashMap<>();
            // getPublicKeyString must run before any close redirect can arrive, because it sets
            // the shared cipher used in onPageStarted.
            extraHeaders.put("x-pub-key", KeyStoreHelper.getPublicKeyString(getApplicationContext()));
            nsruWebView.loadUrl(url, extraHeaders);

		} catch (final Exception exception) {
			// The dialog's button only dismisses it here, because this context is not the
			// forgotten-password activity.
			ErrorDialog.showMessageDialog(this, this.getString(R.string.wass_password_lost_error_wait), ErrorDialog.DIALOG_WAIT_BUTTON,
					this.newDesign);
			this.dismissProgressDialog();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		dismissProgressDialog();
	}

	/**
	 * Safe to call repeatedly: the field is cleared even if dismiss throws, so later calls do
	 * nothing.
	 */
	private void dismissProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		} catch (final Exception e) {
			progressDialog = null;
		}
	}

	/**
	 * A back press on the spinner ends the whole flow with RESULT_CANCELED instead of only closing
	 * the dialog.
	 */
	private class NsruProgressDialog extends ProgressDialog {

		NsruProgressDialog(final Context context) {
			super(context);
		}

		@Override
		public void onBackPressed() {
			this.cancel();
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		}

	}

}
