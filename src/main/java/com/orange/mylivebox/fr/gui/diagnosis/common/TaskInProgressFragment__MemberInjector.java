/*
 * Fills TaskInProgressFragment's injected fields from a Toothpick scope. The AbstractStepFragment
 * injector runs first so inherited fields are set, then mConnectivity is looked up by its
 * interface type in the same scope.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class TaskInProgressFragment__MemberInjector implements MemberInjector<TaskInProgressFragment> {
  private MemberInjector<AbstractStepFragment> superMemberInjector = new AbstractStepFragment__MemberInjector();

  @Override public void inject(TaskInProgressFragment target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.mConnectivity = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
