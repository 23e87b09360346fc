/*
 * Builds StartupController objects for the Toothpick injection library: createInstance swaps the
 * given scope for its root scope, calls the no-argument constructor, then passes the object to
 * StartupController__MemberInjector to fill its fields before returning it.
 */
package com.orange.mylivebox.fr.process.authentication;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("hiding")
public final class StartupController__Factory implements Factory<StartupController> {
  private MemberInjector<StartupController> memberInjector = new StartupController__MemberInjector();

  @Override
  public StartupController createInstance(Scope scope) {
    // Reassigning the scope first means every dependency injected below is looked up in the root
    // scope, not the caller's scope.
    scope = getTargetScope(scope);
    StartupController startupController = new StartupController();
    memberInjector.inject(startupController, scope);
    return startupController;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }
}
