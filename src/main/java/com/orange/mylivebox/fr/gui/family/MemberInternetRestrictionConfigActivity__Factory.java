/*
 * Creates MemberInternetRestrictionConfigActivity objects for Toothpick. createInstance calls the
 * no-argument constructor, then hands the activity to its member injector, which sets the
 * authentication-controller and device-detection fields. getTargetScope returns the incoming scope
 * unchanged, so both lookups use the requesting scope. Every annotation flag returns false, so
 * neither a scope binding nor singleton or releasable caching is requested.
 */
package com.orange.mylivebox.fr.gui.family;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class MemberInternetRestrictionConfigActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.family.MemberInternetRestrictionConfigActivity> {
  /**
   * Created once per factory and reused for each activity it builds.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.family.MemberInternetRestrictionConfigActivity> memberInjector = new com.orange.mylivebox.fr.gui.family.MemberInternetRestrictionConfigActivity__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.family.MemberInternetRestrictionConfigActivity createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.family.MemberInternetRestrictionConfigActivity memberInternetRestrictionConfigActivity = new com.orange.mylivebox.fr.gui.family.MemberInternetRestrictionConfigActivity();
    // The constructor runs before this call, so the injected fields are unavailable inside it.
    memberInjector.inject(memberInternetRestrictionConfigActivity, targetScope);
    return memberInternetRestrictionConfigActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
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
}
