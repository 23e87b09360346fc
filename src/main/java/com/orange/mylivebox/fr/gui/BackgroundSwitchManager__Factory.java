/*
 * Tells Toothpick how to build the BackgroundSwitchManager: a plain no-argument construction with
 * no member injection, bound in the root scope and flagged as singleton, so scopes under that root
 * share one instance.
 */
package com.orange.mylivebox.fr.gui;

import toothpick.Factory;
import toothpick.Scope;

public final class BackgroundSwitchManager__Factory implements Factory<BackgroundSwitchManager> {

  @Override
  public BackgroundSwitchManager createInstance(Scope scope) {
    return new BackgroundSwitchManager();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The root scope holds that single instance for the whole app.
    return scope.getRootScope();
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
}
