/*
 * Fills the tracking manager and connectivity manager of a
 * BubbleInfoWifiRepeaterBadlyPositionedFragment from a Toothpick scope.
 */
package com.orange.mylivebox.fr.gui.map.bubbles;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BubbleInfoWifiRepeaterBadlyPositionedFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.map.bubbles.BubbleInfoWifiRepeaterBadlyPositionedFragment> {

  @Override
  public void inject(com.orange.mylivebox.fr.gui.map.bubbles.BubbleInfoWifiRepeaterBadlyPositionedFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    // This field lacks the m prefix that the tracking field uses, so the names must stay matched
    // to the fragment's declarations.
    target.connectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
