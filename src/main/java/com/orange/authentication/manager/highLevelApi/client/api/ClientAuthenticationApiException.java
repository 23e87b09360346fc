package com.orange.authentication.manager.highLevelApi.client.api;

public class ClientAuthenticationApiException extends Exception {
    public ClientAuthenticationApiException(String message) {
        super(message);
    }
}
