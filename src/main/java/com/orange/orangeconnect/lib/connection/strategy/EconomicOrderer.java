/*
 * Derives a Wi-Fi-first ranking from another orderer's table. Non-mobile types keep their numbers,
 * while the nine listed mobile types are renumbered downward from 0xFE in their original relative
 * order. Comparison then works like DefaultOrderer's, except that a type missing from the table
 * loses to one present.
 */
package com.orange.orangeconnect.lib.connection.strategy;

import com.orange.orangeconnect.lib.connection.SubBearerType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EconomicOrderer extends NetworkOrderer {

    private static HashMap<SubBearerType, Integer> _preferences;

    /**
     * Sorts entries by ascending original priority; it is reversed below so the least preferred
     * mobile type comes first.
     */
    public class EntryComparator implements Comparator<Map.Entry<SubBearerType, Integer>> {
        @Override
        public int compare(Map.Entry<SubBearerType, Integer> o1, Map.Entry<SubBearerType, Integer> o2) {
            return o1.getValue().compareTo(o2.getValue());
        }
    }

    public EconomicOrderer(NetworkOrderer networkOrderer) {

        _preferences = new HashMap<>();

        HashMap<SubBearerType, Integer> networksOrder = networkOrderer.getNetworksOrder();
        List<Map.Entry<SubBearerType, Integer>> tempMapEntries = new ArrayList<>();

        for (Map.Entry<SubBearerType, Integer> entry : networksOrder.entrySet()) {
            SubBearerType sbt = entry.getKey();
            int subBearerPriority = entry.getValue();

            // Mobile networks get the lowest priority so that Wifi networks are preferred
            if (sbt.equals(SubBearerType.MOBILE_LTE)
                    || sbt.equals(SubBearerType.MOBILE_HSPAP)
                    || sbt.equals(SubBearerType.MOBILE_HSPA)
                    || sbt.equals(SubBearerType.MOBILE_HSUPA)
                    || sbt.equals(SubBearerType.MOBILE_HSDPA)
                    || sbt.equals(SubBearerType.MOBILE_UMTS)
                    || sbt.equals(SubBearerType.MOBILE_EDGE)
                    || sbt.equals(SubBearerType.MOBILE_GPRS)
                    || sbt.equals(SubBearerType.MOBILE_OTHER)) {
                // Example: MOBILE_LTE drops from 1 to near 255, behind WIFI_LIVEBOX at 12.
                _preferences.put(sbt, 0xFF);
                // The 0xFF written above is a placeholder; each collected entry is renumbered in
                // the loop below.
                tempMapEntries.add(entry);
            } else {
                _preferences.put(sbt, subBearerPriority);
            }
        }

        // Example with DefaultOrderer's table: MOBILE_OTHER (16) gets 254, GPRS (15) 253, EDGE
        // (14) 252, and so on down to MOBILE_LTE (1) at 246. LTE still leads the mobile types but
        // follows every Wi-Fi type, and UNKNOWN keeps 255.
        Collections.sort(tempMapEntries, Collections.reverseOrder(new EntryComparator()));
        int priority = 0xfe;
        for (Map.Entry<SubBearerType, Integer> entry : tempMapEntries) {
            _preferences.put(entry.getKey(), priority);
            priority--;
        }
    }


    @Override
    public int compareSubBearerType(SubBearerType sbt1, SubBearerType sbt2) {

        boolean containsSbt1 = _preferences.containsKey(sbt1);
        boolean containsSbt2 = _preferences.containsKey(sbt2);

        if (containsSbt1 && containsSbt2) {
            return _preferences.get(sbt2) - _preferences.get(sbt1);
        } else if (containsSbt1 && !containsSbt2) {
            // A type present in the table beats one absent from it; two absent types tie.
            return 1;
        } else if (!containsSbt1 && containsSbt2) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public HashMap<SubBearerType, Integer> getNetworksOrder() {
        return _preferences;
    }
}
