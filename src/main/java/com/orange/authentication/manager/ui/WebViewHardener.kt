/*
 * Configures a WebView's settings so it runs JavaScript while plugins, file and content access,
 * and password and form-data saving are turned off. Where the API level supports them, it also
 * turns off cross access from file URLs and turns on safe browsing.
 */
package com.orange.authentication.manager.ui

import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

class WebViewHardener {
    companion object {
        fun hardenSettings(webview: WebView) {
            webview.settings.javaScriptEnabled = true
            webview.settings.pluginState = WebSettings.PluginState.OFF
            webview.settings.allowFileAccess = false
            webview.settings.allowContentAccess = false
            // The file-URL flags exist only from API 16, and safe browsing from API 26, so older
            // devices skip them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webview.settings.allowFileAccessFromFileURLs = false
                webview.settings.allowUniversalAccessFromFileURLs = false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webview.settings.safeBrowsingEnabled = true
            }
            webview.settings.savePassword = false
            webview.settings.saveFormData = false
        }
    }
}
