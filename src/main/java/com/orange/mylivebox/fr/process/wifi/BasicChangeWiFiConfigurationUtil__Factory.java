/*
 * Toothpick factory that creates BasicChangeWiFiConfigurationUtil with its no-argument constructor
 * and then fills its injected field through the matching member injector. It puts the instance in
 * the root scope and reports the class as a singleton, so the scope keeps one shared instance.
 */
package com.orange.mylivebox.fr.process.wifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

// Generated code from Toothpick. Do not modify!
public final class BasicChangeWiFiConfigurationUtil__Factory implements Factory<com.orange.mylivebox.fr.process.wifi.BasicChangeWiFiConfigurationUtil> {
  private MemberInjector<com.orange.mylivebox.fr.process.wifi.BasicChangeWiFiConfigurationUtil> memberInjector = new com.orange.mylivebox.fr.process.wifi.BasicChangeWiFiConfigurationUtil__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.process.wifi.BasicChangeWiFiConfigurationUtil createInstance(Scope scope) {
    // Injection uses the target scope from getTargetScope, which is the root, so the connectivity
    // manager must be resolvable from the root scope.
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.process.wifi.BasicChangeWiFiConfigurationUtil basicChangeWiFiConfigurationUtil = new com.orange.mylivebox.fr.process.wifi.BasicChangeWiFiConfigurationUtil();
    memberInjector.inject(basicChangeWiFiConfigurationUtil, targetScope);
    return basicChangeWiFiConfigurationUtil;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // Matches the @Singleton annotation on the class.
    return true;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
