/*
 * Holds the network service and the optional selection engine that concrete conditions read inside
 * isValid.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;

/**
 * Base condition use engine and networkService
 */
public abstract class BaseCondition  implements Condition {

    protected NetworkService _networkService;
    protected SelectionEngine _engine;

    /**
     * Leaves _engine null, so only conditions that never read the selection engine may use this
     * constructor.
     */
    public BaseCondition(NetworkService service) {
        this._networkService = service;
    }

    public BaseCondition(NetworkService service, SelectionEngine engine) {
        _networkService = service;
        _engine = engine;
    }

}
