package com.orange.mylivebox.fr.process.apprater;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class AppRaterManager__Factory implements Factory<AppRaterManager> {
  private MemberInjector<AppRaterManager> memberInjector = new AppRaterManager__MemberInjector();

  @Override public AppRaterManager createInstance(Scope scope) {
    // A singleton: built once in the root scope.
    scope = getTargetScope(scope);
    AppRaterManager appRaterManager = new AppRaterManager();
    memberInjector.inject(appRaterManager, scope);
    return appRaterManager;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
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

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
