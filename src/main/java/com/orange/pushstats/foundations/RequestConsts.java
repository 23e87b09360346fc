/*
 * Defines the fixed string values written into push-stat traces: service codes, diagnosis and
 * resolution statuses, use-case modes, and labels for Livebox model, access type, VoIP and TV
 * access. Four static converters map an enum from the Livebox manager or customer identity
 * libraries to one of these labels. Each converter falls back to an unknown label or the text
 * "null" for any constant it does not list. Each converter switches directly on its argument, so a
 * null enum throws a NullPointerException rather than reaching the fallback.
 */
package com.orange.pushstats.foundations;

import com.orange.grd.identity.CustomerInfo;
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;

public final class  RequestConsts {

	
	/**
	 * Private constructor: the class is only a holder of constants and static helpers.
	 */
	private RequestConsts() {}
	
	public static final String SERVICE_VOIP = "VOIP";
	public static final String SERVICE_TV = "TV";
	// aka Internet
	public static final String SERVICE_INTERNET = "INTERNET";		
	/**
	 * The cartography service is identified by the MONWIFI code, not by a string containing MAP.
	 */
	public static final String SERVICE_MAP = "MONWIFI";
	
	/**
	 * Diagnosis outcome values; DIAGNOSIS_START carries the value DEBUT.
	 */
	public static final String DIAGNOSIS_START = "DEBUT";
	public static final String DIAGNOSIS_SUCCESS = "PANNE_RESOLUE";
	public static final String DIAGNOSIS_FAILURE = "PANNE_NON_RESOLUE";
    public static final String DIAGNOSIS_UNKNOWN = "PANNE_RESOLUTION_INCERTAINE";
    public static final String DIAGNOSIS_NO_SUBSCRIPTION = "SERVICE_NON_SOUSCRIT";
    public static final String RESOLUTION_KO_TRACE_TYPE = "RESOLUTION_KO";
    public static final String RESOLUTION_OK_TRACE_TYPE = "RESOLUTION_OK";
	
    public static final String ACCESS_TYPE_ADSL_VALUE = "ADSL";
    public static final String ACCESS_TYPE_VDSL_VALUE = "VDSL";
    public static final String ACCESS_TYPE_FIBRE_VALUE = "FTTH";
    public static final String ACCESS_TYPE_UNKNOWN_VALUE = "";
	
	// LB MODEL
	public static final String LIVEBOX_UNKNOWN_VALUE = "Livebox inconnue";
	public static final String LIVEBOX_LB5_VALUE = "LB5";
	// mib 4
	public static final String LIVEBOX_MIB4_VALUE = "LB 4 Step 0";
	public static final String LIVEBOX_3_STEP_4_VALUE = "LB 3 Step 4";
	public static final String LIVEBOX_3_STEP_5_VALUE = "LB 3 Step 5";
	public static final String LIVEBOX_2_STEP_4_VALUE = "LB 2 Step 4";
	public static final String LIVEBOX_2_STEP_5_VALUE = "LB 2 Step 5";

	// VOIP VALUE
    public static final String VOIP_SIP_VALUE = "Sip";
    public static final String VOIP_H323_VALUE = "H323";
    /**
     * This is the literal four-letter text null, returned for an unmapped VoIP type, not a Java
     * null reference.
     */
    public static final String VOIP_NULL_VALUE = "null";
    
    // TV
    public static final String TV_ACCESS_TYPE_ADSL_VALUE = "ADSL";
    public static final String TV_ACCESS_TYPE_SAT_VALUE = "satellite";
    /**
     * As with VoIP, this is the literal text null, not a null reference.
     */
    public static final String TV_ACCESS_TYPE_NULL_VALUE = "null";
    
    // use case
    public static final String SPEEDTEST_MODE = "SPEEDTEST";
    // Data usage pour le wifi
    public static final String USAGE_MODE = "USAGE";
    public static final String ACTIVE_SMARTWIFI_WIFI = "WIFI_INTELLIGENT";
    // Installation repeteur wifi
    public static final String INSTALLATION_REPEATER_WIFI = "INSTALLATION_REPETEUR_WIFI_REP";
    // Installation repeteur ethernet
    public static final String INSTALLATION_SMARTWIFI_ETH = "INSTALLATION_REPETEUR_WIFI_AP";

