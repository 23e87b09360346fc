/*
 * Result of classifying the averaged signal strength against the thresholds.
 */
package com.orange.mylivebox.fr.process.wifirepeater;

public enum TargetDistance {
    TOO_CLOSE,
    CORRECT,
    TOO_FAR,
    UNDEFINED
}
