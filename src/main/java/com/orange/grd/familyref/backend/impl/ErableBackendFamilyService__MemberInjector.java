/*
 * Sets the three injected fields of ErableBackendFamilyService from the scope its factory passes
 * in, which is the root scope.
 */
package com.orange.grd.familyref.backend.impl;

import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ErableBackendFamilyService__MemberInjector implements MemberInjector<ErableBackendFamilyService> {
  @Override public void inject(ErableBackendFamilyService target, Scope scope) {
    // No superclass injector is called, so any injected fields declared in a parent class are not
    // set here.
    target.erableCenter = scope.getInstance(IErableCenter.class);
    target.mIdentity = scope.getInstance(IIdentity.class);
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
  }
}
