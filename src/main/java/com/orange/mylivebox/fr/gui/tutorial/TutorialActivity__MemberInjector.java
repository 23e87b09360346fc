/*
 * Assigns TutorialActivity's two injected fields by looking up GrdConfiguration and
 * FirstLaunchCheckManager in the given scope; assigning them directly from this class needs those
 * fields to stay non-private in the same package.
 */
package com.orange.mylivebox.fr.gui.tutorial;

import com.orange.grd.grdconfiguration.GrdConfiguration;
import com.orange.mylivebox.fr.process.FirstLaunchCheckManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class TutorialActivity__MemberInjector implements MemberInjector<TutorialActivity> {

  @Override public void inject(TutorialActivity target, Scope scope) {
    // no super class targeted for injection
    target.mAppConfiguration = scope.getInstance(GrdConfiguration.class);
    target.mLaunchManager = scope.getInstance(FirstLaunchCheckManager.class);
  }
}
