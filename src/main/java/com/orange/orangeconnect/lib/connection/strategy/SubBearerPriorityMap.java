package com.orange.orangeconnect.lib.connection.strategy;

import android.content.Context;

import com.orange.orangeconnect.lib.connection.ConfigurationManager;
import com.orange.orangeconnect.lib.connection.SubBearerType;

import java.util.HashMap;

/**
 * Sub bearer priority map is used to manage SubBearerType.
 */
public class SubBearerPriorityMap {

    /**
     * Priority for each bearer type. A smaller number means a higher priority, from
     * HIGHEST_PRIORITY 1 down to LOWEST_PRIORITY 255.
     */
    private final HashMap<SubBearerType, Integer> _preferences;
    private Context _context;

    /**
     * Mapping to start updating priorities
     */
    public SubBearerPriorityMap(Context context) {
        _preferences = new HashMap<>();
        _context = context;
    }

    /**
     * Largest priority number set by initDefault or put, not counting the UNKNOWN entry from
     * initDefault. getDefaultValueForType compares it against 258. clear resets it to 1.
     */
    private int _lowestKnownPriority = HIGHEST_PRIORITY;

    /** highest priority is 1 */
    public static final int HIGHEST_PRIORITY = 1;

    /** lowest priority 255 */
    public static final int LOWEST_PRIORITY = 255;

    /**
     *
     * @return the size of preferences
     */
    public int size() {
        return _preferences.size();
    }

    public boolean isEmpty() {
        return _preferences.isEmpty();
    }

    /**
     * Initializes priority map with default priorities (based on the main policy)
     */
    public void initDefault() {
        // Array order sets the priority: the first name gets 1, the second 2, and so on. Existing
        // entries are kept. A name that appears twice takes its later number.
        String[] defaultArray = ConfigurationManager.getInstance().getDefaultPriorityPolicyArray(_context);
        int i = 1;
        for (String typeStr : defaultArray) {
            // Unrecognised names become UNKNOWN, whose number the UNKNOWN entry below then
            // replaces with 255.
            SubBearerType s = convertStringToSubBearerType(typeStr);
            _preferences.put(s, i);
            i++;
        }
        // unknown is always the lower priority
        _preferences.put(SubBearerType.UNKNOWN, LOWEST_PRIORITY);
        // Equals the array length. Three names give 3 and an empty array gives 0. The 255 given to
        // UNKNOWN is not counted.
        _lowestKnownPriority = i - 1;
    }

    /**
     * Updates priority map with a new priority for a given bearer
     */
    public void put(SubBearerType sbt, int position) {
        // The tracked lowest priority only grows here. Lowering or overwriting an entry leaves it
        // unchanged until clear.
        _preferences.put(sbt, position);
        if (position > _lowestKnownPriority) {
            _lowestKnownPriority = position;
        }
    }

    /**
     * Clears the bearer priority map
     */
    public void clear() {
        _preferences.clear();
        _lowestKnownPriority = HIGHEST_PRIORITY;
    }

    /**
     * compares the priority between the first and second sub bearer type
     * @param sbt1 the first sub bearer type
     * @param sbt2 The second sub bearer type
     * @return positive integer if sbt1 priority is superior than the sbt2 priority
     */
    public int compare(SubBearerType sbt1, SubBearerType sbt2) {
        // Types with no entry fall back to getDefaultValueForType.
        Integer pref1 = _preferences.get(sbt1);
        int value1 = pref1 == null ? getDefaultValueForType(sbt1) : pref1;
        Integer pref2 = _preferences.get(sbt2);
        int value2 = pref2 == null ? getDefaultValueForType(sbt2) : pref2;
        // Example: sbt1 at 1 and sbt2 at 3 give 3 - 1 = 2, so sbt1 ranks higher. Equal priorities
        // give 0.
        return value2 - value1;
    }

    /**
     * Some types are considered equivalent to others (for instance HSUPA / HSDPA to HSPA),
     * the remaining ones get a default priority
     */
    private Integer getDefaultValueForType(SubBearerType subBearerType) {
        // Used for every type with no entry and no mapped equivalent.
        Integer preference = LOWEST_PRIORITY;
        Integer equivalent;
        switch (subBearerType) {
            case MOBILE_HSUPA:
            case MOBILE_HSDPA:
                // HSUPA or HSDPA can be reused as HSPA
                equivalent = _preferences.get(SubBearerType.MOBILE_HSPA);
                if (equivalent != null) {
                    preference = equivalent;
                }
                break;
            case WIFI_LIVEBOX:
                // livebox has more priority than domino else lowest priority
                if (_lowestKnownPriority < 258) {
                    preference = 252;
                }
                break;
            case WIFI_DOMINO:
                if (_lowestKnownPriority < 258) {
                    preference = 253;
                }
                break;
            case WIFI_OTHER:
            case WIFI_HOTSPOT_OTHER:
                if (_lowestKnownPriority < 258) {
                    preference = 254;
                }
                break;
            case MOBILE_GPRS:
                // G can be reused as E
                equivalent = _preferences.get(SubBearerType.MOBILE_EDGE);
                if (equivalent != null) {
                    preference = equivalent;
                }
                break;
            default:
                break;
        }
        return preference;
    }

