package com.orange.mylivebox.fr.gui.wifirepeater.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

/**
 * Displays dialog asking user to choose between changing the repeater position or quit to continue
 * using poor wireless signal because the repeater is set too far from the livebox.
 */
public class InformDistanceCheckTooFar extends AbstractConfirmationDialog {
    @Override
    protected String getDialogTitle() {
        return getString(R.string.wifi_repeater_final_check_too_far__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.wifi_repeater_final_check_too_far__body);
    }

    @Override
    protected String getDialogOkButton() {
        // The positive button is labelled to change the repeater's place and the negative one to
        // close. Code that handles this dialog's result relies on that pairing.
        return getString(R.string.wifi_repeater_final_check_too_far__change_place_button);
    }

    @Override
    protected String getDialogCancelButton() {
        // Unlike a plain cancel, this label offers to quit and keep the current placement.
        return getString(R.string.wifi_repeater_final_check_too_far__close_button);
    }
}
