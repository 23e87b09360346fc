package com.orange.orangeconnect.lib.authentication;

/**
 * Registry containing common messages of the success or failure codes of the
 * {@link Authentication} login.
 * <p />
 * You should create your own registry containing the generic messages plus
 * specific ones for your application.
 */
public final class ResultDetailAuthenticationMessages {

    /** Default code. */
    public static final String DEFAULT = "DEFAULT";
    
    /** No error. */
    public static final String NO_ERROR = "ok";
   
    /** Invalid login password. */
    public static final String AR2 = "AR2";
   
    /** Music mode. */
    public static final String AR3 = "AR3";
   
    /** Server error. */
    public static final String AR4 = "AR4";
   
    /** Incoming call. */
    public static final String AR5 = "AR5";
   
    /** CAFT number not found. */
    public static final String AR6 = "AR6";

    /**
     * The value is the code itself, like the other AR constants. A server code matches only on
     * this exact text, so changing it breaks the match even if the constant name stays. NO_ERROR
     * ("ok"), BUSY ("busy") and REQUEST_ERROR ("request_error") have the same values as in
     * ResultDetailSetupMessages, so one string can be read against either registry.
     */
    public static final String AR7 = "AR7";
   
    /** Unauthorized. */
    public static final String AR8 = "AR8";

    /**
     * No description is given for this code; it is kept only as the literal "AR9". Compound codes
     * such as AR42_A111 use a hyphen in the value ("AR42-A111") but an underscore in the name, so
     * a value cannot be rebuilt from a constant name.
     */
    public static final String AR9 = "AR9";
   
    /** Unknown MSISDN. */
    public static final String AR12 ="AR12";
    
    /** Connection problem. */
    public static final String AR13 = "AR13";
           
    /** Unknown user. */
    public static final String CKIT_UNKNOWN_USER = "ckit.user.unknown";
    
    /** Service not found or not active. */
    public static final String CKIT_SERVICE_NOT_ACTIVATE = "ckit.service.not.activate";
    
    /** Parental control blocked. */
    public static final String AR14 = "AR14";
    
    /** Request refused after service activation phase block. */
    public static final String AR15 = "AR15";
    
    /** Bad Wi-Fi profile parameter. */
    public static final String AR16 = "AR16";
    
    /** SDK version not allowed. */
    public static final String AR17 = "AR17";

    /** Unknown application. */
    public static final String AR18 = "AR18";

    /** MSISDN not changed since last authentication. */
    public static final String AR20 = "AR20";

    /** Invalid MSISDN. */
    public static final String AR21 = "AR21";

    /** Incompatible device. */
    public static final String AR22 = "AR22";

    /** Missing PUID. */
    public static final String AR23 = "AR23";

    /** Invalid PUID. */
    public static final String AR24 = "AR24";

    /** Misc. technical problem. */
    public static final String AR25 = "AR25";

    /** MSISDN not specified in the request. */
    public static final String AR26 = "AR26";

    /** Wi-Fi client device not available. */
    public static final String AR27 = "AR27";

    /** Wi-Fi download error. */
    public static final String AR28 = "AR28";

    /** Wi-Fi setup error. */
    public static final String AR29 = "AR29";

    /** Search MSISDN option when getting credentials. */
    public static final String AR37 = "AR37";

    /** Wi-Fi credentials not found. */
    public static final String AR41 = "AR41";

    /** Unknown error. */
    public static final String CKIT_ERROR_UNKNOWN = "ckit.error.unknown";

    /** MGM not activated. */
    public static final String AR42_A111 = "AR42-A111";

    /** MGM ready, but not active. */
    public static final String AR42_A112 = "AR42-A112";

    /** Search MSISDN using service failed. */
    public static final String CKIT_SERVICE_CONTROL_FAILURE = "ckit.service.control.failure";

    /** Service to search MSISDN is Feed to external use. */
    public static final String CKIT_AR38 = "ckit.ar38";

    /** Service to search MSISDN is staging. */
    public static final String CKIT_AR39 = "ckit.ar39";

    /** Service to search MSISDN not filled in. */
    public static final String CKIT_AR40 = "ckit.ar40";

    /** Default results. */
    public static final String CKIT_DEFAULT = "ckit.default";

    /** Server connection error. */
    public static final String REQUEST_ERROR = "request_error";

    /** Setup error. */
    public static final String SETUP_ERROR = "setup_error";
            
    /** Device is busy (i.e. a setup is in progress).  */
    public static final String BUSY = "busy";    
    
    /**
     * No, you can't create instance of this registry.
     */
    private ResultDetailAuthenticationMessages() {
    }
    
}
