/*
 * Callbacks an activity implements to show Livebox reboot outcome screens, or a screen picked by a
 * type string.
 */
package com.orange.mylivebox.fr.gui.devices;

public interface ILiveboxRebootActivityInterface {

    void showLiveboxRebootSuccessFragment();

    void showLiveboxRebootFailureFragment();

    void showLiveboxRemoteRebootFailureFragment();

    void showScreenRef(String screenType);
}
