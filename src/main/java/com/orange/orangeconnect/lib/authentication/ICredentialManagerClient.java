package com.orange.orangeconnect.lib.authentication;

/**
 * Cette interface fournit une callback vers la classe appelante quant au succès ou à l'échec
 * de la récupération des identifiants de connexion aux hotspots.
 * <p>
 *     L'appel à la callback est réalisé dans le thread principal (UI thread).
 * </p>
 */
public interface ICredentialManagerClient {
    /**
     * details holds the type and either "ok", "request_error" after a timeout, or the last setup
     * error.
     */
    void onHotspotCredentialsRetrievalCompleted(Authentication.SetupState state, ResultDetail details);
}
