package com.orange.authentication.manager.highLevelApi.client.api;

/** Outcome of a sign-in: the account name on success, the message shown on error. */
public interface ClientAuthenticationApiListener {
    void OnAuthenticationSuccess(String message);
    void OnAuthenticationError(String error);
}
