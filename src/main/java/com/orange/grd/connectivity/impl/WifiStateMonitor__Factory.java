/*
 * Toothpick factory that builds a WifiStateMonitor by resolving an Application and a WifiManager
 * from the scope it is given and passing them to the constructor. All five annotation queries
 * return false, so no singleton or releasable instance is kept, and each createInstance call
 * yields a new monitor.
 */
package com.orange.grd.connectivity.impl;

import android.app.Application;
import android.net.wifi.WifiManager;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes","PMD.UncommentedEmptyMethod"})
public final class WifiStateMonitor__Factory implements Factory<WifiStateMonitor> {
  @Override
  public WifiStateMonitor createInstance(Scope scope) {
    // The target scope is the caller's scope itself, so both dependencies are looked up there.
    Scope targetScope = getTargetScope(scope);
    Application applicationParam = targetScope.getInstance(Application.class);
    WifiManager wifiMgrParam = targetScope.getInstance(WifiManager.class);
    return new WifiStateMonitor(applicationParam, wifiMgrParam);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
