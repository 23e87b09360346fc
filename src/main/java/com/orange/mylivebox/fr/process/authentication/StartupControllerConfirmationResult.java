package com.orange.mylivebox.fr.process.authentication;

/**
 * Fonctions de réponses à une popup demandant un choix entre Ok ou Annulation.
 * 
 */
public interface StartupControllerConfirmationResult
{
	/**
	 * L'utilisateur a validé.
	 */
	void onOk();

	/**
	 * L'utilisateur n'a pas validé.
	 */
	void onCancel();
}
