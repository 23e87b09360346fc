/*
 * Holds the string keys used to build push-stat requests: the tag naming the parameter block, two
 * HTTP header names for the device identifier and user agent, and the JSON field names. The class
 * only exposes constants and cannot be instantiated.
 */
package com.orange.pushstats.foundations;

/**
 * Constantes utilisées pour la définition des parametres json.
 */
public final class JSONConsts {	
	/**
	 * Private constructor so this constants holder is never instantiated.
	 */
	private JSONConsts() {}

	/** Balise des paramètres de requête. */
	public static final String PARAMS_TAG = "params";
	
	// --- PARAMETRES HTTP HEADER ---    
    /** Identifiant de l'appareil. */
    public static final String HEADER_DEVICE_IDENTIFIER = "X_AMP_MID";
    /** AgentUser. */
    public static final String HEADER_USER_AGENT = "X_AMP_UA";

	
	// --- PARAMETRES JSON ---  

    public static final String JSON_TAG_TRACE_TYPE = "traceType";
    /**
     * Together with traceType above, every JSON key here except filterCode has a column with a
     * matching name in the Params table built by DiagBaseOpenHelper; for example, customerND
     * matches CUSTOMER_ND.
     */
    public static final String JSON_TAG_ID_SESSION = "idSession";
    public static final String JSON_TAG_CUSTOMER_ND = "customerND";
    public static final String JSON_TAG_SERVICE_CODE = "serviceCode";
    public static final String JSON_TAG_FAILURE_CODE = "failureCode";
    public static final String JSON_TAG_SCREEN_REFERENCE = "screenReference";
    public static final String JSON_TAG_DIAGNOSTIC_ID = "diagnosticId";
    public static final String JSON_TAG_TRANSACTION_ID = "transactionId";
    public static final String JSON_TAG_DIAGNOSTIC_CODE = "diagnosticCode";
    public static final String JSON_TAG_FTI = "fti";
    public static final String JSON_TAG_RESOLUTION_CODE = "resolutionCode";
    public static final String JSON_TAG_RESOLUTION_MODE = "resolutionMode";
    public static final String JSON_TAG_RESOLUTION_STATUS = "resolutionStatus";
    public static final String JSON_TAG_EMAIL = "email";
    public static final String JSON_TAG_MODEL_LB = "modelLB";
    public static final String JSON_TAG_DECODER_MODEL = "decoderModel";
    public static final String JSON_TAG_CUSTOMER_LOCATION = "customerLocation";
    /**
     * The constant is named after the prediagnostic filter, but the key actually written is
     * filterCode.
     */
    public static final String JSON_TAG_PREDIAG_FILTER = "filterCode";
    public static final String JSON_TAG_TRACE_DATE = "traceDate";
    public static final String JSON_TAG_TYPE_VOIP = "typeVOIP";
    public static final String JSON_TAG_TYPE_TV = "typeTV";
    public static final String JSON_TAG_TYPE_ACCESS = "typeACCESS";
}
