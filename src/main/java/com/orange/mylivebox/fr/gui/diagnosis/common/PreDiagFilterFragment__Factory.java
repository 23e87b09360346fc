/*
 * Creates PreDiagFilterFragment instances for a Toothpick scope. The public constructor runs first
 * and attaches the argument bundle holding the layout id. The member injector then sets the
 * identity and the base class fields from the scope that getTargetScope returns, here always the
 * caller's own scope.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class PreDiagFilterFragment__Factory implements Factory<PreDiagFilterFragment> {

  private MemberInjector<PreDiagFilterFragment> memberInjector =
      new PreDiagFilterFragment__MemberInjector();

  @Override public PreDiagFilterFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PreDiagFilterFragment preDiagFilterFragment = new PreDiagFilterFragment();
    memberInjector.inject(preDiagFilterFragment, targetScope);
    return preDiagFilterFragment;
  }

  /**
   * No scope, singleton or releasable annotation is reported for this fragment.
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
