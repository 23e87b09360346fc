package com.orange.authentication.manager.highLevelApi.client.api;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;

/** Application work run on the SDK's threads around a sign-in. */
public interface ClientAuthenticationApiExtraProcess {
    /** Text shown while the work runs. */
    String getMessageForProgresssBar();

    void runExtraProcessOnAuthenticationSuccess(ClientAuthenticationApiExtraProcessListener listener);
    void runExtraProcessOnAccountRemovedFromSso(String givenTelOrEmail, String cookieValue);
    void runExtraProcessOnAccountDisconnectedFromSso(LowLevelAuthenticationIdentity identity);
}
