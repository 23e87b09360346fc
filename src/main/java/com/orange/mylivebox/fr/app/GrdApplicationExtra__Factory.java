/*
 * Toothpick factory for GrdApplicationExtra. createInstance builds the object with its no-argument
 * constructor, then GrdApplicationExtra__MemberInjector fills its injected field from the target
 * scope. getTargetScope returns that scope unchanged. All annotation checks return false, so every
 * request creates a new instance with no singleton or releasable handling.
 */
package com.orange.mylivebox.fr.app;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class GrdApplicationExtra__Factory implements Factory<GrdApplicationExtra> {
  private MemberInjector<GrdApplicationExtra> memberInjector = new GrdApplicationExtra__MemberInjector();

  @Override
  public GrdApplicationExtra createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    GrdApplicationExtra grdApplicationExtra = new GrdApplicationExtra();
    // Injection runs after construction, so the field is still null inside the constructor.
    memberInjector.inject(grdApplicationExtra, targetScope);
    return grdApplicationExtra;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
