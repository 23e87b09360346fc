/*
 * Step-by-step callbacks for a diagnosis. Start, creation and result each report a success flag,
 * that step's response object and an error string.
 */
package com.orange.delc;

import com.orange.delc.model.requests.DiagnosisCreationResponse;
import com.orange.delc.model.requests.DiagnosisResult;
import com.orange.delc.model.requests.DiagnosisStartResponse;

public interface IDELCDiagnosisStepListener {
    void onDiagnosisStarted(boolean success, DiagnosisStartResponse diagnosisStartResponse, String error);

    void onDiagnosisCreated(boolean success, DiagnosisCreationResponse response, String error);

    void onDiagnosisResponse(boolean success, DiagnosisResult response, String error);
}
