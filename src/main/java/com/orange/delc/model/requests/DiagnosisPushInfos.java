package com.orange.delc.model.requests;

import com.orange.tools.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO wrapper: informations needed to create the JSON string
 * sent to server to perform diagnosis results push
 *
 */
public final class DiagnosisPushInfos {

    /*
     * DATA
     */
    // diagnostic id
    private int diagnosticId;
    // diagnostic code array
    private JSONArray diagnosisCodeArray;

    /**
     * Basic constructor
     *
     * @param diagnosticId the unique Id of the diagnostic
     * @param array the array of diagnostic codes to push as trouble context
     */
    public DiagnosisPushInfos(final int diagnosticId, final JSONArray array) {
        // The caller's array is kept by reference, so changes made to it before getJsonFromInfos()
        // show up in the pushed body.
        this.diagnosisCodeArray = array;
        this.diagnosticId = diagnosticId;
    }

    /**
     * Method building http POST body as String from given input codes
     *
     * @return http POST body as String
     */
    public String getJsonFromInfos() {
        final JSONObject postDiagnostic = new JSONObject();
        final JSONObject diagnosticBody = new JSONObject();
        try {
            // The id is sent as a JSON string, not a number: 42 becomes "42".
            diagnosticBody.put(JSONHelper.DIAGNOSTIC_ID_FIELD, String.valueOf(diagnosticId));
            diagnosticBody.put(JSONHelper.TROUBLE_CONTEXT_SECTION, diagnosisCodeArray);
            postDiagnostic.put(JSONHelper.DIAGNOSTIC_BODY, diagnosticBody);
        } catch (final JSONException jsonException) {
            // A failure is only logged. The body built so far is still returned, which is "{}" if
            // the first put failed.
            Logger.e(DiagnosisPushInfos.class.getSimpleName(), jsonException.toString());
        }
        return postDiagnostic.toString();
    }

    // various JSON keys used
    private final class JSONHelper {
        // diagnostic body key
        private static final String DIAGNOSTIC_BODY = "diagnostic";
        // trouble context section key
        private static final String TROUBLE_CONTEXT_SECTION = "troubleContext";
        // diagnostic id key
        public static final String DIAGNOSTIC_ID_FIELD = "id";
    }
}
