/*
 * Sets the TV tile fragment's mTrackingManager from the given Toothpick scope's ITrackingManager
 * binding; its factory calls this right after construction.
 */
package com.orange.mylivebox.fr.gui.homelan;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class OptimizeHomeTVTileFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.homelan.OptimizeHomeTVTileFragment> {
  @Override
  public void inject(com.orange.mylivebox.fr.gui.homelan.OptimizeHomeTVTileFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
  }
}
