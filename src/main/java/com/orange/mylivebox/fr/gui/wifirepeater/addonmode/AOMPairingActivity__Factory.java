/*
 * Makes AOMPairingActivity instances for Toothpick. createInstance constructs the activity and
 * passes it with the scope to AOMPairingActivity__MemberInjector, so it returns already injected.
 * Every annotation flag is false and the target scope is the one supplied, so the factory adds no
 * scoping rules of its own.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

// GENERATED CODE - DO NOT MODIFY BY HAND

/**
 * Factory responsible for instantiating instances of {@link com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMPairingActivity}
 */
public final class AOMPairingActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMPairingActivity> {
  /**
   * Built once in the factory constructor and reused for each activity created.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMPairingActivity> memberInjector;

  public AOMPairingActivity__Factory() {
    super();
    memberInjector = new AOMPairingActivity__MemberInjector();
  }

  public com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMPairingActivity createInstance(Scope scope) {
    // The caller's scope is used unchanged. Each call creates a separate activity, with no reuse
    // between calls.
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMPairingActivity activity = new com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMPairingActivity();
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
