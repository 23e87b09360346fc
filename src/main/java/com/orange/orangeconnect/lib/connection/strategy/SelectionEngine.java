/*
 * Walks NetworkService's ordered network list and keeps the first candidate that satisfies
 * _choiceCondition, or simply the first one when no condition is set. Each candidate is stored in
 * _selectedNetwork before the test, and a rejected candidate is reset to null.
 */
package com.orange.orangeconnect.lib.connection.strategy;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.conditions.Condition;
import com.orange.orangeconnect.loggerlib.OLog;

import java.util.Iterator;

public class SelectionEngine {

    private static final String TAG = "SelectionEngine";

    protected final NetworkService _networkService;

    protected Network _selectedNetwork;

    protected Condition _choiceCondition;

    public SelectionEngine(NetworkService networkService) {
        _networkService = networkService;
    }

    public Network computeSelectedNetwork() {

        OLog.v(TAG, "computeSelectedNetwork()");

        Iterator<Network> iterator;

        // Pre-select first available network
        _selectedNetwork = null;
        iterator = _networkService.getOrderedNetworkList().iterator();

        // iterate over the ordered list
        // networkService provides network scan list + active network
        while (iterator.hasNext() && _selectedNetwork == null) {
            _selectedNetwork = iterator.next();

            OLog.v(TAG, "computeSelectedNetwork() - Candidate network : " + _selectedNetwork);
            if (_choiceCondition != null && !_choiceCondition.isValid()) {
                _selectedNetwork = null;
            }
        }

        if (_selectedNetwork == null) {
            OLog.v(TAG, "computeSelectedNetwork() - No eligible network found");
        } else {
            OLog.v(TAG, "computeSelectedNetwork() - Pre-selected network : " + _selectedNetwork);
        }

        return _selectedNetwork;
    }

    /**
     * Returns the last computed choice without recomputing.
     */
    public Network getSelectedNetwork() {
        return _selectedNetwork;
    }
}
