/*
 * Base Application that keeps push-notification state in step with the system setting and passes
 * the push channel id to tracking. onCreate copies whether the user allows notifications into the
 * UAirship push manager. initSuperInjectableComponents needs mTrackingManager to be injected
 * first. It sends the channel id at once if one exists; otherwise it registers a listener that
 * sends the id when the channel is created.
 */
package com.orange.mylivebox.fr.app;

import android.app.Application;

import androidx.core.app.NotificationManagerCompat;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.urbanairship.UAirship;
import com.urbanairship.channel.AirshipChannelListener;

import javax.inject.Inject;

public class GrdApplicationExtra extends Application {

    @Inject ITrackingManager mTrackingManager;

    @Override
    public void onCreate() {
        super.onCreate();

        UAirship.shared().getPushManager().setUserNotificationsEnabled(NotificationManagerCompat.from(this).areNotificationsEnabled());
    }

    protected void initSuperInjectableComponents() {
        final String wChannelId = UAirship.shared().getChannel().getId();
        if (wChannelId != null && !wChannelId.isEmpty()) {
            mTrackingManager.setMobinauteId(wChannelId);
        } else {
            UAirship.shared().getChannel().addChannelListener(mAirshipChannelListener);
        }
    }

    private final AirshipChannelListener mAirshipChannelListener = new AirshipChannelListener() {

        @Override
        public void onChannelCreated(String channelId) {
            mTrackingManager.setMobinauteId(channelId);
        }

        @Override
        public void onChannelUpdated(String channelId) {

        }
    };
}
