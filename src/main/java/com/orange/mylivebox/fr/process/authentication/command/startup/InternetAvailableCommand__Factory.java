/*
 * Toothpick factory for InternetAvailableCommand, which declares no injected fields of its own.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetAvailableCommand__Factory implements Factory<InternetAvailableCommand> {
  /**
   * Uses the superclass's member injector directly, because only the fields inherited from
   * AbstractInternetAvailabilityCommand need filling; the subtype instance is accepted as its
   * parent type.
   */
  private MemberInjector<AbstractInternetAvailabilityCommand> memberInjector = new AbstractInternetAvailabilityCommand__MemberInjector();

  @Override public InternetAvailableCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    InternetAvailableCommand instance = new InternetAvailableCommand();
    // Injection runs after construction, so the inherited fields are still unset inside the
    // constructor.
    memberInjector.inject(instance, targetScope);
    return instance;
  }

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
