/*
 * Shows one page in a full-screen WebView, with the URL, title and design flag taken from the
 * launching intent's extras. onCreate sets up the view and a spinner dialog, then loads the page.
 * The dialog closes when the page finishes, when the activity pauses, or when loading throws. The
 * activity finishes on back press, when the dialog is cancelled, or when a page whose URL contains
 * webview_action=closewebview starts loading.
 */
package com.orange.authentication.manager.ui

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.orange.authentication.manager.R

class CommonWebView : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null

    private var orangeDesign = false
    private var url: String? = null

    /**
     * Nulls the field even when dismiss throws, so later calls from onPause or onPageFinished do
     * nothing.
     */
    private fun dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            // a failed dismiss is ignored
        }

        progressDialog = null
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The design flag defaults to true when the extra is absent and is passed on to the error
        // dialog.
        orangeDesign = intent.getBooleanExtra(designKey, true)
        setContentView(R.layout.was_sdk_nsru)
        setTitle(intent.getStringExtra(titleKey) ?: "")
        url = intent.getStringExtra(urlKey)

        val webView = findViewById<WebView>(R.id.was_sdk_nsru_web_view)
        val webSettings = webView.getSettings()

        // Sets whether JavaScript should be enabled or disabled.
        webSettings.javaScriptEnabled = true

        // Safe browsing is only set from API 26 (O) up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.safeBrowsingEnabled = true
        }
        WebViewHardener.hardenSettings(findViewById(R.id.was_sdk_nsru_web_view))

        val webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                dismissProgressDialog()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Checked as each page starts, so a redirect to a URL carrying this marker closes
                // the activity before that page shows.
                if (url!!.contains("webview_action=closewebview"))
                    finish()
            }
        }
        findViewById<WebView>(R.id.was_sdk_nsru_web_view).webViewClient = webViewClient
        // Shown before loadUrl so the spinner covers the whole load. Cancelling it finishes the
        // activity.
        progressDialog = CancelableProgressDialog(this@CommonWebView)
        progressDialog!!.setMessage(getString(R.string.wass_password_lost_wait))
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog!!.isIndeterminate = true
        progressDialog!!.setOnCancelListener { finish() }
        progressDialog!!.show()
        try {
            findViewById<WebView>(R.id.was_sdk_nsru_web_view).loadUrl(url)
        } catch (e: Exception) {
            ErrorDialog.showMessageDialog(
                this,
                getString(R.string.wass_password_lost_error_wait),
                2,
                orangeDesign
            )
            // Closes the spinner when loadUrl throws, since onPageFinished is not relied on in
            // that case.
            this.dismissProgressDialog()
        }

    }

    override fun onPause() {
        super.onPause()
        dismissProgressDialog()
    }

    /**
     * A back press inside the dialog goes through cancel(), which runs the cancel listener set in
     * onCreate and so finishes the activity.
     */
    private inner class CancelableProgressDialog internal constructor(
        context: Context
    ) : ProgressDialog(
        context
    ) {
        override fun onBackPressed() {
            this.cancel()
        }
    }

    /**
     * Extra names read from the launching intent.
     */
    companion object {
        val modeKey = "mode"
        val designKey = "design"
        val urlKey = "url"
        val titleKey = "title"
    }
}
