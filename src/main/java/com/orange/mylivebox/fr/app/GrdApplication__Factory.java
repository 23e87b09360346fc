/*
 * Toothpick factory for GrdApplication. createInstance calls the no-argument constructor, then
 * applies GrdApplication__MemberInjector using the scope from getTargetScope, which is the scope
 * passed in. Every annotation check returns false, so each call makes a fresh GrdApplication
 * rather than reusing one.
 */
package com.orange.mylivebox.fr.app;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class GrdApplication__Factory implements Factory<GrdApplication> {
  private MemberInjector<GrdApplication> memberInjector = new GrdApplication__MemberInjector();

  @Override
  public GrdApplication createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    GrdApplication grdApplication = new GrdApplication();
    memberInjector.inject(grdApplication, targetScope);
    return grdApplication;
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
