/*
 * Builds WifiRestrictionHelpSavingsActivity instances for Toothpick. createInstance calls the
 * no-argument constructor, then hands the new object to the paired member injector with the scope
 * from getTargetScope, so its fields are filled before it is returned. The five has...Annotation
 * methods all return false, so the factory reports no singleton, releasable or scope annotation
 * for this type.
 */
package com.orange.mylivebox.fr.gui.wifi.explanations;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class WifiRestrictionHelpSavingsActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpSavingsActivity> {
  private MemberInjector<com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpSavingsActivity> memberInjector =
      new com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpSavingsActivity__MemberInjector();

  @Override public com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpSavingsActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpSavingsActivity wifiRestrictionHelpSavingsActivity = new com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpSavingsActivity();
    // Injection runs only after construction, so injected fields are still unset while the
    // constructor runs.
    memberInjector.inject(wifiRestrictionHelpSavingsActivity, targetScope);
    return wifiRestrictionHelpSavingsActivity;
  }

  /**
   * Returns the caller's scope unchanged, so dependencies resolve from whichever scope requested
   * the activity.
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
