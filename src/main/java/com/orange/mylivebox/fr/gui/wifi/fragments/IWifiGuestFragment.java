/*
 * Contract for WiFi guest fragments that can refresh their displayed views on request.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

public interface IWifiGuestFragment
{

    public abstract void updateGui();
}
