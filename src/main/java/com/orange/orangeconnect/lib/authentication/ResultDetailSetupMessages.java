package com.orange.orangeconnect.lib.authentication;

/**
 * Registry containing common messages of the success or failure codes of the
 * {@link Authentication} setup.
 * <p />
 * You should create your own registry containing the generic messages plus
 * specific ones for your application.
 */
public final class ResultDetailSetupMessages {

    /** No error. */
    public static final String NO_ERROR = "ok";
    
    /** No error, but condition. */
    public static final String NO_ERROR_CONDITION_CREDIT = "ok_conditional";
    
    /** No SIM. */
    public static final String NO_SIM = "no_sim";
    
    /** Device is busy. */
    public static final String BUSY = "busy";
    
    /** No credentials. */
    public static final String NO_CREDENTIALS = "no_credentials";
    
    /** Unknown user. */
    public static final String UNKNOWN_USER = "unknown_user";
    
    /** Unauthorized. */
    public static final String UNAUTHORIZED_USER = "unauthorized";
    
    /** User has activated the parental control. */
    public static final String PARENTAL_CONTROL = "parental_control";
    
    /** Mobile data off. */
    public static final String MOBILE_DATA_OFF = "data_off";
    
    /** Service not activated and/or cannot be set up by this SDK version. */
    public static final String SERVICE_ERROR = "service_error";
    
    /** Server communication problem. */
    public static final String REQUEST_ERROR = "request_error";
    
    /** Twin SIM. */
    public static final String TWIN_SIM = "twin_sim";
    
    /** Wi-Fi only. */
    public static final String WIFI_ONLY = "wifi_only";
    
    /** Application reset. */
    public static final String RESET = "application_reset";
    
    /** Internal error. */
    public static final String INTERNAL_ERROR = "internal";
    
    /**
     * No, you can't create instance of this registry.
     */
    private ResultDetailSetupMessages() {
    }
    
}
