/*
 * Recognises a LIVEBOX_2_STEP_2 by searching the body from get_whoareyou.cgi for a product-name
 * pattern. The Sagem and Pro V2 methods read the same path. All request getters return null.
 */
package com.orange.liveboxdetector.internal;

import android.text.TextUtils;

import com.orange.foundations.parsers.DummyHTMLParser;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;

import java.util.Properties;

public final class Livebox2Step2DetectionMethod extends AbstractLiveboxDetectionMethod {

    private static final String DETECTION_URL_PATH = "get_whoareyou.cgi";

    public Livebox2Step2DetectionMethod() {
        super(DETECTION_URL_PATH);
    }

    @Override
    public LiveboxDetectionResult analyseFetchedContent(int responseCode, String content) {

        LiveboxDetectionResult detectionResult = new LiveboxDetectionResult();
        if (!TextUtils.isEmpty(content)) {
            DummyHTMLParser htmlParser = new DummyHTMLParser();
            // Exactly three word characters sit between FAST3 and _6. So FAST3ABC_6 matches, but
            // FAST3202_260AB does not, because _2 follows the three characters.
            String productName = htmlParser.parseProperty(content,
                    "(FAST3\\w{3}_6)");
            // A non-null parse result sets the type; otherwise the returned result stays untyped.
            if (productName != null) {
                detectionResult.setLiveboxType(ILivebox.LiveboxType.LIVEBOX_2_STEP_2);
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
