/*
 * Produces AOMFindRepeaterActivity objects for Toothpick. The constructor pairs the factory with
 * AOMFindRepeaterActivity__MemberInjector, and createInstance builds the activity, injects it in
 * the caller's scope and returns it. The five annotation queries all answer false, and
 * getTargetScope returns its argument, so no scope is imposed on the activity.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

// GENERATED CODE - DO NOT MODIFY BY HAND

/**
 * Factory responsible for instantiating instances of {@link com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMFindRepeaterActivity}
 */
public final class AOMFindRepeaterActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMFindRepeaterActivity> {
  /**
   * A single injector instance, made in the constructor, serves every createInstance call.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMFindRepeaterActivity> memberInjector;

  public AOMFindRepeaterActivity__Factory() {
    super();
    memberInjector = new AOMFindRepeaterActivity__MemberInjector();
  }

  public com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMFindRepeaterActivity createInstance(Scope scope) {
    // No scope is substituted here, since getTargetScope hands back the same scope. A new activity
    // is made and injected on every call.
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMFindRepeaterActivity activity = new com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMFindRepeaterActivity();
    memberInjector.inject(activity, targetScope);
    return activity;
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

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
