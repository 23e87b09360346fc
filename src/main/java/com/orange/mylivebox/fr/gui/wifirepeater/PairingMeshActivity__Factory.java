/*
 * Creates PairingMeshActivity objects for Toothpick: createInstance constructs the activity with
 * no arguments, has PairingMeshActivity__MemberInjector inject its fields from the scope, and
 * returns it.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class PairingMeshActivity__Factory implements Factory<PairingMeshActivity> {
  private MemberInjector<PairingMeshActivity> memberInjector =
      new PairingMeshActivity__MemberInjector();

  @Override public PairingMeshActivity createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so dependencies come from the scope the
    // caller passed in.
    Scope targetScope = getTargetScope(scope);
    PairingMeshActivity pairingMeshActivity = new PairingMeshActivity();
    memberInjector.inject(pairingMeshActivity, targetScope);
    return pairingMeshActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * No annotation flag is set, so Toothpick ties this activity to no named scope and shares no
   * single instance.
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
