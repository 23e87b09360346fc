/*
 * Holds one compile-time boolean switch, set to true.
 */
package com.orange.wispeed;

public class Values {
    public static final boolean USE_WISPEED_JYTHIRIET = true;
}
