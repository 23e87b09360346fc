package com.orange.delc.model.requests;

import com.orange.tools.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Root class of a Diagnosis Reponse
 */
public abstract class AbstractDiagnosisResponse {

    private static final String LOG_TAG = AbstractDiagnosisResponse.class.getName();

    /** If an error occur during the diagnosis, we get a non null error Label */
    private String errorLabel;




    /**
     * Returns the error label.
     * If not NULL, an error has occurred.
     */
    public final String getErrorLabel() {
        return errorLabel;
    }

    /**
     * Set the Error label of the current object
     * @param errorLabel the error label
     */
    public final void setErrorLabel(String errorLabel) {
        this.errorLabel = errorLabel;
    }

    /**
     * Returns the mStatus of the current request
     *
     * @return a String containing the mStatus Code
     */
    public abstract String getStatus();

    /**
     * A generic function to get Diagnosis error label from JSON
     * @param responseJson the body of the JSON diagnosis response
     * @return the error label
     */
    public static String getErrorLabelFromJson(String responseJson) {
        // Stays null when the input is null or malformed, or when response, status or message is
        // missing or JSON null. Parse errors are logged and never thrown.
        String errorLabel = null;

        if (responseJson != null) {
            // The cast below throws ClassCastException when the top-level JSON value is not an
            // object, e.g. an array or a bare string. That case is caught below and the label
            // stays null.
            try {
                // get the reponse into JSONObject
                JSONObject responseJsonObject = (JSONObject) new JSONTokener(responseJson).nextValue();

                /** The field "response" contains all the information we need for the diagnostic
                 * Thus, we test if the response field exists. */
                if (responseJsonObject.isNull(JSONDiagHelper.DIAGNOSTIC_RESPONSE_FIELD)) {
                    Logger.w(LOG_TAG, "getErrorLabelFromJson() Error: diagnostic"
                            + " response is null.");
                } else {
                    // getJSONObject throws JSONException when "response" is present but is not an
                    // object. That is caught below and the label stays null.
                    JSONObject dignosisResponse = responseJsonObject.getJSONObject(JSONDiagHelper.DIAGNOSTIC_RESPONSE_FIELD);

                    /** Check diagnostic mStatus validity before using it
                     * */
                    if (dignosisResponse.isNull(JSONDiagHelper.DIAGNOSTIC_STATUS_FIELD)) {
                        Logger.w(LOG_TAG, "getErrorLabelFromJson() Error: diagnostic"
                                + " mStatus is null.");
                    } else {
                        JSONObject diagnosticStatus = dignosisResponse.getJSONObject(JSONDiagHelper.DIAGNOSTIC_STATUS_FIELD);

                        /** Check that a status message is present
                         * */
                        if (diagnosticStatus.isNull(JSONDiagHelper.DIAGNOSTIC_STATUS_MESSAGE_FIELD)) {
                            Logger.v(LOG_TAG, "getErrorLabelFromJson()"
                                    + " No diagnostic error message node");
                        } else {
                            errorLabel = diagnosticStatus.getString(JSONDiagHelper.DIAGNOSTIC_STATUS_MESSAGE_FIELD);
                        }
                    }
                }

            } catch (JSONException e) {
                Logger.e(LOG_TAG, "JSON exception", e);
            } catch (ClassCastException e) {
                Logger.e(LOG_TAG, "ClassCastException : cannot cast String to JSONObject.", e);
            }
        }

        // Path read is response.status.message. For example
        // {"response":{"status":{"message":"x"}}} gives "x".
        return errorLabel;
    }


    /**
     * A JSONHelper containing the typical names used in the JSON fields
     * For diagnosis JSON
     */
    private final class JSONDiagHelper {
        // The field that embeds respone, and mStatus
        public static final String DIAGNOSTIC_RESPONSE_FIELD = "response";
        // The status section of the response
        public static final String DIAGNOSTIC_STATUS_FIELD = "status";
        // The mStatus main message in case of receiving an error code
        public static final String DIAGNOSTIC_STATUS_MESSAGE_FIELD = "message";
    }



}
