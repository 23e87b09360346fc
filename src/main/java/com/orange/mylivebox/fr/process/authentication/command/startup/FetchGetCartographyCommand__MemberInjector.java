/*
 * Assigns the connectivity manager, device detector and startup controller of a
 * FetchGetCartographyCommand from Toothpick scope lookups, casting each to its interface type.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class FetchGetCartographyCommand__MemberInjector
    implements MemberInjector<FetchGetCartographyCommand> {
  /**
   * The listener field's callbacks read startupController and mDeviceDetection. Those callbacks
   * can only fire after run() registers the listener, and that happens after this injection.
   */
  @Override public void inject(FetchGetCartographyCommand target, Scope scope) {
    target.mConnectivityInstance = (ILiveboxConnectivityManager)
        scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mDeviceDetection = (IDeviceDetection)
        scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
    target.startupController = (IStartupController)
        scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
  }
}
