package com.orange.mylivebox.fr.gui.diagnosis;

import com.orange.grd.identity.CustomerInfo;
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

    /**
     * @return false when the customer info says this service is not subscribed; without customer
     * info it counts as subscribed, as in the service status (the Wi-Fi is not in the subscriptions)
     */
    public boolean isSubscribed(CustomerInfo customerInfo) {
        if (customerInfo == null) {
            return true;
        }
        switch (this) {
            case INTERNET:
                return customerInfo.isInternetSubscribed();
            case TELEPHONY:
                return customerInfo.isVoIpSubscribed();
            case TELEVISION:
                return customerInfo.isTvSubscribed();
            default:
                return true;
        }
    }
}
