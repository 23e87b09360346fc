/*
 * Builds AppInfoActivity instances for the Toothpick dependency injection library. createInstance
 * calls the no-argument constructor, then has the member injector fill the object's fields from
 * the scope it was given.
 */
package com.orange.mylivebox.fr.gui.about;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AppInfoActivity__Factory implements Factory<AppInfoActivity> {

  private MemberInjector<AppInfoActivity> memberInjector = new AppInfoActivity__MemberInjector();

  @Override
  public AppInfoActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AppInfoActivity appInfoActivity = new AppInfoActivity();
    // Injection runs only after construction, so the constructor itself cannot rely on the
    // injected fields.
    memberInjector.inject(appInfoActivity, targetScope);
    return appInfoActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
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

}
