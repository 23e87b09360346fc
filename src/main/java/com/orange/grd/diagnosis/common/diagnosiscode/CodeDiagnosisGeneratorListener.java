package com.orange.grd.diagnosis.common.diagnosiscode;

/**
 *   Callback for the event of generation of the diagnosis code
 */
public interface CodeDiagnosisGeneratorListener {
    /**
     * Receives the finished code as a string once generation succeeds.
     */
    void generationCompleted(String generatedCode);
    /**
     * Receives a localized message when the code could not be generated.
     */
    void generationFailed(String localizedError);
}
