/*
 * Fills CreatePasswordActivity's injected fields from a Toothpick scope. It first runs the parent
 * activity class's injector, then sets the connectivity manager and tracking manager fields from
 * scope lookups.
 */
package com.orange.mylivebox.fr.gui.lostpassword;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CreatePasswordActivity__MemberInjector
    implements MemberInjector<CreatePasswordActivity> {
  private MemberInjector superMemberInjector =
      new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(CreatePasswordActivity target, Scope scope) {
    // Inherited fields are injected before this class's own two fields.
    superMemberInjector.inject(target, scope);
    target.mConnectivityInstance =
        scope.getInstance(ILiveboxConnectivityManager.class);
    target.mTrackingManager =
        scope.getInstance(ITrackingManager.class);
  }
}
