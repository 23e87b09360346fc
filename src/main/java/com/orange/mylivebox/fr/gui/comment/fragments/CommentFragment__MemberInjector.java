/*
 * Fills the three @Inject fields of CommentFragment from a Toothpick scope by direct assignment,
 * so those fields must stay visible in the package. It must run before onStart, which calls
 * mConnectivity.
 */
package com.orange.mylivebox.fr.gui.comment.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CommentFragment__MemberInjector implements MemberInjector<CommentFragment> {
  @Override public void inject(CommentFragment target, Scope scope) {
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mIdentity = scope.getInstance(IIdentity.class);
    target.mLiveboxAuthenticationController = scope.getInstance(LiveboxAuthenticationController.class);
  }
}
