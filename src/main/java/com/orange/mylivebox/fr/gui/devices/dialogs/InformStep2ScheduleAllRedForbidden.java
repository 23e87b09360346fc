package com.orange.mylivebox.fr.gui.devices.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * The user has toggled the forbidden button, but we're unable to change the programmed task
 */
public final class InformStep2ScheduleAllRedForbidden extends AbstractMessageDialog {

    @Override
    protected String getDialogTitle() {
        // The title and button share the schedule-failure resources, while the message uses the
        // forbidden-specific string.
        return getString(R.string.fragment_mod_restr__dialog_devschedulefailure_title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.fragment_mod_restr__dialog_devscheduleforbidden_message);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.fragment_mod_restr__dialog_devschedulefailure_button);
    }

}
