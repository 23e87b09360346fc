/*
 * Bridges a JavaScript display call from a WebView to the owning DELCWebViewFragment: it first
 * answers the call by sending an empty JSON object through sendOnCallSuccess under the caller's
 * callback ID, then notifies the fragment through onDisplaySurveyReceived.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common.webviewinterface;

import android.webkit.JavascriptInterface;

import com.orange.mylivebox.fr.gui.diagnosis.common.DELCWebViewFragment;
import com.orange.tools.logger.Logger;

import org.json.JSONObject;

public class ResolutionSuccessProvider {

    protected static final String LOG_TAG = "[com.orange.wamlcontainerdemo.DeviceAPI.ResolutionSuccess] ";

    private final DELCWebViewFragment delcWebViewFragment;

    public ResolutionSuccessProvider(DELCWebViewFragment delcWebViewFragment) {
        this.delcWebViewFragment = delcWebViewFragment;
    }

    @JavascriptInterface
    public void display(String parameters, final String callbackId) {

        Logger.v(LOG_TAG, "display(" + parameters + ", " + callbackId + ") call received from Javascript !");

        // Create the JSON response object and send it back to the JS via the callback !
        JSONObject result = new JSONObject();
        // The reply is sent before the fragment is notified; parameters never reaches the fragment
        // and is only logged.
        delcWebViewFragment.sendOnCallSuccess(result, callbackId);

        // Call the notification listener.
        delcWebViewFragment.onDisplaySurveyReceived();
    }

}
