package com.orange.authentication.manager.highLevelApi.client.api;

public interface ClientAuthenticationApiMobileConnectListener {
    void onMobileConnectAvailable(String requestId, String displayMsisdn);
    void onMobileConnectUnAvailable(String requestId, String msisdn, String reason);
}
