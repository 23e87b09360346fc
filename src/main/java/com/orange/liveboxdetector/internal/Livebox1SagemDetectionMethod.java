/*
 * Recognises a LIVEBOX_1_SAGEM from get_whoareyou.cgi. The Livebox 2 step 2 and Pro V2 methods
 * read the same path, so they are told apart only by the product-name pattern. All request getters
 * return null.
 */
package com.orange.liveboxdetector.internal;

import android.text.TextUtils;

import com.orange.foundations.parsers.DummyHTMLParser;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;

import java.util.Properties;

public final class Livebox1SagemDetectionMethod extends AbstractLiveboxDetectionMethod {

    private static final String DETECTION_URL_PATH = "get_whoareyou.cgi";

    public Livebox1SagemDetectionMethod() {
        super(DETECTION_URL_PATH);
    }

    @Override
    public LiveboxDetectionResult analyseFetchedContent(int responseCode, String content) {

        LiveboxDetectionResult detectionResult = new LiveboxDetectionResult();
        if (!TextUtils.isEmpty(content)) {
            DummyHTMLParser htmlParser = new DummyHTMLParser();
            // The pattern needs FAST3, one or more digits, then _260 and at least one word
            // character: FAST3202_260AB matches, but FAST3202_26 does not.
            String productName = htmlParser.parseProperty(content,
                    "(FAST3\\d+_260\\w+)");
            // Empty or null content, or no match, returns the result with no type set.
            if (productName != null) {
                detectionResult.setLiveboxType(ILivebox.LiveboxType.LIVEBOX_1_SAGEM);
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
