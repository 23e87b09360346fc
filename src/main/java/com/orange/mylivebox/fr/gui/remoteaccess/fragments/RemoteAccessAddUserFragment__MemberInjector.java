/*
 * Sets the fragment's injected tracking manager from the Toothpick scope by direct field
 * assignment, which needs that field to be non-private.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.fragments;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class RemoteAccessAddUserFragment__MemberInjector implements MemberInjector<RemoteAccessAddUserFragment> {
  @Override public void inject(RemoteAccessAddUserFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
