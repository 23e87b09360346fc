/*
 * Injects DiagnosisHomeActivity by running the AbstractGrdToothpickFragmentActivity injector first
 * for the inherited fields, then setting monitorInstance from the scope's IMonitor binding.
 */
package com.orange.mylivebox.fr.gui.diagnosis;

import com.orange.grd.monitor.IMonitor;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisHomeActivity__MemberInjector implements MemberInjector<DiagnosisHomeActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(DiagnosisHomeActivity target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.monitorInstance = scope.getInstance(IMonitor.class);
  }
}
