/*
 * Toothpick factory that builds a FetchLiveboxInfoCommand with its no-argument constructor and
 * injects its four fields from the given scope. Every annotation query returns false, so no
 * caching applies and each createInstance call returns a new command.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class FetchLiveboxInfoCommand__Factory implements Factory<FetchLiveboxInfoCommand> {
  private MemberInjector<FetchLiveboxInfoCommand> memberInjector =
      new FetchLiveboxInfoCommand__MemberInjector();

  @Override public FetchLiveboxInfoCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FetchLiveboxInfoCommand fetchLiveboxInfoCommand = new FetchLiveboxInfoCommand();
    // The command is injected before return, because run() calls the connectivity manager right
    // away.
    memberInjector.inject(fetchLiveboxInfoCommand, targetScope);
    return fetchLiveboxInfoCommand;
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
   * Returns the caller's scope unchanged, since no scope annotation is declared.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
