package com.orange.mylivebox.fr.gui.about;

import androidx.core.app.NotificationManagerCompat;

import com.urbanairship.UAirship;

public final class AppInfoActivity extends AbstractAppInfoActivity {
  /**
   * This check runs on each resume because the notification setting can change while the activity
   * is away.
   */
  @Override
  public void onResume() {
    super.onResume();
    // Sync the push opt-in state with the system notification setting
    UAirship.shared().getPushManager().setUserNotificationsEnabled(NotificationManagerCompat.from(this).areNotificationsEnabled());
  }
}
