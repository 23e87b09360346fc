/*
 * Sets the step's injected fields from a Toothpick scope, first the fields declared by
 * AbstractDiagnosisStep and then the step's own monitor.
 */
package com.orange.grd.diagnosis.voip;

import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;
import com.orange.grd.monitor.IMonitor;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WaitForLiveboxConfigurationStep__MemberInjector implements MemberInjector<WaitForLiveboxConfigurationStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(WaitForLiveboxConfigurationStep target, Scope scope) {
    // The superclass fields are set first so the base step is fully injected before the subclass
    // field, and mMonitor is the only field set here.
    this.superMemberInjector.inject(target, scope);
    target.mMonitor = scope.getInstance(IMonitor.class);
  }
}
