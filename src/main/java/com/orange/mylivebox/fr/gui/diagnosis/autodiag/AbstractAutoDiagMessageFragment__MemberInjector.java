package com.orange.mylivebox.fr.gui.diagnosis.autodiag;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

/*
 @generated Do not modify!
*/
public final class AbstractAutoDiagMessageFragment__MemberInjector implements MemberInjector<AbstractAutoDiagMessageFragment> {
  private MemberInjector<AbstractStepFragment> superMemberInjector = new AbstractStepFragment__MemberInjector();

  @Override public void inject(AbstractAutoDiagMessageFragment target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.connectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
