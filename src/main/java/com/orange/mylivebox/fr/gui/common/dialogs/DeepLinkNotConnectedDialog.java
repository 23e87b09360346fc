/*
 * Builds a one-button dialog whose title and message depend on a deep-link path stored in the
 * fragment arguments. newInstance saves the path. getDialogTitle and getDialogMessage each compare
 * it with five path strings from resources and map a match to that feature's title string. A match
 * gives that title and a message formatted with it. Any other path, including null or empty, falls
 * back to a default title and a generic message.
 */
package com.orange.mylivebox.fr.gui.common.dialogs;

import android.os.Bundle;

import com.orange.mylivebox.fr.R;

public class DeepLinkNotConnectedDialog extends AbstractConfirmationDialog {
    /**
     * Bundle key shared by newInstance and both getters.
     */
    private static final String ARG_PATH = "path";

    /**
     * Arguments survive fragment re-creation, so the path is still there after a configuration
     * change.
     */
    public static DeepLinkNotConnectedDialog newInstance(String path) {

        DeepLinkNotConnectedDialog dialog = new DeepLinkNotConnectedDialog();

        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        dialog.setArguments(args);

        return dialog;
    }

    protected String getDialogMessage() {

        String featureName = "";
        // A missing or null path reads as an empty string, which matches no path and so selects
        // the generic message.
        String featureNameTmp = getArguments().getString(ARG_PATH, "");

        // compareTo returning 0 means the strings are equal, and the first of the five paths that
        // matches wins.
        if (getString(R.string.deeplink_path_speedtest).compareTo(featureNameTmp) == 0) {
            featureName = getString(R.string.deeplink_speed_test_title);
        } else if (getString(R.string.deeplink_path_wifischedule).compareTo(featureNameTmp) == 0) {
            featureName = getString(R.string.deeplink_wifi_schedule_title);
        } else if (getString(R.string.deeplink_path_wificonfig).compareTo(featureNameTmp) == 0) {
            featureName = getString(R.string.deeplink_wifi_config_title);
        } else if (getString(R.string.deeplink_path_devices).compareTo(featureNameTmp) == 0) {
            featureName = getString(R.string.deeplink_devices_title);
        } else if (getString(R.string.deeplink_path_map).compareTo(featureNameTmp) == 0) {
            featureName = getString(R.string.deeplink_map_title);
        }

        // Example: the speedtest path sets featureName to the speed test title, which fills the
        // placeholder of message_1. An unknown path leaves it empty, and message_2 is used
        // unformatted.
        if (featureName.isEmpty())
            return getResources().getString(R.string.deeplink_not_connected_dialog_message_2);
        else
            return String.format(getResources().getString(R.string.deeplink_not_connected_dialog_message_1), featureName);
    }

    @Override
    protected String getDialogOkButton() {
        return getString(R.string.deeplink_not_connected_ok_dialog_text);
    }

    @Override
    protected String getDialogCancelButton() {
        // There is no second choice: null hides the second button.
        return null;
    }

    @Override
    protected String getDialogTitle() {
        String featureTitle = getArguments().getString(ARG_PATH, "");

        // Checks the same five paths in the same order as getDialogMessage, and no match gives the
        // default title.
        return getString(R.string.deeplink_path_speedtest).compareTo(featureTitle) == 0 ? getString(R.string.deeplink_speed_test_title) :
                getString(R.string.deeplink_path_wifischedule).compareTo(featureTitle) == 0 ? getString(R.string.deeplink_wifi_schedule_title) :
                        getString(R.string.deeplink_path_wificonfig).compareTo(featureTitle) == 0 ? getString(R.string.deeplink_wifi_config_title) :
                                getString(R.string.deeplink_path_devices).compareTo(featureTitle) == 0 ? getString(R.string.deeplink_devices_title) :
                                        getString(R.string.deeplink_path_map).compareTo(featureTitle) == 0 ? getString(R.string.deeplink_map_title) :
                                                getString(R.string.deeplink_not_connected_dialog_default_title);
    }
}
