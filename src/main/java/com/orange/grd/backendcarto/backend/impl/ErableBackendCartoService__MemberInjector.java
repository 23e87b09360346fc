/*
 * Sets erableCenter and mIdentity on an ErableBackendCartoService from the instances the given
 * scope provides for IErableCenter and IIdentity.
 */
package com.orange.grd.backendcarto.backend.impl;

import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ErableBackendCartoService__MemberInjector implements MemberInjector<ErableBackendCartoService> {

  @Override public void inject(ErableBackendCartoService target, Scope scope) {
    target.erableCenter = scope.getInstance(IErableCenter.class);
    target.mIdentity = scope.getInstance(IIdentity.class);
  }
}
