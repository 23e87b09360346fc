/*
 * Sets the QR-scan home fragment's connectivity manager from the given scope. The factory calls
 * this right after construction, before onViewCreated queries the box.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class RecoverPasswordQRScanHomeFragment__MemberInjector implements MemberInjector<RecoverPasswordQRScanHomeFragment> {
  @Override public void inject(RecoverPasswordQRScanHomeFragment target, Scope scope) {
    target.mConnectivity = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
