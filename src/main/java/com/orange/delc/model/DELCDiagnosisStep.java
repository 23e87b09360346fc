package com.orange.delc.model;

/** Steps in the mobile diagnosis process. Indicate to the UI the step being performed. */
public enum DELCDiagnosisStep {
    /** Step during the diagnosis creation */
    CREATE_DIAGNOSIS_STEP,
    /** Step during the diagnosis start */
    START_DIAGNOSIS_STEP,
    /** Step during the diagnosis final result */
    GET_DIAGNOSIS_RESPONSE_STEP;
}
