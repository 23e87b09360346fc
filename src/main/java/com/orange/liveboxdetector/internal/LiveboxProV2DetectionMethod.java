/*
 * Recognises a LIVEBOX_PRO_V2 by finding an LBV2_ product code in the body from get_whoareyou.cgi,
 * a path shared with the Sagem and step 2 methods. All request getters return null.
 */
package com.orange.liveboxdetector.internal;

import android.text.TextUtils;

import com.orange.foundations.parsers.DummyHTMLParser;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;

import java.util.Properties;

public final class LiveboxProV2DetectionMethod extends AbstractLiveboxDetectionMethod {

    private static final String DETECTION_URL_PATH = "get_whoareyou.cgi";

    public LiveboxProV2DetectionMethod() {
        super(DETECTION_URL_PATH);
    }

    @Override
    public LiveboxDetectionResult analyseFetchedContent(int responseCode, String content) {

        LiveboxDetectionResult detectionResult = new LiveboxDetectionResult();
        if (!TextUtils.isEmpty(content)) {
            DummyHTMLParser htmlParser = new DummyHTMLParser();

            // LBV2_ must be followed by six digits: LBV2_123456 matches, while LBV2_12AB56 does
            // not.
            String productName = htmlParser.parseProperty(content,
                    "(LBV2_\\d{6})");
            // Null or empty content, or no match, leaves the returned result without a type.
            if (productName != null) {
                detectionResult.setLiveboxType(ILivebox.LiveboxType.LIVEBOX_PRO_V2);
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
