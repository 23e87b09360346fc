/*
 * Compares two networks through four tie-breaking steps: preference status, sub-bearer type,
 * signal strength, then name. It returns the first non-zero result, and a positive result means n1
 * ranks ahead. Subclasses supply only the sub-bearer ranking and its table.
 */
package com.orange.orangeconnect.lib.connection.strategy;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.SubBearerType;

import java.util.HashMap;

public abstract class NetworkOrderer {

    /**
     * The network with the lowest priority is considered the most preferable
     */
    public int compare(Network n1, Network n2) {

        int comparison = comparePreference(n1, n2);

        if (comparison != 0) {
            return comparison;
        }

        comparison = compareSubBearerType(n1, n2);

        if (comparison != 0) {
            return comparison;
        }

        comparison = compareSignalLevel(n1, n2);

        if (comparison != 0) {
            return comparison;
        }

        comparison = compareName(n1, n2);
        return comparison;
    }

    abstract public HashMap<SubBearerType, Integer> getNetworksOrder();

    protected int compareName(Network n1, Network n2) {
        // As the last tie-break, the alphabetically later name comes out ahead under the
        // positive-means-ahead convention.
        return n1.getName().compareTo(n2.getName());
    }

    protected int compareSignalLevel(Network n1, Network n2) {
        // Example: strengths 4 and 2 give 2, so the stronger n1 ranks ahead.
        return n1.getSignalStrength() - n2.getSignalStrength();
    }

    protected int comparePreference(Network n1, Network n2) {

        // Prefer auto-join and known networks according to selection strategy
        if (n1.isPreferenceStatusRelevant()) {
            if (n2.isPreferenceStatusRelevant()) {
                if (n1.isKnown() && !n2.isKnown()) {
                    return 1;
                }
                else if (!n1.isKnown() && n2.isKnown()) {
                    return -1;
                }
            } else if (n1.isKnown()) {
                return 1;
            }
        } else if (n2.isPreferenceStatusRelevant()) {
            if (n2.isKnown()) {
                return -1;
            }
        }

        return 0;
    }

    protected int compareSubBearerType(Network n1, Network n2) {
        // Compares the types returned by getMaxSubBearerType for each network.
        return compareSubBearerType(n1.getMaxSubBearerType(), n2.getMaxSubBearerType());
    }

    public abstract int compareSubBearerType(SubBearerType sbt1, SubBearerType sbt2);
}
