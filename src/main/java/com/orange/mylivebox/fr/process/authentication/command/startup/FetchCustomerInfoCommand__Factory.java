/*
 * Toothpick factory that builds a FetchCustomerInfoCommand with its no-argument constructor and
 * fills its injected fields from the given scope. Every annotation query returns false, so the
 * command is neither scoped nor a singleton. Each createInstance call yields a fresh object.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class FetchCustomerInfoCommand__Factory implements Factory<FetchCustomerInfoCommand> {
  /**
   * One injector is kept per factory and reused for every instance it builds.
   */
  private MemberInjector<FetchCustomerInfoCommand> memberInjector =
      new FetchCustomerInfoCommand__MemberInjector();

  @Override public FetchCustomerInfoCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FetchCustomerInfoCommand fetchCustomerInfoCommand = new FetchCustomerInfoCommand();
    // Fields are set before the object is returned, so callers only receive a command whose run()
    // can use its collaborators.
    memberInjector.inject(fetchCustomerInfoCommand, targetScope);
    return fetchCustomerInfoCommand;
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
   * Returns the caller's scope unchanged, which matches hasScopeAnnotation() answering false.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
