package com.orange.authentication.manager.highLevelApi.client.api;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;

import java.net.HttpCookie;

/** The sign-in SDK as the application sees it: its screens, silent sign-ins and stored identities. */
public interface ClientAuthenticationApi {
    void checkMobileConnectAvailability(String countryCode, String phoneNumber, ClientAuthenticationApiMobileConnectListener listener) throws ClientAuthenticationApiException;
    ClientAuthenticationApiConfiguration createAuthenticationConfiguration() throws ClientAuthenticationApiException;
    void forceUpdate(LowLevelAuthenticationIdentity identity, ClientAuthenticationApiListener l) throws ClientAuthenticationApiException;
    String getApiVersion();
    ClientAuthenticationApiConfiguration getAuthenticationConfiguration() throws ClientAuthenticationApiException;
    void setAuthenticationConfiguration(ClientAuthenticationApiConfiguration configuration) throws ClientAuthenticationApiException;
    LowLevelAuthenticationIdentity getCurrentSessionIdentity() throws ClientAuthenticationApiException;
    String[] getEmailsOrTelsOfSsoIdentities() throws ClientAuthenticationApiException;
    String[] getEmailsOrTelsOfStoredIdentities() throws ClientAuthenticationApiException;
    HttpCookie getHttpCookieOfIdentity(LowLevelAuthenticationIdentity identity) throws ClientAuthenticationApiException;
    String getLastKnownError() throws ClientAuthenticationApiException;
    LowLevelAuthenticationIdentity getLastStoredIdentity() throws ClientAuthenticationApiException;
    LowLevelAuthenticationIdentity getStoredIdentity(String id) throws ClientAuthenticationApiException;
    String getUserPasswordOfLastSuccessFulAuthentication() throws ClientAuthenticationApiException;
    void removeAuthenticationApiListener(ClientAuthenticationApiListener l) throws ClientAuthenticationApiException;
    void removeStoredIdentity(String id) throws ClientAuthenticationApiException;
    void setAnalyticsListener(ClientAuthenticationApiAnalyticsListener l);
    void setAuthenticationErrorListener(ClientAuthenticationApiErrorListener l);
    void setNewCookieValueForIdentity(LowLevelAuthenticationIdentity identity, String cookie);
    void setTFFeaturesListener(ClientAuthenticationApiTFFeaturesListener l);
    void signInEnforcement(String value, ClientAuthenticationApiListener l) throws ClientAuthenticationApiException;
    void signInSilentlyUsingLastIdentity(ClientAuthenticationApiListener l) throws ClientAuthenticationApiException;
    void signInSilentlyUsingStoredIdentity(String id, ClientAuthenticationApiListener l) throws ClientAuthenticationApiException;
    void signInWithUI(ClientAuthenticationApiListener l) throws ClientAuthenticationApiException;
    void signOut() throws ClientAuthenticationApiException;
    void startActivityForResult(Activity activity, int requestCode) throws ClientAuthenticationApiException;
    void startActivityForResult(Fragment fragment, int requestCode) throws ClientAuthenticationApiException;
}
