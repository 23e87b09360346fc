/*
 * Valid only when the selection engine has a selected network and that network reports itself as
 * an Orange hotspot. A failed check is logged at verbose level.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Condition valid if selected network is an Orange Hotspot.
 */
public class OrangeHotspotCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" +  OrangeHotspotCondition.class.getSimpleName();


    public OrangeHotspotCondition(NetworkService service, SelectionEngine
            engine) {

        super(service, engine );
    }

    @Override
    public boolean isValid() {

        Network network = _engine.getSelectedNetwork();

        // A null selection counts as not being a hotspot, so the condition becomes invalid instead
        // of calling a method on null.
        boolean result = null != network ? network.isOrangeHotspot() : false;

        if (!result) {
            OLog.v(TAG, "Condition result : " + result);
        }

        return result;
    }

}
