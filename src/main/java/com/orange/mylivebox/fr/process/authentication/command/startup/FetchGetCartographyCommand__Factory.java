/*
 * Toothpick factory for FetchGetCartographyCommand. It calls the no-argument constructor, then
 * injects fields from the given scope. Every annotation query returns false, so each
 * createInstance call produces a separate, unscoped command with its own listener.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class FetchGetCartographyCommand__Factory implements Factory<FetchGetCartographyCommand> {
  private MemberInjector<FetchGetCartographyCommand> memberInjector =
      new FetchGetCartographyCommand__MemberInjector();

  @Override public FetchGetCartographyCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FetchGetCartographyCommand fetchGetCartographyCommand = new FetchGetCartographyCommand();
    // Injection must happen before return, because the command's run() uses the connectivity
    // manager and the device detector.
    memberInjector.inject(fetchGetCartographyCommand, targetScope);
    return fetchGetCartographyCommand;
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
   * Uses the caller's scope as is, in line with the false scope annotation answer.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
