/*
 * Creates SetPppCredentialsFragment objects for the Toothpick dependency injection library.
 * createInstance calls the no-argument constructor, then passes the new object to
 * SetPppCredentialsFragment__MemberInjector, which fills its injected fields. getTargetScope
 * returns the caller's scope unchanged, and every annotation flag returns false. As a result, the
 * fragment is injected from whichever scope asked for it, with no scope binding or singleton
 * caching requested.
 */
package com.orange.mylivebox.fr.gui.diagnosis.internet;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class SetPppCredentialsFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.diagnosis.internet.SetPppCredentialsFragment> {
  /**
   * Created once per factory and reused by every createInstance call; it keeps no state of its
   * own.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.diagnosis.internet.SetPppCredentialsFragment> memberInjector = new com.orange.mylivebox.fr.gui.diagnosis.internet.SetPppCredentialsFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.diagnosis.internet.SetPppCredentialsFragment createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.diagnosis.internet.SetPppCredentialsFragment setPppCredentialsFragment = new com.orange.mylivebox.fr.gui.diagnosis.internet.SetPppCredentialsFragment();
    // Injection runs only after the constructor returns, so code in the fragment's constructor
    // sees its injected fields still unset.
    memberInjector.inject(setPppCredentialsFragment, targetScope);
    return setPppCredentialsFragment;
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
