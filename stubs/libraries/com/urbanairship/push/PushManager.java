// Stand-in for the Airship push SDK's push manager.
package com.urbanairship.push;

public class PushManager {
    private boolean mUserNotificationsEnabled;

    public void setUserNotificationsEnabled(boolean enabled) { mUserNotificationsEnabled = enabled; }

    public boolean getUserNotificationsEnabled() { return mUserNotificationsEnabled; }
}
