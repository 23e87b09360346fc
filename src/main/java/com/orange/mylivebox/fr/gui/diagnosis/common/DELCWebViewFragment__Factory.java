/*
 * Toothpick factory that builds a DELCWebViewFragment with its no-argument constructor and fills
 * its injected fields through DELCWebViewFragment__MemberInjector, using the scope it is given,
 * since getTargetScope returns that scope unchanged. Every annotation query returns false, so each
 * createInstance call yields a new, unscoped instance.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

// Factory for com.orange.mylivebox.fr.gui.diagnosis.common.DELCWebViewFragment
public final class DELCWebViewFragment__Factory implements Factory<DELCWebViewFragment> {

  private MemberInjector<DELCWebViewFragment> memberInjector = new DELCWebViewFragment__MemberInjector();

  @Override public DELCWebViewFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);

    DELCWebViewFragment instance = new DELCWebViewFragment();

    memberInjector.inject(instance, targetScope);
    return instance;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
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

}
