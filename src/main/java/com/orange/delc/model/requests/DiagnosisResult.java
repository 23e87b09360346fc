/*
 * Turns the JSON answer of a diagnosis result request into a DiagnosisResult, and reports whether
 * the server's test is still running or finished. The static factory walks the tree response →
 * status and response → diagnostic → functionalResponse / currentAction →
 * serviceTest.resultSummary and resolution → mode, copying each leaf it finds into a private field
 * through private setters. A missing or null node is logged and skipped, so callers receive a
 * partly filled object rather than an exception. Callers must check getters for null before use.
 * The two status methods read only the functional response code.
 */
package com.orange.delc.model.requests;

import com.orange.delc.impl.DELCSequencer;
import com.orange.tools.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * POJO wrapper: informations available thanks to Diagnosis API
 *
 * <p/>
 * result request ANSWER
 */
public final class DiagnosisResult extends AbstractDiagnosisResponse {

    /**
     * JSON keys/names values for the diagnosis result response
     */
    private final class JSONHelper {
        // diagnostic response section
        final static String DIAGNOSTIC_RESPONSE_FIELD = "response";
        // status section
        final static String DIAGNOSTIC_STATUS_FIELD = "status";
        // diagnostic section
        final static String DIAGNOSTIC_SECTION = "diagnostic";
        // status code section
        final static String DIAGNOSTIC_STATUS_CODE_FIELD = "code";
        // functionnal response section
        final static String FUNCTIONAL_RESPONSE_SECTION = "functionalResponse";
        // functional response code field
        final static String FUNCTIONAL_RESPONSE_CODE = "code";
        // current action section
        final static String CURRENT_ACTION_SECTION = "currentAction";
        // service test section
        final static String SERVICE_TEST_SECTION = "serviceTest";
        // result summary section
        final static String RESULT_SUMMARY_SECTION = "resultSummary";
        // diagnostic code field
        final static String DIAGNOSTIC_CODE_FIELD = "codeDiagnostic";
        // diagnostic label field
        final static String DIAGNOSTIC_LABEL_FIELD = "label";
        // evaluation code field
        final static String EVALUATION_CODE_FIELD = "evaluationCode";
        // resolution section
        final static String RESOLUTION_SECTION = "resolution";
        // resolution code field
        final static String RESOLUTION_CODE = "code";
        // resolution type field
        final static String RESOLUTION_TYPE = "type";
        // resolution label field
        final static String RESOLUTION_LABEL = "label";
        // mode section
        final static String MODE_SECTION = "mode";
        // mode code field
        final static String MODE_CODE_FIELD = "code";
        // mode URL field
        final static String MODE_URL_FIELD = "url";
    }

    // status code
    private String mStatus;
    // functionnal response code
    private String mFunctionnalResponseCode;
    // diagnostic code
    private String mCodeDiagnostic;
    // diagnostic label
    private String mLabelDiagnostic;
    // evaluation code
    private String mEvaluationCode;
    // code resolution
    private String mCodeResolution;
    // resolution type
    private String mResolutionType;
    // resolution label
    private String mLabelResolution;
    // the way to do that resolution
    private DELCSequencer.DELCResolution mResolutionModeCode;
    // url help link
    private String mHelpLinkUrl;

    @Override
    public String getStatus() {
        // Holds response.status.code; stays null when the status section or its code is absent or
        // JSON null.
        return mStatus;
    }

    public void setStatus(final String mStatus) {
        // Public, unlike the other setters, which are private and are only reached through the
        // JSON factory below.
        this.mStatus = mStatus;
    }

    public String getFunctionnalResponseCode() {
        // Holds diagnostic.functionalResponse.code, the value both isStillRunning() and
        // isDiagnosticFinished() compare against.
        return mFunctionnalResponseCode;
    }

    private void setFunctionnalResponseCode(final String mFunctionnalResponseCode) {
        this.mFunctionnalResponseCode = mFunctionnalResponseCode;
    }

