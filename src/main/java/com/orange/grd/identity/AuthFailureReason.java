package com.orange.grd.identity;

/**
 * Résultats possibles de l'authentification.</br>
 * En plus de la valeur OK/KO, on précise la nature éventuelle de la cause de l'échec.
 */
public enum AuthFailureReason {
	
	/**
	 * Résultat positif
	 */
	OK,
	
	/**
	 * Identité MultiBal qui empêche la connexion à la Box
	 */
	KO_MULTIBAL,
	
	/**
	 * Contrôle de l'authentification (cookie) erroné
	 */
	KO_CONTEXTMISSING,
	
	/**
	 * Problème d'authentification FULLIDP
	 */
	KO_CREDENTIALS,
	
	/**
	 * Rejet >< Liste des applis autorisées
	 */
	KO_BLACKLISTED,
	
	/**
	 * Exception C0
	 */
	KO_EXCEPTION,
	
	/**
	 * Autre erreur
	 */
	KO

}
