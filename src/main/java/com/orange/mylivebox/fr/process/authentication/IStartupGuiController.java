package com.orange.mylivebox.fr.process.authentication;

import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.startup.dialogs.CustomerConsentFragment;
import com.orange.mylivebox.fr.gui.startup.dialogs.TutorialFragmentDialog;

/**
 * Définit l'ensemble des capacités dont a besoin l'auto-démarrage en termes de représentation graphique.<br/>
 * L'implémentation de cette interface peut changer selon si l'on est sur smartphone ou sur tablette.
 * 
 */
public interface IStartupGuiController
{
	/**
	 * Motifs de résultat de l'authentification.
	 * 
	 */
	public enum AuthenticationFailureReason
	{
		/**
		 * SUCCESS is one of the values despite the enum's name, so a value of this type does not
		 * by itself mean a failure. Callers must compare against SUCCESS before treating it as
		 * one.
		 */
		SUCCESS, // Authentification réussie
		INVALID, // Identifiants de connexion invalides
		SECONDARY, // Rattachement secondaire
		/**
		 * Adding or reordering constants changes ordinal() values and the cases a switch over this
		 * enum has to cover.
		 */
		COOKIE_EXPIRED
		
	}

	/**
	 * Récupère l'activité courante en cours.
	 * 
	 * @return l'activité courante en cours.
	 */
	public AbstractGrdToothpickFragmentActivity getHostingActivity();

	/**
	 * Mettre à jour l'état courant du démarrage de l'application.
	 * 
	 * @param pStartupProgression
	 *        l'état de l'application à utiliser pour le démarrage.
	 */
	public void updateStep(StartupProgression pStartupProgression);

	/**
	 * Lance la procédure d'authentification des opérateurs Livebox du côté client.
	 * 
	 * @param pLiveboxAuthenticationListener
	 *        la fonction de callback à appeler une fois l'authentification terminée
	 */
	public void performLiveboxAuthentication(BasicLiveboxAuthenticationUtil.BasicLiveboxAuthenticationListener pLiveboxAuthenticationListener);

	/**
	 * Demande à l'utilisateur de rentrer son mot de passe local.
	 */
	public void performLiveboxPasswordCreation();

	/**
	 * Ferme toutes les popups ouvertes.
	 */
	public void closeAllDialogs();

	/**
	 * Ferme l'application.
	 */
	public void closeApplication();

	/**
	 * Afficher la boite de dialogue avec le tutoriel initial.
	 * 
	 * @param pLiveBoxFormFactor
	 *        les informations pour la Livebox utilisée. Fait varier l'image en fonction de la form factor Livebox
	 *        utilisée
	 * @param pLiveBoxIsForMobile
	 *        affiche la popup en version mobile
	 * @param pTutorialFragmentListener
	 *        les fonctions de callback associées au fragment (bouton Fermer)
	 * @param pTag
	 *        le String identifiant pour tag le fragment, utilisé pour les retrouver ultérieurement
	 */
	public void displayTutorial(LiveboxFormFactor pLiveBoxFormFactor, boolean pLiveBoxIsForMobile, TutorialFragmentDialog.TutorialFragmentListener pTutorialFragmentListener, String pTag);

	/**
	 * Afficher la boite de dialogue pour demander le consentement utilisateur.
	 * 
	 * @param pCustomerConsentFragmentListener
	 *        la fonction de callback en cas de réponse positive/négative
	 * @param pTag
	 *        le String identifiant pour tag le fragment, utilisé pour les retrouver ultérieurement
	 */
	public void displayCustomerConsent(CustomerConsentFragment.CustomerConsentFragmentListener pCustomerConsentFragmentListener,
			String pTag);

	/**
	 * Succès de l'authentification auprès du SI.
	 * 
	 * @param pOnResult
	 *        la fonction de callback à appeler
	 * @param pDialogTag
	 *        le String identifiant pour tag le fragment, utilisé pour les retrouver ultérieurement
	 */
	public void onFinish(final StartupControllerInformationResult pOnResult, String pDialogTag);

	/**
	 * <p>
	 * Routine appelée si la Box n'a pas le même compte actif que le compte utilisateur sur l'appli.
	 * </p>
	 * 
	 * @param pOnResult
	 *        class qui contiendra les deux callbacks à appeler (OK et annulation)
	 * @param pDialogTag
	 *        le String identifiant pour tag le fragment, utilisé pour les retrouver ultérieurement
	 */
	public void onBoxNotReferent(final StartupControllerConfirmationResult pOnResult, String pDialogTag);

	/**
	 * S'affiche si la fonction avion est active.
	 * 
	 * @param pOnResult
	 *        la fonction de callback à appeler
	 * @param pDialogTag
	 *        le String identifiant pour tag le fragment, utilisé pour les retrouver ultérieurement
	 */
	public void onAirplaneModeEnabled(final StartupControllerInformationResult pOnResult, String pDialogTag);

	/**
	 * Demande à l'utilisateur s'il souhaite mettre à jour l'application
	 * 
	 * @param pOnResult
	 *        la fonction de callback en cas de réponse positive ou négative
	 * @param pDialogTag
	 *        le String identifiant pour tag le fragment, utilisé pour les retrouver ultérieurement
	 * @param pStoreURL
	 *        l'URL directe du Google Play vers l'application
	 * @param pForceUpdate
	 *        true si la mise à jour est obligatoire
	 */
	public void askUserForUpdateApplication(final StartupControllerConfirmationResult pOnResult,
			String pDialogTag, String pStoreURL, boolean pForceUpdate);

	/**
	 * Demande à l'utilisateur s'il souhaite noter l'application.
	 * 
	 * @return false si l'utilisateur a dit non ou si le dialog n'a pas été affiché, true si l'utilisateur a dit oui
	 */
	public boolean askUserForRatingApplication();

	/**
	 * Lets the startup flow branch on phone versus tablet without knowing the concrete class,
	 * since the implementation may differ between the two.
	 */
	public boolean isRunningOnPhone();

}
