/*
 * Creates TutorialActivity instances for Toothpick: each createInstance call builds a new activity
 * and has TutorialActivity__MemberInjector fill its injected fields from the given scope.
 */
package com.orange.mylivebox.fr.gui.tutorial;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class TutorialActivity__Factory implements Factory<TutorialActivity> {

  private MemberInjector<TutorialActivity> memberInjector = new com.orange.mylivebox.fr.gui.tutorial.TutorialActivity__MemberInjector();

  @Override public TutorialActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    
    TutorialActivity tutorialActivity = new TutorialActivity();
    memberInjector.inject(tutorialActivity, targetScope);
    return tutorialActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    // With no scope annotation, the instance is injected from whichever scope the caller passes.
    return scope;
  }

  @Override public boolean hasSingletonAnnotation() {
    // These flags all report false, so no instance is cached as a singleton or marked releasable.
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

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
