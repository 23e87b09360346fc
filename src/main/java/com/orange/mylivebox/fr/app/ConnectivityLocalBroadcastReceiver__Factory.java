/*
 * Toothpick factory for ConnectivityLocalBroadcastReceiver. createInstance calls the no-argument
 * constructor directly, with no member injection, since the class has no injected fields. Every
 * has...Annotation method returns false and getTargetScope returns the scope it is given, so each
 * request builds a new receiver in the requesting scope.
 */
package com.orange.mylivebox.fr.app;

import toothpick.Factory;
import toothpick.Scope;

public final class ConnectivityLocalBroadcastReceiver__Factory implements Factory<ConnectivityLocalBroadcastReceiver> {
  @Override
  public ConnectivityLocalBroadcastReceiver createInstance(Scope scope) {
    ConnectivityLocalBroadcastReceiver connectivityLocalBroadcastReceiver = new ConnectivityLocalBroadcastReceiver();
    return connectivityLocalBroadcastReceiver;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
