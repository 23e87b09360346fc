/*
 * Fills the injected fields of ChangePasswordActivity from a Toothpick scope. It looks up the
 * authentication controller and the password-change helper by class.
 */
package com.orange.mylivebox.fr.gui.common;

import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.authentication.BasicChangeLiveboxAdminPasswordUtil;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ChangePasswordActivity__MemberInjector implements MemberInjector<ChangePasswordActivity> {
  private MemberInjector superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(ChangePasswordActivity target, Scope scope) {
    // The parent's fields are injected first, so the base activity's dependencies are set before
    // this class's own.
    superMemberInjector.inject(target, scope);
    target.mLiveboxAuthenticationController = scope.getInstance(LiveboxAuthenticationController.class);
    target.mChangePasswordManager = scope.getInstance(BasicChangeLiveboxAdminPasswordUtil.class);
  }
}
