package com.orange.delc.model.requests;

import com.orange.tools.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * POJO wrapper: answer from which informations available thans to Response API
 */
public final class DiagnosisStartResponse extends AbstractDiagnosisResponse {

    /**
     * JSON keys/names values for the diagnosis response
     */
    private final class JSONHelper {
        // diagnostic section
        public final static String DIAGNOSTIC_BODY = "diagnostic";
        // response section
        public final static String DIAGNOSTIC_RESPONSE_FIELD = "response";
        // status field
        public final static String DIAGNOSTIC_STATUS_FIELD = "status";
        // status code field
        public final static String DIAGNOSTIC_STATUS_CODE_FIELD = "code";
        // response section
        public final static String FUNCTIONAL_RESPONSE_SECTION = "functionalResponse";
        // response code field
        public final static String REPONSE_CODE_FIELD = "code";
    }

    /**
     * Package-private, unlike the private tag in DiagnosisResult.
     */
    static final String LOG_TAG = DiagnosisStartResponse.class.getName();
    /**
     * Global constants of the diagnosis mode start
     */
    // diagnosis server has no issues
    public static final String RESPONSE_CODE_OK = "200.112";
    // diagnosis server got result in its cache memory directly to return it
    public static final String RESPONSE_CODE_RESULT_CACHED = "200.111";
    // functional response code
    private String mResponseCode;
    // status code
    private String status;


    /**
     * The functional response code of the diagnosis start answer
     *
     * @return String the response code
     */
    public String getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(final String mResponseCode) {
        this.mResponseCode = mResponseCode;
    }

    /**
     * Tell if the response code is positive
     *
     * @return true if response code is OK, false if not
     */
    public boolean isResponseCodeOk() {
        // Either "200.112" or the cached-result code "200.111" counts as success, and null or any
        // other code gives false. "200.111" is also the code DiagnosisResult treats as finished.
        return DiagnosisStartResponse.RESPONSE_CODE_OK.equals(mResponseCode)
                || DiagnosisStartResponse.RESPONSE_CODE_RESULT_CACHED.equals(mResponseCode);
    }

    @Override
    public String toString() {
        // Only the response code is printed; status and error label are left out.
        return "DiagnosisStartResponse{" +
                "mResponseCode='" + mResponseCode + '\'' +
                '}';
    }

    @Override
    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    /**
     * Creates a {@link DiagnosisStartResponse} result convenience object after response
     * to the diagnosis start request
     *
     * @param jsonString the answer from the server
     * @return result convenience object
     */
    public static DiagnosisStartResponse setDiagnosisStartResponseFromJSON(final String jsonString) {
        // the target instance
        final DiagnosisStartResponse result = new DiagnosisStartResponse();
        // As in DiagnosisResult, the error label comes from the raw string first, so it is set
        // even for null input or a failed parse.
        result.setErrorLabel(getErrorLabelFromJson(jsonString));
        if (jsonString != null) {
            try {
                // A top-level value that is not an object fails this cast and lands in the
                // ClassCastException branch.
                final JSONObject jObject = (JSONObject) new JSONTokener(jsonString).nextValue();
                // getting response section
                if (jObject.isNull(JSONHelper.DIAGNOSTIC_RESPONSE_FIELD)) {
                    Logger.w(LOG_TAG, "setDiagnosisStartResponseFromJSON() Error: " + "diagnostic response is null.");
                    // Without a response section nothing else is read. isNull() covers both an
                    // absent key and an explicit JSON null.
                    return result;
                } else {
                    final JSONObject response = jObject.getJSONObject(JSONHelper.DIAGNOSTIC_RESPONSE_FIELD);
                    // getting status section
                    if (response.isNull(JSONHelper.DIAGNOSTIC_STATUS_FIELD)) {
                        Logger.w(LOG_TAG, "setDiagnosisStartResponseFromJSON() Error: " + "diagnostic status is null.");
                    } else {
                        // getting code
                        final JSONObject statusObject = response.getJSONObject(JSONHelper.DIAGNOSTIC_STATUS_FIELD);
                        if (statusObject.isNull(JSONHelper.DIAGNOSTIC_STATUS_CODE_FIELD)) {
                            // Logged at verbose level only, while the other missing fields are
                            // logged as warnings.
                            Logger.v(LOG_TAG, "setDiagnosisStartResponseFromJSON() Error: " + "diagnostic status code is null");
                        } else {
                            result.setStatus(statusObject.getString(JSONHelper.DIAGNOSTIC_STATUS_CODE_FIELD));
                        }
                    }
                    // getting diagnostic node
                    if (response.isNull(JSONHelper.DIAGNOSTIC_BODY)) {
                        Logger.w(LOG_TAG, "setDiagnosisStartResponseFromJSON() Error: " + "diagnostic node is null.");
                    } else {
                        // This uses get() plus a cast rather than getJSONObject(). A value that is
                        // not an object raises ClassCastException instead of JSONException.
                        final JSONObject diagnosticObject = (JSONObject) response.get(JSONHelper.DIAGNOSTIC_BODY);
                        // getting functional response node
                        final JSONObject functionalResponseObject = (JSONObject) diagnosticObject.get(JSONHelper.FUNCTIONAL_RESPONSE_SECTION);
                        if (functionalResponseObject.isNull(JSONHelper.REPONSE_CODE_FIELD)) {
                            Logger.w(LOG_TAG, "setDiagnosisStartResponseFromJSON() Error: " + "response code field is null.");
                        } else {
                            result.setResponseCode(functionalResponseObject.getString(JSONHelper.REPONSE_CODE_FIELD));
                        }
                    }
                }
            } catch (final JSONException jsonException) {
                // The result returned keeps any status or response code set before the failure.
                Logger.e(LOG_TAG, "JSON exception", jsonException);
                return result;
            } catch (final ClassCastException classCastException) {
                Logger.e(LOG_TAG, "ClassCastException : cannot cast String to JSONObject.", classCastException);
                return result;
            }
        }
        return result;
    }
}
