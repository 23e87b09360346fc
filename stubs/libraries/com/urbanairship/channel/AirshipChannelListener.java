// Stand-in for the Airship push SDK's channel listener.
package com.urbanairship.channel;

public interface AirshipChannelListener {
    void onChannelCreated(String channelId);

    void onChannelUpdated(String channelId);
}
