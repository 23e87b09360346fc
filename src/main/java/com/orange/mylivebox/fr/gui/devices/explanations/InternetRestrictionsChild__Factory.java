/*
 * Builds InternetRestrictionsChild objects for a Toothpick scope. createInstance calls the
 * no-argument constructor, then passes the new object and the scope to a member injector that
 * fills its injected fields. getTargetScope returns the scope it is given, and every annotation
 * query answers false, so each request yields a new object injected from the caller's own scope.
 */
package com.orange.mylivebox.fr.gui.devices.explanations;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetRestrictionsChild__Factory implements Factory<InternetRestrictionsChild> {
  private  MemberInjector<InternetRestrictionsChild> memberInjector;

  public InternetRestrictionsChild__Factory() {
    // One injector is created with the factory and reused for every instance it builds.
    memberInjector = new InternetRestrictionsChild__MemberInjector();
  }

  @Override 
  public InternetRestrictionsChild createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    InternetRestrictionsChild internetRestrictionsChild = new InternetRestrictionsChild();
    memberInjector.inject(internetRestrictionsChild, targetScope);
    return internetRestrictionsChild;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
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

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

}
