/*
 * Creates ProblemFixedQuestionFragment objects for Toothpick. createInstance keeps the given
 * scope, calls the no-argument constructor, and lets ProblemFixedQuestionFragment__MemberInjector
 * set the injected fields before returning the fragment.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ProblemFixedQuestionFragment__Factory implements Factory<ProblemFixedQuestionFragment> {
  private MemberInjector<ProblemFixedQuestionFragment> memberInjector = new ProblemFixedQuestionFragment__MemberInjector();

  @Override
  public ProblemFixedQuestionFragment createInstance(Scope scope) {
    // getTargetScope returns the scope it receives, so the fragment's dependencies come from the
    // caller's scope.
    scope = getTargetScope(scope);
    ProblemFixedQuestionFragment target = new ProblemFixedQuestionFragment();
    memberInjector.inject(target, scope);
    return target;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All annotation flags return false, so no singleton, releasable or scope binding is declared.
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
