/*
 * Shows the help FAQ page: onCreate sets the title and layout, reads an HTML document from a raw
 * resource into a string and loads it into the layout's web view. The base URL points at the app's
 * asset folder, so relative references in the page resolve against packaged assets. Internet
 * availability callbacks do nothing, since the content is local.
 */
package com.orange.mylivebox.fr.gui.help;

import android.os.Bundle;
import android.webkit.WebView;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.tools.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity} class representing FAQ webview.
 */
public final class HelpActivity extends AbstractGrdToothpickFragmentActivity {

    private static final String TAG = "HelpActivity";

    /**
     * Network changes need no handling here because the FAQ comes from a packaged resource.
     */
    @Override
    public void onInternetServiceAvailable(final boolean change) {
        // Ignore
    }

    @Override
    public void onInternetServiceUnavailable(final boolean change) {
        // Ignore
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.menu_help);

        // layout
        initLayoutAndActionbar(R.layout.help__activity);

        final WebView webView = (WebView) findViewById(R.id.help_webview);

        // When the layout has no view with this id, the activity shows no FAQ content.
        if (webView != null) {

            // Read html file content; a failure on close keeps what was read
            String faqContent = "";
            try (InputStream inputStream = getResources().openRawResource(R.raw.faqcontent)) {
                // The buffer is sized by available() and filled with a single read, whose returned
                // byte count is logged.
                byte[] bytes = new byte[inputStream.available()];
                Logger.v(TAG, "Read " + inputStream.read(bytes) + " bytes");
                faqContent = new String(bytes);
            } catch (IOException e) {
                Logger.e(TAG, e.toString());
            }

            webView.loadDataWithBaseURL("file:///android_asset/", faqContent,
                    "text/html", "UTF-8", "");
        }
    }
}
