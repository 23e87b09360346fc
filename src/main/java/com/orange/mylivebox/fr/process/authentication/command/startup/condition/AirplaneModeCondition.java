/*
 * Reports whether the device is in airplane mode, as a condition in the startup flow. evaluate()
 * reads the system setting through the Context passed to the constructor, logs the result and
 * returns it. No state is kept between calls, so each evaluation reads the setting as it is at
 * that moment.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.orange.mylivebox.fr.process.authentication.command.base.ICondition;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * AirplaneModeCondition: Condition to check the Airplane mode status
 *
 */
public class AirplaneModeCondition implements ICondition {

    private static final String LOG_TAG = AirplaneModeCondition.class.getName();

    // Context.
    private final Context context;

    // ---------------------------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------------------------

    /**
     * AirplaneModeCondition constructor.
     *
     * @param context to pass.
     */
    @Inject
    public AirplaneModeCondition(Context context) {
        // The context is kept only to reach its ContentResolver, which each evaluation uses to
        // read the setting.
        this.context = context;
    }

    // --------------------------------------------------------------------------------------------
    // ICondition
    // --------------------------------------------------------------------------------------------

    @Override
    public final boolean evaluate() {
        // Read fresh on each call, so a mode change between two evaluations is seen by the second
        // one.
        boolean status = isAirplaneModeOn();
        Logger.i(LOG_TAG, "evaluate() status=" + Boolean.toString(status));

        return status;
    }

    // --------------------------------------------------------------------------------------------
    // Private
    // --------------------------------------------------------------------------------------------

    /**
     * Get the airplane mode status.
     *
     * @return true if airplane mode is on, false otherwise.
     */
    private boolean isAirplaneModeOn() {
        ContentResolver contentResolver = context.getContentResolver();

        int airplaneModeStatus;

        // Below API 17 the value is read through Settings.System, and otherwise through
        // Settings.Global. Both calls return the default 0 when the setting is not present.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            airplaneModeStatus = Settings.System.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0);
        } else {
            airplaneModeStatus = Settings.Global.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0);
        }

        // Only 1 counts as on. For example, a stored 1 gives true, while a missing setting reads
        // as 0 and gives false.
        return airplaneModeStatus == 1;
    }
}
