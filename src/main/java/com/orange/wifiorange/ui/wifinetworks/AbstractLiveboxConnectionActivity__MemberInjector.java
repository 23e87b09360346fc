/*
 * Toothpick member injector for AbstractLiveboxConnectionActivity: it fills an existing instance's
 * fields from a Scope, running the parent class's injector before setting this class's own field.
 */
package com.orange.wifiorange.ui.wifinetworks;

import com.orange.grd.grdconfiguration.GrdConfiguration;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractLiveboxConnectionActivity__MemberInjector implements MemberInjector<AbstractLiveboxConnectionActivity> {
  private MemberInjector superMemberInjector = new AbstractOrientationLockedActivity__MemberInjector();

  @Override
  public void inject(AbstractLiveboxConnectionActivity target, Scope scope) {
    // The parent chain runs first, so the inherited wifi networks manager is set before
    // mAppConfiguration.
    superMemberInjector.inject(target, scope);
    target.mAppConfiguration = scope.getInstance(GrdConfiguration.class);
  }
}
