/*
 * Builds AOMConnectEthernet1Activity objects for Toothpick. createInstance calls the no-argument
 * constructor, then hands the new object and the scope to
 * AOMConnectEthernet1Activity__MemberInjector, so the injected fields are filled before the caller
 * gets the activity. All five annotation flags return false and getTargetScope passes the scope
 * straight through, so the factory binds the activity to no particular scope.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

// GENERATED CODE - DO NOT MODIFY BY HAND

/**
 * Factory responsible for instantiating instances of {@link com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMConnectEthernet1Activity}
 */
public final class AOMConnectEthernet1Activity__Factory implements Factory<com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMConnectEthernet1Activity> {
  /**
   * Created once in the constructor and reused for every createInstance call.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMConnectEthernet1Activity> memberInjector;

  public AOMConnectEthernet1Activity__Factory() {
    super();
    memberInjector = new AOMConnectEthernet1Activity__MemberInjector();
  }

  public com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMConnectEthernet1Activity createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so injection uses the caller's scope. A new
    // activity is built on each call and nothing is cached.
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMConnectEthernet1Activity activity = new com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMConnectEthernet1Activity();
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
