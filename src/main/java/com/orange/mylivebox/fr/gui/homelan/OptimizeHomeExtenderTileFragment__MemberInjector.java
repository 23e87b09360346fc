/*
 * Sets the tile's tracking manager field to the ITrackingManager instance bound in the given
 * scope.
 */
package com.orange.mylivebox.fr.gui.homelan;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class OptimizeHomeExtenderTileFragment__MemberInjector implements MemberInjector<OptimizeHomeExtenderTileFragment> {
 @Override public void inject(OptimizeHomeExtenderTileFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
