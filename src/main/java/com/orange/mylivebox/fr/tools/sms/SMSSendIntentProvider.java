package com.orange.mylivebox.fr.tools.sms;

import android.app.Application;
import android.content.Intent;
import android.provider.Telephony;
import android.text.TextUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Provide intent to send SMS through the default SMS application
 */
@Singleton
public class SMSSendIntentProvider {

    @Inject
    Application mContext;

    /**
     * Check whereas sending SMS is possible.
     * @return True if sending SMS is possible, false otherwise
     */
    public boolean checkSmsFunctionality() {
        return isPostKitKatSmsIntentHandled();
    }

    /**
     * Get SMS send intent.
     * @param smsMessageContent SMS Content
     * @return SMS Send intent
     */
    public Intent getSmsSendIntent(final String smsMessageContent) {
        return getPostKitKatSmsIntent(smsMessageContent);
    }

    /**
     * Check whereas a device application is available to send SMS.
     * @return True if a SMS application is found, false otherwise
     */
    private boolean isPostKitKatSmsIntentHandled() {
        // A null or empty default package means no default SMS app is set, so sending is reported
        // as impossible.
        final String packageName = Telephony.Sms.getDefaultSmsPackage(mContext);
        return !TextUtils.isEmpty(packageName);
    }

    /**
     * Create SMS send intent for KitKat or higher versions of Android.
     * @param smsMessageContent SMS Content
     * @return SMS send intent
     */
    private Intent getPostKitKatSmsIntent(final String smsMessageContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // When no default SMS app exists, the package is null and the intent is not limited to one
        // app. Callers should call checkSmsFunctionality() first.
        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(mContext);
        intent.setPackage(defaultSmsPackage);
        intent.putExtra(Intent.EXTRA_TEXT, smsMessageContent);
        // NEW_TASK is required because the intent may be started from the Application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
