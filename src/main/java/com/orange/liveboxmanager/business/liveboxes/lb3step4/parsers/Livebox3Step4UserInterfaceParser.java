package com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers;

import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState;
import com.orange.liveboxmanager.business.liveboxes.common.JSONError;
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException;
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException;
import com.orange.tools.logger.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides Livebox step4 specific JSON parse methods on user interface part of service list
 *
 */
public final class Livebox3Step4UserInterfaceParser {

    private static final String LOG_TAG = Livebox3Step4UserInterfaceParser.class.getCanonicalName();

    /**
     * Default constructor, private since it is a Util class
     */
    private Livebox3Step4UserInterfaceParser() {
    }

    /**
     * Parse a {@link JSONObject} to get the PPP configuration state
     *
     * @param pppJSON to be parsed
     * @throws com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException If Errors return by server
     * @throws ParsingException         if parsing fails due to malformed JSON
     * @return the corresponding PPP configuration state
     */
    public static PppFirstConfigurationState getPppFirstConfigurationState(final JSONObject pppJSON)
            throws Step4ParserException, ParsingException {
        // A null JSON returns UNKNOWN without an exception.
        PppFirstConfigurationState state = PppFirstConfigurationState.UNKNOWN;
        if (pppJSON != null) {
            // Parse errors
            List<JSONError> lstError;
            // Errors are checked first, so a response carrying errors throws even when it also has
            // a status.
            lstError = Livebox3Step4ErrorJsonParser.getErrors(pppJSON);
            if (!lstError.isEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : " + lstError);
                throw new Step4ParserException(lstError);
            }
            // Parse "status" node
            String pppConfigurationState;
            try {
                // A missing status is a ParsingException rather than UNKNOWN.
                pppConfigurationState = pppJSON.getString("status");
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "Missing \"status\" node in JSON : " + pppJSON);
                throw new ParsingException("Missing \"status\" node in JSON : " + pppJSON);
            }
            // Matching is case-insensitive. An empty status means NOT_CONFIGURED, while a
            // non-empty unrecognised value stays UNKNOWN.
            if (pppConfigurationState.length() > 0) {
                if (pppConfigurationState.equalsIgnoreCase("connected")) {
                    state = PppFirstConfigurationState.CONFIGURED;
                } else if (pppConfigurationState.equalsIgnoreCase("installed")) {
                    state = PppFirstConfigurationState.INSTALLED;
                }
            } else {
                state = PppFirstConfigurationState.NOT_CONFIGURED;
            }
        }

        return state;
    }

}
