package com.orange.authentication.manager.highLevelApi.client.api;

import android.os.Bundle;

public interface ClientAuthenticationApiTFFeaturesListener {
    void traceTFFeatures(Bundle statisticsExtra, ClientAuthenticationApiTFFeaturesType tfFeatures);
}