    /**
     * produces a (nice) dump of the preference map
     */
    public String dump() {
        String dumpStr = "Preference map:\n";
        HashMap<SubBearerType, Integer> preferences = _preferences;
        if (preferences != null) {
            // Keys come out in HashMap order, not in priority order.
            for (SubBearerType key : preferences.keySet()) {
                dumpStr = dumpStr + "key: " + key + ", val: " + String.valueOf(_preferences.get(key)) + "\n";
            }
        }
        return dumpStr;
    }

    /**
     * get the priority related to a subBearerType
     */
    public int get(SubBearerType sbt) {
        // Unlike compare, this has no default value. Unboxing throws NullPointerException for a
        // type with no entry.
        return _preferences.get(sbt);
    }

    /**
     * returns the networks order hashmap
     * @return Hashmap of networks order
     */
    public HashMap<SubBearerType, Integer> getNetworksOrder() {
        // Returns the internal map itself. Changes made through it skip the _lowestKnownPriority
        // update that put performs.
        return _preferences;
    }

    /**
     * converts a string to a SubBearerType
     */
    private SubBearerType convertStringToSubBearerType(String keyName) {
        // Names must match exactly, including case, and anything else gives UNKNOWN. A null name
        // throws NullPointerException.
        SubBearerType currentSubBearerType = SubBearerType.UNKNOWN;
        if (keyName.compareTo("MOBILE_LTE") == 0) {
            currentSubBearerType = SubBearerType.MOBILE_LTE;
        } else if (keyName.compareTo("WIFI_HOTSPOT_P0") == 0) {
            currentSubBearerType = SubBearerType.WIFI_HOTSPOT_P0;
        } else if (keyName.compareTo("MOBILE_HSPAP") == 0) {
            currentSubBearerType = SubBearerType.MOBILE_HSPAP;
        } else if (keyName.compareTo("MOBILE_HSPA") == 0) {
            currentSubBearerType = SubBearerType.MOBILE_HSPA;
        } else if (keyName.compareTo("MOBILE_HSUPA") == 0) {
            currentSubBearerType = SubBearerType.MOBILE_HSUPA;
        } else if (keyName.compareTo("MOBILE_HSDPA") == 0) {
            currentSubBearerType = SubBearerType.MOBILE_HSDPA;
        } else if (keyName.compareTo("MOBILE_UMTS") == 0) {
            currentSubBearerType = SubBearerType.MOBILE_UMTS;
        } else if (keyName.compareTo("WIFI_HOTSPOT_P1") == 0) {
            currentSubBearerType = SubBearerType.WIFI_HOTSPOT_P1;
        } else if (keyName.compareTo("WIFI_HOTSPOT_P2") == 0) {
            currentSubBearerType = SubBearerType.WIFI_HOTSPOT_P2;
        } else if (keyName.compareTo("WIFI_HOTSPOT_P3") == 0) {
            currentSubBearerType = SubBearerType.WIFI_HOTSPOT_P3;
        } else if (keyName.compareTo("WIFI_LIVEBOX") == 0) {
            currentSubBearerType = SubBearerType.WIFI_LIVEBOX;
        } else if (keyName.compareTo("WIFI_DOMINO") == 0) {
            currentSubBearerType = SubBearerType.WIFI_DOMINO;
        } else if (keyName.compareTo("WIFI_OTHER") == 0) {
            currentSubBearerType = SubBearerType.WIFI_OTHER;
        } else if (keyName.compareTo("WIFI_HOTSPOT_P5") == 0) {
            currentSubBearerType = SubBearerType.WIFI_HOTSPOT_P5;
        } else if (keyName.compareTo("WIFI_HOTSPOT_OTHER") == 0) {
            currentSubBearerType = SubBearerType.WIFI_HOTSPOT_OTHER;
        } else if (keyName.compareTo("MOBILE_EDGE") == 0) {
            currentSubBearerType = SubBearerType.MOBILE_EDGE;
        } else if (keyName.compareTo("MOBILE_GPRS") == 0) {
            currentSubBearerType = SubBearerType.MOBILE_GPRS;
        } else if (keyName.compareTo("MOBILE_OTHER") == 0) {
            currentSubBearerType = SubBearerType.MOBILE_OTHER;
        }
        return currentSubBearerType;
    }
}
