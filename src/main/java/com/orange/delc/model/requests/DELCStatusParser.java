/*
 * Turns the textual status code of a diagnosis response into a DiagnosisErrorStatus by comparing
 * it with three known codes.
 */
package com.orange.delc.model.requests;

import com.orange.delc.model.DiagnosisErrorStatus;

public class DELCStatusParser{

    private static final String STATUS_OK = "200";
    private static final String STATUS_UNAVAILABLE = "108";
    private static final String TOO_MUCH_TESTS = "107";


    private class JSONHelper {

        /* Json Fields */
        public static final String DIAGNOSTIC_SECTION = "diagnostic";
        public static final String DIAGNOSTIC_STATUS_FIELD = "status";
        public static final String DIAGNOSTIC_STATUS_CODE_FIELD = "code";
    }

    /**
     * Returns the mStatus of the ongoing service request.
     * This status is retrieved from mStatus code fields.
     *
     * @return a symbolic constant for the current mStatus.
     */
    public static DiagnosisErrorStatus getErrorStatus(AbstractDiagnosisResponse response){

        DiagnosisErrorStatus error =  DiagnosisErrorStatus.NO_ERROR;

        // Calls getStatus on response directly, so a null response throws NullPointerException.
        String status = response.getStatus();

        // A missing status counts as failure, and so does any unrecognised code. For example,
        // "200" gives NO_ERROR, "107" gives TOO_MUCH_TESTS, "108" gives DIAGNOSIS_NOT_AVAILABLE,
        // and "500" or " 200" gives DIAGNOSIS_FAILURE.
        if(status == null){
            error=  DiagnosisErrorStatus.DIAGNOSIS_FAILURE;
        }else if (status.equalsIgnoreCase(STATUS_OK)) {
            error = DiagnosisErrorStatus.NO_ERROR;
        } else if (status.equalsIgnoreCase(TOO_MUCH_TESTS)) {
            error = DiagnosisErrorStatus.TOO_MUCH_TESTS;
        } else if (status.equalsIgnoreCase(STATUS_UNAVAILABLE)) {
            error = DiagnosisErrorStatus.DIAGNOSIS_NOT_AVAILABLE;
        } else {
            error = DiagnosisErrorStatus.DIAGNOSIS_FAILURE;
        }


        return error;
    }
}
