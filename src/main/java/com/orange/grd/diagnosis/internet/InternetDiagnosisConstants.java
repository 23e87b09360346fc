package com.orange.grd.diagnosis.internet;

/**
 * Key names for the PPP session credentials.
 */
public final class InternetDiagnosisConstants {

	// internet diagnosis resources constants
	public static final String PPP_SESSION_LOGIN = "pppLogin";
	public static final String PPP_SESSION_PASSWORD = "pppPassword";

	/**
	 * The private constructor prevents instantiation, since the class only holds constants.
	 */
	private InternetDiagnosisConstants() {
		// nothing to do
	}
}