    public String getCodeDiagnostic() {
        // Read from currentAction.serviceTest.resultSummary.codeDiagnostic; null when any node on
        // that path is missing.
        return mCodeDiagnostic;
    }

    private void setCodeDiagnostic(final String mCodeDiagnostic) {
        this.mCodeDiagnostic = mCodeDiagnostic;
    }

    public String getLabelDiagnostic() {
        // Comes from the "label" key of the same result summary section as the diagnostic code.
        return mLabelDiagnostic;
    }

    private void setLabelDiagnostic(final String mLabelDiagnostic) {
        this.mLabelDiagnostic = mLabelDiagnostic;
    }

    public String getEvaluationCode() {
        // Comes from resultSummary.evaluationCode; set independently of the code and label, so it
        // may be present while they are null.
        return mEvaluationCode;
    }

    private void setEvaluationCode(final String mEvaluationCode) {
        this.mEvaluationCode = mEvaluationCode;
    }

    public String getCodeResolution() {
        // Read from currentAction.resolution.code; null when the resolution section is missing.
        return mCodeResolution;
    }

    private void setCodeResolution(final String mCodeResolution) {
        this.mCodeResolution = mCodeResolution;
    }

    public String getResolutionType() {
        // Read from the "type" key of the resolution section.
        return mResolutionType;
    }

    private void setResolutionType(final String mResolutionType) {
        this.mResolutionType = mResolutionType;
    }

    public String getLabelResolution() {
        // Read from the "label" key of the resolution section.
        return mLabelResolution;
    }

    private void setLabelResolution(final String mLabelResolution) {
        this.mLabelResolution = mLabelResolution;
    }

    public DELCSequencer.DELCResolution getResolutionModeCode() {
        // Not the raw string: the mode code is converted by
        // DELCResolution.getResolutionMatchingCode when parsed.
        return mResolutionModeCode;
    }

    private void setResolutionModeCode(final DELCSequencer.DELCResolution resolutionModeCode) {
        this.mResolutionModeCode = resolutionModeCode;
    }

    public String getHelpLinkUrl() {
        // Optional resolution.mode.url; unlike other fields its absence is not logged.
        return mHelpLinkUrl;
    }

    private void setHelpLinkUrl(final String helpLinkUrl) {
        this.mHelpLinkUrl = helpLinkUrl;
    }

    /**
     * @return true when Diagnosis server is still running test
     */
    public boolean isStillRunning() {
        // Constant-first equals makes this null-tolerant: with no functional code, both this and
        // isDiagnosticFinished() return false. Example: "200.110" gives true here and false there.
        return STILL_RUNNING_STATUS.equals(mFunctionnalResponseCode);
    }

    /**
     * @return true when Diagnosis server has finished to run test
     */
    public boolean isDiagnosticFinished() {
        // Example: a functional code of "200.111" gives true here; "200.110", any other code or
        // null gives false.
        return FINISHED_STATUS.equals(mFunctionnalResponseCode);
    }

    /**
     * Uses the fully qualified class name as the tag for every log line of the parser below.
     */
    private static final String LOG_TAG = DiagnosisResult.class.getName();

    // diagnostic ongoing
    private final static String STILL_RUNNING_STATUS = "200.110";
    // diagnostic finished
    private final static String FINISHED_STATUS = "200.111";

