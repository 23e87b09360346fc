/*
 * A one-button confirmation dialog with a fixed title and message read from string resources.
 * Returning null for the second button makes the parent hide it, so only OK is offered.
 */
package com.orange.mylivebox.fr.gui.common.dialogs;

import com.orange.mylivebox.fr.R;

public class DeepLinkNotAuthenticatedDialog extends AbstractConfirmationDialog {
    /**
     * Takes no arguments, so every instance shows the same text.
     */
    public static DeepLinkNotAuthenticatedDialog newInstance() {
        return new DeepLinkNotAuthenticatedDialog();
    }

    protected final String getDialogMessage() {
        return getResources().getString(R.string.deeplink_not_authenticated_dialog_message);
    }

    @Override
    protected final String getDialogOkButton() {
        return getString(R.string.deeplink_not_supported_ok_dialog_text);
    }

    @Override
    protected final String getDialogCancelButton() {
        // There is no second choice: null hides the second button.
        return null;
    }

    @Override
    protected final String getDialogTitle() {
        return getResources().getString(R.string.deeplink_not_authenticated_dialog_title);
    }
}
