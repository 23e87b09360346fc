/*
 * Creates SMSSendIntentProvider for Toothpick. createInstance moves to the root scope through
 * getTargetScope, builds the provider with its no-argument constructor, and fills its Application
 * field through the member injector. The flags report scope and singleton annotations, which tells
 * Toothpick to treat the instance as a singleton bound to the root scope.
 */
package com.orange.mylivebox.fr.tools.sms;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class SMSSendIntentProvider__Factory implements Factory<SMSSendIntentProvider> {
  private MemberInjector<SMSSendIntentProvider> memberInjector = new SMSSendIntentProvider__MemberInjector();

  @Override public SMSSendIntentProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SMSSendIntentProvider smSSendIntentProvider = new SMSSendIntentProvider();
    memberInjector.inject(smSSendIntentProvider, targetScope);
    return smSSendIntentProvider;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
      return scope.getRootScope();
  }
}
