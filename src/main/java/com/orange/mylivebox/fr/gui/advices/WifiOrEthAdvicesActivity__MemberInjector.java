/*
 * Injects a WifiOrEthAdvicesActivity by first running
 * AbstractWifiOrEthAdvicesActivity__MemberInjector, then setting mPushStatsManager to the
 * PushStatsManager instance the given scope returns.
 */
package com.orange.mylivebox.fr.gui.advices;

import com.orange.pushstats.PushStatsManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WifiOrEthAdvicesActivity__MemberInjector implements MemberInjector<WifiOrEthAdvicesActivity> {

  private MemberInjector superMemberInjector = new AbstractWifiOrEthAdvicesActivity__MemberInjector() ;

  @Override
  public void inject(WifiOrEthAdvicesActivity target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.mPushStatsManager = scope.getInstance(PushStatsManager.class);
  }

}
