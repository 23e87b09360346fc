/*
 * Creates MemberDetailsActivity objects for Toothpick. createInstance calls the no-argument
 * constructor and then runs MemberDetailsActivity__MemberInjector with the scope from
 * getTargetScope, which is the caller's scope itself. All five annotation flags return false, so
 * the factory requests neither a scope binding nor singleton or releasable handling.
 */
package com.orange.mylivebox.fr.gui.family;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class MemberDetailsActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.family.MemberDetailsActivity> {
  /**
   * One injector per factory, reused for every activity this factory creates.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.family.MemberDetailsActivity> memberInjector = new com.orange.mylivebox.fr.gui.family.MemberDetailsActivity__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.family.MemberDetailsActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.family.MemberDetailsActivity memberDetailsActivity = new com.orange.mylivebox.fr.gui.family.MemberDetailsActivity();
    // The activity's injected fields stay unset until this call returns, including during its
    // constructor.
    memberInjector.inject(memberDetailsActivity, targetScope);
    return memberDetailsActivity;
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
