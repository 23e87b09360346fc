/*
 * Toothpick factory for FirebaseManager: it builds the instance with the no-argument constructor,
 * then fills its injected fields, base class first, from the target scope.
 */
package com.orange.mylivebox.fr.process.tracking;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class FirebaseManager__Factory implements Factory<FirebaseManager> {
  private MemberInjector<FirebaseManager> memberInjector = new FirebaseManager__MemberInjector();

  @Override public FirebaseManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FirebaseManager instance = new FirebaseManager();
    memberInjector.inject(instance, targetScope);
    return instance;
  }

  @Override public Scope getTargetScope(Scope scope) {
    // Instances are created and injected in the root scope, so dependencies resolve there
    // whichever child scope asked.
    return scope.getRootScope();
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return true;
  }
}
