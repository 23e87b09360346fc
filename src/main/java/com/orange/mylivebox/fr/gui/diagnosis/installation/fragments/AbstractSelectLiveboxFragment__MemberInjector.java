/*
 * Toothpick member injector that sets the tracking manager and application configuration fields of
 * an AbstractSelectLiveboxFragment from the given scope.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked", "unused"
})
public final class AbstractSelectLiveboxFragment__MemberInjector implements MemberInjector<AbstractSelectLiveboxFragment> {
  // Each field is resolved from the scope by its interface class.
  @Override public void inject(AbstractSelectLiveboxFragment target, Scope scope) {
    target.mTrackingManager = (ITrackingManager) scope.getInstance(ITrackingManager.class);
    target.mAppConfiguration = (IGrdConfiguration) scope.getInstance(IGrdConfiguration.class);
  }
}
