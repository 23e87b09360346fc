/*
 * Builds WifiRestrictionHelpRepeaterActivity instances for Toothpick. createInstance calls the
 * no-argument constructor, then passes the new object to the paired member injector with the scope
 * from getTargetScope, so all its injected fields are set before it is returned. Each
 * has...Annotation method returns false, so the factory reports no singleton, releasable or scope
 * annotation for this type.
 */
package com.orange.mylivebox.fr.gui.wifi.explanations;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class WifiRestrictionHelpRepeaterActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpRepeaterActivity> {
  private MemberInjector<com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpRepeaterActivity> memberInjector =
      new com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpRepeaterActivity__MemberInjector();

  @Override public com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpRepeaterActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpRepeaterActivity wifiRestrictionHelpRepeaterActivity = new com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpRepeaterActivity();
    // Fields are injected only after the constructor returns, so the constructor cannot rely on
    // them yet.
    memberInjector.inject(wifiRestrictionHelpRepeaterActivity, targetScope);
    return wifiRestrictionHelpRepeaterActivity;
  }

  /**
   * Hands back the requesting scope as is, so lookups happen in whichever scope asked for the
   * activity.
   */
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
