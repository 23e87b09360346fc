/*
 * Builds HelpFragment instances for a Toothpick scope. createInstance constructs the fragment with
 * its no-argument constructor, then fills its injected fields through the member injector, using
 * the scope that getTargetScope returns, which is always the scope passed in.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class HelpFragment__Factory implements Factory<HelpFragment> {

  private MemberInjector<HelpFragment> memberInjector =
      new HelpFragment__MemberInjector();

  @Override public HelpFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    HelpFragment helpFragment = new HelpFragment();
    memberInjector.inject(helpFragment, targetScope);
    return helpFragment;
  }

  /**
   * Every annotation query answers false, so the factory reports no scope, singleton or releasable
   * annotation for the fragment.
   */
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
