/*
 * Creates APCheckWifiConfigActivity objects for a Toothpick scope. createInstance calls the
 * no-argument constructor, then passes the object and the scope to the member injector, which
 * fills its fields before it is returned. Every annotation query answers false, so no scope,
 * singleton or releasable behaviour is declared.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class APCheckWifiConfigActivity__Factory implements Factory<APCheckWifiConfigActivity> {
  private MemberInjector<APCheckWifiConfigActivity> memberInjector =
      new APCheckWifiConfigActivity__MemberInjector();

  @Override public APCheckWifiConfigActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    APCheckWifiConfigActivity activity = new APCheckWifiConfigActivity();
    // Fields are filled before return, so a caller gets the activity with its dependencies already
    // set.
    memberInjector.inject(activity, targetScope);
    return activity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
