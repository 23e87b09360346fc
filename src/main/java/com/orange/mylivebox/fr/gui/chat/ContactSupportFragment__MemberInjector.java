/*
 * Toothpick member injector that assigns the four injected ContactSupportFragment fields, each
 * resolved from the given scope by its type: identity, diagnosis sequencer, DELC sequencer and the
 * URL source used to build the support page address.
 */
package com.orange.mylivebox.fr.gui.chat;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContactSupportFragment__MemberInjector implements MemberInjector<ContactSupportFragment> {

  @Override public void inject(ContactSupportFragment target, Scope scope) {
    target.mIdentity = scope.getInstance(IIdentity.class);
    target.mDiagnosisSequencer = scope.getInstance(IDiagnosisSequencer.class);
    target.mDELCSequencer = scope.getInstance(DELCSequencer.class);
    target.erableCenter = scope.getInstance(IErableCenter.class);
  }
}
