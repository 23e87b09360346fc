/*
 * Fills the fields of an AppInfoActivity from a Toothpick scope. It first runs
 * AbstractGrdToothpickFragmentActivity__MemberInjector, then looks up GrdConfiguration and
 * ITrackingManager instances.
 */
package com.orange.mylivebox.fr.gui.about;

import com.orange.grd.grdconfiguration.GrdConfiguration;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AppInfoActivity__MemberInjector implements MemberInjector<AppInfoActivity> {

  private MemberInjector superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(AppInfoActivity target, Scope scope) {
    // Inherited fields are injected first, so they are set before this class's own two fields.
    this.superMemberInjector.inject(target, scope);
    target.mAppConfiguration = scope.getInstance(GrdConfiguration.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }

}
