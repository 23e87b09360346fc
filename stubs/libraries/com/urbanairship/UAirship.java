// Stand-in for the Airship push SDK: no push service here; the channel never gets an id.
package com.urbanairship;

import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.push.PushManager;

public final class UAirship {
    private static final UAirship INSTANCE = new UAirship();
    private final PushManager mPushManager = new PushManager();
    private final AirshipChannel mChannel = new AirshipChannel();

    private UAirship() { }

    public static UAirship shared() { return INSTANCE; }

    public PushManager getPushManager() { return mPushManager; }

    public AirshipChannel getChannel() { return mChannel; }
}
