/*
 * Creates AOMExplainActivity instances for Toothpick. createInstance constructs the activity and
 * runs AOMExplainActivity__MemberInjector on it with the given scope before returning it. The
 * annotation flags are all false and the target scope is the caller's scope, so the factory
 * declares no scoping, singleton or releasable behaviour.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

// GENERATED CODE - DO NOT MODIFY BY HAND

/**
 * Factory responsible for instantiating instances of {@link com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMExplainActivity}
 */
public final class AOMExplainActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMExplainActivity> {
  /**
   * Set in the constructor and shared by every activity this factory creates.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMExplainActivity> memberInjector;

  public AOMExplainActivity__Factory() {
    super();
    memberInjector = new AOMExplainActivity__MemberInjector();
  }

  public com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMExplainActivity createInstance(Scope scope) {
    // The scope is used as passed, because getTargetScope returns it unchanged. Each call yields a
    // fresh, fully injected activity.
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMExplainActivity activity = new com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMExplainActivity();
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
