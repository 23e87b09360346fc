/*
 * Toothpick factory for LiveboxAuthenticationController. It calls the empty constructor, then
 * injects the fields through the member injector in the root scope. The flags report a scoped
 * singleton with no releasable or provides annotations.
 */
package com.orange.mylivebox.fr.process;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class LiveboxAuthenticationController__Factory implements Factory<LiveboxAuthenticationController> {
  private MemberInjector<LiveboxAuthenticationController> memberInjector = new LiveboxAuthenticationController__MemberInjector();

  @Override public LiveboxAuthenticationController createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LiveboxAuthenticationController liveboxAuthenticationController = new LiveboxAuthenticationController();
    memberInjector.inject(liveboxAuthenticationController, targetScope);
    return liveboxAuthenticationController;
  }

  @Override public Scope getTargetScope(Scope scope) {
    // Resolving in the root scope keeps the one controller instance independent of the scope that
    // asked for it.
    return scope.getRootScope();
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public boolean hasSingletonAnnotation() {
    // True to match the @Singleton annotation on the controller class.
    return true;
  }
}
