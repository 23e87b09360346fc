package com.orange.grd.diagnosis.common.diagnosiscode;

/**
 * Centralisation of all the values used to generate the diagnosis code
 */

public enum  CodeDiagnosisValue {
    /**
     * The customer location is parsed by constant name, so renaming HOME, ANYWHERE or REMOTEACCESS
     * breaks that parsing.
     */
    HOME("HOME"),
    ANYWHERE("ANYWHERE"),
    REMOTEACCESS("REMOTEACCESS"),
    YES("YES"),
    NO("NO"),
    OK("OK"),
    KO("KO"),
    DONE("DONE");


    private String label;

    CodeDiagnosisValue(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
