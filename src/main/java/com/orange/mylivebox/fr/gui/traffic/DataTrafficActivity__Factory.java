/*
 * Builds DataTrafficActivity objects for the Toothpick injection library: createInstance calls the
 * no-argument constructor, then the member injector fills its fields from the scope. Every
 * annotation query returns false, so each request yields a fresh, unscoped instance.
 */
package com.orange.mylivebox.fr.gui.traffic;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("CheckReturnValue")
public final class DataTrafficActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.traffic.DataTrafficActivity> {
  private MemberInjector<com.orange.mylivebox.fr.gui.traffic.DataTrafficActivity> memberInjector = new com.orange.mylivebox.fr.gui.traffic.DataTrafficActivity__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.traffic.DataTrafficActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.traffic.DataTrafficActivity dataTrafficActivity = new com.orange.mylivebox.fr.gui.traffic.DataTrafficActivity();
    memberInjector.inject(dataTrafficActivity, targetScope);
    return dataTrafficActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returns the caller's scope unchanged, so injected dependencies come from whichever scope
    // asked for the activity.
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
