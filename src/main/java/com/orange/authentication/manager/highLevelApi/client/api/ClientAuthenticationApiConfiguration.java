package com.orange.authentication.manager.highLevelApi.client.api;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform;

/** What the application sets before signing in. */
public interface ClientAuthenticationApiConfiguration {
    void setLowLevelAuthenticationPlatform(LowLevelAuthenticationPlatform platform);
    void setServiceId(String serviceId);
    void addExtraAuthenticationParameter(String parameter);
    void setFilterRule(ClientAuthenticationApiFilterRule rule);
    void setSsoConfiguration(ClientAuthenticationApiSsoConfiguration ssoConfiguration);
    void setLogin(String login);
}
