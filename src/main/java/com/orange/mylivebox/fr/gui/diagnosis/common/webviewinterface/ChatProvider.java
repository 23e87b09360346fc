/*
 * Bridges a JavaScript call from a WebView to the owning DELCWebViewFragment: display logs its
 * arguments and hands only the callback ID to the fragment's onDisplayChatReceived, sending no
 * result back itself.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common.webviewinterface;

import android.webkit.JavascriptInterface;

import com.orange.mylivebox.fr.gui.diagnosis.common.DELCWebViewFragment;
import com.orange.tools.logger.Logger;

public class ChatProvider {

    protected static final String LOG_TAG = "[com.orange.wamlcontainerdemo.DeviceAPI.Chat] ";

    private final DELCWebViewFragment delcWebViewFragment;

    public ChatProvider(DELCWebViewFragment delcWebViewFragment) {
        this.delcWebViewFragment = delcWebViewFragment;
    }

    /**
     * The annotation exposes this method to page script; parameters is only logged and is not
     * passed on.
     */
    @JavascriptInterface
    public final void display(String parameters, final String callbackId) {

        Logger.v(LOG_TAG, "display(" + parameters + ", " + callbackId + ") call received from Javascript !");

        // Call the notification listener.
        delcWebViewFragment.onDisplayChatReceived(callbackId);
    }

}
