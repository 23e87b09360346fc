/*
 * Gives a BubbleInfoDevicesOutOfReachFragment its tracking manager and push statistics manager,
 * both resolved from the supplied Toothpick scope.
 */
package com.orange.mylivebox.fr.gui.map.bubbles;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BubbleInfoDevicesOutOfReachFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.map.bubbles.BubbleInfoDevicesOutOfReachFragment> {

  @Override
  public void inject(com.orange.mylivebox.fr.gui.map.bubbles.BubbleInfoDevicesOutOfReachFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    // PushStatsManager is looked up by its class.
    target.mPushStatsManager = scope.getInstance(com.orange.pushstats.PushStatsManager.class);
  }
}
