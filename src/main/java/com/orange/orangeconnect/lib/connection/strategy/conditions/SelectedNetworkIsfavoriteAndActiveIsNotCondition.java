/*
 * A condition whose isValid returns false whatever the state of the service or engine, so any
 * check that requires it cannot pass.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;

/**
 * Condition that is never valid.
 */
public class SelectedNetworkIsfavoriteAndActiveIsNotCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" +  SelectedNetworkIsfavoriteAndActiveIsNotCondition.class.getSimpleName();

    public SelectedNetworkIsfavoriteAndActiveIsNotCondition(NetworkService networkService, SelectionEngine engine) {
        super(networkService, engine);
    }

    @Override
    public boolean isValid() {
        // Neither the service nor the engine passed to the constructor is consulted here.
        return false;
    }
}
