package com.orange.mylivebox.fr.process.authentication;

/**
 * Fonction de réponse à une popup d'information.
 * 
 */
public interface StartupControllerInformationResult
{
	/**
	 * L'utilisateur a validé l'information.
	 */
	void onInformationResult();
}
