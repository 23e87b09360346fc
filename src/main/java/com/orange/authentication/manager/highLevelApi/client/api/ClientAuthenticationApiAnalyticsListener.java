package com.orange.authentication.manager.highLevelApi.client.api;

import android.os.Bundle;

public interface ClientAuthenticationApiAnalyticsListener {
    void authenticationEventDidOccur(String eventName, Bundle data);
}
