package com.orange.mylivebox.fr.gui.diagnosis.common;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

/*
 @generated Do not modify!
*/
public final class AbstractContactSelfCareFragment__MemberInjector implements MemberInjector<AbstractContactSelfCareFragment> {
  private MemberInjector<AbstractStepFragment> superMemberInjector = new AbstractStepFragment__MemberInjector();

  @Override public void inject(AbstractContactSelfCareFragment target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.mIdentity = scope.getInstance(IIdentity.class);
    target.mDELCSequencer = scope.getInstance(DELCSequencer.class);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
