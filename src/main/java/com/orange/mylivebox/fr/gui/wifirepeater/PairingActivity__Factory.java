/*
 * Creates PairingActivity objects for Toothpick: createInstance builds one with the no-argument
 * constructor, lets PairingActivity__MemberInjector set its fields from the scope, and returns it.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class PairingActivity__Factory implements Factory<PairingActivity> {
  private MemberInjector<PairingActivity> memberInjector = new PairingActivity__MemberInjector();

  @Override public PairingActivity createInstance(Scope scope) {
    // getTargetScope passes the scope straight through, so the caller's scope supplies the
    // dependencies.
    Scope targetScope = getTargetScope(scope);
    PairingActivity pairingActivity = new PairingActivity();
    memberInjector.inject(pairingActivity, targetScope);
    return pairingActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With every flag false, Toothpick binds the activity to no named scope and keeps no single
   * shared copy.
   */
  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
