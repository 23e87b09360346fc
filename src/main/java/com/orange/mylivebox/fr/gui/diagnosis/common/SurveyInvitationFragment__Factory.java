/*
 * Creates SurveyInvitationFragment instances through Toothpick. createInstance resolves the target
 * scope, which is simply the scope passed in, constructs the fragment with its no-argument
 * constructor, and hands it to the member injector before returning it.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class SurveyInvitationFragment__Factory implements Factory<SurveyInvitationFragment> {

  private MemberInjector<SurveyInvitationFragment> memberInjector =
      new SurveyInvitationFragment__MemberInjector();

  @Override public SurveyInvitationFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SurveyInvitationFragment surveyInvitationFragment = new SurveyInvitationFragment();
    memberInjector.inject(surveyInvitationFragment, targetScope);
    return surveyInvitationFragment;
  }

  /**
   * Each annotation query answers false, so the factory reports no scope, singleton or releasable
   * behaviour for the fragment.
   */
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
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

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
