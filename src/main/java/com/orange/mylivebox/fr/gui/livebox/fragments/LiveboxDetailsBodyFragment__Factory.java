/*
 * Toothpick Factory that builds LiveboxDetailsBodyFragment. createInstance calls the no-argument
 * constructor, then passes the new object and the scope to the paired member injector, which fills
 * its @Inject fields. Every annotation flag returns false, so the fragment is not treated as
 * scoped, singleton or releasable. getTargetScope hands back the caller's scope unchanged.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class LiveboxDetailsBodyFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsBodyFragment> {
  /**
   * A single injector instance is created with the factory and reused for every fragment it
   * builds.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsBodyFragment> memberInjector = new com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsBodyFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsBodyFragment createInstance(Scope scope) {
    // Because getTargetScope returns its argument, injection always draws from the scope the
    // caller passed in.
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsBodyFragment component = new com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsBodyFragment();
    memberInjector.inject(component, targetScope);
    return component;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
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

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
