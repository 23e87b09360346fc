/*
 * Ranks sub-bearer types with a SubBearerPriorityMap built from the context, and falls back to a
 * second map filled by initDefault whenever the first one is empty.
 */
package com.orange.orangeconnect.lib.connection.strategy;

import android.content.Context;

import com.orange.orangeconnect.lib.connection.SubBearerType;

import java.util.HashMap;

public class ANDSFOrderer extends NetworkOrderer{

    private SubBearerPriorityMap _preferences;
    private SubBearerPriorityMap _defaultPreferences;

    public ANDSFOrderer(Context context) {
        _preferences = new SubBearerPriorityMap(context);
        _defaultPreferences = new SubBearerPriorityMap(context);
        _defaultPreferences.initDefault();
    }

    @Override
    public int compareSubBearerType(SubBearerType sbt1, SubBearerType sbt2) {
        // This method and getNetworksOrder choose the map with the same empty test, so both
        // describe the same ranking.
        if(!_preferences.isEmpty()) {
            return _preferences.compare(sbt1, sbt2);
        }

        return _defaultPreferences.compare(sbt1, sbt2);
    }

    @Override
    public HashMap<SubBearerType, Integer> getNetworksOrder() {
        return _preferences.isEmpty() ? _defaultPreferences.getNetworksOrder(): _preferences.getNetworksOrder();
    }
}
