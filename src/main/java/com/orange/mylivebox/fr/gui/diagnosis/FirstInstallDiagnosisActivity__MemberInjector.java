/*
 * Injects FirstInstallDiagnosisActivity through a chain: the AbstractDiagnosisActivity injector,
 * which itself first runs the base activity injector, then mConnectivity, resolved with the same
 * ILiveboxConnectivityManager key as the inherited connectivityManager.
 */
package com.orange.mylivebox.fr.gui.diagnosis;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FirstInstallDiagnosisActivity__MemberInjector implements MemberInjector<FirstInstallDiagnosisActivity> {
  private MemberInjector<AbstractDiagnosisActivity> superMemberInjector = new AbstractDiagnosisActivity__MemberInjector();

  @Override public void inject(FirstInstallDiagnosisActivity target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
