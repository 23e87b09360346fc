/*
 * Injects a PreDiagFilterFragment: base class fields from AbstractStepFragment come first, then
 * the identity is looked up by its interface type in the given scope.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PreDiagFilterFragment__MemberInjector
    implements MemberInjector<PreDiagFilterFragment> {
  private MemberInjector<AbstractStepFragment> superMemberInjector =
      new AbstractStepFragment__MemberInjector();

  @Override public void inject(PreDiagFilterFragment target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.mIdentity = scope.getInstance(IIdentity.class);
  }
}
