package com.orange.authentication.manager.highLevelApi.client.api;

/** Told of every error and user cancellation, with the login concerned when known. */
public interface ClientAuthenticationApiErrorListener {
    void traceError(ClientAuthenticationApiErrorData error, String login);
}
