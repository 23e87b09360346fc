package com.orange.mylivebox.fr.process.authentication;

import com.orange.mylivebox.fr.R;

/**
 * Enum définissant les étapes du tracé de progression de l'auto-démarrage.
 * 
 */
public enum StartupProgression
{
	/**
	 * ordinal() follows declaration order. Inserting or moving a constant shifts the ordinal of
	 * every later one, which changes anything that stores or compares ordinals.
	 */
	startup(R.string.startup), // Le démarrage de l'application a été lancé

	airplaneModeStatusLaunching(R.string.airplaneModeStatusLaunching), // Le test de la fonction avion est en cours
	
	airplaneModeWaitingForConfirmation(R.string.airplaneModeStatusWaitingForEndUserInput), // On attend que l'utilisateur
																							// confirme le dialog sur l'état de la fonction avion

	searchingLivebox(R.string.searchingLivebox), // Lancement de la recherche de Livebox sur le réseau
	
	liveboxDetected(R.string.liveboxDetected), // La Livebox a été trouvée
	
	noDetectedLivebox(R.string.noDetectedLivebox), // La Livebox n'a pas été trouvée

	showTutorial(R.string.showTutorial), // On a affiché le tutoriel

	showUserConsent(R.string.showUserConsent), // On a affiché la demande de consentement

	checkingInternet(R.string.checkingInternet), // On vérifie l'accès à internet du smartphone

	checkingInternetFailed(R.string.checkingInternetFailed), // La vérification de l'accès à internet a échoué

	checkingInternetSuccess(R.string.checkingInternetSuccess), // La vérification de l'accès à internet a réussi

	initPlatformUrls(R.string.initPlatformUrls), // On récupère les URL à utiliser pour les autres services de la
													// plateforme

	checkAppVersion(R.string.checkAppVersion), // On vérifie que la version de l'appli n'est pas trop vieille

	authenticatingSIStart(R.string.authenticatingSIStart), // On commence à s'authentifier auprès du SI
	
	authenticatingSICollectiveWorking(R.string.authenticatingSICollectiveWorking),
	
	authenticatingSICollectiveFailed(R.string.authenticatingSICollectiveFailed),
	
	authenticatingSICollectiveSuccess(R.string.authenticatingSICollectiveSuccess),
	
	authenticatingSIFailed(R.string.authenticatingSIFailed), // Echec de l'authentification auprès du SI

	authenticatingSISuccess(R.string.authenticatingSISuccess), // Succès de l'authentification auprès du SI

	/**
	 * authenticatingLB, checkIsCustomPassword, authenticatingLocalLB and initialiseLBPassword all
	 * use R.string.authenticatedLB. The user sees the same text for all four, and only the
	 * constant name, as logged by StartupProgressionEvent, tells them apart.
	 */
	authenticatingLB(R.string.authenticatedLB), // Authentification LB
	
	checkIsCustomPassword(R.string.authenticatedLB),

	authenticatingLocalLB(R.string.authenticatedLB), // Authentification LB locale

	initialiseLBPassword(R.string.authenticatedLB), // Initialisation du mot de passe LB

	launchFetchCustomerInfo(R.string.fetchCustomerInfo), // On commence la récupération des informations concernant
															// l'utilisateur

	launchFetchFamily(R.string.fetchFamily),

	checkSpeedTestAvailability(R.string.checkSpeedTestAvailability), // On vérifie si la fonction SpeedTest est activée

	checkTrafficAvailability(R.string.checkTrafficAvailability), // On vérifie si la fonction Traffic est activée

	fetchLiveboxInfo(R.string.fetchLiveboxInfo), // On commence la récupération des informations de la Livebox

	fetchCartography(R.string.getCartography), // On récupère la cartographie

	askRateApplication(R.string.askRateApplication), // On définit si on demande la note de l'application

	notifyGlobalAuthenticationSuccess(R.string.notifyGlobalAuthenticationSuccess); // Succès de l'authentification

	/**
	 * Holds an Android string resource ID, not the text, so it must be resolved through resources
	 * before display. It is assigned only in the constructor and never changed afterwards.
	 */
	private int mCustomerReadableString;

	/**
	 * Construit un enum avec un String orienté client en paramètre.
	 * 
	 * @param pCustomerReadableString
	 *        la string qui sera afficher à l'utilisateur.
	 */
	private StartupProgression(int pCustomerReadableString)
	{
		mCustomerReadableString = pCustomerReadableString;
	}

	/**
	 * Récupère l'ID de la string orienté client.
	 * 
	 * @return l'ID de la string orienté client.
	 */
	public int customerReadableStringID()
	{
		return mCustomerReadableString;
	}

}
