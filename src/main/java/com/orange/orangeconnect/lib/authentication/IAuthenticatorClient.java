package com.orange.orangeconnect.lib.authentication;

import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.connection.IConfirmationListener;

/**
 * Cette interface fournit une callback vers la classe appelante quant au succès ou à l'échec
 * du processus d'authentification.
 * <p>
 *     L'appel à la callback est réalisé dans le thread principal (UI thread).
 * </p>
 */
public interface IAuthenticatorClient {

    /**
     * OiAuthentication passes null details with SUCCESS and HOTSPOT_AUTH_TIMEOUT; only
     * HOTSPOT_AUTH_KO comes with a ResultDetail holding the error code.
     */
    void onAuthenticationComplete(ConnectionResult result, ResultDetail details);

    void onLogoutComplete();

    void isLogonConfirmed(Authentication.Type type, IConfirmationListener confirmationListener);
}