    // Limite de portée
    public static final String OUTOFREACH_MODE = "LIMITE_DE_PORTEE";
    // Gestion progressé du wifi
    public static final String MONWIFI_START = "MONWIFI_DEBUT";
    /**
     * Uses the same words as MONWIFI_START in reverse order; the two are distinct values and not
     * interchangeable.
     */
    public static final String MONWIFI_START_WANKO = "DEBUT_MONWIFI";
    // Fin de l'utilisation du monwifi progressé
    public static final String MONWIFI_END = "MONWIFI_FIN";
    // juste pour le pushstats on appel cela Monwifi service
    public static final String MONWIFI_USAGE_START = "MONWIFI_USAGE";

    public static final String PREDIAG = "PREDIAGNOSTIC";
    public static final String REPOSITION_REPEATER_WIFI = "REPOSITIONNEMENT_REPETEUR_WIFI";
    
    // CARTOGRAPHY MODE
    public static final String MAP_ETH_ADVICE = "CONSEIL_OPTIM_ETHERNET";
    public static final String MAP_WIFI_ADVICE = "CONSEIL_OPTIM_WIFI";
    public static final String MAP_WIFIREPEATER_ADVICE = "CONSEIL_REPETEUR_WIFI";

    /**
     * Fabrique une chaine de caractere à partir d'un enum.
     */
    public static String pushStatConvertLBType(final ILivebox.LiveboxType aType) {
    	String vResponse;

    	// Example: LIVEBOX_3_STEP_5 returns "LB 3 Step 5"; any constant not listed here returns
    	// "Livebox inconnue".
    	switch (aType) {
		case LIVEBOX_MIB_4:
			vResponse = LIVEBOX_MIB4_VALUE;
			break;
		case LIVEBOX_2_STEP_4:
			vResponse = LIVEBOX_2_STEP_4_VALUE;
			break;
		case LIVEBOX_2_STEP_5:
			vResponse = LIVEBOX_2_STEP_5_VALUE;
			break;
		case LIVEBOX_3_STEP_4:
			vResponse = LIVEBOX_3_STEP_4_VALUE;
			break;
		case LIVEBOX_3_STEP_5:
			vResponse = LIVEBOX_3_STEP_5_VALUE;
			break;
		case LIVEBOX_LB5:
			vResponse = LIVEBOX_LB5_VALUE;
			break;
		default:
			vResponse = LIVEBOX_UNKNOWN_VALUE;
			break;
    	}
    	
    	return vResponse;
    }
    
    /**
     * Fabrique une chaine de caractere à partir d'un enum.
     */
    public static String pushStatConvertAccessType(final LiveboxConnectionMode aType) {
    	String vResponse;
    	
    	// Example: VDSL returns "VDSL"; any connection mode other than FTTH, VDSL or ADSL falls to
    	// the default label.
    	switch (aType) {
		case FTTH:
			vResponse = ACCESS_TYPE_FIBRE_VALUE;
			break;
		case VDSL:
			vResponse = ACCESS_TYPE_VDSL_VALUE;
			break;
		case ADSL:
			vResponse = ACCESS_TYPE_ADSL_VALUE;
			break;

		default:
			vResponse = ACCESS_TYPE_UNKNOWN_VALUE;
			break;
		}
    	
    	return vResponse;
    }
    
    /**
     * Fabrique une chaine de caractere à partir d'un enum.
     */   
	public static String pushStatConvertVOIPType(final CustomerInfo.VoIpAccessType aType) {
    	String vResponse;
    	
    	switch (aType) {
		case SIP:
			vResponse = VOIP_SIP_VALUE;
        	break;
		case H323:
			vResponse = VOIP_H323_VALUE;
			break;
		default:
			// No break is needed because default is the last branch; SIP gives Sip, H323 gives
			// H323, and anything else gives the text null.
			vResponse = VOIP_NULL_VALUE;
    	}
    	
    	return vResponse;
    }

	/**
     * Fabrique une chaine de caractere à partir d'un enum.
     */   
	public static String pushStatConvertTVType(final CustomerInfo.TvAccessType aType) {
    	String vResponse;
    	
    	// SAT maps to the lowercase label satellite, ADSL to ADSL, and any other TV access type to
    	// the text null.
    	switch (aType) {
		case ADSL:
			vResponse = TV_ACCESS_TYPE_ADSL_VALUE;
        	break;
		case SAT:
			vResponse = TV_ACCESS_TYPE_SAT_VALUE;
			break;
		default:
			vResponse = TV_ACCESS_TYPE_NULL_VALUE;
    	}
    	
    	return vResponse;
    }
}
