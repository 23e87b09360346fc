/*
 * Fills DELCWebviewResolutionStep's injected fields from a Toothpick scope. The DELCSequencer,
 * identity, IErableCenter and configuration are each looked up by their declared type.
 */
package com.orange.grd.diagnosis.common.dream;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DELCWebviewResolutionStep__MemberInjector implements MemberInjector<DELCWebviewResolutionStep> {
  private MemberInjector<com.orange.grd.diagnosis.common.AbstractDiagnosisStep> superMemberInjector = new com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(DELCWebviewResolutionStep target, Scope scope) {
    // Runs first so that the inherited AbstractDiagnosisStep fields are set before this class's
    // own.
    superMemberInjector.inject(target, scope);
    target.mDELCSequencer = scope.getInstance(com.orange.delc.impl.DELCSequencer.class);
    target.mIdentity = scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.erableCenter = scope.getInstance(com.orange.grd.erablecenterlib.IErableCenter.class);
    target.mAppConfiguration = scope.getInstance(com.orange.grd.grdconfiguration.IGrdConfiguration.class);
  }
}
