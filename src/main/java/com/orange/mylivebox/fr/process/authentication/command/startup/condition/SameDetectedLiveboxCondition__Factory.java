/*
 * Builds SameDetectedLiveboxCondition objects for a Toothpick scope. createInstance resolves the
 * target scope, constructs the condition with its no-argument constructor, and then lets
 * SameDetectedLiveboxCondition__MemberInjector set its storage and connectivity fields before
 * returning it.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class SameDetectedLiveboxCondition__Factory implements Factory<SameDetectedLiveboxCondition> {
  private MemberInjector<SameDetectedLiveboxCondition> memberInjector = new SameDetectedLiveboxCondition__MemberInjector();

  @Override public SameDetectedLiveboxCondition createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SameDetectedLiveboxCondition sameDetectedLiveboxCondition = new SameDetectedLiveboxCondition();
    // evaluate reads mStorage on every call, so the object is unusable until this step has run.
    memberInjector.inject(sameDetectedLiveboxCondition, targetScope);
    return sameDetectedLiveboxCondition;
  }

  @Override public boolean hasReleasableAnnotation() {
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

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * Returns the scope it is given, so the two dependencies come from the requesting scope itself.
   */
  @Override public Scope getTargetScope(Scope currentScope) {
    return currentScope;
  }
}