    /**
     * Creates a {@link DiagnosisResult} result convenience object starting from
     * a JSON String.
     * <p/>
     *
     * @param jsonString the JSON result answer
     * @return result convenience object
     */
    public static DiagnosisResult setDiagnosisGetResponseFromJSON(final String jsonString) {
        // the target instance
        final DiagnosisResult result = new DiagnosisResult();
        // Runs before the null check, so the error label is derived from the raw string even when
        // it is null or when parsing below fails.
        result.setErrorLabel(getErrorLabelFromJson(jsonString));
        // A null input skips all parsing and returns an object carrying only the error label.
        if (jsonString != null) {
            try {
                // The cast fails with ClassCastException when the top-level JSON value is not an
                // object, for example an array; that case is caught below.
                final JSONObject jObject = (JSONObject) new JSONTokener(jsonString).nextValue();
                // getting diag response section
                if (jObject.isNull(JSONHelper.DIAGNOSTIC_RESPONSE_FIELD)) {
                    // Without the response section nothing else can be read, so this is the only
                    // missing node that ends parsing early.
                    Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "diagnostic response is null.");
                    // Returns with only the error label set.
                    return result;
                }
                // isNull is true both for an absent key and for an explicit JSON null, so this
                // lookup only meets an existing non-null value.
                final JSONObject response = jObject.getJSONObject(JSONHelper.DIAGNOSTIC_RESPONSE_FIELD);
                // getting status section
                if (response.isNull(JSONHelper.DIAGNOSTIC_STATUS_FIELD)) {
                    // Status and diagnostic sections are independent: a missing status still lets
                    // the diagnostic section be parsed.
                    Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "diagnostic mStatus is null.");
                } else {
                    final JSONObject statusObject = response.getJSONObject(JSONHelper.DIAGNOSTIC_STATUS_FIELD);
                    if (statusObject.isNull(JSONHelper.DIAGNOSTIC_STATUS_CODE_FIELD)) {
                        // Logged at verbose level, unlike the other missing-field cases, which are
                        // warnings.
                        Logger.v(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "diagnostic mStatus code is null");
                    } else {
                        // The status code is stored as a string and is not checked against any
                        // expected value here.
                        result.setStatus(statusObject.getString(JSONHelper.DIAGNOSTIC_STATUS_CODE_FIELD));
                    }
                }
                // getting diagnostic section
                if (response.isNull(JSONHelper.DIAGNOSTIC_SECTION)) {
                    // Without this section no functional code, result summary or resolution is
                    // read, so both status methods return false.
                    Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "diagnostic section is null.");
                } else {
                    final JSONObject diagnosticObject = response.getJSONObject(JSONHelper.DIAGNOSTIC_SECTION);
                    if (diagnosticObject.isNull(JSONHelper.FUNCTIONAL_RESPONSE_SECTION)) {
                        // When the functional response is missing, the current action section is
                        // still parsed below.
                        Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "functional response section is null.");
                    } else {
                        // getting functional response section
                        final JSONObject functionalResponseObject = diagnosticObject.getJSONObject(JSONHelper.FUNCTIONAL_RESPONSE_SECTION);
                        if (functionalResponseObject.isNull(JSONHelper.FUNCTIONAL_RESPONSE_CODE)) {
                            Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "functionnal response code is null");
                        } else {
                            // This value alone drives isStillRunning() and isDiagnosticFinished().
                            result.setFunctionnalResponseCode(functionalResponseObject.getString(JSONHelper.FUNCTIONAL_RESPONSE_CODE));
                        }
                    }
                    // getting current action section
                    if (diagnosticObject.isNull(JSONHelper.CURRENT_ACTION_SECTION)) {
                        // serviceTest and resolution both hang under currentAction, so its absence
                        // leaves all seven remaining fields null.
                        Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "current action section is null.");
                    } else {
                        final JSONObject currentActionObject = diagnosticObject.getJSONObject(JSONHelper.CURRENT_ACTION_SECTION);
                        // getting service test section
                        if (currentActionObject.isNull(JSONHelper.SERVICE_TEST_SECTION)) {
                            // Each of the three result summary fields below is checked on its own;
                            // one missing key does not stop the others.
                            Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "service test section is null.");
                        } else {
                            final JSONObject serviceTestObject = currentActionObject.getJSONObject(JSONHelper.SERVICE_TEST_SECTION);
                            // getting result summary section
                            if (serviceTestObject.isNull(JSONHelper.RESULT_SUMMARY_SECTION)) {
                                Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "result summary section is null.");
                            } else {
                                // getJSONObject throws JSONException if the value is not an
                                // object; the catch then returns whatever fields were already set.
                                final JSONObject resultSummaryObject = serviceTestObject.getJSONObject(JSONHelper.RESULT_SUMMARY_SECTION);
                                // getting diagnostic code field
                                if (resultSummaryObject.isNull(JSONHelper.DIAGNOSTIC_CODE_FIELD)) {
                                    Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "diagnostic code field is null.");
                                } else {
                                    result.setCodeDiagnostic(resultSummaryObject.getString(JSONHelper.DIAGNOSTIC_CODE_FIELD));
                                }
                                // getting diagnostic label
                                if (resultSummaryObject.isNull(JSONHelper.DIAGNOSTIC_LABEL_FIELD)) {
                                    Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "diagnostic label is null.");
                                } else {
                                    result.setLabelDiagnostic(resultSummaryObject.getString(JSONHelper.DIAGNOSTIC_LABEL_FIELD));
                                }
                                // getting evaluation code
                                if (resultSummaryObject.isNull(JSONHelper.EVALUATION_CODE_FIELD)) {
                                    Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "evaluation code is null.");
                                } else {
                                    result.setEvaluationCode(resultSummaryObject.getString(JSONHelper.EVALUATION_CODE_FIELD));
                                }
                            }
                        }
                        // getting resolution section
                        if (currentActionObject.isNull(JSONHelper.RESOLUTION_SECTION)) {
                            Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "resolution section is null.");
                        } else {
                            // Resolution is parsed even when the service test section was missing,
                            // as the two branches do not depend on each other.
                            final JSONObject resolutionObject = currentActionObject.getJSONObject(JSONHelper.RESOLUTION_SECTION);
                            // getting resolution code
                            if (resolutionObject.isNull(JSONHelper.RESOLUTION_CODE)) {
                                Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "resolution code is null.");
                            } else {
                                result.setCodeResolution(resolutionObject.getString(JSONHelper.RESOLUTION_CODE));
                            }
                            // getting resolution type
                            if (resolutionObject.isNull(JSONHelper.RESOLUTION_TYPE)) {
                                Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "resolution type is null.");
                            } else {
                                result.setResolutionType(resolutionObject.getString(JSONHelper.RESOLUTION_TYPE));
                            }
                            // getting resolution label
                            if (resolutionObject.isNull(JSONHelper.RESOLUTION_LABEL)) {
                                Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "resolution label is null.");
                            } else {
                                result.setLabelResolution(resolutionObject.getString(JSONHelper.RESOLUTION_LABEL));
                            }
                            // getting mode section
                            if (resolutionObject.isNull(JSONHelper.MODE_SECTION)) {
                                Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "resolution mode section is null.");
                            } else {
                                // The mode section carries both the resolution mode and the
                                // optional help link URL.
                                final JSONObject modeObject = resolutionObject.getJSONObject(JSONHelper.MODE_SECTION);
                                // getting mode code
                                if (modeObject.isNull(JSONHelper.MODE_CODE_FIELD)) {
                                    Logger.w(LOG_TAG, "setDiagnosisGetResponseFromJSON() Error: " + "resolution mode code is null.");
                                } else {
                                    // The server's mode code string is mapped to a DELCResolution
                                    // value; the mapping itself lives in DELCSequencer.
                                    result.setResolutionModeCode(DELCSequencer.DELCResolution.getResolutionMatchingCode(modeObject.getString(JSONHelper.MODE_CODE_FIELD)));
                                }
                                // getting help url
                                if (!modeObject.isNull(JSONHelper.MODE_URL_FIELD)) {
                                    // Stored only when present and not JSON null, with no warning
                                    // otherwise.
                                    result.setHelpLinkUrl(modeObject.getString(JSONHelper.MODE_URL_FIELD));
                                }
                            }
                        }
                    }
                }
            } catch (final JSONException jsonException) {
                // Fields set before the failing lookup are kept, so a malformed node deep in the
                // tree still returns earlier values such as the status.
                Logger.e(LOG_TAG, "JSON exception", jsonException);
                return result;
            } catch (final ClassCastException classCastException) {
                // Reached when the top-level value is not a JSON object.
                Logger.e(LOG_TAG, "ClassCastException : cannot cast String to JSONObject.", classCastException);
                return result;
            }
        }
        // Reached after full parsing and also for null input, where only the error label was set.
        return result;
    }
}
