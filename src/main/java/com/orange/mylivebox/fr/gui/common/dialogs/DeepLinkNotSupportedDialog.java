/*
 * A one-button dialog with a fixed message and a title that depends on a deep-link path kept in
 * the fragment arguments. Only the speedtest and map paths get their own title, and every other
 * path, including null, gets the default title.
 */
package com.orange.mylivebox.fr.gui.common.dialogs;

import android.os.Bundle;

import com.orange.mylivebox.fr.R;

public class DeepLinkNotSupportedDialog extends AbstractConfirmationDialog {
    private static final String ARG_PATH = "path";

    /**
     * The path is stored in the arguments so it is kept when the fragment is re-created.
     */
    public static DeepLinkNotSupportedDialog newInstance(String path) {

        DeepLinkNotSupportedDialog dialog = new DeepLinkNotSupportedDialog();

        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        dialog.setArguments(args);

        return dialog;
    }

    protected final String getDialogTitle() {
        // A missing or null path reads as an empty string, which matches neither path.
        String featureTitle = getArguments().getString(ARG_PATH, "");

        return getString(R.string.deeplink_path_speedtest).compareTo(featureTitle) == 0 ? getString(R.string.deeplink_speed_test_title) :
                getString(R.string.deeplink_path_map).compareTo(featureTitle) == 0 ? getString(R.string.deeplink_map_title) :
                        getString(R.string.deeplink_not_supported_dialog_default_title);
    }

    protected final String getDialogMessage() {
        return getResources().getString(R.string.deeplink_not_supported_dialog_message);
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
}
