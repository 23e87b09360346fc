/*
 * Builds BubbleInfoWifiKoFragment objects for a Toothpick scope. createInstance constructs the
 * fragment and passes it, with the scope returned by getTargetScope, to a
 * BubbleInfoWifiKoFragment__MemberInjector. Since every annotation flag returns false, Toothpick
 * caches nothing, and each call yields a new fragment.
 */
package com.orange.mylivebox.fr.gui.map.bubbles;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class BubbleInfoWifiKoFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.map.bubbles.BubbleInfoWifiKoFragment> {
  /**
   * A single injector instance is used for every fragment this factory creates.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.map.bubbles.BubbleInfoWifiKoFragment> memberInjector = new BubbleInfoWifiKoFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.map.bubbles.BubbleInfoWifiKoFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.map.bubbles.BubbleInfoWifiKoFragment component = new com.orange.mylivebox.fr.gui.map.bubbles.BubbleInfoWifiKoFragment();
    // Storage and connectivity are set here, after construction, so the constructor cannot use
    // them.
    memberInjector.inject(component, targetScope);
    return component;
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
