/*
 * Creates StartupControllerFragment objects for Toothpick. createInstance builds the fragment with
 * its no-argument constructor, then passes it to StartupControllerFragment__MemberInjector, which
 * fills its @Inject fields from the scope chosen by getTargetScope. That scope is always the scope
 * passed in, and every annotation query answers false.
 */
package com.orange.mylivebox.fr.gui.startup.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class StartupControllerFragment__Factory implements Factory<StartupControllerFragment> {
  private MemberInjector<StartupControllerFragment> memberInjector = new StartupControllerFragment__MemberInjector();

  @Override
  public StartupControllerFragment createInstance(Scope scope) {
    Scope toothpickParentScope = getTargetScope(scope);
    StartupControllerFragment startupControllerFragment = new StartupControllerFragment();
    // Fields are injected only after construction, so the fragment's constructor still sees every
    // @Inject field as null.
    memberInjector.inject(startupControllerFragment, toothpickParentScope);
    return startupControllerFragment;
  }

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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
