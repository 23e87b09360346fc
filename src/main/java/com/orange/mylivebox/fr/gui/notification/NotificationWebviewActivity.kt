/*
 * Shows one notification url in an in-app WebView. The notification list passes the url as the
 * PARAM_NOTIFICATION_URL intent extra. When the extra is missing or blank, nothing is loaded and
 * only a warning is logged. Each resume reports a screen reference.
 */
package com.orange.mylivebox.fr.gui.notification

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.tools.logger.Logger

class NotificationWebviewActivity : AbstractGrdToothpickFragmentActivity() {

    companion object {
        // Activity parameters
        const val PARAM_NOTIFICATION_URL = "PARAM_NOTIFICATION_URL"
        private val LOG_TAG = NotificationWebviewActivity::class.java.name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.notification_webview_title))
        initLayoutAndActionbar(R.layout.notification_center_webview_activity_layout)
        // This is null when the activity was started without extras, which falls into the warning
        // branch.
        val url = intent.extras?.getString(PARAM_NOTIFICATION_URL)
        if (!url.isNullOrBlank()) {
            // The settings are applied before loadUrl, so the first page load already runs with
            // scripts, DOM storage and zoom enabled.
            findViewById<WebView>(R.id.notification_webview)?.settings?.javaScriptEnabled = true
            findViewById<WebView>(R.id.notification_webview)?.settings?.javaScriptCanOpenWindowsAutomatically = true
            findViewById<WebView>(R.id.notification_webview)?.settings?.domStorageEnabled = true
            findViewById<WebView>(R.id.notification_webview)?.settings?.builtInZoomControls = true
            findViewById<WebView>(R.id.notification_webview)?.webChromeClient = WebChromeClient()
            findViewById<WebView>(R.id.notification_webview)?.loadUrl(url)
        } else {
            Logger.w(LOG_TAG,"Url is blank or null")
        }
    }

    override fun onResume() {
        super.onResume()
        showScreenRef("SOLI_1")
    }

}
