/*
 * Creates FinalVictoryActivity objects for Toothpick: createInstance calls the no-argument
 * constructor, lets FinalVictoryActivity__MemberInjector fill its fields from the scope, and
 * returns the activity.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class FinalVictoryActivity__Factory implements Factory<FinalVictoryActivity> {
  private MemberInjector<FinalVictoryActivity> memberInjector =
      new FinalVictoryActivity__MemberInjector();

  @Override public FinalVictoryActivity createInstance(Scope scope) {
    // Since getTargetScope returns its argument, injection draws on the scope the caller supplied.
    Scope targetScope = getTargetScope(scope);
    FinalVictoryActivity finalVictoryActivity = new FinalVictoryActivity();
    memberInjector.inject(finalVictoryActivity, targetScope);
    return finalVictoryActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All annotation flags are false, so Toothpick holds no shared instance of this activity and
   * ties it to no named scope.
   */
  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
