/*
 * Builds TutorialCommand instances for Toothpick. createInstance calls the no-argument
 * constructor, then passes the object to the member injector so its injected fields are filled
 * from the scope before it is returned.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class TutorialCommand__Factory implements Factory<TutorialCommand> {

  private MemberInjector<TutorialCommand> memberInjector = new TutorialCommand__MemberInjector();

  @Override
  public TutorialCommand createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so lookups use the scope the request was made
    // on.
    Scope targetScope = getTargetScope(scope);
    TutorialCommand instance =  new TutorialCommand();
    memberInjector.inject(instance, targetScope);
    return instance;
  }


  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Each flag returns false: the class has no scope, singleton or releasable annotation.
   */
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
