/*
 * Builds an OkHttp request builder for a given server, runs the request and manages the listeners
 * that receive diagnosis steps.
 */
package com.orange.delc;

import okhttp3.Request;

public interface IDELCDiagnosisWorker {
    Request.Builder prepareRequest(String server);
    void runRequest();
    void addDiagListener(IDELCDiagnosisStepListener listener);
    void removeDiagListener(IDELCDiagnosisStepListener listener);
}
