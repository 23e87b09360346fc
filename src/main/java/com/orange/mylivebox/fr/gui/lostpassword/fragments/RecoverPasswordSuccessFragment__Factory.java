/*
 * Builds fragment instances for Toothpick: createInstance resolves the target scope, which is the
 * scope passed in, calls the no-argument constructor, then fills the injected field through the
 * member injector before returning. Each annotation flag returns false, so the fragment is neither
 * scoped nor kept as a singleton and a new instance is made per request.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

public final class RecoverPasswordSuccessFragment__Factory implements toothpick.Factory<RecoverPasswordSuccessFragment> {
  private toothpick.MemberInjector<RecoverPasswordSuccessFragment> memberInjector = new com.orange.mylivebox.fr.gui.lostpassword.fragments.RecoverPasswordSuccessFragment__MemberInjector();

  @Override public RecoverPasswordSuccessFragment createInstance(toothpick.Scope scope) {
    scope = getTargetScope(scope);
    RecoverPasswordSuccessFragment target = new com.orange.mylivebox.fr.gui.lostpassword.fragments.RecoverPasswordSuccessFragment();
    memberInjector.inject(target, scope);
    return target;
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

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * Returns the scope unchanged, so injection uses whatever scope the caller supplies.
   */
  @Override public toothpick.Scope getTargetScope(toothpick.Scope scope) {
    return scope;
  }

}
