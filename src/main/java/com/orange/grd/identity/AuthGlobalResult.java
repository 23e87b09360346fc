package com.orange.grd.identity;

/**
 * Résultats possibles de l'authentification (sans leur cause)
 */
public enum AuthGlobalResult {
	/**
	 * Outcome only; the cause of a failure is carried by AuthFailureReason.
	 */
	OK,
	KO
}
