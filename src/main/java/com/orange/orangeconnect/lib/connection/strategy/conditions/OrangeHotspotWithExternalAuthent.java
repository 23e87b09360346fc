/*
 * Valid when the engine's selected network reports itself as an Orange hotspot with external
 * authentication.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;

/**
 * Condition valid if selected network is an Orange Hotspot with external authentication.
 */
public class OrangeHotspotWithExternalAuthent extends BaseCondition implements Condition {


    static final String TAG = "AutoConnection-" +  OrangeHotspotWithExternalAuthent.class.getSimpleName();


    public OrangeHotspotWithExternalAuthent(NetworkService service, SelectionEngine
            engine) {

        super(service, engine );
    }

    @Override
    public boolean isValid() {

       // The result comes straight from the network's own flag, and nothing is logged for either
       // outcome.
       return  _engine.getSelectedNetwork().isOrangeHotspotWithExternalAuth();
    }

}
