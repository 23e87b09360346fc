package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.process.authentication.command.base.ICondition;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Same detected livebox condition.<br>
 * This condition is true if the last Livebox BSSID is the same as the currently detected Livebox
 */
public class SameDetectedLiveboxCondition implements ICondition {

    /**
     * Log tag
     */
    private static final String LOG_TAG = "com.orange.mylivebox.fr.process.authentication.command.startup.condition.SameDetectedLiveboxCondition";

    /**
     * Storage
     */
    @Inject
    IStorage mStorage;

    /**
     * Connectivity instance
     */
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    /**
     * True when nothing is stored under "LASTBSSID", or when the stored BSSID is the current
     * Livebox. False only for a stored BSSID that is not the current one.
     */
    @Override
    public boolean evaluate() {
        boolean result;
        // The key must match the one used when the BSSID is stored, or the lookup always yields
        // null and the condition is always true.
        String lastDetectedLiveboxBSSID = mStorage.getStringForKey("LASTBSSID");
        if (lastDetectedLiveboxBSSID == null) {
            // With no stored BSSID there is nothing to compare, so the result is true.
            result = true; // no livebox previously detected
        } else {
            // Here the result equals isCurrentLivebox for the stored value.
            if (mConnectivityInstance.isCurrentLivebox(lastDetectedLiveboxBSSID)) {
                result = true;
            } else {
                result = false;
            }
        }
        // Logging happens before the return and does not change the result.
        logMessage(result, lastDetectedLiveboxBSSID);
        return result;
    }

    /**
     * Logs a message
     * @param result same Livebox flag
     * @param lastDetectedLiveboxBSSID last detected Livebox BSSID
     */
    private void logMessage(boolean result, String lastDetectedLiveboxBSSID) {
        StringBuilder builder = new StringBuilder();
        builder.append("evaluate() => ");
        builder.append(Boolean.toString(result));
        if (result) {
            if (lastDetectedLiveboxBSSID == null) {
                builder.append(" no previous livebox BSSID=");
                // The literal "null" is appended, so the output matches the one for a null
                // argument.
                builder.append("null");
            } else {
                builder.append(" same livebox with BSSID=");
                builder.append(lastDetectedLiveboxBSSID);
            }
        } else {
            // In this branch the BSSID is never null, because a null BSSID always yields true.
            builder.append(" not same livebox, previous BSSID=");
            builder.append(lastDetectedLiveboxBSSID);
        }
        Logger.v(LOG_TAG, builder.toString());
    }
}
