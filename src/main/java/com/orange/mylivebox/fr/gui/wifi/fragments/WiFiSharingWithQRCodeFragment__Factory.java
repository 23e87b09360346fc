/*
 * Builds WiFiSharingWithQRCodeFragment objects for Toothpick: createInstance calls the no-argument
 * constructor, then passes the new fragment and the scope to
 * WiFiSharingWithQRCodeFragment__MemberInjector, which fills its injected field before the
 * fragment is returned.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WiFiSharingWithQRCodeFragment__Factory implements Factory<WiFiSharingWithQRCodeFragment> {
  private MemberInjector<WiFiSharingWithQRCodeFragment> memberInjector =
      new WiFiSharingWithQRCodeFragment__MemberInjector();

  @Override public WiFiSharingWithQRCodeFragment createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so the fragment's dependency comes from the
    // same scope the caller passed in.
    Scope targetScope = getTargetScope(scope);
    WiFiSharingWithQRCodeFragment wiFiSharingWithQRCodeFragment =
        new WiFiSharingWithQRCodeFragment();
    memberInjector.inject(wiFiSharingWithQRCodeFragment, targetScope);
    return wiFiSharingWithQRCodeFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five annotation flags are false, so Toothpick ties this fragment to no named scope and
   * keeps no single shared instance of it.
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
