package com.orange.authentication.manager.highLevelApi.client.api;

public interface ClientAuthenticationApiExtraProcessListener {
    void onExtraProcessSuccess();
    void onExtraProcessFail(String errorMessage);
}
