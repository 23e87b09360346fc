/*
 * Injects a SurveyInvitationFragment from a Toothpick scope. The AbstractStepFragment injector
 * fills the inherited fields first. Then the IErableCenter, the Livebox connectivity manager and
 * the identity are each fetched by interface type and assigned directly to the fragment's fields.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class SurveyInvitationFragment__MemberInjector
    implements MemberInjector<SurveyInvitationFragment> {
  private MemberInjector<AbstractStepFragment> superMemberInjector =
      new AbstractStepFragment__MemberInjector();

  @Override public void inject(SurveyInvitationFragment target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.erableCenter = scope.getInstance(IErableCenter.class);
    target.connectivityManager = scope.getInstance(ILiveboxConnectivityManager.class);
    target.identity = scope.getInstance(IIdentity.class);
  }
}
