/*
 * Fills the fragment's one injected field by asking the given scope for a
 * LiveboxAuthenticationController instance.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import toothpick.MemberInjector;

public final class RecoverPasswordSuccessFragment__MemberInjector implements MemberInjector<RecoverPasswordSuccessFragment> {
  @Override public void inject(RecoverPasswordSuccessFragment target, toothpick.Scope scope) {
    target.mLiveboxAuthenticationController = scope.getInstance(com.orange.mylivebox.fr.process.LiveboxAuthenticationController.class);
  }
}
