package com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers;

import com.orange.liveboxmanager.business.liveboxes.common.JSONError;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class contains methods to parse JSON
 */
public final class Livebox3Step4ErrorJsonParser {

    private static final String LOG_TAG = Livebox3Step4ErrorJsonParser.class.getCanonicalName();

    // Prevent a class instantiation
    private Livebox3Step4ErrorJsonParser() {
    }

    /**
     * Parse a JSON coming from the LiveBox 3, containing the reported errors.
     *
     * @param root The JSONObject to parse.
     * @return A List of JSONError extracted from the root JSONObject.
     */
    public static List<JSONError> getErrors(final JSONObject root) {
        // Never returns null; a null root or a missing errors array yields an empty list, which
        // callers treat as no server error.
        List<JSONError> errors = new ArrayList<>();

        if (root == null) {
            Logger.e(LOG_TAG, "Null parameter");
        } else {
            JSONArray errorArray = root.optJSONArray("errors");
            if (errorArray != null) {
                for (int i = 0; i < errorArray.length(); i++) {
                    JSONObject errorPart = errorArray.optJSONObject(i);
                    // Non-object entries are skipped silently.
                    if (errorPart != null) {
                        JSONError error = new JSONError();

                        // Missing fields become empty strings.
                        String code = errorPart.optString("error");
                        String description = errorPart.optString("description");
                        String info = errorPart.optString("info");

                        error.setErrorCode(code);
                        error.setDescription(description);
                        error.setInfo(info);

                        errors.add(error);
                    }
                }

            }
        }

        return errors;
    }
}
