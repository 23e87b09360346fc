package com.orange.mylivebox.fr.gui.diagnosis;

/**
 * The services a diagnosis is run for; its ordinal travels in intents.
 */
public enum ServiceIdentifier {
    INTERNET,
    TELEPHONY,
    TELEVISION,
    WIFI
}
