/*
 * Fills in the click-to-call variant of the contact screen. selectClick2Call writes the screen
 * reference, contact media type, phone number, subtitle, an optional title and the call-button
 * visibility into fields it does not declare, and it tracks a page whenever the call button is
 * made visible. A service point code of the form APPEL_ followed by digits supplies the number.
 * Any other code, or null, uses the default number, and the text then depends on whether customer
 * info exists and on its offer type. Telephony availability decides between a visible call button
 * and a fallback subtitle.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import android.view.View;

import com.orange.grd.identity.ContactMedia;
import com.orange.grd.identity.CustomerInfo;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

public class ContactSelfCareFragment extends AbstractContactSelfCareFragment {

    /**
     * Log tag
     */
    private static final String LOG_TAG = ContactSelfCareFragment.class.getName();

    /**
     * Identifies the button associated with a "CLICK2CALL" service point
     *
     * @param servicePointCode Service point code
     */
    @Override
    protected void selectClick2Call(String servicePointCode) {
        mScreenRef = "D_51f";

        mAvailableContactMediaType = ContactMedia.ContactMediaType.CLICK2CALL;

        // Example: "APPEL_0123" takes this branch with suffix "0123"; a null code or any other
        // prefix goes to the default branch below.
        if (servicePointCode != null && servicePointCode.startsWith("APPEL_")) {
            // 6 is the length of "APPEL_", so the suffix is everything after the prefix.
            final String phoneNumberString = servicePointCode.substring(6);
            try {
                // The suffix is kept as written, so leading zeros and a plus sign are preserved.
                // Non-digits or an empty suffix fall back to the default number.
                if (!phoneNumberString.matches("\\+?\\d+")) {
                    // The exception is thrown here so that the catch below handles every rejected
                    // suffix, such as "12a" or "".
                    throw new NumberFormatException(phoneNumberString);
                }
                mPhoneNumber = phoneNumberString;
            }
            catch (NumberFormatException e) {
                // Fall back to the default support number
				Logger.w(LOG_TAG, "Failed to parse phone number.");
                mPhoneNumber = "3900";
            }

            // The telephony check runs after the number is settled, so both outcomes below see the
            // final mPhoneNumber.
            if (mTelephonyAvailable) {
                mSubtitleValue = getString(R.string.customer_service__message_click2call__subtitle);
                mValidationButtonVisibility = View.VISIBLE;
                // In every branch of this method, the page is tracked only when the call button is
                // set visible.
                mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_CODEDIAGCTC);
            }
            else {
                // The raw suffix is the format argument of this no-telephony message, so the text
                // shows the digits from the code.
                mSubtitleValue = getString(R.string.customer_service__message_click2call_no_telephony_with_contactmedia__subtitle, phoneNumberString);
                mValidationButtonVisibility = View.GONE;
            }
        }
        else {
            mPhoneNumber = "3900";

            // Null customer info is tested first so that the offer-type branches below can
            // dereference it.
            if (mIdentity.getCustomerInfo() == null) {
                // Customer information unavailable
                if (mTelephonyAvailable) {
                    // Normal case
                    mSubtitleValue = getString(R.string.customer_service__message_click2call__subtitle);
                    mValidationButtonVisibility = View.VISIBLE;
                    mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_CODEDIAGCTC);
                }
                else {
                    mSubtitleValue = getString(R.string.customer_service__message_click2call_no_telephony_unknown_offer__subtitle);
                    mValidationButtonVisibility = View.GONE;
                }
            }
            else if (mIdentity.getCustomerInfo().getOfferType() == CustomerInfo.OfferType.OPEN_SOSH) {
                // Sosh case: no call button
                mTitleResourceId = R.string.customer_service__message_click2call_sosh__title;
                // This is the only branch that sets mTitleResourceId; the others leave it
                // unchanged.
                mSubtitleValue = getString(R.string.customer_service__message_click2call_sosh__subtitle);
                // For this offer the call button stays hidden whether or not telephony is
                // available.
                mValidationButtonVisibility = View.GONE;
            }
            else if (mIdentity.getCustomerInfo().getOfferType() == CustomerInfo.OfferType.OPEN_ORANGE) {
                // Orange offer
                if (mTelephonyAvailable) {
                    mSubtitleValue = getString(R.string.customer_service__message_click2call__subtitle);
                    mValidationButtonVisibility = View.VISIBLE;
                    mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_CODEDIAGCTC);
                }
                else {
                    mSubtitleValue = getString(R.string.customer_service__message_click2call_no_telephony_open__subtitle);
                    mValidationButtonVisibility = View.GONE;
                }
            }
            else {
                // Other offers
                if (mTelephonyAvailable) {
                    mSubtitleValue = getString(R.string.customer_service__message_click2call__subtitle);
                    mValidationButtonVisibility = View.VISIBLE;
                    mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_CODEDIAGCTC);
                }
                else {
                    // Each offer case has its own no-telephony subtitle, while every telephony
                    // case shares the same click-to-call subtitle.
                    mSubtitleValue = getString(R.string.customer_service__message_click2call_no_telephony_other__subtitle);
                    mValidationButtonVisibility = View.GONE;
                }
            }
        }
    }
}
