/*
 * Toothpick factory that creates a FetchFamilyCommand with its no-argument constructor and injects
 * its fields from the supplied scope. All annotation queries answer false, so every createInstance
 * call builds a new, unscoped, non-singleton command.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class FetchFamilyCommand__Factory implements Factory<FetchFamilyCommand> {
  private MemberInjector<FetchFamilyCommand> memberInjector =
      new FetchFamilyCommand__MemberInjector();

  @Override public FetchFamilyCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FetchFamilyCommand fetchFamilyCommand = new FetchFamilyCommand();
    // Injection completes before the command is handed back, so run() can use its collaborators
    // immediately.
    memberInjector.inject(fetchFamilyCommand, targetScope);
    return fetchFamilyCommand;
  }

  @Override public boolean hasScopeAnnotation() {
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

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * The scope is returned unchanged because the command has no scope annotation.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
