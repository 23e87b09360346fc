/*
 * Creates CheckInternetSuccessCommand instances for Toothpick, one new object per createInstance
 * call. Its single controller field is filled by the member injector from the requesting scope.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckInternetSuccessCommand__Factory implements Factory<CheckInternetSuccessCommand> {
  private MemberInjector<CheckInternetSuccessCommand> memberInjector =
      new CheckInternetSuccessCommand__MemberInjector();

  @Override public CheckInternetSuccessCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CheckInternetSuccessCommand checkInternetSuccessCommand = new CheckInternetSuccessCommand();
    // Without this step startupController stays null, and run would throw on its first mode test.
    memberInjector.inject(checkInternetSuccessCommand, targetScope);
    return checkInternetSuccessCommand;
  }

  /**
   * Returns false for every annotation query, as do the four below.
   */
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

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
