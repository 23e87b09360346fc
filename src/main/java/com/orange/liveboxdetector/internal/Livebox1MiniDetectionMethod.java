/*
 * Recognises a LIVEBOX_1_MINI from the page at hnm/standard/rs/html/pindex.html by requiring two
 * script variable assignments in the body. Headers, URL parameters and POST body values are all
 * null.
 */
package com.orange.liveboxdetector.internal;

import android.text.TextUtils;

import com.orange.foundations.parsers.DummyHTMLParser;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;

import java.util.Properties;

public final class Livebox1MiniDetectionMethod extends AbstractLiveboxDetectionMethod {

    private static final String DETECTION_URL_PATH = "hnm/standard/rs/html/pindex.html";

    public Livebox1MiniDetectionMethod() {
        super(DETECTION_URL_PATH);
    }

    @Override
    public LiveboxDetectionResult analyseFetchedContent(int responseCode, String content) {

        LiveboxDetectionResult detectionResult = new LiveboxDetectionResult();
        if (!TextUtils.isEmpty(content)) {
            DummyHTMLParser htmlParser = new DummyHTMLParser();
            String serverName = htmlParser.parseProperty(content,
                    "var\\s+js_mbv_servername\\s*?=\\s*?"			// Property name
                            + "'(LiveBox 2 Mini)';");					// Property value
            String softwareVersion = htmlParser.parseProperty(content,
                    "var\\s+js_mbv_SoftwareVersion\\s*?=\\s*?"		// Property name
                            + "'((?:h323|sip)-fr-7\\.2\\.9\\.8)';");	// Property value
            // A non-null result from each parse counts as a match; if either is missing, the type
            // stays unset.
            if (serverName != null && softwareVersion != null) {
                detectionResult.setLiveboxType(ILivebox.LiveboxType.LIVEBOX_1_MINI);
            }
        }
        return detectionResult;
    }

    @Override
    public Properties getHeaders() {
        return null;
    }

    @Override
    public Properties getUrlParameters() {
        return null;
    }

    @Override
    public String getPostBodyType() {
        return null;
    }

    @Override
    public String getPostBodyParameters() {
        return null;
    }
}
