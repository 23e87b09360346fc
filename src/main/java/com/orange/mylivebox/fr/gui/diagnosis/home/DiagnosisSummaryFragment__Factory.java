/*
 * Builds DiagnosisSummaryFragment objects for the Toothpick injector. createInstance makes a new
 * fragment with the no-argument constructor on every call and fills its injected fields through
 * the member injector, using the scope it was given unchanged. Every annotation query returns
 * false, so the fragment is neither bound to a scope nor kept as a singleton or releasable
 * instance.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisSummaryFragment__Factory implements Factory<DiagnosisSummaryFragment> {
  private MemberInjector<DiagnosisSummaryFragment> memberInjector = new DiagnosisSummaryFragment__MemberInjector();

  @Override public DiagnosisSummaryFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    DiagnosisSummaryFragment diagnosisSummaryFragment = new DiagnosisSummaryFragment();
    memberInjector.inject(diagnosisSummaryFragment, targetScope);
    return diagnosisSummaryFragment;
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

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

}
