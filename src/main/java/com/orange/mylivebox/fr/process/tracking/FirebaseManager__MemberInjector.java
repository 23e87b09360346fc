/*
 * Injects FirebaseManager's fields from a Toothpick scope: storage through the base-class injector
 * first, then the identity, connectivity and remote-constant services.
 */
package com.orange.mylivebox.fr.process.tracking;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FirebaseManager__MemberInjector implements MemberInjector<FirebaseManager> {
  private  MemberInjector<AbstractTrackingManager> superMemberInjector = new AbstractTrackingManager__MemberInjector();

  @Override public void inject(FirebaseManager target, Scope scope) {
    // The base injector runs first, so the storage field that isAnalyticsAllowed reads is set
    // along with this class's own fields.
    this.superMemberInjector.inject(target, scope);
    target.identityInstance = (com.orange.grd.identity.IIdentity) scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.mConnectivityInstance = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.erableCenter = (com.orange.grd.erablecenterlib.IErableCenter) scope.getInstance(com.orange.grd.erablecenterlib.IErableCenter.class);
  }
}
