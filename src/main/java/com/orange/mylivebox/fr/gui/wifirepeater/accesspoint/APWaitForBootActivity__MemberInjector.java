/*
 * Injects an APWaitForBootActivity. It runs the AbstractGrdToothpickFragmentActivity injector for
 * the base-class fields first, then resolves the push statistics manager.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class APWaitForBootActivity__MemberInjector
    implements MemberInjector<APWaitForBootActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector =
      new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(APWaitForBootActivity target, Scope scope) {
    // Skipping this call would leave the base activity's injected fields unset.
    superMemberInjector.inject(target, scope);
    target.pushtStatManager = scope.getInstance(com.orange.pushstats.PushStatsManager.class);
  }
}
