/*
 * Final concrete subclass; all of its behaviour comes from AbstractWiFiSettingsActivity.
 */
package com.orange.mylivebox.fr.gui.wifi;

public final class WiFiSettingsActivity extends AbstractWiFiSettingsActivity {}
