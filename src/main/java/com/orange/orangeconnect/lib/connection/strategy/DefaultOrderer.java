/*
 * Ranks sub-bearer types from one static table in which a smaller number means more preferred.
 * Comparison returns priority2 minus priority1, so a positive result means the first type wins.
 */
package com.orange.orangeconnect.lib.connection.strategy;

import com.orange.orangeconnect.lib.connection.SubBearerType;

import java.util.HashMap;

public class DefaultOrderer extends NetworkOrderer {

    private static HashMap<SubBearerType, Integer> sTypesPriority;
    private static final int PRIORITY_LOW = 255;

    static {
        sTypesPriority = new HashMap<>(19);
        sTypesPriority.put(SubBearerType.MOBILE_LTE, 1);
        sTypesPriority.put(SubBearerType.WIFI_HOTSPOT_P0, 2);
        sTypesPriority.put(SubBearerType.MOBILE_HSPAP, 3);
        sTypesPriority.put(SubBearerType.WIFI_DOMINO, 4);
        sTypesPriority.put(SubBearerType.WIFI_HOTSPOT_P1, 5);
        sTypesPriority.put(SubBearerType.MOBILE_HSPA, 6);
        sTypesPriority.put(SubBearerType.MOBILE_HSDPA, 7);
        sTypesPriority.put(SubBearerType.MOBILE_HSUPA, 8);
        sTypesPriority.put(SubBearerType.MOBILE_UMTS, 9);
        sTypesPriority.put(SubBearerType.WIFI_HOTSPOT_P2, 10);
        sTypesPriority.put(SubBearerType.WIFI_HOTSPOT_P3, 11);
        sTypesPriority.put(SubBearerType.WIFI_LIVEBOX, 12);
        sTypesPriority.put(SubBearerType.WIFI_OTHER, 13);
        sTypesPriority.put(SubBearerType.MOBILE_EDGE, 14);
        sTypesPriority.put(SubBearerType.MOBILE_GPRS, 15);
        sTypesPriority.put(SubBearerType.MOBILE_OTHER, 16);
        sTypesPriority.put(SubBearerType.WIFI_HOTSPOT_OTHER, 17);
        sTypesPriority.put(SubBearerType.WIFI_HOTSPOT_P5, 18);
        // Types absent from the table get this same value during comparison, so they tie with
        // UNKNOWN.
        sTypesPriority.put(SubBearerType.UNKNOWN, PRIORITY_LOW);
    }

    @Override
    public int compareSubBearerType(SubBearerType t1, SubBearerType t2) {

        Integer priority1 = sTypesPriority.get(t1);
        Integer priority2 = sTypesPriority.get(t2);

        // null are the lowest priority
        if (priority1 == null) {
            priority1 = PRIORITY_LOW;
        }
        if (priority2 == null) {
            priority2 = PRIORITY_LOW;
        }

        // Example: MOBILE_LTE (1) against WIFI_LIVEBOX (12) gives 12 - 1 = 11, so LTE is
        // preferred; two unlisted types give 0.
        return priority2 - priority1;
    }

    @Override
    public HashMap<SubBearerType, Integer> getNetworksOrder() {
        // Returns the static table itself, so a caller that modifies it changes the order for
        // every DefaultOrderer.
        return sTypesPriority;
    }
}
