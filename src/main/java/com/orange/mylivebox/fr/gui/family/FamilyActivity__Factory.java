/*
 * Creates FamilyActivity objects for Toothpick. createInstance builds the activity with its
 * no-argument constructor, then hands it to FamilyActivity__MemberInjector using the caller's
 * scope, which getTargetScope returns unchanged. Every annotation flag returns false, so no scope
 * binding or singleton caching is requested for this type.
 */
package com.orange.mylivebox.fr.gui.family;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class FamilyActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.family.FamilyActivity> {
  /**
   * One injector instance is shared by all createInstance calls on this factory.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.family.FamilyActivity> memberInjector = new com.orange.mylivebox.fr.gui.family.FamilyActivity__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.family.FamilyActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.family.FamilyActivity familyActivity = new com.orange.mylivebox.fr.gui.family.FamilyActivity();
    // Fields are assigned only after construction, so the constructor cannot rely on them.
    memberInjector.inject(familyActivity, targetScope);
    return familyActivity;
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
