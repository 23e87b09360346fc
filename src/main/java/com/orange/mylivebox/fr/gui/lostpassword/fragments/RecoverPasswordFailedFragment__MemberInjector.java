/*
 * Gives the failure fragment its authentication controller, taken from the given scope. The
 * factory calls this right after construction, before onViewCreated reads the temporary password.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class RecoverPasswordFailedFragment__MemberInjector implements MemberInjector<RecoverPasswordFailedFragment> {
  @Override public void inject(RecoverPasswordFailedFragment target, Scope scope) {
    target.mLiveboxAuthenticationController = (com.orange.mylivebox.fr.process.LiveboxAuthenticationController) scope.getInstance(com.orange.mylivebox.fr.process.LiveboxAuthenticationController.class);
  }
}
