/*
 * Builds CreatePasswordActivity instances for Toothpick. createInstance makes the activity with
 * its no-argument constructor. It then passes the activity to
 * CreatePasswordActivity__MemberInjector, which fills its injected fields from the scope before
 * the activity is returned.
 */
package com.orange.mylivebox.fr.gui.lostpassword;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CreatePasswordActivity__Factory implements Factory<CreatePasswordActivity> {
  private MemberInjector<CreatePasswordActivity> memberInjector =
      new CreatePasswordActivity__MemberInjector();

  @Override
  public CreatePasswordActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CreatePasswordActivity createPasswordActivity = new CreatePasswordActivity();
    // Fields are resolved from getTargetScope's result, which here is the caller's scope
    // unchanged.
    memberInjector.inject(createPasswordActivity, targetScope);
    return createPasswordActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every annotation check returns false, so no singleton, releasable or scope annotation applies
   * to this class.
   */
  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
