package com.orange.mylivebox.fr.gui.wifi.fragments;

/**
 * Concrete container that adds no buttons beyond those of its abstract base.
 */
public class WiFiSettingsContainerFragment extends AbstractWiFiSettingsContainerFragment {

    @Override
    protected void updateAdditionalButtons() {
        // do-nothing - other buttons can be added in this method
    }

    @Override
    protected void initAdditionalButtons() {
        // do-nothing - other buttons can be added in this method
    }
}
