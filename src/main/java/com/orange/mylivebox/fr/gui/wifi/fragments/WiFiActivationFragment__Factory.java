package com.orange.mylivebox.fr.gui.wifi.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Injection Factory class for class WiFiActivationFragment
 *
 */
public final class WiFiActivationFragment__Factory implements Factory<WiFiActivationFragment> {
  private MemberInjector<WiFiActivationFragment> memberInjector = new WiFiActivationFragment__MemberInjector();

  /**
   * The getTargetScope method will indicate in which scope to get the instance of the class.
   *
   * Scope parameter is the bottom scope in scope's hierarchy that will be looked up.
   *
   * If the class does not have annotation @ProvidesSingletonInScope
   * nor @ProvidesSingleton (soft deprecated), then the returned scope will be the same as the parameter scope.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    // There is no singleton or scope annotation, so the fragment lives in the scope the caller
    // passed.
    return scope;
  }

  /**
   * The createInstance will create a new instance of this class with its member injector.
   */
  @Override
  public WiFiActivationFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // A new fragment is built on every call, and its members are injected before it is returned.
    WiFiActivationFragment wiFiActivationFragment = new WiFiActivationFragment();
    memberInjector.inject(wiFiActivationFragment, targetScope);
    return wiFiActivationFragment;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
