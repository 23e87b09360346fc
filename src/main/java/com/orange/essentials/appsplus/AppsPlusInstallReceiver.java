/*
 * Broadcast receiver whose only action on any broadcast is a debug log line; the context and
 * intent are not read.
 */
package com.orange.essentials.appsplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orange.essentials.appsplus.util.AppsPlusLogger;

/**
 * @deprecated only logs the received broadcast
 */
@Deprecated public class AppsPlusInstallReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    AppsPlusLogger.d("AppsPlusInstallReceiver - DEPRECATED - onReceive");
  }
}
