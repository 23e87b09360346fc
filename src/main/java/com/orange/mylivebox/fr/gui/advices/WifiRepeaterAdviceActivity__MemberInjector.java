/*
 * Fills the dependency fields of a WifiRepeaterAdviceActivity: the
 * AbstractGrdToothpickFragmentActivity injector runs first for the fields it covers, then three
 * fields of this type are resolved from the scope by type.
 */
package com.orange.mylivebox.fr.gui.advices;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WifiRepeaterAdviceActivity__MemberInjector implements MemberInjector<WifiRepeaterAdviceActivity> {
  private MemberInjector superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(WifiRepeaterAdviceActivity target, Scope scope) {
    // The base fields are set before the activity's own.
    superMemberInjector.inject(target, scope);
    target.mPushStatsManager = scope.getInstance(com.orange.pushstats.PushStatsManager.class);
    target.mPlayStoreIntentProvider = scope.getInstance(com.orange.mylivebox.fr.tools.playstore.PlayStoreIntentProvider.class);
    target.erableCenter = scope.getInstance(com.orange.grd.erablecenterlib.IErableCenter.class);
  }
}
