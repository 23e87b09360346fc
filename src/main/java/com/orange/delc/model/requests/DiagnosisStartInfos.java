package com.orange.delc.model.requests;

import com.orange.tools.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO wrapper: informations needed to create the JSON string
 * sent to server to start diagnosis
 *
 */
public final class DiagnosisStartInfos {

    /*
     * DATA
     */
    // diagnostic id
    private int mDiagnosticId;
    // action id
    private int mActionId;

    /**
     * Basic constructor
     *
     * @param diagnosticId the unique id of the diagnostic
     * @param actionId     the id of the diagnostic action
     */
    public DiagnosisStartInfos(final int diagnosticId, final int actionId) {
        this.mDiagnosticId = diagnosticId;
        this.mActionId = actionId;
    }

    /**
     * To optionally update diagnostic id
     *
     * @param diagnosticId the unique id of diagnostic
     */
    public void setDiagnosticId(final int diagnosticId) {
        // The setters let one instance be reused. The next getJsonFromStartInfos() call uses the
        // latest values.
        this.mDiagnosticId = diagnosticId;
    }

    /**
     * To optionally update action id
     *
     * @param actionId the id of the diagnostic action
     */
    public void setActionId(final int actionId) {
        this.mActionId = actionId;
    }

    /**
     * Method building JSON body content as String from given input codes
     *
     * @return JSON body content as String
     */
    public String getJsonFromStartInfos() {
        final JSONObject postDiagnostic = new JSONObject();
        final JSONObject diagnosticObject = new JSONObject();
        // "actions" holds a single object, not an array, despite the plural key.
        final JSONObject actionsObject = new JSONObject();
        try {
            // Both ids go out as JSON strings. The two "id" keys do not clash because they sit in
            // different objects. With ids 7 and 3 the body has the shape
            // {"diagnostic":{"id":"7","actions":{"id":"3","status":"RUNNING"}}}, though key order
            // is not fixed.
            diagnosticObject.put(JSONHelper.DIAGNOSTIC_ID_FIELD, String.valueOf(mDiagnosticId));
            actionsObject.put(JSONHelper.ACTION_ID_FIELD, String.valueOf(mActionId));
            // The status sent is always "RUNNING", whatever this instance holds.
            actionsObject.put(JSONHelper.ACTION_STATUS_FIELD, JSONHelper.ACTION_STATUS_VALUE);
            diagnosticObject.put(JSONHelper.ACTIONS_SECTION, actionsObject);
            postDiagnostic.put(JSONHelper.DIAGNOSTIC_BODY, diagnosticObject);
        } catch (final JSONException jsonException) {
            // A failure is only logged. The returned body may be "{}" or partly built.
            Logger.e(DiagnosisStartInfos.class.getSimpleName(), jsonException.toString());
        }
        return postDiagnostic.toString();
    }

    // various JSON keys used
    private final class JSONHelper {
        // diagnostic body key
        public final static String DIAGNOSTIC_BODY = "diagnostic";
        // diagnostic id field
        public final static String DIAGNOSTIC_ID_FIELD = "id";
        // action section key
        public final static String ACTIONS_SECTION = "actions";
        // action id key
        public final static String ACTION_ID_FIELD = "id";
        // action status key
        public final static String ACTION_STATUS_FIELD = "status";
        // action status value
        public final static String ACTION_STATUS_VALUE = "RUNNING";
    }
}
