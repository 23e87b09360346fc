package com.orange.mylivebox.fr.process.authentication;

/**
 * Fonctions de réponses à la popup StartupControllerAuthenticationCredentials.
 * 
 */
public interface StartupControllerAuthenticationCredentialsResult
{
	/**
	 * L'utilisateur a validé l'authentification.
	 */
	void onOk(String pLogin, String pPassword, boolean pCheckBoxIsChecked);

	/**
	 * L'utilisateur n'a pas validé l'authentification.
	 */
	void onCancel();

	/**
	 * Le login/mot de passe a été authentifié côté SI.
	 */
	void onAuthenticationSuccess();

	/**
	 * L'utilisateur perd ses identifiants et souhaite en regénérer.
	 */
	void onPasswordForgotten();
}
