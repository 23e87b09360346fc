/*
 * Creates an OptWifiMeasureFragment for Toothpick. createInstance takes the caller's scope as the
 * target, because getTargetScope returns it unchanged. It builds the fragment with the no-argument
 * constructor and has the paired member injector set its connectivity, tracking and storage fields
 * before returning it. All annotation queries answer false, so the binding is unscoped and not a
 * singleton, and each request gives a new fragment.
 */
package com.orange.mylivebox.fr.gui.homelan.optimise;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class OptWifiMeasureFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.homelan.optimise.OptWifiMeasureFragment> {
  private MemberInjector<com.orange.mylivebox.fr.gui.homelan.optimise.OptWifiMeasureFragment> memberInjector =
      new com.orange.mylivebox.fr.gui.homelan.optimise.OptWifiMeasureFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.homelan.optimise.OptWifiMeasureFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.homelan.optimise.OptWifiMeasureFragment optWifiMeasureFragment = new com.orange.mylivebox.fr.gui.homelan.optimise.OptWifiMeasureFragment();
    memberInjector.inject(optWifiMeasureFragment, targetScope);
    return optWifiMeasureFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
