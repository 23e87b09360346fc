/*
 * Lists every report key together with the label that diagnosisCodeToJson writes under "key".
 * Constant names and labels differ: INTERNET_STATUS is written as "AUTO_E2E_INTERNET_STATUS". Each
 * label is distinct among the constants, so no two keys collide in the JSON.
 */
package com.orange.grd.diagnosis.common.diagnosiscode;

/**
 * Centralisation of all the keys used to generate the diagnosis code
 */

public enum CodeDiagnosisKey {
    CUSTOMER_LOCATION("CUSTOMERLOCATION"),
    //internet
    LOCAL_DIAG("LOCAL_DIAG"),
    LIVEBOX_INSTALLATION_CHECKED("DEC_LB_INSTALLATION_CHECKED"),
    LIVEBOX_REBOOTED("DEC_LIVEBOX_REBOOT"),
    FTI_CHECKED("DEC_FTI_CHECK"),
    LIVEBOX_CONFIGURED("AUTO_LIVEBOX_CONFIGURED"),
    INTERNET_RESTRICTION_DISABLED("AUTO_INTERNET_RESTRICTION_DISABLED"),
    PPP_CONNECTION_STATUS("AUTO_PPP_CONNECTION_STATUS"),
    SYNCHRO_STATUS("AUTO_SYNCHRO_STATUS"),
    INTERNET_STATUS("AUTO_E2E_INTERNET_STATUS"),

    VOIP_CONFIGURATION_LIVEBOX("AUTO_LIVEBOX_VOIP_CONFIG"),
    VOIP_PHONE_CABLES_CHECK("DEC_TEL_INSTALLATION_CHECKED"),
    VOIP_RINGING_TEST_STATUS("DEC_RINGING_TEST_STATUS"),
    // TV
    TV_DECODER_REBOOT("DEC_STB_REBOOT"),
    TV_DECODER_DETECTION("AUTO_STB_DETECTION"),
    TV_DECODER_LIVEBOX_CABLES_CHECK("DEC_LB_STB_CONNECTION_CHECKED"),
    TV_CLOCK_STATUS_CHECK("DEC_STB_CLOCK_CHECKED"),
    TV_DECODER_TV_CABLES_CHECK("DEC_TV_STB_CONNECTION_CHECKED"),
    TV_DECODER_SAT_CABLES_CHECK("DEC_SAT_ANTENNA_STB_CONNECTION_CHECKED"),
    TV_DECODER_SHUT_DOWN("DEC_STB_SHUT_DOWN"),
    TV_DECODER_POWER_ON("DEC_STB_POWER_ON"),

    TV_LIVEPLUG_USE("DEC_LIVEPLUG_USING"),
    TV_LIVEPLUG_CHECKED("DEC_LIVEPLUG_CHECKED");


    /**
     * Set once by the constructor and read only through getLabel.
     */
    private String keyValue;

    CodeDiagnosisKey(String keyValue) {
        this.keyValue = keyValue;
    }

    /**
     * Returns the label rather than the constant name; this is the string that appears in the JSON
     * report.
     */
    public String getLabel() {
        return keyValue;
    }
}
