package com.orange.mylivebox.fr.gui.diagnosis;

import com.orange.mylivebox.fr.R;

/**
 * The services a diagnosis is run for; its ordinal travels in intents.
 */
public enum ServiceIdentifier {
    INTERNET(R.string.service_identifier__internet_lc),
    TELEPHONY(R.string.service_identifier__telephony_lc),
    TELEVISION(R.string.service_identifier__television_lc),
    WIFI(R.string.service_identifier__wifi_lc);

    private final int mStringLowerCaseTitleResId;

    ServiceIdentifier(int stringLowerCaseTitleResId) {
        mStringLowerCaseTitleResId = stringLowerCaseTitleResId;
    }

    public int getStringLowerCaseTitleResId() {
        return mStringLowerCaseTitleResId;
    }

    public String getLocalisedString(android.content.Context context) {
        return context.getString(mStringLowerCaseTitleResId);
    }
}
