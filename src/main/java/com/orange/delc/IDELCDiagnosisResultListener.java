/*
 * Receives a diagnosis outcome: the creation response when it starts, the result on success, or an
 * error status on failure.
 */
package com.orange.delc;

import com.orange.delc.model.DiagnosisErrorStatus;
import com.orange.delc.model.requests.DiagnosisCreationResponse;
import com.orange.delc.model.requests.DiagnosisResult;

public interface IDELCDiagnosisResultListener {
    void onDiagnosisStarted(DiagnosisCreationResponse response);

    void onDiagnosisSucceded(DiagnosisResult response);

    void onDiagnosisFailed(DiagnosisErrorStatus error);
}
