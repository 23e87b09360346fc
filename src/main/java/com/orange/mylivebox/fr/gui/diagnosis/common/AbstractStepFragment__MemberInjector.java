/*
 * Fills an AbstractStepFragment's sequencer and tracking-manager fields from a Toothpick scope,
 * looking each up by its interface type.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractStepFragment__MemberInjector implements MemberInjector<AbstractStepFragment> {

  @Override public void inject(AbstractStepFragment target, Scope scope) {
    // This has to run before onResume or a click, since both dereference these fields.
    target.mDiagnosisSequencer = scope.getInstance(IDiagnosisSequencer.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
