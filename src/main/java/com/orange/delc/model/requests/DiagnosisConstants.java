/*
 * Shared string constants for the diagnosis requests: the application code and channel sent in the
 * creation body, an error prefix with trace-type labels, location values, default values for two
 * headers, and the transaction id header name with its value prefix.
 */
package com.orange.delc.model.requests;

/** General constants that appears in the diagnosis process */
public class DiagnosisConstants {
    /**
     * The application code sent with a diagnosis.
     */
    public static final String APPLICATION_CODE = "MLI";
    /**
     * The diagnosis are performed from the mobile. Thus, we have the "MOBILE" value.
     */
    public static final String CHANNEL = "MOBILE";
    public static final String ERROR_CODE_PREFIX = "ERREUR";
    public static final String ERROR_CODE_TRACE_TYPE_GET_DIAGNOSTIC = "GETDIAGNOSTIC";
    public static final String ERROR_CODE_TRACE_TYPE_START_DIAGNOSTIC = "STARTDIAGNOSTIC";
    public static final String ERROR_CODE_TRACE_TYPE_CREATE_DIAGNOSTIC = "CREATEDIAGNOSTIC";
    public static final String ERROR_CODE_TRACE_TYPE_OK = "DIAGNOSTIC_DELC";
    public static final String ERROR_CODE_TRACE_TYPE_TIMEOUT = "TO";
    public static final String ERROR_CODE_TRACE_TYPE_NO_RESOLVED = "PANNE_NON_RESOLUE";
    public static final String ERROR_CODE_TRACE_TYPE_WEBVIEW = "FIN_RESOLUTION_AUTO";
    public static final String LOCATION_HOME_VALUE = "HOME";
    public static final String LOCATION_AWAY_VALUE = "ANYWHERE";
    public static final String LOCATION_REMOTE_VALUE = "REMOTEACCESS";
    /**
     * The numeric default is kept as a String, so it is sent as text and never parsed.
     */
    public static final String X_AMP_MID_DEFAULT = "124336633";
    public static final String X_AMP_UA_DEFAULT = "android";
    /**
     * Only the prefix of the transaction id value is fixed here, so callers must append the rest
     * of the value.
     */
    public static final String ID_TRANSACTION_HEADER = "idTransaction";
    public static final String ID_TRANSACTION_PREFIX_VALUE = "DIAGNOSTIC_";
    /**
     * Same key text as the status fields read by the response parsers, but defined separately, so
     * changing one does not change the others.
     */
    public static final String STATUS_JSON = "status";

}
