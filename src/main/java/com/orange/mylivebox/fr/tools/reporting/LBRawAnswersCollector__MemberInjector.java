/*
 * Fills LBRawAnswersCollector's connectivity manager from the Toothpick scope; the collector's
 * constructor triggers this, and collectInfo depends on the field being set.
 */
package com.orange.mylivebox.fr.tools.reporting;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LBRawAnswersCollector__MemberInjector implements MemberInjector<LBRawAnswersCollector> {
  @Override public void inject(LBRawAnswersCollector target, Scope scope) {
    target.mConnectivity = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
