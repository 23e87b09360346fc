/*
 * Builds ModelAndWifiPerfActivity objects for Toothpick. createInstance calls the no-argument
 * constructor and then lets a ModelAndWifiPerfActivity__MemberInjector set the injected fields
 * from the target scope. That scope is the one passed in, unchanged. Every annotation query
 * answers false, so Toothpick applies no singleton, releasable or scope binding to these
 * instances.
 */
package com.orange.mylivebox.fr.gui.devices;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ModelAndWifiPerfActivity__Factory implements Factory<ModelAndWifiPerfActivity> {
  private MemberInjector<ModelAndWifiPerfActivity> memberInjector =
      new ModelAndWifiPerfActivity__MemberInjector();

  @Override public ModelAndWifiPerfActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ModelAndWifiPerfActivity modelAndWifiPerfActivity = new ModelAndWifiPerfActivity();
    // Injection follows construction, so injected fields are unset while the constructor and field
    // initializers run.
    memberInjector.inject(modelAndWifiPerfActivity, targetScope);
    return modelAndWifiPerfActivity;
  }

  /**
   * Dependencies resolve in the scope that requested the instance.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
