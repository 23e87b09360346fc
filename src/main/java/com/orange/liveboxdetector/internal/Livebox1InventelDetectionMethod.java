package com.orange.liveboxdetector.internal;

import android.text.TextUtils;

import com.orange.foundations.parsers.DummyHTMLParser;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;

import java.util.List;
import java.util.Properties;

public final class Livebox1InventelDetectionMethod extends AbstractLiveboxDetectionMethod {

    private static final String DETECTION_URL_PATH = "adslinfo.html";

    public Livebox1InventelDetectionMethod() {
        super(DETECTION_URL_PATH);
    }

    /**
     * Reads the bracketed sections of adslinfo.html and reports a Livebox 1 Inventel only from the
     * Info section's firmware version.
     */
    @Override
    public LiveboxDetectionResult analyseFetchedContent(int responseCode, String content) {

        LiveboxDetectionResult detectionResult = new LiveboxDetectionResult();
        if (!TextUtils.isEmpty(content)) {
            DummyHTMLParser htmlParser = new DummyHTMLParser();

            // Extracts each section (includes the section name and the section content)
            List<String> sectionsList = htmlParser.parseAllProperties(content,
                    "(?ms)^\\[([^]\r\n]+)]" +				// Section name (matches a group)
                            "((?:(?!^\\[[^]\r\n]+]).)*)");	// Section content (matches a group, including trailing CR)

            if (sectionsList != null) {
                // Iterates though each section
                // Each pair of entries holds a section name followed by its content
                for (int i = 0; i + 1 < sectionsList.size(); i += 2) {
                    // Check if the Info section is present and its content
                    if ("Info".equalsIgnoreCase(sectionsList.get(i))) {
                        // Only values starting with "v5." match, e.g. "FirmwareVersion =
                        // v5.04.12". A value like "v6.0" returns null and leaves the type unset.
                        String infoFirmwareVersion = htmlParser.parseProperty(sectionsList.get(i + 1),
                                "\\s*?(FirmwareVersion)\\s*?=\\s*?"		// Property name (matches a group)
                                        + "(v5\\.[^\\n]*)(?:\\n|$)");	// Property value (matches a group)
                        if (infoFirmwareVersion != null) {
                            // Livebox 1 detected if firmware version begins with v5
                            detectionResult.setLiveboxType(ILivebox.LiveboxType.LIVEBOX_1_INVENTEL);
                        }
                    }
                }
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
