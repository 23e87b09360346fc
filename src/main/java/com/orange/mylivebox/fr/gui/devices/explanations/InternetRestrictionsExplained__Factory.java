/*
 * Builds InternetRestrictionsExplained objects for a Toothpick scope. createInstance constructs
 * the object with its no-argument constructor and then runs the member injector on it before
 * returning it. No scope, singleton or releasable annotation is reported, so nothing is cached and
 * each call returns a new object.
 */
package com.orange.mylivebox.fr.gui.devices.explanations;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetRestrictionsExplained__Factory implements Factory<InternetRestrictionsExplained> {
  private  MemberInjector<InternetRestrictionsExplained> memberInjector;

  public InternetRestrictionsExplained__Factory() {
    memberInjector = new InternetRestrictionsExplained__MemberInjector();
  }

  @Override 
  public InternetRestrictionsExplained createInstance(Scope scope) {
    // getTargetScope returns its argument, so injection uses the caller's scope unchanged.
    Scope targetScope = getTargetScope(scope);
    InternetRestrictionsExplained internetRestrictionsExplained = new InternetRestrictionsExplained();
    memberInjector.inject(internetRestrictionsExplained, targetScope);
    return internetRestrictionsExplained;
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
