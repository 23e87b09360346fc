package com.orange.delc.model;

/** Known error status for a diagnosis. */
public enum DiagnosisErrorStatus {
    /** No error to report */
    NO_ERROR,
    /** The WebService denied due to too much diagnosis requested */
    TOO_MUCH_TESTS,
    /** The Webservice is not available */
    DIAGNOSIS_NOT_AVAILABLE,
    /** The Diagnosis cannot be performed for an internal error */
    DIAGNOSIS_FAILURE;
}
