/*
 * Injects a StartupActivity from a Toothpick scope. The base-class injector fills the
 * AbstractGrdToothpickFragmentActivity fields first. Then this class's mLaunchManager and
 * erableCenter fields are set from the same scope.
 */
package com.orange.mylivebox.fr.gui.startup;

import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.mylivebox.fr.process.FirstLaunchCheckManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class StartupActivity__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.startup.StartupActivity> {

  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(com.orange.mylivebox.fr.gui.startup.StartupActivity target,
      Scope scope) {
    // Must stay ahead of the subclass assignments so inherited fields are set first.
    superMemberInjector.inject(target, scope);
    target.mLaunchManager = scope.getInstance(FirstLaunchCheckManager.class);
    target.erableCenter = scope.getInstance(IErableCenter.class);
  }
}
