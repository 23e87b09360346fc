package com.orange.mylivebox.fr.tools.playstore;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.orange.tools.logger.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Provide a {@link Intent} to open the application page on the google store.
 */
@Singleton
public class PlayStoreIntentProvider {

    private static final String LOG_TAG = PlayStoreIntentProvider.class.getName();

    @Inject
    Application mContext;

    /**
     * Return an {@link Intent} to open the PlayStore at the application page.
     * @param pApplicationId application to open on the PlayStore
     * @return the pre-configured {@link Intent}
     */
    public Intent getPlayStoreIntentForApp(String pApplicationId) {
        String linkStringStart;

        try {
            // getPackageInfo throws when the Play Store package is not installed. That path falls
            // back to the web store URL.
            mContext.getPackageManager().getPackageInfo("com.android.vending", 0);
            linkStringStart = "market://details?id=";
        } catch (Exception e) {
            Logger.v(LOG_TAG, "PlayStore application is not available. Redirect on website.", e);
            linkStringStart = "https://play.google.com/store/apps/details?id=";
        }

        String URL = linkStringStart + pApplicationId;
        Logger.v(LOG_TAG, "opening URL : " + URL);

        Uri uri = Uri.parse(URL);
        // The market scheme opens the store app, while the https URL opens in a browser.
        return new Intent(Intent.ACTION_VIEW, uri);
    }

}
