/*
 * Sets the Livebox tile fragment's mTrackingManager from the given Toothpick scope's
 * ITrackingManager binding; its factory runs this right after construction.
 */
package com.orange.mylivebox.fr.gui.homelan;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class OptimizeHomeLiveboxTileFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.homelan.OptimizeHomeLiveboxTileFragment> {
  @Override
  public void inject(com.orange.mylivebox.fr.gui.homelan.OptimizeHomeLiveboxTileFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
  }
}
